/*
 * Exercises MyProvider directly through the application's ContentResolver, with no screen
 * involved. Each test creates its rows with insert and reads them back with TestSupport.count. The
 * assertions therefore cover both the collection URIs and the item URIs built with
 * ContentUris.withAppendedId.
 */
package app.braleria.xxvideoplayer.db;

import static app.braleria.xxvideoplayer.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void itemUrisQueryByIdAndDeleteFavouritesByTrackId() {
        long first = favorite("7");
        // The second favourite's track_id is the first favourite's row id, so the delete below can
        // show whether an item URI is matched by _id or by track_id.
        long second = favorite(String.valueOf(first));

        assertEquals(1, count(ContentUris.withAppendedId(MyProvider.favoriteUri, second), null));
        // Deleting the first row's item URI removes one row, but that row is the second one, whose
        // track_id equals the id. The first row stays, so the item delete on favourites matches
        // track_id.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(MyProvider.favoriteUri, first), null, null));
        assertEquals(0, count(MyProvider.favoriteUri, "_id = ?", String.valueOf(second)));
        assertEquals(1, count(MyProvider.favoriteUri, "_id = ?", String.valueOf(first)));
    }

    @Test
    public void aPlaylistNameIsInsertedOnce() {
        ContentValues values = new ContentValues();
        values.put("playlist_name", "Trips");
        assertNotNull(resolver.insert(MyProvider.playlistUri, values));
        // A second insert with the same playlist_name returns null and leaves a single row.
        assertNull(resolver.insert(MyProvider.playlistUri, values));
        assertEquals(1, count(MyProvider.playlistUri, null));
    }

    @Test
    public void aPlaylistRowIsRenamedThroughItsItemUri() {
        ContentValues values = new ContentValues();
        values.put("playlist_name", "Trips");
        Uri row = resolver.insert(MyProvider.playlistUri, values);
        values.put("playlist_name", "Holidays");

        // The item URI returned by insert addresses exactly that row, so the update reports one
        // changed row.
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals(1, count(MyProvider.playlistUri, "playlist_name = ?", "Holidays"));
    }

    private long favorite(String trackId) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        Uri row = resolver.insert(MyProvider.favoriteUri, values);
        // parseId reads the trailing numeric segment of the returned URI, which is the new row's
        // id.
        return ContentUris.parseId(row);
    }
}
