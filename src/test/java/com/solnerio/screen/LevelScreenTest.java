/*
 * Checks the level screen's 21 slots per page. Unlocked slots show the two-digit level number on
 * unlockDrawable, locked ones are blank on lockDrawable, and only unlocked ones open GameScreen.
 * Play.openLevels saves the highest level before the screen is built, and that value decides what
 * is unlocked.
 */
package com.solnerio.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.solnerio.util.MyLevel;

import org.junit.Test;

public class LevelScreenTest {

	/** Slot n shows text on the unlock image, or is blank on the lock image. */
	static void assertSlot(LevelScreen levels, int n, String text) {
		// Child 0 of each slot table is the label; child 1, which clickSlot clicks, is the button.
		assertEquals("slot " + n, text, ((Label) Play.slot(n).getChildren().get(0)).getText().toString());
		assertSame("slot " + n, text.isEmpty() ? levels.lockDrawable : levels.unlockDrawable, Play.slot(n).getBackground());
	}

	static void clickSlot(int n) {
		Play.click(Play.slot(n).getChildren().get(1));
	}

	static int level() throws Exception {
		return ((MyLevel) Play.field(Play.game.getScreen(), "level")).current();
	}

	@Test
	public void savedLevelsAreNumberedAndOpenTheirLevel() throws Exception {
		LevelScreen levels = Play.openLevels(3);
		for (int n = 1; n <= 21; n++) {
			assertSlot(levels, n, n <= 3 ? "0" + n : "");
		}
		// Slot 4 is past the saved highest level of 3, so clicking it leaves the level screen up.
		clickSlot(4);
		assertSame(levels, Play.game.getScreen());

		Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
		assertTrue(Play.game.getScreen() instanceof MenuScreen);

		// The menu's centre at 400, 240 opens the level screen again.
		Play.tap(400, 240);
		clickSlot(3);
		assertTrue(Play.game.getScreen() instanceof GameScreen);
		assertEquals(3, level());
	}

	@Test
	public void arrowsPageFromOneToFive() throws Exception {
		LevelScreen levels = Play.openLevels(24);
		// Stage actors 0 to 20 are the slots, so actors 21 and 22 are the arrows.
		Actor left = Play.stage().getActors().get(21), right = Play.stage().getActors().get(22);
		// left stays on page 1, so right shows page 2 (levels 22 to 42)
		Play.click(left);
		Play.click(right);
		assertSlot(levels, 1, "22");
		for (int i = 0; i < 4; i++) {
			Play.click(right);
		}
		// right stops at page 5, so three times left is page 2 again
		assertSlot(levels, 1, "");
		for (int i = 0; i < 3; i++) {
			Play.click(left);
		}
		for (int n = 1; n <= 21; n++) {
			assertSlot(levels, n, n <= 3 ? "" + (21 + n) : "");
		}
		clickSlot(3);
		assertEquals(24, level());
	}

	@Test
	public void disposeReleasesTheTexturesThatShowMade() {
		// After clearing, only level 1 is unlocked, so slot 1 opens a game.
		Play.start("level_easyPreferences", "my");
		int menuTextures = Texture.getNumManagedTextures();
		Play.tap(400, 240);
		Play.game.render();
		Screen levels = Play.game.getScreen();
		int levelTextures = Texture.getNumManagedTextures();
		clickSlot(1);
		Play.game.getScreen().dispose();
		assertEquals(levelTextures, Texture.getNumManagedTextures());
		levels.dispose();
		assertEquals(menuTextures, Texture.getNumManagedTextures());
	}
}
