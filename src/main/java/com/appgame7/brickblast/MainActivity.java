package com.appgame7.brickblast;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.solnerio.game.MyGame;

/**
 * The launcher activity: the game's view fills the screen and the ad layer lies over it.
 */
public class MainActivity extends AndroidApplication {

    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        layout.addView(initializeForView(new MyGame(this), new AndroidApplicationConfiguration()));
        setContentView(layout);
    }
}
