package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.braleria.xxvideoplayer.db.MyProvider;

import java.util.ArrayList;

import unnamed.CacheItem;

/**
 * Moves the favourite entries of EXTRA_TRACK to one of the playlists that do not hold it yet and
 * finishes with RESULT_OK; leaving without a pick sets no result.
 */
public class MoveToOtherPlaylistActivity extends Activity {

    private String trackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_picker);
        findViewById(R.id.newPlaylistButton).setVisibility(View.GONE);
        CacheItem track = getIntent().getParcelableExtra("EXTRA_TRACK");
        trackId = track.trackId != null ? track.trackId : track.id;
        final ArrayList<String> playlists = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MyProvider.playlistUri, new String[]{"playlist_name"},
                "playlist_name NOT IN (SELECT playlist_name FROM table_favorite WHERE track_id = ?)",
                new String[]{trackId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlists.add(cursor.getString(0));
            }
            cursor.close();
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, playlists));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentValues values = new ContentValues();
                values.put("playlist_name", playlists.get(position));
                getContentResolver().update(MyProvider.favoriteUri, values, "track_id = ?", new String[]{trackId});
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
