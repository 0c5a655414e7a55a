/*
 * Shows the settings screen: a preference fragment built from the settings XML, under an action
 * bar with a light background and a black title. Each change listener writes the new value
 * straight into a static field on BaseActivity, so the running app sees it at once, while the
 * preference itself saves the value. Changes to font size, keep-screen-on or portrait lock also
 * set the static shouldRestart flag. When the activity is destroyed, that flag relaunches the
 * app's launch activity. Two further entries send share and rate intents.
 */
package app.braleria.xxvideoplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.R;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Static, so a listener in the fragment can set it and onDestroy of the activity can read it.
     * It is cleared when read.
     */
    private static boolean shouldRestart = false;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is styled before super.onCreate. Any exception here is swallowed and the
        // default bar is kept, for example when the title id does not resolve and findViewById
        // gives null.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView titleView = findViewById(titleId);
                // Set before the title color, so the light background stays even if the title view
                // is missing.
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
                titleView.setTextColor(Color.BLACK);
            } catch (Exception e) {
            }
        }
        super.onCreate(savedInstanceState);
        // replace, rather than add, means a recreated activity swaps in a fresh fragment instead
        // of stacking a second one over the restored one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            Resources res = getResources();
            final String[] fontArray = res.getStringArray(R.array.fontSize);
            final ListPreference layoutPreference = (ListPreference) findPreference("layout");
            // The stored value is an index into the fontSize array: the value "1" shows
            // fontArray[1]. A value outside the array throws.
            layoutPreference.setSummary(fontArray[Integer.valueOf(layoutPreference.getValue())]);
            layoutPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    Integer value = Integer.valueOf(newValue.toString());
                    // Requests a restart on every call without comparing with the old size, unlike
                    // the checkbox listeners below.
                    shouldRestart = true;
                    BaseActivity.fontSize = value;
                    layoutPreference.setSummary(fontArray[value]);
                    // Returning true lets the preference save the new value.
                    return true;
                }
            });
            CheckBoxPreference sleepMode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleepMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (Boolean) newValue;
                    // A restart is requested only when the new value differs from the current
                    // static flag.
                    if (BaseActivity.keepScreenOn != value) {
                        shouldRestart = true;
                    }
                    BaseActivity.keepScreenOn = value;
                    return true;
                }
            });
            CheckBoxPreference autoPlay = (CheckBoxPreference) findPreference("switch_to_next_video");
            autoPlay.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Auto-play and full-screen only update their static flags and never request a
                    // restart.
                    BaseActivity.autoPlay = (Boolean) newValue;
                    return true;
                }
            });
            CheckBoxPreference portraitOnly = (CheckBoxPreference) findPreference("portrait_mode_off");
            portraitOnly.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (Boolean) newValue;
                    if (BaseActivity.portraitOnly != value) {
                        shouldRestart = true;
                    }
                    BaseActivity.portraitOnly = value;
                    return true;
                }
            });
            final CheckBoxPreference fullScreen = (CheckBoxPreference) findPreference("main_video_viewer");
            fullScreen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    BaseActivity.fullScreen = (Boolean) newValue;
                    return true;
                }
            });
            Spannable fullScreenTitle = new SpannableString(getString(R.string.full_screen));
            // Colors the whole summary white, from index 0 to its length.
            fullScreenTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, fullScreenTitle.length(), 0);
            fullScreen.setSummary(fullScreenTitle);
            Preference shareApp = findPreference("share_app");
            shareApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                    // The link is built from the running package name, so it follows the app id
                    // without hardcoding it.
                    String shareBody = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
                    // Returning false leaves the default click handling in place after the chooser
                    // has started.
                    return false;
                }
            });
            Preference rateApp = findPreference("rate_app");
            rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    String market = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
                    startActivity(goToMarket);
                    return false;
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the relaunch, so the next visit to settings starts with no pending
        // restart.
        if (shouldRestart) {
            shouldRestart = false;
            Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // With CLEAR_TOP, an existing instance of the launch activity in the task comes back
            // on top and the activities above it are closed.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
