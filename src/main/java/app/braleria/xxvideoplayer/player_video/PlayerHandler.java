/*
 * Runs the player's timed UI work on the looper it is given, which VideoPlayerActivity sets to the
 * main looper, so every step touches the activity's views on that thread. Each message code is one
 * action: 1 refreshes progress and reschedules itself every second, 2 hides the controls, 3
 * applies a pending gesture seek, and 4 hides the gesture indicator and loading view. Codes 1 and
 * 2 do nothing while isSeeking or isGesturing is set. The activity's seek bar and touch listeners
 * send them again once the drag ends.
 */
package app.braleria.xxvideoplayer.player_video;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import unnamed.PlaybackHelper;

final class PlayerHandler extends Handler {
    private VideoPlayerActivity activity;

    PlayerHandler(VideoPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                long position;
                if (this.activity.isSeeking || this.activity.isGesturing) {
                    position = 0;
                } else {
                    position = this.activity.videoView.getCurrentPosition();
                    long duration = this.activity.videoView.getDuration();
                    if (this.activity.seekBar != null) {
                        if (duration > 0) {
                            // The seek bar runs from 0 to 1000, so position 30000 ms of a 120000
                            // ms video gives 250; the duration check avoids dividing by zero.
                            this.activity.seekBar.setProgress((int) ((1000 * position) / duration));
                        }
                        // Buffer percent times 10 puts it on the same 0 to 1000 scale, for example
                        // 40% gives 400.
                        this.activity.seekBar.setSecondaryProgress(this.activity.videoView.getBufferPercentage() * 10);
                    }
                    this.activity.currentTimeText.setText(PlaybackHelper.formatTime(position));
                }
                if (!this.activity.isSeeking && !this.activity.isGesturing) {
                    sendMessageDelayed(obtainMessage(1), 1000);
                    this.activity.updatePlayPauseIcon();
                    return;
                }
                return;
            case 2:
                if (!this.activity.isSeeking && !this.activity.isGesturing) {
                    this.activity.hideControls();
                    return;
                }
                return;
            case 3:
                this.activity.seekDeltaText.setText("");
                this.activity.seekTargetText.setText("");
                this.activity.seekOverlay.setVisibility(View.GONE);
                this.activity.videoView.seekTo((int) this.activity.seekTarget);
                this.activity.videoView.start();
                // Resetting to -1 tells TouchListener that no gesture seek is pending on the next
                // ACTION_UP.
                this.activity.seekTarget = -1;
                return;
            case 4:
                this.activity.gestureIndicator.setVisibility(View.GONE);
                this.activity.loadingView.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
