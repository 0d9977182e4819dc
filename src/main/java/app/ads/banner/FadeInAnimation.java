/*
 * A 700 ms fade from invisible to fully opaque.
 */
package app.ads.banner;

import android.view.animation.AlphaAnimation;

public class FadeInAnimation extends AlphaAnimation {
    public FadeInAnimation() {
        super(0f, 1f);
        setDuration(700);
    }
}
