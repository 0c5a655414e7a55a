/*
 * Gives the Robolectric tests a shared fixture and polling helpers. mediaStoreOverTwoFolders
 * writes three 2048-byte files under a new temporary directory. It then scans that directory into
 * a MediaStoreProvider registered under the authority "media", so it must run before any screen
 * queries video rows. waitFor drains the main looper again and again until a condition holds,
 * because loaders and background threads deliver their results only when that looper is idled.
 * playlist and count go straight through the application's ContentResolver, so tests can set up
 * and check rows without the UI.
 */
package app.braleria.xxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.braleria.xxvideoplayer.db.MyProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.MediaStoreProvider;

/** Shared set-up of the tests: a media store over two folders, and waiting for loaders and threads. */
public final class TestSupport {

    /**
     * Private because every member is static, so there is nothing to instantiate.
     */
    private TestSupport() {
    }

    /** Camera holds a.mp4 and b.mp4, Movies holds c.mkv. */
    public static File mediaStoreOverTwoFolders() throws Exception {
        File root = Files.createTempDirectory("videos").toFile();
        for (String name : new String[]{"Camera/a.mp4", "Camera/b.mp4", "Movies/c.mkv"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2048]);
        }
        // The files are written before the scan, so all three are found; the returned root lets
        // callers build the absolute paths the scan recorded.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(root);
        return root;
    }

    /** Runs the main looper until the condition holds (background loaders and threads finish). */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, tests the condition and sleeps 20 ms to give background
        // threads time, so the 10-second wall-clock deadline allows roughly 500 passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of letting the loop run on.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    public static void playlist(String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        // Only playlist_name is sent and the returned URI is ignored; MyProviderTest shows that a
        // repeated name yields no second row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyProvider.playlistUri, values);
    }

    public static int count(Uri uri, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null);
        try {
            return cursor.getCount();
        } finally {
            // Closing in finally releases the cursor even when getCount throws.
            cursor.close();
        }
    }
}
