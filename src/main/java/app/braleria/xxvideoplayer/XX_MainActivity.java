/*
 * Shows one content fragment at a time in R.id.container, chosen by the folders, favourites and
 * recent buttons, and opens SettingsActivity from the settings button. Every button goes through
 * onClick, which builds a fresh fragment on each press.
 */
package app.braleria.xxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.braleria.xxvideoplayer.app.SettingsActivity;
import app.braleria.xxvideoplayer.fragment.MainCategories;
import app.braleria.xxvideoplayer.fragment.MainFavorite;
import app.braleria.xxvideoplayer.fragment.MainLastView;

/**
 * Main screen: a row of buttons above the container that shows folders, favourites or the
 * recently viewed videos. It opens with the folders.
 */
public class XX_MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_activity_main);
        findViewById(R.id.foldersButton).setOnClickListener(this);
        findViewById(R.id.favoritesButton).setOnClickListener(this);
        findViewById(R.id.recentButton).setOnClickListener(this);
        findViewById(R.id.settingsButton).setOnClickListener(this);
        // On recreation the fragment manager restores the fragment that was showing, so a new one
        // is added only on first creation. This keeps a second copy from being stacked over the
        // restored one.
        if (savedInstanceState == null) {
            show(new MainCategories());
        }
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.foldersButton:
                show(new MainCategories());
                break;
            case R.id.favoritesButton:
                show(new MainFavorite());
                break;
            case R.id.recentButton:
                show(new MainLastView());
                break;
            case R.id.settingsButton:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * replace removes whatever fragment is already in the container. The transaction is not added
     * to the back stack.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
