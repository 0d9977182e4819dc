package com.solnerio.game;

import static org.junit.Assert.assertTrue;

import com.solnerio.screen.MenuScreen;

import org.junit.Test;

public class MyGameTest {

	@Test
	public void opensTheMenuAndDrawsFrames() {
		Headless.start();
		MyGame game = new MyGame(null);
		game.create();
		game.resize(800, 480);
		// draws is shared across tests, so only its growth over two frames is checked.
		int before = Headless.draws;
		game.render();
		game.render();
		assertTrue(game.getScreen() instanceof MenuScreen);
		assertTrue(Headless.draws > before);
	}
}
