/*
 * Checks MenuScreen's music by swapping Gdx.audio for a proxy whose newMusic returns a recording
 * Music, with every other call going to the headless audio saved in mock. A cleared sound_index
 * loops and plays the music; a saved true only sets looping.
 */
package com.solnerio.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.solnerio.game.Headless;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuScreenTest {
	final List<String> calls = new ArrayList<>();
	Audio mock;

	@After
	public void restoreAudio() {
		// Puts the headless audio back so later tests in the JVM do not get the proxy.
		Gdx.audio = mock;
	}

	@Test
	public void musicLoopsUnlessMutedAndEasyOpensTheLevels() {
		Headless.start();
		mock = Gdx.audio;
		Music music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class},
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					Class<?> type = method.getReturnType();
					return type == boolean.class ? false : type == float.class ? 0f : null;
				});
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class},
				(proxy, method, args) -> method.getName().equals("newMusic") ? music : method.invoke(mock, args));

		Play.start("my");
		assertEquals(Arrays.asList("setLooping[true]", "play"), calls);
		Play.tap(400, 240);
		assertTrue(Play.game.getScreen() instanceof LevelScreen);

		calls.clear();
		Play.prefs("my").putBoolean("sound_index", true).flush();
		// start with no names keeps the true sound_index that was just flushed.
		Play.start();
		assertEquals(Arrays.asList("setLooping[true]"), calls);
	}
}
