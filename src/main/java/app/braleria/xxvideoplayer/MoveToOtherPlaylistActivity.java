package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.braleria.xxvideoplayer.db.MyProvider;

import unnamed.CacheItem;

/**
 * Moves the favourite entries of EXTRA_TRACK to one of the playlists that do not hold it yet and
 * finishes with RESULT_OK; leaving without a pick sets no result.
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
                        ContentValues values = new ContentValues();
                        values.put("playlist_name", (String) parent.getItemAtPosition(position));
                        getContentResolver().update(MyProvider.favoriteUri, values, "track_id = ?", new String[]{trackId});
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
