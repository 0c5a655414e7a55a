/*
 * Shows an action menu for one media item passed in the launching intent. The buttons favorite or
 * unfavorite the item, move it, open its folder, show file details, share, rename or delete it.
 * Each button reads the shared fields that onCreate fills from the intent extras. Each one then
 * opens another activity, shows a dialog, or calls a PlaybackHelper operation, and most paths end
 * with finish() so the menu closes. The move action is the exception: it waits for a result with
 * request code 20, and onActivityResult handles that by broadcasting an update and closing.
 */
package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.braleria.xxvideoplayer.app.MyApp;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

/**
 * All state comes from the launching intent in onCreate, and the click listeners set there are the
 * only entry points besides onActivityResult.
 */
public class XX_MenuActivity extends Activity {

    /**
     * The launching intent must carry the EXTRA_TRACK parcelable, because onCreate and every
     * listener dereference it without a null check.
     */
    CacheItem track;
    /**
     * These are filled by getBooleanExtra with a default of false, so they are non-null after
     * onCreate even when the extras are absent.
     */
    Boolean isFavorite, isFromPlayer, isFromLastView;
    /**
     * getStringExtra returns null when EXTRA_PLAYLIST_NAME is missing, and that null is passed on
     * to removeFromPlaylist; prefix is a string resource put in front of the title in the removal
     * prompt.
     */
    String playlistName, prefix;

    /**
     * Each layout works as a clickable menu row, and each gets its listener once, in onCreate.
     */
    private LinearLayout favoriteLayout, moveLayout, categoryLayout, shareLayout, renameLayout, deleteLayout, infoLayout;
    private ImageView favoriteIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_activity_menu);

        final Intent intent = getIntent();
        prefix = getString(R.string.music_id);

        track = intent.getParcelableExtra("EXTRA_TRACK");
        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        isFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        isFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        favoriteLayout = findViewById(R.id.btn_menu_favorite);
        moveLayout = findViewById(R.id.btn_menu_move);
        categoryLayout = findViewById(R.id.btn_menu_view_category);
        infoLayout = findViewById(R.id.btn_menu_view_info);
        shareLayout = findViewById(R.id.btn_menu_share);
        renameLayout = findViewById(R.id.btn_menu_rename);
        deleteLayout = findViewById(R.id.btn_menu_delete);
        favoriteIcon = findViewById(R.id.ic_favorite);

        final String path = track.path;

        // The item counts as a favorite if the caller said so or if the app-wide MyApp collection
        // contains it; either one selects the filled icon.
        if (isFavorite || MyApp.getInstance().containsItem(track)) {
            favoriteIcon.setImageResource(R.drawable.xx_ic_action_favorite);
        } else {
            favoriteIcon.setImageResource(R.drawable.xx_ic_action_favorite_outline);
        }

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same test is run again at click time, so a change to MyApp's collection
                // after onCreate decides which branch runs.
                if (isFavorite || MyApp.getInstance().containsItem(track)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XX_MenuActivity.this);
                    builder.setTitle(R.string.xx_app_name);
                    // The confirmation message is the prefix resource, then the title, then " ?".
                    builder.setMessage(prefix + track.title + " ?");
                    builder.setPositiveButton(R.string.xx_action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Removal runs on a new background thread and finish() is called at
                            // once without waiting, so the menu can close while removal is still
                            // running.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PlaybackHelper.removeFromPlaylist(getApplicationContext(), track, playlistName);
                                }
                            });
                            thread.start();

                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.xx_action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();


                } else {
                    // If the item is not a favorite, it is handed to MoveToPlaylistActivity with
                    // NEW_TASK and CLEAR_TOP flags, and the menu closes right away.
                    Intent intent = new Intent(XX_MenuActivity.this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", track).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 20 is the value onActivityResult checks, so the menu stays open
                // until that activity returns.
                Intent intent = new Intent(XX_MenuActivity.this, MoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", track);
                startActivityForResult(intent, 20);
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CacheItem is built for CategoryActivity that describes the track's folder:
                // category and title are both the folder, and type is "media".
                CacheItem cacheItem = new CacheItem();
                cacheItem.category = track.folder;
                cacheItem.title = track.folder;
                cacheItem.type = "media";

                Intent intent = new Intent(XX_MenuActivity.this, CategoryActivity.class).putExtra("EXTRA_TRACK", cacheItem);
                startActivity(intent);
                finish();
            }
        });

        // Info track/file
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = track.title;
                String path = track.path;

                // A null or empty path returns quietly: no dialog is shown and the menu stays
                // open.
                if (TextUtils.isEmpty(path))
                    return;

                StringBuilder info = new StringBuilder();

                // The retriever is declared outside the try so the finally block can release it,
                // whichever of the two dialog paths runs.
                MediaMetadataRetriever mRetriever = null;
                try {
                    File file = new File(path);
                    // The absolute path becomes the location row in both the main and the fallback
                    // dialogs.
                    String filePathName = file.getAbsolutePath();
                    int duration = 0;
                    // Any exception in this block jumps to the catch below, which rebuilds the
                    // dialog without the width, height and duration rows, even if some rows were
                    // already appended to info.
                    try {
                        mRetriever = new MediaMetadataRetriever();
                        // The stream is closed in its own finally just after setDataSource, so the
                        // descriptor is closed even when setDataSource throws and control goes to
                        // the outer catch.
                        FileInputStream in = new FileInputStream(file);
                        try {
                            mRetriever.setDataSource(in.getFD());
                        } finally {
                            in.close();
                        }

                        //Resolution
                        String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        // Width and height rows are added only when extractMetadata returns
                        // non-empty text, so a file without those keys simply has no resolution
                        // rows.
                        if (!TextUtils.isEmpty(width))
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_width)).append(": ").append(width).append("<br>");

                        String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        if (!TextUtils.isEmpty(height))
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_height)).append(": ").append(height).append("<br>");

                        //Duration
                        try {
                            // Integer.valueOf throws on null or non-numeric text, and the local
                            // catch drops only the duration row and keeps building the dialog.
                            String durationText = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            duration = Integer.valueOf(durationText);
                            // The metadata is in milliseconds and integer division truncates:
                            // "125999" gives duration 125999, then seconds 125, then
                            // formatDuration(125).
                            long seconds = duration / 1000;
                            String time = PlaybackHelper.formatDuration(seconds);
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_duration)).append(": ").append(time).append("<br>");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Size
                        try {
                            // File.length() returns 0 for a file that does not exist, so this row
                            // still appears and shows a zero size.
                            long filesize = file.length();
                            String size = PlaybackHelper.formatFileSize(filesize);
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_size)).append(": ").append(size).append("<br>");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Read
                        String canRead = file.canRead() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_read)).append(": ").append(canRead).append("<br>");

                        //Write
                        String canWrite = file.canWrite() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_write)).append(": ").append(canWrite).append("<br>");

                        //Execute
                        String canExe = file.canExecute() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_execute)).append(": ").append(canExe).append("<br>");

                        //Modify
                        long lmod = file.lastModified();
                        Date date = new Date(lmod);
                        // The pattern gives day, short month name, four-digit year and 24-hour
                        // time in parentheses, with month names in the device's default locale.
                        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_modified)).append(": ").append(format.format(date)).append("<br>");

                        if (!TextUtils.isEmpty(filePathName))
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_location)).append(": ").append(filePathName).append("<br>");

                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(XX_MenuActivity.this);
                        // Concatenating with "" turns a null title into the text "null" instead of
                        // passing null to setTitle.
                        alertDialogBuilder.setTitle(title + "");
                        // Each row ends with "<br>", which Html.fromHtml turns into a line break
                        // in the dialog message.
                        alertDialogBuilder.setMessage(Html.fromHtml(info.toString()));
                        alertDialogBuilder.setNegativeButton(R.string.xx_action_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                // In the main path, closing the details dialog also closes the
                                // menu.
                                finish();
                            }
                        });
                        alertDialogBuilder.create().show();

                    } catch (Exception e) {

                        // This fallback shows the file-system rows, so a file that
                        // MediaMetadataRetriever cannot open still gets a details dialog.
                        e.printStackTrace();

                        //Total Size
                        try {
                            // As in the main path, the size row is the file's own length.
                            long filesize = file.length();
                            String size = PlaybackHelper.formatFileSize(filesize);
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_size)).append(": ").append(size).append("<br>");
                        } catch (Exception x) {
                            x.printStackTrace();
                        }

                        //Read
                        String canRead = file.canRead() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_read)).append(": ").append(canRead).append("<br>");

                        //Write
                        String canWrite = file.canWrite() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_write)).append(": ").append(canWrite).append("<br>");

                        //Execute
                        String canExe = file.canExecute() ? getString(R.string.info_yes) : getString(R.string.info_no);
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_execute)).append(": ").append(canExe).append("<br>");

                        //Modify
                        long lmod = file.lastModified();
                        Date date = new Date(lmod);
                        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                        info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_modified)).append(": ").append(format.format(date)).append("<br>");

                        if (!TextUtils.isEmpty(filePathName))
                            info.append(PlaybackHelper.getLabel(XX_MenuActivity.this, R.string.info_location)).append(": ").append(filePathName).append("<br>");

                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(XX_MenuActivity.this);
                        alertDialogBuilder.setTitle(title + "");
                        alertDialogBuilder.setMessage(Html.fromHtml(info.toString()));
                        alertDialogBuilder.setNegativeButton(R.string.xx_action_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Unlike the main path, closing here only dismisses the dialog and
                                // the menu activity stays open.
                                dialogInterface.dismiss();
                            }
                        });
                        alertDialogBuilder.create().show();
                    }
                } finally {

                    // This runs after either dialog path; mRetriever is null only when
                    // constructing the retriever itself threw.
                    if (mRetriever != null) {
                        try {
                            mRetriever.release();
                            Log.i("mRetriever", "mRetriever release()");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("mRetriever", "mRetriever is null");
                    }
                }
            }

        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.path));
                // The chooser opens only when PlaybackHelper reports that some activity can take
                // the intent; otherwise a toast is shown, and the menu closes in both cases.
                final boolean canResolve = PlaybackHelper.isIntentAvailable(XX_MenuActivity.this, shareIntent);
                if (canResolve) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_share_on)));
                } else {
                    Toast.makeText(XX_MenuActivity.this, R.string.no_app_found_sharing, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = LayoutInflater.from(XX_MenuActivity.this);
                // The view is inflated with no parent, and it becomes the dialog's content through
                // setView below.
                View dialogView = layoutInflater.inflate(R.layout.xx_alertdialog_rename, null);

                final EditText input = dialogView.findViewById(R.id.edit_rename);
                // If the title is null, setText(null) leaves the field empty and text.length()
                // throws; the catch swallows that, so the dialog still opens.
                try {
                    String text = track.title;
                    input.setText(text);
                    // The cursor is placed after the prefilled title so typing appends to it.
                    input.setSelection(text.length());
                } catch (Exception e) {
                    //ignore
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(XX_MenuActivity.this);
                alertDialogBuilder.setTitle(R.string.tracks_rename);
                alertDialogBuilder.setPositiveButton(R.string.xx_action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The new name is trimmed first, so input of only spaces counts as empty.
                        final String newName = input.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            // The positive button's dialog still closes after this return, so the
                            // user gets the toast and the menu stays open without a rename.
                            Toast.makeText(XX_MenuActivity.this, R.string.blank, Toast.LENGTH_SHORT).show();
                            return;

                        } else {
                            // renameItem runs on a thread that is started from another background
                            // thread, and finish() does not wait for it.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlaybackHelper.renameItem(getApplicationContext(), track, newName);
                                        }
                                    });
                                    thread.start();
                                }
                            });
                            thread.start();

                            finish();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.xx_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.setView(dialogView);
                alertDialogBuilder.show();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = track.title;
                final String path = track.path;
                // Title, path and category are captured when the row is clicked, for use in the
                // confirmation dialog and the delete call.
                final String category = track.category;

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(XX_MenuActivity.this);
                // The trashCan resource plus a space is both the dialog title and the start of the
                // message, which then adds the name, " ?", a newline and the path.
                String text = getString(R.string.trashCan) + " ";
                alertDialogBuilder.setTitle(text);
                alertDialogBuilder.setMessage(text + name + " ?" + "\n" + path);
                alertDialogBuilder.setPositiveButton(R.string.xx_action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // deleteFile runs on the UI thread while the dialog's click is
                            // handled. A true result closes the menu; false or any exception shows
                            // the error toast and leaves the menu open.
                            final boolean deleted = PlaybackHelper.deleteFile(XX_MenuActivity.this, category, path);
                            if (deleted) {
                                finish();

                            } else {
                                Toast.makeText(XX_MenuActivity.this, R.string.del_file_err, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(XX_MenuActivity.this, R.string.del_file_err, Toast.LENGTH_SHORT).show();
                        }


                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.xx_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 20 with RESULT_OK leads to the broadcast and the close; a cancelled
        // move leaves the menu open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            // The broadcast is sent with a plain action string and no extras, so receivers must
            // register for that exact action.
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }
}
