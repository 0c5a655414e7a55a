package app.braleria.xxvideoplayer.player_video;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies each animated value as the view's vertical translation. Used by every slide of the
 * player's bars.
 */
final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private View targetView;

    TranslationUpdateListener(View view) {
        this.targetView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.targetView.setTranslationY((Float) valueAnimator.getAnimatedValue());
    }
}
