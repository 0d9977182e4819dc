package com.solnerio.game;

import com.appgame7.brickblast.MainActivity;
import com.badlogic.gdx.Game;
import com.solnerio.screen.MenuScreen;

/**
 * The libGDX game. The screens raise the static flags on the game's thread; MainActivity reads
 * and clears them on the main thread.
 */
public class MyGame extends Game {
	/**
	 * volatile so a flag raised on the game thread is seen by MainActivity's watcher on the main
	 * thread.
	 */
	public static volatile boolean isShowLoadingAD = false;
	public static volatile boolean isLoadingAD = false;
	public static volatile boolean isBackResume = false;
	public static volatile boolean isGameAgain = false;
	public static volatile boolean isShowPopAD = false;
	public static volatile boolean isGamePause = false;

	private MainActivity mainActivity;

	public MyGame(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void create() {
		setScreen(new MenuScreen(mainActivity, this, 800, 480));
	}
}
