package app.ads.banner;

import android.view.animation.AlphaAnimation;

/**
 * Lasts as long as SplashDialog.dismissSoon waits.
 */
public class FadeOutAnimation extends AlphaAnimation {
    public FadeOutAnimation() {
        super(1f, 0f);
        setDuration(700);
        // Keeps the view transparent after the end instead of snapping back to opaque.
        setFillAfter(true);
    }
}
