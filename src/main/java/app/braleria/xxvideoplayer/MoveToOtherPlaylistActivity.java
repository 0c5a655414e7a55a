package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

/**
 * Moves EXTRA_TRACK's entry of the list EXTRA_PLAYLIST_NAME (without a name: all its entries) to
 * one of the playlists that do not hold it yet, where it ends up once, and finishes with
 * RESULT_OK; leaving without a pick sets no result.
 */
public class MoveToOtherPlaylistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_picker);
        findViewById(R.id.newPlaylistButton).setVisibility(View.GONE);
        CacheItem track = getIntent().getParcelableExtra("EXTRA_TRACK");
        final String trackId = track.trackId != null ? track.trackId : track.id;
        MoveToPlaylistActivity.showPlaylists(this,
                "playlist_name NOT IN (SELECT playlist_name FROM table_favorite WHERE track_id = ?)",
                new String[]{trackId}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PlaybackHelper.removeFromPlaylist(MoveToOtherPlaylistActivity.this, track, getIntent().getStringExtra("EXTRA_PLAYLIST_NAME"));
                        PlaybackHelper.saveFavorite(MoveToOtherPlaylistActivity.this, track, (String) parent.getItemAtPosition(position));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
