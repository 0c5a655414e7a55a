/*
 * Handles the Start Over button of the resume dialog for one video file; videoName is its
 * preferences key. It points the activity's prefs at the LastVideoContinue file, writes there, and
 * then reloads currentUri.
 */
package app.braleria.xxvideoplayer.player_video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.VideoView;

final class StartOverClickListener implements DialogInterface.OnClickListener {
    private VideoPlayerActivity activity;
    private String videoName;
    private VideoView videoView;

    StartOverClickListener(VideoPlayerActivity activity, String videoName, VideoView videoView) {
        this.activity = activity;
        this.videoName = videoName;
        this.videoView = videoView;
    }

    /**
     * "Start Over": zeroes this file's saved position and clears PAUSED before loading, so
     * onPrepared starts from 0 instead of seeking.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.prefs = this.activity.getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.activity.prefs.edit();
        edit.putInt(this.videoName, 0);
        edit.putBoolean("PAUSED", false);
        // commit writes synchronously, so the zero position and the cleared flag are stored before
        // the URI starts preparing.
        edit.commit();
        this.videoView.setVideoURI(VideoPlayerActivity.currentUri);
    }
}
