/*
 * Handles the Resume choice in the activity's prompt. It reads the position saved under the file
 * name, loads the shared current URI, seeks there and starts playback.
 */
package app.braleria.xxvideoplayer.player_video;

import android.content.DialogInterface;
import android.widget.VideoView;

final class ResumeClickListener implements DialogInterface.OnClickListener {
    private VideoPlayerActivity activity;
    private String videoName;
    private VideoView videoView;

    ResumeClickListener(VideoPlayerActivity activity, String videoName, VideoView videoView) {
        this.activity = activity;
        this.videoName = videoName;
        this.videoView = videoView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // prefs was assigned by wasPaused before the dialog was built, so it is not null here.
        this.activity.resumePosition = this.activity.prefs.getInt(this.videoName, 0);
        this.videoView.setVideoURI(VideoPlayerActivity.currentUri);
        this.videoView.seekTo(this.activity.resumePosition);
        this.videoView.start();
    }
}
