/*
 * Runs the menu: show() builds every texture, sprite, sound and widget, render() draws the
 * background and then the scene2d stage, and a click on the centered easy button switches the game
 * to a LevelScreen. A sound switch keeps one boolean, sound_index, in the Preferences file "my";
 * true means muted, and it gates the background music, the click sound and the pause and resume
 * handlers. Input reaches this screen first and then the stage through one multiplexer. render
 * needs show() to have made the batches, camera and sprite, and resize() to have made gameCamera;
 * dispose() frees what show() loaded.
 */
package com.solnerio.screen;

import com.appgame7.brickblast.MainActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.solnerio.game.MyGame;

public class MenuScreen extends InputAdapter implements Screen {
	/**
	 * Built in show(); this screen is added before the stage, and keyDown returns the InputAdapter
	 * result (false), so key events still reach the stage.
	 */
	InputMultiplexer multiplexer;

	MainActivity mainActivity;
	// 前景
	private Stage stage;

	private OrthographicCamera camera;
	// 游戏舞台动画背景
	private OrthographicCamera gameCamera;
	private SpriteBatch batch;
	private SpriteBatch bubbleBatch;

	private Sprite backgroundSprite;
	private Texture button_hardTexture;

	private ImageButton Button_easy;
	private ImageButton Button_hard;

	CheckBox checkbox;
	private float width;
	private float height;
	private Preferences soundPreferences;
	/**
	 * True when the player has muted sound; read from preferences in show() and flipped by the
	 * switch's listener. It is false (sound on) when the key has never been saved.
	 */
	private boolean sound_index;
	/**
	 * Reassigned on every show() and freed in dispose().
	 */
	public static Music backgroundMusic;
	public Sound clickSound;
	private MyGame game;

	public MenuScreen(MainActivity mainActivity, MyGame game, int baseW, int baseH) {
		this.mainActivity = mainActivity;
		this.game = game;
		this.stage = new Stage();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		backgroundSprite.draw(batch);
		batch.end();

		// This second batch uses gameCamera, which resize() creates; its begin/end pair draws
		// nothing.
		bubbleBatch.setProjectionMatrix(gameCamera.combined);
		bubbleBatch.begin();

		bubbleBatch.end();
		
		batch.begin();
		// The stage is drawn after the background so the widgets appear on top of it.
		stage.draw();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Only the animation camera follows the new size; camera, the background and the widgets
		// keep the sizes computed in show().
		gameCamera = new OrthographicCamera(width, height);
	}

	@Override
	public void show() {
		// The back key is left to the system rather than caught here.
		Gdx.input.setCatchBackKey(false);
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		// 计算虚拟尺寸
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		camera = new OrthographicCamera(width, height);
		// With y pointing up and (0,0) at the bottom-left, the background at setPosition(0, 0)
		// fills the screen.
		camera.setToOrtho(false);

		batch = new SpriteBatch();
		bubbleBatch = new SpriteBatch();
		// 加载声音
		clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));
		backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/back.mp3"));
		// 加载背景
		Texture MenubackgroundTexture = new Texture(Gdx.files.internal("image/menu.jpg"));
		MenubackgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backgroundSprite = new Sprite(MenubackgroundTexture);
		backgroundSprite.setSize(width, height);
		backgroundSprite.setPosition(0, 0);
		
		// 加载简单关卡和硬关卡的按钮
		Texture button_easyTexture = new Texture(Gdx.files.internal("image/button_easy.png"));
		button_easyTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite button_easySprite = new Sprite(button_easyTexture);
		// The int cast binds to width before dividing, so this is integer division: on 800x480 it
		// gives 800/4-10=190 by 480/5-10=86.
		button_easySprite.setSize((int) width / 4 - 10, (int) height / 5 - 10);
		Drawable button_easyDrawable = new SpriteDrawable(button_easySprite);

		button_hardTexture = new Texture(Gdx.files.internal("image/button_hard.png"));
		button_hardTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite button_hardSprite = new Sprite(button_hardTexture);
		// On 800x480 this is 800/7=114 by 480/7=68; the texture is kept in a field that dispose()
		// frees.
		button_hardSprite.setSize((int) width / 7, (int) height / 7);
		Drawable button_hardDrawable = new SpriteDrawable(button_hardSprite);
		
		// 加载音效开关按钮
		Texture soundOnTexture = new Texture(Gdx.files.internal("image/musicOn.png"));
		soundOnTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite soundOnSprite = new Sprite(soundOnTexture);
		// Square icon of width/10 on each side, 80 pixels on an 800-wide screen.
		soundOnSprite.setSize((int) width / 10, (int) width / 10);
		Drawable soundOnDrawable = new SpriteDrawable(soundOnSprite);
		Texture soundOffTexture = new Texture(Gdx.files.internal("image/musicOff.png"));
		soundOffTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite soundOffSprite = new Sprite(soundOffTexture);
		soundOffSprite.setSize((int) width / 10, (int) width / 10);
		Drawable soundOffDrawable = new SpriteDrawable(soundOffSprite);
		BitmapFont bf = new BitmapFont();
		soundPreferences = Gdx.app.getPreferences("my");
		sound_index = soundPreferences.getBoolean("sound_index");
		backgroundMusic.setLooping(true);
		// CheckBoxStyle takes the off image first, so the unchecked box shows the icon for the
		// saved state: muted starts on the off icon, unmuted on the on icon, and each click
		// toggles to the other.
		if (sound_index) {
			checkbox = new CheckBox("", new CheckBox.CheckBoxStyle(soundOffDrawable, soundOnDrawable, bf, new Color(0,
					1, 0, 1)));
		} else {
			checkbox = new CheckBox("", new CheckBox.CheckBoxStyle(soundOnDrawable, soundOffDrawable, bf, new Color(0,
					1, 0, 1)));
			// Music starts only when not muted; looping was set just above, so it repeats.
			backgroundMusic.play();
		}

		// Top-right corner with a 10-pixel margin.
		checkbox.setPosition(width - checkbox.getWidth() - 10, height - checkbox.getHeight() - 10);
		checkbox.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The new flag is flushed at once so it survives a restart; muting pauses rather
				// than stops the music, so play() later resumes it.
				if (!sound_index) {
					sound_index = true;
					soundPreferences.putBoolean("sound_index", sound_index);
					soundPreferences.flush();
					backgroundMusic.pause();
				} else {
					sound_index = false;
					soundPreferences.putBoolean("sound_index", sound_index);
					soundPreferences.flush();
					backgroundMusic.play();
				}
				super.clicked(event, x, y);
			}
		});

		Button_easy = new ImageButton(button_easyDrawable);
		// Centered on the screen.
		Button_easy.setPosition((width - Button_easy.getWidth()) / 2, height / 2 - Button_easy.getHeight() / 2);
		Button_easy.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click sound obeys the same mute flag.
				if (!sound_index) {
					clickSound.play();
				}
				// LevelScreen is given fixed values 800, 600 and true rather than this screen's
				// sizes.
				game.setScreen(new LevelScreen(mainActivity, game, 800, 600, true));
			}
		});

		stage.addActor(Button_easy);
		if(MyGame.isShowLoadingAD){
			MyGame.isLoadingAD = true;
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// Pause and resume only touch the music when not muted, so a muted player's music stays
		// paused.
		if (!sound_index) {
			backgroundMusic.pause();
		}
	}

	@Override
	public void resume() {
		if (!sound_index) {
			// Any exception from flagging or playing is swallowed, leaving the music silent.
			try {
				MyGame.isBackResume = true;
				backgroundMusic.play();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return super.keyDown(keycode);
	}

	@Override
	public void dispose() {
		batch.dispose();
		bubbleBatch.dispose();
		stage.dispose();
		clickSound.dispose();
		backgroundMusic.dispose();
		// the textures and the BitmapFont made in show()
		backgroundSprite.getTexture().dispose();
		((SpriteDrawable) Button_easy.getStyle().imageUp).getSprite().getTexture().dispose();
		button_hardTexture.dispose();
		((SpriteDrawable) checkbox.getStyle().checkboxOn).getSprite().getTexture().dispose();
		((SpriteDrawable) checkbox.getStyle().checkboxOff).getSprite().getTexture().dispose();
		checkbox.getStyle().font.dispose();
	}
}
