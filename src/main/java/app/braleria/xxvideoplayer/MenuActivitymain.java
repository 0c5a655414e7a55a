/*
 * Shows a bottom-anchored action menu for one media item passed in the launching intent. onCreate
 * reads the item and its flags, picks which buttons are visible and routes their clicks to
 * onClick. onClick dispatches by view id to genre browsing, file deletion, rename, playlist
 * removal, an info dialog, moving, sharing or favoriting, and most of these finish the menu
 * afterwards. Only the move-to-other path waits for a result, which comes back through
 * onActivityResult under request code 20. onClick reads the fields that onCreate fills, so it
 * depends on onCreate having run first.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.braleria.xxvideoplayer.app.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

public class MenuActivitymain extends Activity implements View.OnClickListener {
	/**
	 * The item every action works on, read from EXTRA_TRACK; onCreate dereferences it at once, so
	 * the intent must carry a non-null item.
	 */
	private CacheItem track;
	/**
	 * Can be null when the extra is absent; it is only passed on to removeFromPlaylist and
	 * MoveToOtherPlaylistActivity.
	 */
	String playlistName;
	private TextView infoButton,renameButton,shareButton,deleteFileButton, deleteButton ;
	private TextView moveButton, moveToOtherButton, favoriteButton, genreView;
	/**
	 * Boxed, but each flag is assigned from getBooleanExtra with a false default, so none is null
	 * after onCreate when the conditions unbox them.
	 */
	private Boolean isFavorite;
	private Boolean fromPlayer;
	private String deleteLabel;
	private Boolean fromLastView;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();	
		// Anchors the menu window to the bottom edge of the screen instead of centring it.
		window.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.menu_layout);
		Intent intent = getIntent();
		// Cached here so the removal dialog can put it in front of the item title.
		deleteLabel = 	getString(R.string.delete_label);
		track 			= intent.getParcelableExtra("EXTRA_TRACK");
		isFavorite 		= intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		fromPlayer 		= intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		fromLastView 	= intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		playlistName 	= intent.getStringExtra("EXTRA_PLAYLIST_NAME");
		
		moveButton 			= findViewById(R.id.moveButton);
		deleteButton 		= findViewById(R.id.deleteButton);
		renameButton 		= findViewById(R.id.renameButton);
		favoriteButton  	= findViewById(R.id.favoriteButton);
		shareButton			= findViewById(R.id.shareButton);
		genreView  			= findViewById(R.id.genreView);
		deleteFileButton	= findViewById(R.id.fileButton);
		infoButton			= findViewById(R.id.infoButton);
		moveToOtherButton   = findViewById(R.id.moveToOtherButton);
		
		String filePath = track.path;
		
		shareButton.setText(R.string.share_label);
		
		 // An item that is neither flagged favourite nor held by the MyApp instance gets "move"
		 // and no "remove". Otherwise it gets "remove" and "move to other", and only in that case
		 // does move-to-other get a click listener. Rename stays visible either way.
		 if (!isFavorite && !MyApp.getInstance().containsItem(track)) {
			moveToOtherButton.setVisibility(View.GONE);
			moveButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			renameButton.setVisibility(View.VISIBLE);
		} else {
			moveToOtherButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			renameButton.setVisibility(View.VISIBLE);
		
			moveToOtherButton.setOnClickListener(this);
		}	
		// Listeners are set even on buttons hidden above; a GONE view takes no clicks, so those
		// branches of onClick are unreachable for this item.
		genreView.setOnClickListener(this);
		deleteFileButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);	
		moveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		String genre = track.genre;
		// A null or empty genre hides the genre chip, so the genre case in onClick only runs when
		// there is text to browse by.
		if (TextUtils.isEmpty(genre)) {
			genreView.setVisibility(View.GONE);
		} else {
			genreView.setVisibility(View.VISIBLE);
			genreView.setText(genre);
		}
		// When opened from the player, the favourite action is hidden.
		if(fromPlayer) {
			favoriteButton.setVisibility(View.GONE);
		}

	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.genreView: {
			// A throwaway item carrying only the genre as name and title, typed "media", lets
			// CategoryActivity browse by that genre.
			CacheItem genreItem = new CacheItem();
			genreItem.name = track.genre;
			genreItem.title = track.genre;
			genreItem.type = "media";

			startActivity(new Intent(this, CategoryActivity.class)
					.putExtra("EXTRA_TRACK", genreItem));
			finish();
			break;
		}	
		case R.id.fileButton: {	
			// Copied into final locals so the anonymous dialog listener can capture them.
			final String title = track.title;
			final String path = track.path;
			final String itemName = track.name;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String deleteConfirmLabel = getString(R.string.delete_file_label) + " ";
				builder.setTitle(deleteConfirmLabel);		
				builder.setMessage(deleteConfirmLabel + title + " ?" + "\n" + path);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
						
								// The menu closes only when deleteFile reports success. A false
								// result or a thrown exception shows the error toast and leaves
								// the menu open.
								if (PlaybackHelper.deleteFile(MenuActivitymain.this, itemName,
										path)) {
									finish();
								} else {
									Toast.makeText(MenuActivitymain.this,
											R.string.toast_error_occured, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							Toast.makeText(MenuActivitymain.this,
									R.string.toast_error_occured, Toast.LENGTH_SHORT).show();
							}
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss(); // user cancelled the dialog
							}
						});			
				AlertDialog myDialog = builder.create();
				myDialog.show();
			
			break;
		}
		case R.id.renameButton: {	
			final CacheItem item = track;
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.rename_dialog, null);
			final EditText text = promptsView
					.findViewById(R.id.editItemText);
			// If the title is null, title.length() throws and the empty catch swallows it, leaving
			// the field without a cursor selection instead of crashing.
			try {
				String title = item.title;
				text.setText(title);
				text.setSelection(title.length());
			} catch (Exception e) {
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);			
			alertDialogBuilder
					.setTitle(R.string.edit_item);
			alertDialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Input is trimmed, so whitespace-only text counts as empty. That
							// shows a toast and closes the dialog without renaming, while the menu
							// stays open.
							final String title = text.getText().toString().trim();
							if (TextUtils.isEmpty(title)) {
								Toast.makeText(MenuActivitymain.this,
										R.string.empty_item, Toast.LENGTH_SHORT)
										.show();
							} else {
								// The rename runs off the UI thread, on a thread started from
								// another thread, and the menu finishes without waiting. Nothing
								// reports success or failure back here, and the application
								// context is used because this activity is gone by then.
								new Thread(new Runnable() {
									public void run() {
										new Thread(new Runnable() {
											public void run() {
												PlaybackHelper.renameItem(
														getApplicationContext(), item,
														title);
											}
										}).start();
									}
								}).start();
								finish();
							}
						}
					});
			alertDialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alertDialogBuilder.setView(promptsView);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
		}
		case R.id.deleteButton: {
			 final CacheItem item = track;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.remove_item);
			builder.setMessage(deleteLabel + item.title + " ?");
				
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {	
							// Removal from playlistName runs on a background thread with the
							// application context, and the menu closes immediately, so no error
							// reaches the user.
							new Thread(new Runnable() {
								public void run() {
									PlaybackHelper
											.removeFromPlaylist(getApplicationContext(), item, playlistName);
								}
							}).start();
							finish();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss(); // user cancelled the dialog
						}
					});				
			AlertDialog myDialog = builder.create();
			myDialog.show();
			break;
		}
		case R.id.infoButton: {		
			final String title = track.title;
			final String path = track.path;
			boolean isVideo = false;
			// With no path there is nothing to inspect, so onClick returns and no dialog appears.
			if (TextUtils.isEmpty(path)) {
				return;
			}
			StringBuilder info = new StringBuilder();
			File file = new File(path);
			final String filePath = file.getAbsolutePath();
			String width = null, height = null, duration = null;
			// Declared outside the try so the finally block can release it whichever dialog path
			// ran.
			MediaMetadataRetriever mRetriever = null;
			try {
				mRetriever = new MediaMetadataRetriever();
				// A missing or unreadable file throws here and jumps to the fallback dialog. The
				// stream is closed as soon as setDataSource has taken its descriptor.
				FileInputStream inputStream = new FileInputStream(file);
				try {
					mRetriever.setDataSource(inputStream.getFD());
				} finally {
					inputStream.close();
				}
				width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

				if (!TextUtils.isEmpty(width)) {
					info.append(PlaybackHelper.getLabel(this, R.string.width_label)).append(": ")
							.append(width).append("<br>");
				}
				height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				// Only the height decides whether the item counts as a video; the width line is
				// appended on its own check.
				isVideo = !TextUtils.isEmpty(height);

				if (isVideo) {
					info.append(PlaybackHelper.getLabel(this, R.string.height_label)).append(": ")
							.append(height).append("<br>");
				}
				// Duration arrives as milliseconds in a string, so "125400" becomes 125 seconds
				// for formatDuration. A missing or non-numeric value makes Integer.valueOf throw,
				// and only the duration line is skipped.
				try {
					duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					int dur = Integer.valueOf(duration);
					int seconds = (dur / 1000);
					String time = PlaybackHelper.formatDuration(seconds);
					info.append(PlaybackHelper.getLabel(this, R.string.duration_label)).append(": ")
							.append(time).append("<br>");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
				String fileSize = PlaybackHelper.formatFileSize(file.length());
				info.append(PlaybackHelper.getLabel(this, R.string.size_label)).append(": ")
						.append(fileSize).append("<br>");
			} catch (Exception e) {
				e.printStackTrace();
			}
				// Each permission flag is shown as the localized yes or no string.
				String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
				info.append(PlaybackHelper.getLabel(this, R.string.read_label)).append(": ")
						.append(canRead).append("<br>");
				String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
				info.append(PlaybackHelper.getLabel(this, R.string.write_label)).append(": ")
						.append(canWrite).append("<br>");
				String canExe = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
				info.append(PlaybackHelper.getLabel(this, R.string.execute_label))
						.append(": ").append(canExe).append("<br>");
				Date lastModDate = new Date(file.lastModified());
				// The pattern gives an unpadded day, abbreviated month name, four-digit year and
				// 24-hour time in parentheses, in the device's default locale.
				java.text.DateFormat fourDigitYearDateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", java.util.Locale.getDefault());
                               	String date = fourDigitYearDateFormat.format(lastModDate);
				info.append(PlaybackHelper.getLabel(this, R.string.modified_label)).append(": ")
						.append(date).append("<br>");
				if (!TextUtils.isEmpty(filePath)) {
					info.append(PlaybackHelper.getLabel(this, R.string.path_label)).append(": ")
							.append(filePath).append("<br>");
				}

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("" + title);
				// Html.fromHtml turns the "<br>" separators into line breaks in the dialog
				// message.
				dialog.setMessage(Html.fromHtml(info.toString()));
				// Closing this dialog only dismisses it, so the menu stays open beneath it.
				dialog.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog myDialog = dialog.create();
				myDialog.show();
			} catch (Exception e) {
				// Any earlier failure (no such file, unsupported media, label lookup) ends up
				// here. The plain file facts are rebuilt without media metadata. Any width or
				// height lines appended before the failure stay in the text.
				e.printStackTrace();

					try {
						String fileSize = PlaybackHelper.formatFileSize(file.length());
						info.append(PlaybackHelper.getLabel(this, R.string.size_label)).append(": ")
								.append(fileSize).append("<br>");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
						String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
						info.append(PlaybackHelper.getLabel(this, R.string.read_label)).append(": ")
								.append(canRead).append("<br>");
						String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
						info.append(PlaybackHelper.getLabel(this, R.string.write_label)).append(": ")
								.append(canWrite).append("<br>");
						String canExe = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
						info.append(PlaybackHelper.getLabel(this, R.string.execute_label))
								.append(": ").append(canExe).append("<br>");
						Date lastModDate = new Date(file.lastModified());
						java.text.DateFormat fourDigitYearDateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", java.util.Locale.getDefault());
                               			String date = fourDigitYearDateFormat.format(lastModDate);
						info.append(PlaybackHelper.getLabel(this, R.string.modified_label)).append(": ")
								.append(date).append("<br>");
						if (!TextUtils.isEmpty(filePath)) {
							info.append(PlaybackHelper.getLabel(this, R.string.path_label)).append(": ")
									.append(filePath).append("<br>");
						}

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("" + title);
				dialog.setMessage(Html.fromHtml(info.toString()));
				dialog.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Unlike the normal info dialog, closing this fallback also
								// finishes the menu.
								finish();
							}
						});
				AlertDialog myDialog = dialog.create();
				myDialog.show();
			} finally {
				// The retriever is null here only if its constructor threw; otherwise it is
				// released on both the success and the failure path.
				if (mRetriever != null) {
					try {
						mRetriever.release();
						Log.i("mRetriever", "mRetriever release()");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					Log.i("mRetriever", "mRetriever is null");
				}
			}
			break;
		}
		case R.id.moveButton: {
			 // The flags start the picker in a new task and clear any copy above it. The menu
			 // finishes straight away.
			 startActivity(new Intent(this, MoveToPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", track).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								  Intent.FLAG_ACTIVITY_CLEAR_TOP));	
			 finish();
			break;
		}
		case R.id.moveToOtherButton: {
			 // The menu stays open here; request code 20 is what onActivityResult matches to
			 // finish it.
			 startActivityForResult(new Intent(this, MoveToOtherPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", track).putExtra("EXTRA_PLAYLIST_NAME", playlistName), 20);
			break;
		}
		case R.id.shareButton: {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("video/*");
			// The stream extra is a file URI built by prefixing the raw path, with the MIME type
			// given as any video.
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file:///" + track.path));
			// The chooser is shown only when some activity can handle the send intent; otherwise a
			// warning toast appears. The menu finishes in both cases.
			if(PlaybackHelper.isIntentAvailable(MenuActivitymain.this,share)) {
				startActivity(Intent.createChooser(share, getResources()
					.getString(R.string.share_label)));
				} else {
			 	Toast.makeText(MenuActivitymain.this,R.string.toast_warning_occured, Toast.LENGTH_SHORT).show();
				}
				finish();
			break;
		}	
		case R.id.favoriteButton: {	
			final CacheItem item = track;
			
			    // Both branches do the same thing: add the item to favourites, then close.
			    if (fromLastView) {			    
				  PlaybackHelper.addToFavorites(this, item);		
			        	  finish();		        	  
			        }  else {				    	
				  PlaybackHelper.addToFavorites(this, item);				
					  finish();
			}	
			
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 20 broadcasts the favourite-update action and closes the
		// menu; a cancelled pick leaves it open.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			finish();
		}
	}
}
