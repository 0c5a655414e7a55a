/*
 * Shared helpers for the app's fragments: swapping a fragment into a container of the host
 * activity, choosing a list layout from the size setting in BaseActivity, and turning MediaStore
 * video rows from a Cursor into CacheItem objects to play. openVideoFromCursor branches on
 * BaseActivity.fullScreen. When it is set, every row is copied into a list that goes, with the
 * clicked position, to VideoPlayerActivity. Otherwise one item is built from the current row and
 * its path is opened through PlaybackHelper. Either branch records playback stats only when
 * needStats is true.
 */
package app.braleria.xxvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

/**
 * Base class for Fragments
 */
public class BaseFragment extends Fragment {

    /**
     * Does nothing for a null fragment; otherwise replaces whatever the container with this
     * resource id holds in the host activity and commits the transaction.
     */
    protected final void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(2131296468, fragment)
                    .commit();
        }
    }

    /**
     * Accepts a Cursor from which it gets info about the video we are going to open.
     *
     * @param position index of the item that was clicked
     * @param cursor   cursor object from which you need to get video information
     */
    protected final void openVideoFromCursor(Context context, Cursor cursor, int position, boolean needStats) {
        // Taken from the row the cursor sits on at call time; only the single-item branch uses it,
        // to open the file at the end.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        if (BaseActivity.fullScreen) {
            // Holds one item per cursor row in cursor order, so the position index matches the
            // clicked row in the list the player receives; e.g. three rows and position 1 hand the
            // player the second item.
            ArrayList<CacheItem> cacheItems = new ArrayList<>();
            CacheItem mediaItem;

            // Rewinds to the first row and walks all rows, so an empty cursor yields an empty list
            // while the player is still started.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                    mediaItem = new CacheItem();
                    // The WIDTH and HEIGHT columns exist only from API 16 on, so below that
                    // resolution stays unset; a 1920 by 1080 video gives "1920_1080".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mediaItem.resolution = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    }
                    // DURATION is in milliseconds; integer division turns 90500 into 90 seconds
                    // before formatting, dropping the remainder.
                    mediaItem.duration = PlaybackHelper.formatDuration(duration / 1000);
                    mediaItem.dateAdded = PlaybackHelper.formatDate(date);

                    mediaItem.id = id;
                    mediaItem.title = name;
                    mediaItem.name = name;
                    mediaItem.folderName = folderName;
                    mediaItem.folderId = folderId;
                    mediaItem.path = filePath;

                    mediaItem.type = "media";
                    cacheItems.add(mediaItem);
                } while (cursor.moveToNext());
            }

            // The player gets the whole list plus the index to start from, under the keys
            // EXTRA_VIDEOS and EXTRA_POSITION.
            startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", cacheItems)
                    .putExtra("EXTRA_POSITION", position));

            // Stats are saved after the player is started; a position outside the list throws from
            // get and is only logged, which does not undo the start.
            try {
                CacheItem item = cacheItems.get(position);
                if (needStats) {
                    PlaybackHelper.saveStats(context, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reads only the current row and leaves the cursor where it is.
            String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            CacheItem mediaItem = new CacheItem();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaItem.resolution = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            }
            mediaItem.duration = PlaybackHelper.formatDuration(duration / 1000);
            mediaItem.dateAdded = PlaybackHelper.formatDate(date);

            mediaItem.id = id;
            mediaItem.title = name;
            mediaItem.folderName = folderName;
            mediaItem.folderId = folderId;
            mediaItem.path = filePath;

            mediaItem.type = "media";

            // Here stats are saved before opening, and a failure is logged without stopping the
            // open that follows.
            if (needStats) {
                try {
                    PlaybackHelper.saveStats(context, mediaItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Opens the file by the path read on entry, through PlaybackHelper rather than
            // VideoPlayerActivity.
            PlaybackHelper.openVideo(getActivity(), path);
        }
    }

    // Picks the layout variant for the size setting of BaseActivity
    protected static int getLayoutResource() {
        int layout;
        // Values 1, 2 and 3 pick their own layout; any other value, 0 or negative included, falls
        // to the default layout.
        switch (BaseActivity.fontSize) {
            case 1:
                layout = 2131492928;
                break;
            case 2:
                layout = 2131492929;
                break;
            case 3:
                layout = 2131492930;
                break;
            default:
                layout = 2131492931;
                break;
        }
        return layout;
    }

    /**
     * Same as replaceFragment but targets the container id from the support design library's R
     * class.
     */
    protected void replaceFragmentInContainer(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.container, fragment)
                    .commit();
        }
    }
}
