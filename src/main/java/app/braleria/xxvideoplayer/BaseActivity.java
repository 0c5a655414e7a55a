/*
 * Base activity that applies shared display settings from static fields as each subclass is
 * created: portrait lock, keep-screen-on, resizing for the soft keyboard, and a hidden action bar.
 * The settings are read only in onCreate, so a change reaches activities created afterwards, not
 * ones already running.
 */
package app.braleria.xxvideoplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

  public static volatile boolean fullScreen, portraitOnly, keepScreenOn, autoPlay;
  public static volatile int themeColor, fontSize;

  @SuppressWarnings("deprecation")
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (portraitOnly) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    if (keepScreenOn) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

}
