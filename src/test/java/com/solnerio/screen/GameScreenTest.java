/*
 * Plays GameScreen through Play's taps and frames on seeded walls and checks the results against
 * the util classes used directly. group asks a fresh 7-by-16 Box which cells a tap would clear, so
 * expected wall counts, drops and scores come from Box and MyScore rather than fixed numbers. The
 * tests share the Manager_Box singleton and the MyGame static flags, which Play.start resets
 * before each game.
 */
package com.solnerio.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.solnerio.game.Headless;
import com.solnerio.game.MyGame;
import com.solnerio.util.Actor_Drop;
import com.solnerio.util.Box;
import com.solnerio.util.Manager_Box;
import com.solnerio.util.MyLevel;
import com.solnerio.util.MyScore;

import org.junit.Test;

import java.util.stream.IntStream;

public class GameScreenTest {

	/** The cells that Box clears with cell i: its group of equal cubes, or a bomb's row. */
	static IntArray group(int[] cubes, int i) {
		Box box = new Box(7, 16);
		// The array is used as given, so its indices match Play.wall: seven cells per column, with
		// column 0 rightmost on screen.
		box.cubes = cubes;
		IntArray group = new IntArray();
		box.getEliminateCube(group, i);
		return group;
	}

	/** The first cell holding a lone cube, or else one in a group of two or more. */
	static int find(int[] cubes, boolean lone) {
		return IntStream.range(0, cubes.length)
				.filter(i -> cubes[i] != -1 && (group(cubes, i).size == 1) == lone).findFirst().getAsInt();
	}

	static int count(int[] cubes) {
		return (int) IntStream.of(cubes).filter(cube -> cube != -1).count();
	}

	static MyScore score(GameScreen screen) throws Exception {
		return (MyScore) Play.field(screen, "score");
	}

	/** Brings the score one short of the level's threshold, then taps a group. */
	static void win(GameScreen screen, int level) throws Exception {
		// At level 3 the threshold is 200 + 300 = 500, following MyLevel's rule in RulesTest, and
		// the group tapped afterwards takes the score over it.
		score(screen).grow(200 + 100 * level - 2);
		Play.frames(30);
		Play.tapCube(find(Play.wall(), false));
		Play.frames(45);
	}

	@Test
	public void tapsClearGroupsScoreAndColumnsComeInOnSchedule() throws Exception {
		GameScreen screen = Play.openGame(1, 7);
		MyScore expected = new MyScore();
		Array<Actor_Drop> drops = Manager_Box.getInstance().dropActors;
		for (int tap = 0; tap < 9; tap++) {
			int[] before = Play.wall();
			// groups and lone cubes in turn; the column of the sixth tap brings a bomb (4)
			int cell = tap == 6 ? IntStream.range(0, before.length).filter(i -> before[i] == 4).findFirst().getAsInt()
					: find(before, tap % 2 == 1);
			// A lone tap clears nothing, so 0 is expected; each cleared cube should add one
			// Actor_Drop, counted on from dropped.
			int cleared = tap % 2 == 1 ? 0 : group(before, cell).size, dropped = drops.size;
			Play.tapCube(cell);
			// These are the taps where RemainPoint's schedule of 3, 3, 2 and 1 taps is due, and
			// each adds one column of seven cubes.
			boolean grow = tap == 2 || tap == 5 || tap == 7 || tap == 8;
			assertEquals("tap " + tap, count(before) - cleared + (grow ? 7 : 0), count(Play.wall()));
			assertEquals(dropped + cleared, drops.size);
			// The bomb clears a row of mixed types, so only group taps check that every drop
			// carries the tapped type.
			for (int i = dropped; i < drops.size && tap != 6; i++) {
				assertEquals(before[cell], drops.get(i).type);
			}
			if (cleared > 0) {
				expected.grow(cleared);
			}
			assertEquals(expected.currentScore(), score(screen).currentScore());
			// Thirty frames of 1/30 s let the clear and any incoming column finish before the next
			// tap.
			Play.frames(30);
		}
	}

	@Test
	public void theLevelScoreOpensTheWinDialog() throws Exception {
		GameScreen screen = Play.openGame(3, 3);
		win(screen, 3);
		assertSame(Play.stage(), screen.WinDialog.getStage());
		assertEquals((480 - screen.WinDialog.getHeight()) / 2, screen.WinDialog.getY(), 0.01);
		assertTrue(MyGame.isShowPopAD && !MyGame.isGamePause && !screen.canClicked);

		Play.click(screen.next);
		assertNull(screen.WinDialog.getStage());
		assertEquals(4, ((MyLevel) Play.field(screen, "level")).current());
		assertEquals(4, Play.saved("level_easyPreferences").getInteger("level_easyPreferences"));
		assertEquals(0, score(screen).currentScore());

		// With the flag cleared again, the second win takes the pause branch instead of the ad
		// branch.
		MyGame.isShowPopAD = false;
		win(screen, 4);
		assertTrue(MyGame.isGamePause && !MyGame.isShowPopAD);
		// A fresh wall holds nine full columns of seven, so fewer than 63 cubes shows that the
		// winning tap cleared some.
		assertTrue(count(Play.wall()) < 63);
		Play.click(screen.restart);
		assertTrue(screen.WinDialog.getStage() == null && screen.canClicked);
		assertEquals(0, score(screen).currentScore());
		int[] wall = Play.wall();
		for (int i = 0; i < wall.length; i++) {
			// Restart refills only cells 49 and up, which tapCube places in the nine leftmost
			// screen columns.
			assertEquals(i >= 49, wall[i] != -1);
		}
	}

	@Test
	public void aFullWallOpensTheFailDialog() throws Exception {
		Headless.start();
		// Starting the saved fail count at 2 shows that the fail dialog adds one and flushes it.
		Play.prefs("fail_indexPreferences").putInteger("fail_indexPreferences", 2).flush();
		GameScreen screen = Play.openGame(1, 7);
		// lone cubes clear nothing; columns come at taps 3, 6, 8, 9, 12, 15 and 17, filling the
		// seven free ones, so tap 18 finds no room
		for (int tap = 0; tap < 18; tap++) {
			assertNull("tap " + tap, screen.failDialog.getStage());
			Play.tapCube(find(Play.wall(), true));
			Play.frames(45);
		}
		assertSame(Play.stage(), screen.failDialog.getStage());
		assertEquals(3, Play.saved("fail_indexPreferences").getInteger("fail_indexPreferences"));
		assertTrue(MyGame.isShowPopAD && !MyGame.isGamePause);
		Play.click(screen.menu);
		assertTrue(Play.game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void theSoundBoxMutesAndSaves() throws Exception {
		GameScreen screen = Play.openGame(1, 1);
		Play.click(screen.checkbox);
		assertTrue(screen.checkbox.isChecked());
		// saved reads the file, so each click must flush the sound_index flag itself.
		assertTrue(Play.saved("my").getBoolean("sound_index"));
		Play.click(screen.checkbox);
		assertFalse(screen.checkbox.isChecked());
		assertFalse(Play.saved("my").getBoolean("sound_index"));
	}

	@Test
	public void backOpensTheExitDialog() throws Exception {
		GameScreen screen = Play.openGame(1, 1);
		Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
		Play.game.render();
		assertSame(Play.stage(), screen.dialog.getStage());
		assertTrue(screen.hasdialog && !screen.canClicked);
		// Ran decides which flag the back dialog sets, so the test accepts either one.
		assertEquals(screen.Ran == 2, MyGame.isShowPopAD);
		assertEquals(screen.Ran != 2, MyGame.isGamePause);
		int[] wall = Play.wall();
		// The cell is chosen before cancel; the tap after cancel must clear its group, which shows
		// the wall takes taps again.
		int cell = find(wall, false);
		Play.click(screen.cancel);
		assertNull(screen.dialog.getStage());
		Play.tapCube(cell);
		assertEquals(count(wall) - group(wall, cell).size, count(Play.wall()));

		Play.frames(30);
		Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
		Play.click(screen.ok);
		assertTrue(Play.game.getScreen() instanceof LevelScreen);
	}
}
