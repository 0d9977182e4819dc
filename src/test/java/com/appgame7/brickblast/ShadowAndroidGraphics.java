package com.appgame7.brickblast;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL: GL20 counts as present, and destroy does not wait for a GL frame that
 * never comes.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        // The real check needs EGL; answering true lets the game build its GL view.
        return true;
    }

    @Implementation
    protected void destroy() {
    }
}
