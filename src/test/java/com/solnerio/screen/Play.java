package com.solnerio.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.solnerio.game.Headless;
import com.solnerio.game.MyGame;
import com.solnerio.util.Actor_Box;
import com.solnerio.util.Manager_Box;

import java.lang.reflect.Field;

/** Drives MyGame on the test thread: taps in screen coordinates (y down), frames, preferences. */
final class Play {
	/**
	 * Cell side on the 800 px wide screen: 800 / 18, about 44.4 px.
	 */
	static final float S = 800 / 18f;
	static MyGame game;

	/** A new game on the menu, with the static flags reset and the named preferences cleared. */
	static MyGame start(String... clearedPrefs) {
		Headless.start();
		for (String name : clearedPrefs) {
			prefs(name).clear();
			prefs(name).flush();
		}
		// These flags are static and outlive a game, so each start resets them; press_index is
		// reset to true likewise.
		MyGame.isShowPopAD = MyGame.isGamePause = MyGame.isGameAgain = false;
		GameScreen.press_index = true;
		game = new MyGame(null);
		game.create();
		game.resize(800, 480);
		// One frame so the menu is shown before the first tap.
		game.render();
		return game;
	}

	static Preferences prefs(String name) {
		return Gdx.app.getPreferences(name);
	}

	/** The preferences as saved on disk. */
	static Preferences saved(String name) {
		// A fresh instance reads the file in .prefs/, so it shows only what was flushed.
		return new HeadlessPreferences(name, ".prefs/");
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.render();
		}
	}

	static void tap(float x, float y) {
		// Pointer and button 0; down then up at one place makes a click.
		Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
	}

	/** Taps the centre of a stage actor, then lets a frame pass. */
	static void click(Actor actor) {
		Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Stage y points up, so it is flipped against the 480 px height.
		tap(v.x, 480 - v.y);
		game.render();
	}

	/** Taps the centre of the cube cell at wall index i (easy mode, 800x480). */
	static void tapCube(int i) {
		// Wall column 0 is on the right and row 0 on top; the bottom row starts 85.5 above the
		// stage bottom. For i = 0: c = 15, k = 6, a tap at about (688.9, 105.6).
		int c = 15 - i / 7, k = 6 - i % 7;
		tap(c * S + S / 2, 480 - (85.5f + k * S + S / 2));
	}

	/** From a new game: saves the easy highest level, taps Easy and shows the level screen. */
	static LevelScreen openLevels(int highest) {
		start("level_easyPreferences", "my");
		prefs("level_easyPreferences").putInteger("level_easyPreferences", highest).flush();
		// The render shows the level screen.
		tap(400, 240);
		game.render();
		return (LevelScreen) game.getScreen();
	}

	/** Slot n (1 to 21) of the level screen: a table holding the number label and the button. */
	static Table slot(int n) {
		// The first 21 stage actors are the slots, in order.
		return (Table) stage().getActors().get(n - 1);
	}

	/** Opens level n from the level screen on a wall seeded with seed, its cubes slid in. */
	static GameScreen openGame(int n, long seed) {
		openLevels(n);
		// Seeded last, right before the click, so the new wall draws from the seeded
		// MathUtils.random; any random call in between changes it.
		MathUtils.random.setSeed(seed);
		click(slot(n).getChildren().get(1));
		// One second of frames for the cubes to slide in.
		frames(30);
		return (GameScreen) game.getScreen();
	}

	static Stage stage() {
		// The stage is the multiplexer's second processor; another order breaks every lookup here.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1);
	}

	/** The wall as the screen shows it: cube values, -1 for an empty cell. */
	static int[] wall() {
		Actor_Box[] actors = Manager_Box.getInstance().BoxActors;
		int[] cubes = new int[actors.length];
		for (int i = 0; i < cubes.length; i++) {
			cubes[i] = actors[i] == null ? -1 : actors[i].getType();
		}
		return cubes;
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields of the runtime class itself, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
