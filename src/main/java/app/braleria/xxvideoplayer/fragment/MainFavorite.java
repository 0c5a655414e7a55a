/*
 * Shows favourite videos grouped by playlist. A spinner lists a fixed all-favourites entry
 * followed by each playlist name read from the provider, and choosing an entry loads the matching
 * favourite rows into the list, ordered by that view's position column. The reorder, rename and
 * delete buttons open dialogs whose confirmations write to the provider; rename and delete then
 * broadcast an update action from a background thread. The receiver registered in onCreate catches
 * that action and, through the shared handler, reruns populatePlaylists once the fragment is
 * visible. Tapping a row either opens its single stream or hands every row to the video player,
 * depending on the full-screen flag.
 */
package app.braleria.xxvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.R;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.app.MyApp;
import app.braleria.xxvideoplayer.db.MyProvider;
import com.mobeta.android.dslv.DragSortListView;
import app.braleria.xxvideoplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.CacheItem;
import unnamed.CursorTrackAdapter;
import unnamed.PlaybackHelper;
import unnamed.PlaylistItemAdapter;
import unnamed.PlaylistSpinnerAdapter;
import unnamed.StorageHelper;

public class MainFavorite extends BaseFragment {

	/**
	 * Handler bound to the looper of the thread that constructs the fragment; the receiver's
	 * delayed visibility checks are queued on it, and onDestroy clears its queue.
	 */
	Handler handler;
	/**
	 * Adapter for the current spinner choice. It is replaced on every selection, and the reorder
	 * dialog reuses its cursor.
	 */
	CursorTrackAdapter trackAdapter;
	/**
	 * Name of the selected playlist, or the marker '---videoplayer---' when the all-favourites
	 * entry is selected; null until the first selection. The rename, delete and reorder actions
	 * all read it.
	 */
	String playlistName;

	private AbsListView listView;
	private Spinner playlistSpinner;

	private ImageView reorderButton;
	private ImageView renameButton;
	private ImageView deleteButton;
	private ArrayAdapter<String> playlistAdapter;
	private IntentFilter updateFilter;
	private BroadcastReceiver updateReceiver;

	public MainFavorite() {
		// Matches the action that the rename and delete threads broadcast after they change the
		// provider.
		this.updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
		// populatePlaylists touches views, so the refresh waits until the fragment is visible. It
		// checks every 1000 ms for as long as it stays hidden, until onDestroy. Each broadcast starts
		// its own chain of checks, so several broadcasts while hidden give several refreshes.
		this.updateReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				// Refresh once the fragment is visible, retrying every second until then
				handler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						if (MainFavorite.this.isVisible()) {
							MainFavorite.this.populatePlaylists();
						} else {
							handler.postDelayed(this, 1000L);
						}
					}
				}, 1000L);
			}
		};
		// The receiver reads handler only when a broadcast arrives, so creating it after the
		// receiver is enough.
		this.handler = new Handler();
	}
	
	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate on the same activity.
		this.getActivity().unregisterReceiver(this.updateReceiver);
		// Ends the checks that still wait for this fragment to become visible.
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The receiver stays registered for the whole fragment lifetime, not only while the
		// fragment is shown, which is why it waits for visibility before refreshing.
		this.getActivity().registerReceiver(this.updateReceiver, this.updateFilter);
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		// Picks one of four layouts by the global font size; any value other than 1, 2 or 3 keeps
		// the default layout.
		int layout = 2131492927;
		switch (BaseActivity.fontSize) {
		case 3:
			layout = 2131492926;
			break;
		case 2:
			layout = 2131492925;
			break;
		case 1:
			layout = 2131492924;
			break;
		}
		
		final View root = layoutInflater.inflate(layout, viewGroup, false);
		this.listView = root.findViewById(2131296407);
		this.playlistSpinner = root.findViewById(2131296615);
		
		final View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public final void onClick(final View view) {
				// One listener serves the reorder, rename and delete buttons, chosen by view id.
				// Any other id does nothing.
				switch (view.getId()) {
				default:
					return;

				// Rename: the edit box starts with the current name, and the cursor is placed at
				// its end.
				case 2131296392: {
					final Activity activity = MainFavorite.this.getActivity();
					final View dialogView = LayoutInflater.from(activity).inflate(2131492921, null);
					final EditText editText = dialogView.findViewById(2131296653);
					editText.setText(MainFavorite.this.playlistName);
					editText.setSelection(MainFavorite.this.playlistName.length());
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(2131689582);
					builder.setPositiveButton(2131689631, new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(final DialogInterface dialogInterface, final int which) {
							final String newName = editText.getText().toString().trim();
							// A name that is unchanged, or empty after trimming, only shows a
							// toast; any other name is written by a worker thread so the provider
							// call stays off the main thread.
							if (newName.equals(MainFavorite.this.playlistName)) {
								Toast.makeText(activity, 2131689626, Toast.LENGTH_LONG).show();
							}
							else if (TextUtils.isEmpty(newName)) {
								Toast.makeText(activity, 2131689622, Toast.LENGTH_LONG).show();
							}
							else {
								new Thread(new Runnable() {
									@Override
									public final void run() {
										final String oldName = MainFavorite.this.playlistName;
										if (newName != null && newName.length() > 0) {
											final ContentResolver resolver = activity.getContentResolver();
											final ContentValues values = new ContentValues(1);
											values.put("playlist_name", newName);
											final String[] args = { oldName };
											// Playlist rows named oldName take the new name; the
											// returned count tells whether such a playlist
											// existed.
											final int updated = resolver.update(MyProvider.playlistUri, values, "playlist_name = ?", args);
											// Entries of the playlist follow the renamed playlist
											if (updated > 0) {
												resolver.update(MyProvider.favoriteUri, values, "playlist_name = ?", args);
											}
										}
										// The broadcast is sent even when no row changed, so the
										// spinner is rebuilt in either case.
										activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
									}
								}).start();
							}
						}
					});
					builder.setNegativeButton(2131689513, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(final DialogInterface dialogInterface, final int which) {
							dialogInterface.cancel();
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.setView(dialogView);
					dialog.show();
					// getButton returns the buttons only after show(), so the coloring must follow
					// it.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
					return;
				}
				
				// Reorder: acts only when a list is shown. The drag list in the dialog is built
				// over the same cursor as the main list and shows the track names.
				case 2131296391: {
					final Activity activity = MainFavorite.this.getActivity();
					if (MainFavorite.this.trackAdapter != null) {
						final Cursor cursor = MainFavorite.this.trackAdapter.getCursor();
						if (cursor != null) {
							final View dialogView = LayoutInflater.from(activity).inflate(2131492932, null);
							final String[] columns = { "track_name" };
							final int[] viewIds = { R.id.title };
							final PlaylistItemAdapter itemAdapter = new PlaylistItemAdapter(activity, 2131492969, cursor, columns, viewIds, 0);
							((DragSortListView)dialogView.findViewById(2131296407)).setAdapter(itemAdapter);
							final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setPositiveButton(2131689631, new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final DialogInterface dialogInterface, final int which) {
									// Row ids read from the drag list's adapter; each index in
									// this list becomes the stored position of that row.
									final LinkedList<String> ids = itemAdapter.itemIds;
									final String name = MainFavorite.this.playlistName;
									final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
									// Store the new order as the position of each row
									for (int index = 0; index < ids.size(); index++) {
										final String rowId = ids.get(index);
										// Column choice: the marker name writes position_video,
										// any other name writes position_playlist, and an empty or
										// null name writes position. Example: ids [12, 7] in
										// playlist 'Music' give position_playlist '0' for _id 12
										// and '1' for _id 7.
										String column = "position";
										if (!TextUtils.isEmpty(name)) {
											column = name.equals("---videoplayer---") ? "position_video" : "position_playlist";
										}
										operations.add(ContentProviderOperation.newUpdate(MyProvider.favoriteUri).withValue(column, String.valueOf(index))
												.withSelection("_id = " + rowId, null).build());
									}
									try {
										// All updates go to the provider in one batch. Each result
										// count is logged, and failures are only printed.
										final ContentProviderResult[] results = activity.getContentResolver()
												.applyBatch("app.braleria.xxvideoplayer.authorities_my_provider", operations);
										for (int index = 0; index < results.length; index++) {
											Log.i("setNewPosition()", "" + results[index].count);
										}
									}
									catch (RemoteException ex) {
										ex.printStackTrace();
									}
									catch (OperationApplicationException ex) {
										ex.printStackTrace();
									}
									// A new instance builds its view again and calls
									// populatePlaylists, so the rows are queried in their new
									// order.
									MainFavorite.this.replaceFragmentInContainer(new MainFavorite());
									dialogInterface.dismiss();
								}
							});
							builder.setNegativeButton(2131689513, new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final DialogInterface dialogInterface, final int which) {
									dialogInterface.dismiss();
								}
							});
							final AlertDialog dialog = builder.create();
							dialog.setView(dialogView);
							dialog.show();
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
							dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
						}
					}
					return;
				}
				
				// Delete: acts only for a named playlist. The all-favourites entry hides this
				// button, and the dialog title repeats the current name.
				case 2131296390: {
					if (!TextUtils.isEmpty(MainFavorite.this.playlistName)) {
						final Activity activity = MainFavorite.this.getActivity();
						final View dialogView = LayoutInflater.from(activity).inflate(2131492922, null);
						final CheckBox checkBox = dialogView.findViewById(2131296341);
						final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(MainFavorite.this.getString(2131689581) + " " + MainFavorite.this.playlistName + " ?");
						builder.setPositiveButton(2131689631, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(final DialogInterface dialogInterface, final int which) {
								Log.e("checkbox.isChecked()", "" + checkBox.isChecked());
								// The checkbox chooses between deleting the playlist and its
								// entries right here, or handing the name to
								// PlaybackHelper.removePlaylist.
								if (checkBox.isChecked()) {
									new Thread(new Runnable() {
										@Override
										public final void run() {
											// deleted stays true only when a playlist row was
											// removed.
											boolean deleted = true;
											final Context appContext = activity.getApplicationContext();
											final String name = MainFavorite.this.playlistName;
											if (!TextUtils.isEmpty(name)) {
												final ContentResolver resolver = appContext.getContentResolver();
												final String[] args = { name };
												// count is the number of playlist rows removed; zero
												// means no playlist had this name.
												int count = resolver.delete(MyProvider.playlistUri, "playlist_name = ? ", args);
												// Entries of the playlist go with it, and MyApp keeps
												// only the ids that are still favourites
												if (count > 0) {
													resolver.delete(MyProvider.favoriteUri, "playlist_name = ? ", args);
													MyApp.getInstance().itemMap.clear();
													new StorageHelper(appContext);
												}
												if (count <= 0) {
													deleted = false;
												}
											}
											else {
												deleted = false;
											}
											if (deleted) {
												// The selection returns to the all-favourites entry,
												// because the deleted playlist's index no longer
												// exists.
												PlaybackHelper.putIntPreference(activity, "SPINNER_POSITION_FAVORITE", 0);
												activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
											}
										}
									}).start();
								}
								else {
									new Thread(new Runnable() {
										@Override
										public final void run() {
											// Only a true result resets the spinner position and
											// triggers the refresh broadcast.
											if (PlaybackHelper.removePlaylist(activity.getApplicationContext(), MainFavorite.this.playlistName)) {
												PlaybackHelper.putIntPreference(activity, "SPINNER_POSITION_FAVORITE", 0);
												activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
											}
										}
									}).start();
								}
							}
						});
						builder.setNegativeButton(2131689513, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(final DialogInterface dialogInterface, final int which) {
								dialogInterface.dismiss();
							}
						});
						final AlertDialog dialog = builder.create();
						dialog.setView(dialogView);
						dialog.show();
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
					}
					return;
				}
				}
			}
		};
		
		this.reorderButton = root.findViewById(2131296391);
		this.renameButton = root.findViewById(2131296392);
		this.deleteButton = root.findViewById(2131296390);
		// All three buttons share one listener that dispatches by view id, so each button's id
		// must match a case in it.
		this.reorderButton.setOnClickListener(listener);
		this.renameButton.setOnClickListener(listener);
		this.deleteButton.setOnClickListener(listener);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				final Cursor cursor = (Cursor)adapterView.getItemAtPosition(position);
				
				final FragmentActivity activity = MainFavorite.this.getActivity();
				
				// Without full screen, only the tapped row becomes a CacheItem; it is recorded as
				// played and its stream is opened. In full screen, every row is collected so the
				// player gets the whole list and the tapped index.
				if (!BaseActivity.fullScreen) {
					final String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
					final String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
					final String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
					final String stream = cursor.getString(cursor.getColumnIndex("stream"));
					final String type = cursor.getString(cursor.getColumnIndex("type"));
					final String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
					final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
					final String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
					final String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
					final CacheItem cacheItem = new CacheItem();
					cacheItem.type = "media";
					cacheItem.trackId = trackId;
					cacheItem.favorite = true;
					cacheItem.duration = duration;
					cacheItem.stream = stream;
					cacheItem.type = type;
					cacheItem.artwork = artwork;
					cacheItem.title = trackName;
					cacheItem.channelId = channelId;
					cacheItem.channelTitle = channelTitle;
					cacheItem.publishedAt = publishedAt;
					try {
						PlaybackHelper.recordPlayed(activity, cacheItem);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					PlaybackHelper.openVideo(activity, stream);
				}
				
				else {
					// The loop starts from the first row of the adapter's cursor, so the list
					// holds every shown row in display order.
					final ArrayList<CacheItem> list = new ArrayList<CacheItem>();
					if (cursor != null && cursor.moveToFirst()) {
						do {
							final String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
							final String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
							final String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
							final String stream = cursor.getString(cursor.getColumnIndex("stream"));
							final String type = cursor.getString(cursor.getColumnIndex("type"));
							final String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
							final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
							final String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
							final String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
							final CacheItem cacheItem = new CacheItem();
							cacheItem.type = "media";
							cacheItem.trackId = trackId;
							cacheItem.favorite = true;
							cacheItem.duration = duration;
							cacheItem.stream = stream;
							cacheItem.type = type;
							cacheItem.artwork = artwork;
							cacheItem.title = trackName;
							cacheItem.channelId = channelId;
							cacheItem.channelTitle = channelTitle;
							cacheItem.publishedAt = publishedAt;
							// path and name copy the stream and title; only the full-screen list
							// sets them.
							cacheItem.path = stream;
							cacheItem.name = trackName;
							list.add(cacheItem);
						} while (cursor.moveToNext());
					}
					// position indexes list directly because list holds every row in cursor order.
					// Example: tapping the third row passes EXTRA_POSITION 2 and records
					// list.get(2) as played.
					MainFavorite.this.startActivity(new Intent(activity, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", position));
					
					try {
						PlaybackHelper.recordPlayed(activity, list.get(position));
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
		});
		this.populatePlaylists();
		return root;
	}
	
	/**
	 * Builds the spinner entries: a fixed first label, then each playlist name in the order the
	 * provider returns them. Setting the saved selection at the end fires onItemSelected, which
	 * fills the list.
	 */
	final void populatePlaylists() {
		final ArrayList<String> list = new ArrayList<String>();
		final String[] columns = { "playlist_name" };
		
		list.add(this.getString(2131689506));
		
		final Cursor cursor = this.getActivity().getContentResolver().query(MyProvider.playlistUri, columns, null, null, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			do list.add(cursor.getString(cursor.getColumnIndex("playlist_name"))); while (cursor.moveToNext());
		}
		// The cursor is closed once it has been read, since only the names are kept.
		if (cursor != null) {
			cursor.close();
		}
		
		this.playlistAdapter = new PlaylistSpinnerAdapter(this.getActivity(), list.toArray(new String[0]), PlaylistSpinnerAdapter.SpinnerMode.FAVORITES);
		this.playlistAdapter.setDropDownViewResource(2131492974);
		this.playlistSpinner.setAdapter(this.playlistAdapter);
		this.playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				final String[] columns = { "track_name", "publishedAt" };
				final int[] viewIds = { R.id.title, 2131296655 };
				String listName = "";
				final String item = (String)adapterView.getItemAtPosition(position);
				String sortOrder;
				String where;
				String[] selectionArgs;
				// Position 0 is the all-favourites entry; any other position is a playlist name.
				if (position != 0) {
					MainFavorite.this.playlistName = item;
					MainFavorite.this.renameButton.setVisibility(View.VISIBLE);
					MainFavorite.this.deleteButton.setVisibility(View.VISIBLE);
					where = "playlist_name = ?";
					selectionArgs = new String[] { item };
					// Rows of a playlist are ordered by their position_playlist value, which the
					// reorder batch writes for named playlists.
					sortOrder = "position_playlist";
					listName = item;
				}
				else if (position == 0) {
					// The first entry shows all favorites
					MainFavorite.this.playlistName = "---videoplayer---";
					MainFavorite.this.renameButton.setVisibility(View.GONE);
					MainFavorite.this.deleteButton.setVisibility(View.GONE);
					sortOrder = "position_video";
					where = null;
					selectionArgs = null;
				}
				else {
					where = null;
					selectionArgs = null;
					sortOrder = null;
				}
				// The replaced adapter's cursor is closed. Each view lists
				// rows by its own position column.
				if (MainFavorite.this.trackAdapter != null) {
					MainFavorite.this.trackAdapter.changeCursor(null);
				}
				// A null where clause selects every favourite row; otherwise only the rows of the
				// chosen playlist are selected. listName stays empty for the all-favourites entry.
				MainFavorite.this.trackAdapter = new CursorTrackAdapter(MainFavorite.this.getActivity(), 2131492968, MainFavorite.this.getActivity().getContentResolver().query(MyProvider.favoriteUri, null, where, selectionArgs, sortOrder), columns, viewIds, listName);
				MainFavorite.this.listView.setAdapter(MainFavorite.this.trackAdapter);
				MainFavorite.this.trackAdapter.notifyDataSetChanged();
				// The index is stored so that the next populatePlaylists call restores the same
				// choice.
				PlaybackHelper.putIntPreference(MainFavorite.this.getActivity(), "SPINNER_POSITION_FAVORITE", position);
			}
			
			@Override
			public final void onNothingSelected(final AdapterView<?> adapterView) {
				
			}
		});
		
		final int savedPosition = PlaybackHelper.getIntPreference(this.getActivity(), "SPINNER_POSITION_FAVORITE", 0);
		// A saved index past the end falls back to 0. For example, index 4 when only 3 entries
		// remain after a deletion.
		if (savedPosition < this.playlistAdapter.getCount()) {
			this.playlistSpinner.setSelection(savedPosition);
		}
		else {
			this.playlistSpinner.setSelection(0);
		}
	}
	
}
