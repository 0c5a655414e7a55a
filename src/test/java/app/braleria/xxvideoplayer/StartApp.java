package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import unnamed.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. It registers the media-store stand-in over the
 * folder named by -Dvideos (default: a new folder with a few small files in two sub-folders),
 * starts the app through the manifest's MAIN/LAUNCHER intent and writes the screen to
 * target/start.png. Run it with: mvn -q test -Dtest=StartApp [-Dvideos=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        File folder = videos != null && !videos.isEmpty() ? new File(videos) : sampleFolder();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + " over " + folder + "; screen written to " + png.getAbsolutePath());
    }

    private static File sampleFolder() throws Exception {
        File folder = Files.createTempDirectory("videos").toFile();
        for (String name : new String[]{"Camera/holiday.mp4", "Camera/birthday.mp4", "Movies/trailer.mkv"}) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1024]);
        }
        return folder;
    }
}
