package com.solnerio.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * libGDX's headless backend, for driving the game on the test thread: a GL20 stand-in that
 * compiles every shader and counts draw calls, an 800x480 screen whose frames last 1/30 s, and an
 * input that keeps its processor.
 */
public final class Headless {
	public static int draws;

	public static void start() {
		if (Gdx.app instanceof HeadlessApplication) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate stops the backend's own loop from calling render, so frames advance only
		// when a test calls render.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glDraw")) {
						draws++;
					} else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) {
						// Handles are nonzero because libGDX's ShaderProgram treats a zero shader
						// or program handle as failure.
						return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
					}
					return type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
				});
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 800;
			}

			public int getHeight() {
				return 480;
			}

			public float getDeltaTime() {
				return 1 / 30f;
			}
		};
		Gdx.input = new MockInput() {
			InputProcessor processor;

			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
	}
}
