/*
 * Recovers from playback errors in the activity's VideoView by stopping it, releasing the failing
 * MediaPlayer and reloading the same URI. Once the activity's shared errorCount passes five, it
 * instead shows a dialog that cannot be cancelled, whose only button finishes the activity.
 */
package app.braleria.xxvideoplayer.player_video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;

import app.braleria.xxvideoplayer.R;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerActivity activity;
    private Uri uri;

    PlayerErrorListener(VideoPlayerActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The check runs before the increment, so counts 0 through 5 give six reloads, and the
        // seventh error (count 6) shows the dialog.
        if (this.activity.errorCount > 5) {
            new AlertDialog.Builder(this.activity)
                    .setMessage("error.....")
                    .setPositiveButton(R.string.close, new ExitClickListener())
                    .setCancelable(false)
                    .show();
        } else {
            this.activity.videoView.stopPlayback();
            mediaPlayer.release();
            this.activity.videoView.setVideoURI(this.uri);
        }
        this.activity.errorCount = this.activity.errorCount + 1;

        // Handled here, so the video view shows no error dialog of its own and reports no
        // completion.
        return true;

    }

    final class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            activity.finish();
        }
    }
}
