/*
 * Plays a list of videos passed in the intent, full screen and in landscape, with prev/next
 * stepping through the list by index. startPlayback loads a URI and may first ask whether to
 * resume from a position saved in the "LastVideoContinue" preferences under the file name.
 * Controls slide in and out with ValueAnimators. PlayerHandler messages drive the one-second
 * progress loop, the auto-hide, gesture-seek commits and the indicator hide. Touch drags on the
 * video container seek (horizontal), set volume (vertical, right half) or set window brightness
 * (vertical, left half). The fields isSeeking, isGesturing, seekTarget and controlsVisible are
 * shared by the handler and listeners to pause that loop during drags.
 */
package app.braleria.xxvideoplayer.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import app.braleria.xxvideoplayer.R;
import unnamed.AdRequestConfig;
import unnamed.AdSettings;
import unnamed.CacheItem;
import unnamed.InterstitialCallback;
import unnamed.InterstitialController;
import unnamed.PlaybackHelper;
import unnamed.PlayerHelper;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerHelper.Listener {

    /**
     * Sizing rules read by onConfigurationChanged through aspectMode.
     */
    private static final int ASPECT_4_3 = 1;
    private static final int ASPECT_16_9 = 2;
    private static final int ASPECT_ORIGINAL = 0;

    /**
     * Replaced in onCreate by the EXTRA_VIDEOS list from the intent.
     */
    private ArrayList<CacheItem> videoList = new ArrayList<>();
    /**
     * Static so that ResumeClickListener can load it; prev and next update it before calling
     * startPlayback.
     */
    static Uri currentUri = null;

    VideoView videoView;
    RelativeLayout loadingView;
    SeekBar seekBar;
    private RelativeLayout topBar;
    private RelativeLayout videoContainer;
    private LinearLayout bottomBar;
    RelativeLayout gestureIndicator;
    private LinearLayout extraControls;
    private LinearLayout actionBar;
    private TextView titleText;
    TextView seekDeltaText;
    TextView seekTargetText;
    TextView currentTimeText;
    private TextView durationText;
    private TextView levelText;
    private TextView loadingText;
    private ImageView showControlsButton;
    private ImageView hideControlsButton;
    private ImageView backButton;
    private ImageView rotateButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView levelIcon;
    private ImageView scaleButton;
    /**
     * Counts presses of the scale button: 1 and 2 pick a layout, and the third press resets it to
     * 0.
     */
    private int scaleMode = 0;
    RelativeLayout seekOverlay;
    SharedPreferences prefs;
    /**
     * Saved playback position in milliseconds, read from prefs.
     */
    int resumePosition;

    GestureDetector gestureDetector;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 means no baseline has been captured for the current vertical drag; ACTION_UP resets it.
     */
    private int savedVolume = -1;
    /**
     * -1 means no brightness baseline has been captured for the current drag; ACTION_UP resets it.
     */
    private float savedBrightness = -1;
    /**
     * Incremented by PlayerErrorListener on each error; it decides between a reload and the exit
     * dialog.
     */
    int errorCount = 0;

	private InterstitialController adController;

	private int aspectMode = ASPECT_16_9;

	/**
	 * Milliseconds before the controls hide themselves. The show paths skip scheduling when it is
	 * 0.
	 */
	private int hideDelay = 3000;

	private String videoTitle;

	private String videoUriString;

	private int startPosition;

	/**
	 * Bound to the main looper so that delayed messages update views on the UI thread.
	 */
	private Handler handler = new PlayerHandler(this, Looper.getMainLooper());

	/**
	 * Set when the first frame renders; onProgressChanged scales seek bar progress by it.
	 */
	private long duration;

	/**
	 * True while the seek bar thumb is dragged; it stops the progress loop and the auto-hide.
	 */
	boolean isSeeking;

	boolean isGesturing = false;

	/**
	 * Guards the slide animations so that a show or hide runs only when the state actually
	 * changes.
	 */
	private boolean controlsVisible = true;

	private boolean isFullscreen = false;

	/**
	 * Set by the hide button; while true, onScroll ignores drags.
	 */
	boolean controlsHidden = false;

	/**
	 * Set in onBackPressed so that onPause saves the position and stops playback.
	 */
	private boolean isExiting = false;

	/**
	 * Target position in ms of a horizontal drag, or -1 when no seek is pending.
	 */
	long seekTarget = -1;

	private int currentIndex;

	private int screenHeight = 0;
	private int screenWidth = 0;

    private PlayerHelper helper;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressLint("WrongConstant")
	@Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Full screen, forced landscape and keep-screen-on are requested before the layout is
        // inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);


        // An interstitial is loaded only when AdSettings.enabled is set; AdCallback shows it as
        // soon as it loads.
        adController = new InterstitialController(this);
        adController.setPlacementId(getString(R.string.appnext_placement_id));
        if (AdSettings.enabled) {
            adController.setCallback(new AdCallback());
            adController.load(new AdRequestConfig.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
        }

		// The intent must carry a non-empty list, and EXTRA_POSITION must index into it, or the
		// get calls below throw.
		videoList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		startPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);

		if (videoList.size() > 1) {

			// currentIndex tracks the playing item for prev and next, starting at the position
			// passed in the intent.
			currentIndex = startPosition;


			Log.v("mPosition selected", videoList.get(currentIndex).path);
			Log.v("mPosition selected", videoList.get(currentIndex).name);
			Log.v("mPosition selected", currentIndex + "");

		} else {

			currentIndex = startPosition;
			Log.v("mPosition selected", videoList.get(currentIndex).path);
			Log.v("mPosition selected", videoList.get(currentIndex).name);
			Log.v("mPosition selected", currentIndex + "");

		}


		for (int i = 0; i < videoList.size(); i++) {

			Log.v("mPosition - path", videoList.get(i).path);
			Log.v("mPosition - Album name", videoList.get(i).name);
			Log.v("mPosition -", i + "");

		}
        this.helper = new PlayerHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out under a transparent status bar. API 19 and 20 use the
            // translucent status flag instead.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		extraControls = findViewById(R.id.extra_controls);


		// Title and path come from the starting item; the path is parsed into the URI that
		// startPlayback loads.
		videoTitle = videoList.get(startPosition).name;
		videoUriString = videoList.get(startPosition).path;

		titleText = findViewById(R.id.title_text);

		currentUri = Uri.parse(videoUriString);


		titleText.setText(videoTitle);



		videoView = findViewById(R.id.video);

        scaleButton = findViewById(R.id.scale_button);
		scaleButton.setOnClickListener(this);

        hideControlsButton = findViewById(R.id.hide_controls_button);
		hideControlsButton.setOnClickListener(this);
        prevButton = findViewById(R.id.prev_button);
		prevButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);

        showControlsButton = findViewById(R.id.show_controls_button);
		showControlsButton.setOnClickListener(this);
		topBar = findViewById(R.id.top_bar);
		actionBar = findViewById(R.id.action_bar);
		topBar.setOnClickListener(this);
		actionBar.setOnClickListener(this);
		videoContainer = findViewById(R.id.video_container);
		loadingView = findViewById(R.id.loading);
		gestureIndicator = findViewById(R.id.gesture_indicator);

        backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
        rotateButton = findViewById(R.id.rotate_button);
		rotateButton.setOnClickListener(this);
        playPauseButton = findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(this);

        levelIcon = findViewById(R.id.level_icon);
		bottomBar = findViewById(R.id.bottom_bar);
		// The video view is first sized to the full display in pixels.
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		videoViewParams.width = metrics.widthPixels;
		videoViewParams.height = metrics.heightPixels;
		videoViewParams.leftMargin = 0;
		videoView.setLayoutParams(videoViewParams);

		loadingText = findViewById(R.id.loading_text);
		levelText = findViewById(R.id.level_text);
		durationText = findViewById(R.id.duration_text);
		currentTimeText = findViewById(R.id.current_time_text);
		seekDeltaText = findViewById(R.id.seek_delta_text);
		seekOverlay = findViewById(R.id.seek_overlay);
		seekTargetText = findViewById(R.id.seek_target_text);
		seekBar = findViewById(R.id.seek_bar);
		// Progress is kept in thousandths of the duration, matching PlayerHandler and
		// onProgressChanged.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		gestureDetector = new GestureDetector(this, new GestureListener());
		videoContainer.setClickable(true);
		// TouchListener passes each event to gestureDetector and handles the end of a drag itself.
		videoContainer.setOnTouchListener(new TouchListener());
		// Called last because startPlayback hides the controls and installs listeners that use the
		// views bound above.
		startPlayback(currentUri);
	}

	static String getFileName(Uri uri) {
		File file = new File(uri.toString());
		return file.getName();
	}




	/**
	 * Also assigns prefs, which startPlayback and ResumeClickListener read right after this call.
	 */
	private boolean wasPaused() {
		prefs = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
		return prefs.getBoolean("PAUSED", false);
	}

	//Saving

	private void savePosition(String videoName, VideoView videoView) {
		// Stores the current position in ms under the file name and sets PAUSED. commit writes
		// synchronously, so the value is saved before a finish or a switch of video.
		prefs = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(videoName, videoView.getCurrentPosition());
		editor.putBoolean("PAUSED", true);

		editor.commit();
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void startPlayback(final Uri uri) {

		screenWidth = PlaybackHelper.getScreenWidth(VideoPlayerActivity.this);
		screenHeight = PlaybackHelper.getScreenHeight(VideoPlayerActivity.this);


		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();


		layoutParams.height = screenHeight;
		layoutParams.width = screenWidth;



		videoContainer.setLayoutParams(layoutParams);


		hideControls();

		if (wasPaused()) {

			// A file with no saved entry reads as 0, which skips the prompt.
			resumePosition = prefs.getInt(getFileName(uri), 0);




			if (resumePosition > 0) {

                String fileName = getFileName(uri);

                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                AlertDialog alertDialog;


				// The positive button is "Start Over" (StartOverClickListener) and the negative one
				// is "Resume" (ResumeClickListener). setCancelable(false) forces a choice,
				// because no URI is loaded until one is made.
				builder.setMessage("Do you wish to resume from where you stopped?")
						.setCancelable(false)
						.setIcon(R.drawable.ic_round_play_circle_outline_24px)
						.setTitle(fileName)
						.setPositiveButton("Start Over", new StartOverClickListener(this,
                                fileName, this.videoView))
						.setNegativeButton("Resume", new ResumeClickListener
                                (this, fileName, this.videoView));
				alertDialog = builder.create();
				alertDialog.show();
				// Set on the dialog that is shown, after show() has sized its window.
				alertDialog.getWindow().setLayout(600, 400);
			}

			else {

				videoView.setVideoURI(uri);
			}
		}

		else {

			videoView.setVideoURI(uri);

		}

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public final void onPrepared(MediaPlayer mp) {



				// This runs on every prepare of this URI, including reloads after completion or an
				// error. While PAUSED is set it jumps to the saved position, for example 45000 ms,
				// and otherwise it starts from the beginning.
				if (wasPaused()) {


					resumePosition = prefs.getInt(getFileName(uri), 0);
					videoView.seekTo(resumePosition);
					videoView.start();


				} else {


					videoView.start();


				}
			}
		});

		videoView.setOnInfoListener(new InfoListener());

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@SuppressLint("WrongConstant")
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("bst_MainActivity_max", "onCompletion");
				// Shows loading and reloads the same URI, so the video plays again once prepared.
				loadingView.setVisibility(View.VISIBLE);
				updatePlayPauseIcon();
				videoView.stopPlayback();
				mp.release();
				videoView.setVideoURI(uri);

			}
		});

		// Reloads the same URI a limited number of times; see PlayerErrorListener.
		videoView.setOnErrorListener(new PlayerErrorListener(this,uri));


	}

	/**
	 * Guarded by controlsVisible so a second call does not restart the slide animations.
	 * SYSTEM_UI_FLAG_FULLSCREEN hides the status bar. Unlike GestureListener.hideControls, this
	 * leaves extraControls in place.
	 */
	final void hideControls() {
		if (controlsVisible) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			slideOutTop(topBar);
			slideOutTop(actionBar);
			slideOutBottom(bottomBar);
			playPauseButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			controlsVisible = false;
		}
	}

	/**
	 * Animates translationY from 0 down by the dpToPx value for 75 plus, on KitKat and later, the
	 * status bar height, since content there is laid out under the status bar.
	 */
	private void slideOutBottom(final View view) {
		ValueAnimator valueAnimator;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			valueAnimator = ValueAnimator.ofFloat(0.0f, PlaybackHelper.dpToPx(this, 75.0f) + PlaybackHelper.getStatusBarHeight(this));
		} else {
			valueAnimator = ValueAnimator.ofFloat(0.0f, PlaybackHelper.dpToPx(this, 75.0f));
		}
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(400).start();
		valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
	}

	/**
	 * Brings a top bar down from above the screen to translationY 0 over 500 ms; the reverse of
	 * slideOutTop.
	 */
	private void slideInFromTop(final View view) {
		ValueAnimator valueAnimator;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			valueAnimator = ValueAnimator.ofFloat(-(PlaybackHelper.dpToPx(this, 55.0f) + PlaybackHelper.getStatusBarHeight(this)), 0.0f);
		} else {
			valueAnimator = ValueAnimator.ofFloat(-PlaybackHelper.dpToPx(this, 55.0f), 0.0f);
		}
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(500).start();
		valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
	}

	/**
	 * Moves a top bar up by the dpToPx value for 55, plus the status bar height on KitKat and
	 * later, so it leaves the screen.
	 */
	private void slideOutTop(final View view) {
		ValueAnimator valueAnimator;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			valueAnimator = ValueAnimator.ofFloat(0.0f, -(PlaybackHelper.dpToPx(this, 55.0f) + PlaybackHelper.getStatusBarHeight(this)));
		} else {
			valueAnimator = ValueAnimator.ofFloat(0.0f, -PlaybackHelper.dpToPx(this, 55.0f));
		}
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(500).start();
		valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressLint({"WrongConstant"})
	public void onClick(View view) {



		switch (view.getId()) {
			case R.id.play_pause_button:
				// The icon is refreshed after each toggle so that it matches the new playing
				// state.
				if (videoView.isPlaying()) {
					videoView.pause();
					updatePlayPauseIcon();
				} else {
					videoView.start();
					updatePlayPauseIcon();
				}
				break;
			case R.id.back_button:
				// From landscape, the first back press only switches to portrait and saves the
				// position; a back press in portrait saves and finishes.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    savePosition(getFileName(currentUri), this.videoView);
				} else {
                    savePosition(getFileName(currentUri), this.videoView);
					finish();
				}
				break;
			// Flips the requested orientation; onConfigurationChanged then resizes the views and
			// swaps this button's icon.
			case R.id.rotate_button:
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;

			case R.id.scale_button:
				// Press 1 sets WRAP_CONTENT width and MATCH_PARENT height. Press 2 sizes
				// the view to the display in pixels. Press 3 applies the same sizes as press 1
				// under another label and resets the counter.
				scaleMode++;
				if (scaleMode == 1) {
					scaleButton.setImageResource(R.drawable.ic_fullscreen_48px_two);
					ViewGroup.LayoutParams lp = videoView.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					videoView.setLayoutParams(lp);
					Toast.makeText(VideoPlayerActivity.this, "STRETCH", Toast.LENGTH_SHORT).show();
				} else if (scaleMode == 2) {
					scaleButton.setImageResource(R.drawable.ic_crop_landscape_48px);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
					params.width = displayMetrics.widthPixels;
					params.height = displayMetrics.heightPixels;
					params.leftMargin = 0;
					videoView.setLayoutParams(params);
					Toast.makeText(VideoPlayerActivity.this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();
				} else {
					scaleButton.setImageResource(R.drawable.ic_crop_16_9_48px);
					ViewGroup.LayoutParams lp = videoView.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					videoView.setLayoutParams(lp);
					Toast.makeText(VideoPlayerActivity.this, "CROP", Toast.LENGTH_SHORT).show();
					scaleMode = 0;
				}
				break;

			case R.id.hide_controls_button:
				// Unlike hideControls, this sets visibility to GONE and sets controlsHidden, which
				// also turns off the scroll gestures until show_controls_button is pressed.
				bottomBar.setVisibility(View.GONE);
				extraControls.setVisibility(View.GONE);
				topBar.setVisibility(View.GONE);
				actionBar.setVisibility(View.GONE);
				showControlsButton.setVisibility(View.VISIBLE);
				levelIcon.setVisibility(View.GONE);
				levelText.setVisibility(View.GONE);
				controlsHidden = true;
				break;
			case R.id.show_controls_button:
				bottomBar.setVisibility(View.VISIBLE);
				extraControls.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				actionBar.setVisibility(View.VISIBLE);
				showControlsButton.setVisibility(View.GONE);
				levelIcon.setVisibility(View.VISIBLE);
				levelText.setVisibility(View.VISIBLE);
				controlsHidden = false;
				break;



			case R.id.prev_button:

				// On the first video (and on the last in next) the press does nothing, so the index
				// stays in the list. The position is saved before switching so the old video can
				// resume later.
				if (currentIndex > 0) {

					savePosition(getFileName(currentUri), this.videoView);

					currentIndex = currentIndex - 1;

					if (videoList.size() > 0 && currentIndex >= 0) {

						videoUriString = videoList.get(currentIndex).path;

						titleText.setText(videoList.get(currentIndex).name);


						currentUri = Uri.parse(videoUriString);

						startPlayback(currentUri);


					}
				}
				break;

			case R.id.next_button:

				// The upper bound keeps currentIndex within the list; the current position is
				// saved before the switch.
				if (currentIndex < videoList.size() - 1) {

					savePosition(getFileName(currentUri), this.videoView);

					currentIndex = currentIndex + 1;


					if (videoList.size() > 0 && currentIndex < videoList.size()) {

						try {
							videoUriString = videoList.get(currentIndex).path;
							titleText.setText(videoList.get(currentIndex).name);

							currentUri = Uri.parse(videoUriString);


							startPlayback(currentUri);
						} catch (Exception e) {
							// Any exception while switching is printed, and the previous video
							// stays loaded.
							e.printStackTrace();
						}
					}
				}


				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isExiting && videoView.isEnabled()) {
			videoView.isPlaying();
		} else {
            // Reached after onBackPressed or when the video view is disabled: the position is
            // saved before playback stops.
            savePosition(getFileName(currentUri), this.videoView);

			videoView.stopPlayback();
			// A finishing activity does not reopen the video it has just stopped.
			if (!isFinishing()) {
				videoView.resume();
			}
			videoView.pause();


		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the video the VideoView holds after the activity returns to the foreground.
		videoView.resume();
	}

	@Override
	@SuppressLint({"WrongConstant"})
	public void onBackPressed() {
		// Set before super so that the onPause that follows finishing saves the position.
		isExiting = true;
		super.onBackPressed();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {


		int width=0, height=0;
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();



			params.height = PlaybackHelper.getScreenHeight(VideoPlayerActivity.this);

			params.width =  PlaybackHelper.getScreenWidth(VideoPlayerActivity.this);



			videoContainer.setLayoutParams(params);


			rotateButton.setImageResource(R.drawable.ic_screen_lock_portrait_24px);


		} else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();



			params.height = PlaybackHelper.getScreenHeight(VideoPlayerActivity.this);

			params.width =  PlaybackHelper.getScreenWidth(VideoPlayerActivity.this);



			videoContainer.setLayoutParams(params);



			rotateButton.setImageResource(R.drawable.ic_screen_lock_landscape_24px);


		}


		screenWidth = PlaybackHelper.getScreenWidth(VideoPlayerActivity.this);
		screenHeight = PlaybackHelper.getScreenHeight(VideoPlayerActivity.this);



		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			if (aspectMode == ASPECT_ORIGINAL) {

				width = videoView.getWidth();

				height = videoView.getHeight();

			} else if (aspectMode == ASPECT_4_3) {

				height = screenHeight;
				// Division binds tighter than the shift, so height 1080 gives (1080 / 9) << 4 =
				// 1920 for 16:9 below, and (1080 / 3) << 2 = 1440 here.
				width = height / 3 << 2;

			} else if (aspectMode == ASPECT_16_9) {

				height = screenHeight;
				width = height / 9 << 4;

			}

		} else {

			width = screenWidth;

			if (aspectMode == ASPECT_ORIGINAL) {

				width = videoView.getWidth();

				height = videoView.getHeight();

			} else if (aspectMode == ASPECT_4_3) {

				// In portrait the height follows the width; width 1080 gives 810 here and 607 for
				// 16:9 (integer division drops the .5).
				height = width * 3 / 4;

			} else if (aspectMode == ASPECT_16_9) {

				height = width * 9 / 16;

			}

		}
		// ORIGINAL takes the view's current size, which is 0 before layout; the layout is changed
		// only when both sizes are positive.
		if (width > 0 && height > 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			params.width = width;
			params.height = height;
			videoView.setLayoutParams(params);
		}


	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise; called from the handler, the
	 * listeners and onClick.
	 */
	final void updatePlayPauseIcon() {
		if (videoView.isPlaying()) {
			this.playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_24px);
		} else {
			this.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24px);
		}
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; setProgress calls from PlayerHandler pass fromUser false
		// and are ignored.
		if (fromUser) {

			Log.d("sqqqq", "onProgressChanged");
			// Progress is in thousandths, so progress 250 of a 120000 ms video seeks to 30000 ms.
			int seekTo = (int) (duration * progress / 1000.0d);
			videoView.seekTo(seekTo);
			currentTimeText.setText(PlaybackHelper.formatTime(seekTo));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// isSeeking stops the progress loop and the auto-hide, and the music stream is muted while
		// the thumb moves.
		isSeeking = true;
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		isSeeking = false;

		// Schedules the auto-hide after hideDelay and restarts the progress loop one second later,
		// because the loop stopped during the drag.
		handler.sendMessageDelayed(handler.obtainMessage(2), hideDelay);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Handles MEDIA_INFO_VIDEO_RENDERING_START, which stores the duration, and
	 * MEDIA_INFO_BUFFERING_START. Any info event then brings back hidden controls, restarts
	 * the progress loop and schedules the auto-hide. Returning false leaves the event unhandled.
	 */
	final class InfoListener implements MediaPlayer.OnInfoListener {
        /**
         * Holds the enclosing activity so that the shared fields can be reached.
         */
        private VideoPlayerActivity activity = VideoPlayerActivity.this;

        @Override
        @SuppressLint({"WrongConstant"})
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.d("bst_MainActivity_max", "setOnInfoListener");
			switch (what) {
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					activity.duration = activity.videoView.getDuration();
					activity.durationText.setText(PlaybackHelper.formatTime(activity.duration));
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					activity.loadingText.setText("loading");
					activity.loadingView.setVisibility(View.VISIBLE);
					activity.updatePlayPauseIcon();
					break;
			}
			// Buffering start keeps the loading view it has just shown.
			if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				activity.loadingView.setVisibility(View.GONE);
			}
			if (!activity.controlsVisible) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				activity.slideInFromTop(activity.topBar);
				activity.slideInFromTop(activity.actionBar);
				View view = activity.bottomBar;
				ValueAnimator valueAnimator;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Brings the bottom bar up from the offset that slideOutBottom moved it to.
					valueAnimator = ValueAnimator.ofFloat(PlaybackHelper.dpToPx(activity, 75.0f) + PlaybackHelper.getStatusBarHeight(activity), 0.0f);
				} else {
					valueAnimator = ValueAnimator.ofFloat(PlaybackHelper.dpToPx(activity, 75.0f), 0.0f);
				}
				valueAnimator.setTarget(view);
				valueAnimator.setDuration(400).start();
				valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
				activity.playPauseButton.setVisibility(View.VISIBLE);
				activity.nextButton.setVisibility(View.VISIBLE);
				activity.prevButton.setVisibility(View.VISIBLE);
				activity.controlsVisible = true;
				// The progress loop restarts at once, and any pending hide is removed first so
				// that the new delay counts from now.
				activity.handler.sendEmptyMessage(1);
				activity.handler.removeMessages(2);
				if (activity.hideDelay != 0) {
					activity.handler.sendMessageDelayed(activity.handler.obtainMessage(2), activity.hideDelay);
				}
			}
			activity.updatePlayPauseIcon();
			return false;
		}
	}

	/**
	 * Feeds touches on the video container to gestureDetector and finishes drags on ACTION_UP.
	 */
	final class TouchListener implements View.OnTouchListener {
	    private VideoPlayerActivity activity;

	    TouchListener() {
	        this.activity = VideoPlayerActivity.this;
        }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A tap's ACTION_UP returns here because onSingleTapUp returns true, so the drag
			// cleanup below runs only after a scroll.
			if (activity.gestureDetector.onTouchEvent(event)) {
				return true;
			}
			// Masking drops the pointer index. ACTION_UP is the end of a drag.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					activity.isGesturing = false;
					activity.savedVolume = -1;
					activity.savedBrightness = -1.0f;
					// A pending horizontal seek is committed at once by message 3, replacing any
					// earlier one. The auto-hide is then scheduled and the progress loop restarted
					// one second later.
					if (activity.seekTarget >= 0) {
						activity.handler.removeMessages(3);
						activity.handler.sendEmptyMessage(3);
						activity.handler.sendMessageDelayed(activity.handler.obtainMessage(2), activity.hideDelay);
						activity.handler.sendEmptyMessageDelayed(1, 1000);
					}
					activity.handler.removeMessages(4);
					// The volume or brightness indicator stays up 500 ms after the finger lifts.
					activity.handler.sendEmptyMessageDelayed(4, 500);
					break;
			}
			// Returning false leaves the event to the container's own handling.
			return false;
		}
	}

	/**
	 * Turns scrolls on the video into seek, volume or brightness changes and taps into a show/hide
	 * toggle. onDown marks each new drag, and the first onScroll of the drag fixes its direction
	 * and screen side for the rest of it.
	 */
	public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	    private boolean firstScroll;
		private boolean isHorizontal;
		private boolean isRightSide;
        private VideoPlayerActivity activity = VideoPlayerActivity.this;

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			activity.isGesturing = false;
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			activity.isGesturing = false;
			firstScroll = true;
			// The superclass returns false, so the ACTION_DOWN is not consumed here.
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			activity.isGesturing = false;
			// A tap hides visible controls; otherwise it slides the bars back in, restarts the
			// progress loop and reschedules the auto-hide.
			if (activity.controlsVisible) {
				hideControls();
			} else {
				int delay = activity.hideDelay;
				if (!activity.controlsVisible) {
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					slideInBar(activity.topBar);
					slideInBar(activity.actionBar);
					// The bottom bar and extraControls rise into place from the offset returned
					// for 55.
					slideOutBar(activity.bottomBar);
					slideOutBar(activity.extraControls);
					activity.playPauseButton.setVisibility(View.VISIBLE);
					activity.nextButton.setVisibility(View.VISIBLE);
					activity.prevButton.setVisibility(View.VISIBLE);
					activity.controlsVisible = true;
					activity.handler.sendEmptyMessage(1);
					activity.handler.removeMessages(2);
					if (delay != 0) {
						activity.handler.sendMessageDelayed(activity.handler.obtainMessage(2), delay);
					}
				}
			}
			return true;
		}

		/**
		 * Moves a view up from the dpToPx value for 55, plus the status bar height on KitKat and
		 * later, to translationY 0 over 400 ms.
		 */
		private void slideOutBar(final View view) {
			ValueAnimator valueAnimator;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				valueAnimator = ValueAnimator.ofFloat(PlaybackHelper.dpToPx(activity, 55.0f) + PlaybackHelper.getStatusBarHeight(activity), 0.0f);
			} else {
				valueAnimator = ValueAnimator.ofFloat(PlaybackHelper.dpToPx(activity, 55.0f), 0.0f);
			}
			valueAnimator.setTarget(view);
			valueAnimator.setDuration(400).start();
			valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
		}

		private void slideInBar(final View view) {
			ValueAnimator valueAnimator;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				valueAnimator = ValueAnimator.ofFloat(-(PlaybackHelper.dpToPx(activity, 55.0f) + PlaybackHelper.getStatusBarHeight(activity)), 0.0f);
			} else {
				valueAnimator = ValueAnimator.ofFloat(-PlaybackHelper.dpToPx(activity, 55.0f), 0.0f);
			}
			valueAnimator.setTarget(view);
			valueAnimator.setDuration(500).start();
			valueAnimator.addUpdateListener(new TranslationUpdateListener(view));
		}

		/**
		 * Same as the activity's hideControls, but it also slides extraControls down.
		 */
		private void hideControls() {
			if (activity.controlsVisible) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				activity.slideOutTop(activity.topBar);
				activity.slideOutTop(activity.actionBar);
				activity.slideOutBottom(activity.bottomBar);
				activity.slideOutBottom(activity.extraControls);
				activity.playPauseButton.setVisibility(View.GONE);
				activity.nextButton.setVisibility(View.GONE);
				activity.prevButton.setVisibility(View.GONE);
				activity.controlsVisible = false;
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!activity.controlsHidden) {
				activity.isGesturing = true;
				float startX = e1.getX();
				// The deltas run from start to now, so an upward drag gives a positive deltaY and
				// a drag to the right a negative deltaX.
				float deltaY = e1.getY() - e2.getY();
				float deltaX = startX - e2.getX();
				if (firstScroll) {
					// The first step decides the whole drag: horizontal when its x movement is at
					// least its y movement. It counts as right side when it starts past half the
					// display width.
					this.isHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
					isRightSide = !(startX <= activity.getResources().getDisplayMetrics().widthPixels * 0.5f);
					firstScroll = false;
				}
				if (this.isHorizontal) {
					float percent = (-deltaX) / activity.videoView.getWidth();

					long currentProgress = activity.videoView.getCurrentPosition();
					long duration = activity.videoView.getDuration();
					// Screen width maps to the whole duration: width 1920 and a 192 px drag to the
					// right give 0.1, so on a 600000 ms video from 100000 ms the target is 160000
					// ms and the label reads "[+60s]".
					long deltaTime = (long) (duration * percent);
					activity.seekTarget = currentProgress + deltaTime;
					if (activity.seekTarget > duration) {
						activity.seekTarget = duration;
					} else if (activity.seekTarget <= 0) {
						activity.seekTarget = 0;
						deltaTime = -currentProgress;
					}
					// Integer division drops partial seconds, so drags shorter than one second
					// change nothing on screen.
					int seconds = ((int) deltaTime) / 1000;
					if (seconds != 0) {
						if (activity.seekBar != null) {
							if (duration > 0) {
								activity.seekBar.setProgress((int) ((activity.seekTarget * 1000) / duration));
							}
							activity.seekBar.setSecondaryProgress(activity.videoView.getBufferPercentage() * 10);
						}
						// Playback pauses during the drag; message 3 on ACTION_UP seeks and starts
						// it again.
						activity.videoView.pause();
						activity.seekOverlay.setVisibility(View.VISIBLE);
						activity.seekDeltaText.setText("[" + (seconds > 0 ? "+" : "") + seconds + "s]");
						activity.seekTargetText.setText(PlaybackHelper.formatTime(activity.seekTarget));
						activity.currentTimeText.setText(PlaybackHelper.formatTime(activity.seekTarget));
						activity.durationText.setText(PlaybackHelper.formatTime(duration));
					}
				} else {
					float percent = deltaY / activity.videoView.getHeight();
					if (isRightSide) {
						// The stream volume at the start of the drag is the baseline for every
						// step of this drag.
						if (activity.savedVolume == -1) {
							activity.savedVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							if (activity.savedVolume < 0) {
								activity.savedVolume = 0;
							}
						}
						hideControls();
						// With maxVolume 15, a baseline of 5 and a drag up half the view height, 7
						// + 5 = 12, which is 80% of 15.
						int destVolume = (int) (activity.maxVolume * percent) + activity.savedVolume;
						if (destVolume > activity.maxVolume) {
							destVolume = activity.maxVolume;
						} else if (destVolume < 0) {
							destVolume = 0;
						}
						int volume = (int) ((((double) destVolume) / ((double) activity.maxVolume)) * 100.0d);
						activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, destVolume, 0);
						String levelLabel = volume == 0 ? "off" : volume + "%";
						activity.levelIcon.setImageResource(volume == 0 ? R.drawable.ic_volume_off_24px : R.drawable.ic_volume_up_24px);
						activity.levelText.setText(levelLabel);
						activity.gestureIndicator.setVisibility(View.VISIBLE);
						activity.loadingView.setVisibility(View.GONE);
					} else {
						// A negative screenBrightness means the window follows the system setting;
						// in that case, or when it is 0, the drag starts from 0.5.
						if (activity.savedBrightness < 0.0f) {
							activity.savedBrightness = activity.getWindow().getAttributes().screenBrightness;
							if (activity.savedBrightness <= 0.0f) {
								activity.savedBrightness = 0.5f;
							} else if (activity.savedBrightness < 0.01f) {
								activity.savedBrightness = 0.01f;
							}
						}
						activity.gestureIndicator.setVisibility(View.VISIBLE);
						activity.loadingView.setVisibility(View.GONE);
						WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
						// The drag distance is added to the baseline, so a baseline of 0.5 plus a
						// quarter of the height gives 0.75, shown as "75%". The result is clamped
						// to 0.01 to 1 and applied only to this window.
						attributes.screenBrightness = activity.savedBrightness + percent;
						if (attributes.screenBrightness > 1.0f) {
							attributes.screenBrightness = 1.0f;
						} else if (attributes.screenBrightness < 0.01f) {
							attributes.screenBrightness = 0.01f;
						}
						activity.levelText.setText(((int) (attributes.screenBrightness * 100.0f)) + "%");
						activity.levelIcon.setImageResource(R.drawable.ic_brightness_high_24px);
						activity.getWindow().setAttributes(attributes);
					}
				}
			}
			// The superclass returns false, so TouchListener still sees the ACTION_UP that ends
			// the drag.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	final class AdCallback extends InterstitialCallback {
		private VideoPlayerActivity activity;

		AdCallback() {
		    this.activity = VideoPlayerActivity.this;
        }

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdLoaded() {
			// The interstitial is shown as soon as it has loaded.
			activity.adController.show();
		}
	}
}
