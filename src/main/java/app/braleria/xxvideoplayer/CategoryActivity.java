/*
 * Shows the media of one category: it reads a CacheItem from the EXTRA_TRACK extra, shows its
 * title and places a MediaByCategory fragment for its category into the container view. Callers
 * must put a CacheItem under EXTRA_TRACK, since its title and category are read directly.
 */
package app.braleria.xxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.braleria.xxvideoplayer.fragment.MediaByCategory;

import unnamed.CacheItem;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

  private Intent intent;
  private TextView titleView;
  private ImageView backButton;
  private CacheItem track;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492898);
    intent = getIntent();
    track = intent.getParcelableExtra("EXTRA_TRACK");
    titleView = findViewById(R.id.title);
    backButton = findViewById(2131296654);
    backButton.setOnClickListener(this);
    titleView.setText(track.title);
    MediaByCategory fragment = MediaByCategory.newInstance(track.category);
    if (fragment != null) {
      // Replace drops any fragment already held by that container, so only this category's list is
      // shown.
      getSupportFragmentManager().beginTransaction().replace(2131296467, fragment)
          .commit();
    }
  }

  @Override public void onClick(View button) {
    switch (button.getId()) {
      // This is the same view id the back button was found by in onCreate; clicks from any other
      // view do nothing.
      case 2131296654: {
        finish();
        break;
      }
    }
  }
}
