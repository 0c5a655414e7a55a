/*
 * Shows the playlists from MyProvider's playlist table and adds the EXTRA_TRACK item to the one
 * picked, then closes. The list is built by the static showPlaylists, which
 * MoveToOtherPlaylistActivity also calls with its own selection. The New playlist button starts
 * MakePlaylistActivity for a result. On RESULT_OK the returned EXTRA_ALBUM_TITLE is inserted as a
 * playlist row and the track is saved into it. Both paths end in saveIn, so track must be read in
 * onCreate before either can run.
 */
package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.braleria.xxvideoplayer.db.MyProvider;

import java.util.ArrayList;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

/**
 * Adds EXTRA_TRACK to a playlist: picking one saves the video in it; "New playlist" makes one
 * through MakePlaylistActivity and saves the video in that.
 */
public class MoveToPlaylistActivity extends Activity {

    /**
     * Request code that onActivityResult matches to tell the playlist-making result apart from any
     * other result.
     */
    private static final int REQUEST_MAKE_PLAYLIST = 1;

    /**
     * Read once in onCreate from the launching intent and used by every saveIn call.
     */
    private CacheItem track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_picker);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        // A null selection and null arguments list every playlist row.
        showPlaylists(this, null, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveIn((String) parent.getItemAtPosition(position));
            }
        });
        findViewById(R.id.newPlaylistButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                startActivityForResult(new Intent(MoveToPlaylistActivity.this, MakePlaylistActivity.class), REQUEST_MAKE_PLAYLIST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled MakePlaylistActivity returns no RESULT_OK, so nothing is inserted and this
        // screen stays open for another pick.
        if (requestCode == REQUEST_MAKE_PLAYLIST && resultCode == RESULT_OK) {
            String title = data.getStringExtra("EXTRA_ALBUM_TITLE");
            ContentValues values = new ContentValues();
            values.put("playlist_name", title);
            // A name that exists already is not inserted again; the video still goes into it.
            getContentResolver().insert(MyProvider.playlistUri, values);
            saveIn(title);
        }
    }

    /** Lists the playlists that match the selection in R.id.list; a pick goes to onPick. */
    static void showPlaylists(Activity activity, String selection, String[] selectionArgs, AdapterView.OnItemClickListener onPick) {
        ArrayList<String> playlists = new ArrayList<>();
        // Only the playlist_name column is requested, so column 0 read below is the name. A null
        // cursor leaves the list empty.
        Cursor cursor = activity.getContentResolver().query(MyProvider.playlistUri, new String[]{"playlist_name"},
                selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlists.add(cursor.getString(0));
            }
            cursor.close();
        }
        ListView list = activity.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, playlists));
        list.setOnItemClickListener(onPick);
    }

    /**
     * saveFavorite skips the insert when the track is already in this list, so picking the same
     * playlist twice leaves one row. finish runs either way.
     */
    private void saveIn(String playlistName) {
        PlaybackHelper.saveFavorite(this, track, playlistName);
        finish();
    }
}
