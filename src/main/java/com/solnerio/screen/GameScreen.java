/*
 * Runs one level of a libGDX grid game in which tapping a cell removes the group of cells that the
 * wall reports for it. show() loads the textures, sounds and fonts, builds three scene2d windows,
 * and calls initialize() to create the wall and its actors. render() draws the background, the
 * cell and falling actors, the HUD, and then the stage. touchUp() turns a tap into removal,
 * scoring, column growth, and the win or fail dialog. Manager_Box is a shared singleton that holds
 * the actors and the per-index move flags that render consumes. Input goes through an
 * InputMultiplexer, with this screen first and the stage second.
 */
package com.solnerio.screen;

import com.appgame7.brickblast.MainActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.IntArray;
import com.solnerio.game.MyGame;
import com.solnerio.util.Actor_Box;
import com.solnerio.util.Actor_Drop;
import com.solnerio.util.Box;
import com.solnerio.util.BoxActionType;
import com.solnerio.util.Manager_Box;
import com.solnerio.util.MyLevel;
import com.solnerio.util.MyScore;
import com.solnerio.util.RemainPoint;

/**
 * A Screen that is also the first input processor. Its touchUp and keyDown return the InputAdapter
 * result, which is false, so the multiplexer passes every event on to the stage as well.
 */
public class GameScreen extends InputAdapter implements Screen {
	public static final int box_num = 5;
	public static final int box_type = 4;
	public static final int bomb_type = 4;
	public static final int bomb_load = 6;
	public static final int box_long_num = 9;
	/**
	 * Fixed height used by resize() for each cell sprite. sCubeSize starts at this value but is
	 * overwritten in show() from the screen width.
	 */
	public static int box_size = 34;
	public static float sCubeSize = box_size;
	public BitmapFont myFont;
	public BitmapFont dialogmyFont;
	private float width, height;
	private SpriteBatch batch;
	private SpriteBatch gameBatch;
	private Stage stage;
	private OrthographicCamera camera, gameCamera;
	private Texture lvTexture;
	private Texture scTexture;
	private Texture tarTexture;
	private Texture woniuTexture;
	private Texture progressTexture;
	private Sprite scoreSprite;
	private Box wall;
	public Sound dropSound;
	public Sound clickSound;
	public Sound bombSound;
	public Sound failSound;
	public Sound winSound;
	private MyScore score;
	private MyLevel level;
	private float sx, sy;
	private IntArray eliminateArray;
	private int colNum;
	private int rowNum;
	private int level_int;
	private RemainPoint remainPoint;
	private Texture leftTexture;
	private Texture leftRedTexture;
	private Sprite[] pointSprites;
	private boolean isShowExit;
	Vector2 tempVector2 = new Vector2();
	private boolean easyOrhard_index;
	BitmapFont bitmapFont;
	private Sprite backgroundSprite;
	private MyGame game;
	private Drawable dialogdrawable,winDialogDrawable,failDialogDrawable,okDrawable,cancelDrawable,menuDrawable,nextDrawable,failnextDrawable,restartDrawable;
	Button ok,cancel,menu,restart,next,failnext;
	CheckBox checkbox;
	Window dialog,WinDialog,failDialog;
	boolean hasdialog;
	int Ran;
	boolean canClicked = true;
	private boolean sound_index;
	/**
	 * Static, so it is shared by every GameScreen. touchUp clears it while a tap is handled and
	 * sets it again at the end, and every dialog button also sets it back to true.
	 */
	public static boolean press_index = true;
	private Sprite dialogSprite;
	private Sprite winDialogSprite;
	private Sprite failDialogSprite;
	private Sprite okSprite;
	private Sprite cancelSprite;
	private Sprite menuSprite;
	private Sprite nextSprite;
	private Sprite failnextSprite;
	private Sprite restartSprite;
	public Label.LabelStyle style;
	private Label scoreLabel;
	Button scButton,tarButton,lvButton;
	private int highestLevel = 0;
	InputMultiplexer multiplexer;
	private Preferences level_easyPreferences;
	private Preferences level_hardPreferences;
	private Preferences soundPreferences;
	public MainActivity mainActivity;
	int fail_index;
	private Preferences fail_indexPreferences;
	/**
	 * Only stores its arguments. All resources are created in show(), and gameCamera is created in
	 * resize(), which libGDX's Game.setScreen calls after show().
	 */
	public GameScreen(MainActivity mainActivity, MyGame game, int level_intent,boolean easyOrhard) {
		this.mainActivity = mainActivity;
		this.easyOrhard_index = easyOrhard;
		this.game = game;
		this.level_int = level_intent;
	}

	@Override
	public void render(float delta) {
		// Both batches draw through cameras centred on the origin, so every position below runs
		// from -width/2 to width/2 and from -height/2 to height/2.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		backgroundSprite.draw(batch);

		batch.end();

		gameBatch.setProjectionMatrix(gameCamera.combined);
		gameBatch.begin();

		// Walks the wall from the highest index down and skips empty slots, which hold -1. Each
		// live slot's actor is placed at its grid position and then given at most one pending
		// move.
		for (int i = wall.size - 1; i > -1; i--) {
			if (wall.cubes[i] != -1) {

				getPos(tempVector2, i);
				Actor_Box actor = Manager_Box.getInstance().BoxActors[i];
				actor.index = i;
				actor.setPosition(tempVector2.x, tempVector2.y);
				// A fresh actor with no action gets START once. After that, its action only
				// changes through the move flags below.
				if (actor.actionType == BoxActionType.NONE) {
					actor.SetAction(BoxActionType.START);
				}
				// The three move checks exclude each other. A down count alone gives MOVE_DOWN, a
				// right flag alone gives MOVE_RIGHT, and both together skip the first two checks
				// and reach MOVE_DOWN_RIGHT. Each branch clears the flags it used, so a move
				// starts only once.
				if (Manager_Box.getInstance().moveDownCounts[i] > 0
						&& !Manager_Box.getInstance().moveRightCubes[i]) {
					actor.SetAction(BoxActionType.MOVE_DOWN);
					Manager_Box.getInstance().moveDownCounts[i] = 0;
				}
				if (Manager_Box.getInstance().moveRightCubes[i]
						&& Manager_Box.getInstance().moveDownCounts[i] <= 0) {
					actor.SetAction(BoxActionType.MOVE_RIGHT);
					Manager_Box.getInstance().moveRightCubes[i] = false;
				}

				if (Manager_Box.getInstance().moveDownCounts[i] > 0
						&& Manager_Box.getInstance().moveRightCubes[i]) {
					actor.SetAction(BoxActionType.MOVE_DOWN_RIGHT);
					Manager_Box.getInstance().moveDownCounts[i] = 0;
					Manager_Box.getInstance().moveRightCubes[i] = false;
				}

				// The frame delta is capped at 1/30 s, so one long frame advances an animation by
				// at most that step instead of jumping.
				actor.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
				actor.draw(gameBatch, 1f);
			}
		}

		int size = Manager_Box.getInstance().dropActors.size;
		// Iterates backwards so that removeIndex(j) does not shift the entries that are still to
		// be visited.
		for (int j = size - 1; j != -1; j--) {

			Actor_Drop actor = Manager_Box.getInstance().dropActors.get(j);
			actor.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
			// A falling actor is recycled once it is one cell size below the bottom edge, for
			// example below -240 - 40 = -280 when the height is 480 and sCubeSize is 40.
			if (actor.getY() < -height / 2 - sCubeSize) {
				Manager_Box.getInstance().recycleDropActors(actor);
				Manager_Box.getInstance().dropActors.removeIndex(j);
			} else {
				actor.draw(gameBatch, 1f);
			}
		}

		gameBatch.end();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(lvTexture, -width / 2 + 13, height / 2 - height / 16 - 11,
				width / 9, height / 16);
		batch.draw(scTexture, -width / 3.5f, height / 2 - height / 16 - 11,
				width / 9, height / 16);
		batch.draw(progressTexture, 0, height / 2 - height / 10 - 9, width / 5,
				height / 10);
		// The bar fill is clamped at level*100+200. At level 1 the cap is 300, so a score of 150
		// draws half of width/5 and any score of 300 or more draws it full.
		int woniu = score.currentScore();
		if (woniu > level.current() * 100 + 200) {
			woniu = level.current() * 100 + 200;
		}
		batch.draw(
				woniuTexture,
				width / 48,
				height / 2 - height / 10 - 9,
				(woniu / (float) (100 * level.current() + 200))
				* (width / 5), height / 10);
		// Scales the HUD font from an 800x480 baseline, giving 0.8 on an 800x480 screen and 1.2 on
		// a 1200x720 one.
		myFont.getData().setScale(width / 800f * 0.8f, height / 480f * 0.8f);
		myFont.draw(batch, level.current() + "", -width / 2 + 13 + width / 9,
				height / 2 - 13);
		myFont.draw(batch, score.currentScore() + "", -width / 3.5f + width / 9,
				height / 2 - 13);
		// Draws one marker per remaining point. The loop assumes remainPoint.current() never
		// exceeds box_type (4), the length of pointSprites. Markers switch to the red texture when
		// wall.cubeColumns equals wall.columnNum.
		for (int j = 0; j != remainPoint.current(); j++) {
			if (wall.cubeColumns == wall.columnNum) {
				pointSprites[j].setTexture(leftRedTexture);
			} else {
				pointSprites[j].setTexture(leftTexture);
			}
			pointSprites[j].draw(batch);
		}
		batch.end();

		batch.begin();
		batch.end();

		stage.draw();
		stage.act();

	}

	@Override
	public void resize(int width, int height) {
		// gameCamera is created only here, so render() depends on resize() having run. Cell
		// sprites take sCubeSize as their width and the fixed box_size as their height.
		gameCamera = new OrthographicCamera(width, height);

		for (int i = 0; i != box_num; i++) {
			Manager_Box.getInstance().sprites[i].setSize(sCubeSize, box_size);
		}
	}

	@Override
	public void show() {
		// Enables the back-key dialog. It is cleared while the win or fail dialog is showing and
		// set again by the menu, restart and next buttons.
		isShowExit=true; 
		stage = new Stage();
		Gdx.input.setCatchBackKey(true);
		soundPreferences = Gdx.app.getPreferences("my");
		// sound_index true means muted, and every play call below is guarded by !sound_index.
		// Preferences.getBoolean returns false for a missing key, so sound starts on.
		sound_index=soundPreferences.getBoolean("sound_index");
		multiplexer = new InputMultiplexer();
		// This screen is added first, so it sees each touch and key before the stage.
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		
		

		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		// Easy mode uses 7 rows by 16 columns with cells of width/18. Hard mode uses 8 rows by 20
		// columns with cells of width/23. For a width of 720 that gives 40 or about 31.3. These
		// values must be set before initialize(), which builds the wall from them.
		if (easyOrhard_index) {
			sCubeSize = width / 18;
			rowNum = 7;
			colNum = 16;
		}else {
			sCubeSize = width / 23;
			rowNum = 8;
			colNum = 20;
		}
		camera = new OrthographicCamera(width, height);

		batch = new SpriteBatch();
		gameBatch = new SpriteBatch();

		// the Sounds
		dropSound = Gdx.audio.newSound(Gdx.files.internal("sound/break.ogg"));
		clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));
		bombSound = Gdx.audio.newSound(Gdx.files.internal("sound/bomb.ogg"));
		failSound = Gdx.audio.newSound(Gdx.files.internal("sound/fail.ogg"));
		winSound = Gdx.audio.newSound(Gdx.files.internal("sound/win.ogg"));

		// Level and score font
		Texture fontTexture = new Texture(
				Gdx.files.internal("image/font_image.png"));
		fontTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		myFont = new BitmapFont(Gdx.files.internal("image/font_image.fnt"),
				new TextureRegion(fontTexture), false);

		// The Background
		Texture gamebackgroundTexture = new Texture(
				Gdx.files.internal("image/gamebackground.jpg"));
		gamebackgroundTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		backgroundSprite = new Sprite(gamebackgroundTexture);
		backgroundSprite.setSize(width, height);
		backgroundSprite.setPosition(-backgroundSprite.getWidth() / 2,
				-backgroundSprite.getHeight() / 2);

		// Box Texture
		Texture bombTexture = new Texture(Gdx.files.internal("image/bomb.png"));
		bombTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// The array has box_num (5) slots but only box_type (4) cell textures are loaded. Slot
		// box_num - 1 is left null and is filled from bombTexture below.
		Texture[] boxTextures = new Texture[box_num];
		for (int i = 0; i != box_type; i++) {
			boxTextures[i] = new Texture(Gdx.files.internal("image/box"
					+ (i + 1) + ".png"));
			boxTextures[i].setFilter(TextureFilter.Nearest,
					TextureFilter.Nearest);
		}

		// Initial cube resource
		for (int i = 0; i != box_num; i++) {
			if (i != box_num - 1) {
				System.out.println(boxTextures[i]);
				Manager_Box.getInstance().sprites[i] = new Sprite(boxTextures[i]);
			} else {
				Manager_Box.getInstance().sprites[box_num - 1] = new Sprite(bombTexture);
			}
		}

		// Life markers, red when the wall is full
		leftTexture = new Texture(Gdx.files.internal("image/life.png"));
		leftRedTexture = new Texture(Gdx.files.internal("image/life_red.png"));
		leftTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		leftRedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Life marker sprites
		pointSprites = new Sprite[box_type];
		// pointSize is integer arithmetic. With a width of 840, pointSize is 30, pointSize*4/3 is
		// 40 and (int)width/13 is 64, so marker 0 sits at x = 420 - 40 - 64 - 5 = 311 and each
		// later marker is 40 further left.
		int pointSize = (int) (width / 28);
		for (int i = 0; i != box_type; i++) {
			pointSprites[i] = new Sprite(leftTexture);
			pointSprites[i].setSize(pointSize, pointSize);
			pointSprites[i]
					.setPosition(
							width / 2 - pointSize * 4 / 3 * (i + 1)- (int)width/13-5,
							7 * height / 16f - height / 24f);
		}
		fail_indexPreferences=Gdx.app.getPreferences("fail_indexPreferences");
		// A persistent count of failed levels across sessions. getInteger returns 0 when the key
		// is absent.
		fail_index = fail_indexPreferences.getInteger("fail_indexPreferences");
		
		
		// The best reached level is stored separately for each difficulty. Each file uses its own
		// name as its key, and the next button writes back under that same key.
		if (easyOrhard_index) {
			level_easyPreferences=Gdx.app.getPreferences("level_easyPreferences");
			highestLevel=level_easyPreferences.getInteger("level_easyPreferences");
		}else {
			level_hardPreferences=Gdx.app.getPreferences("level_hardPreferences");
			highestLevel=level_hardPreferences.getInteger("level_hardPreferences");
		}
		// initialize() must come after rowNum, colNum, sCubeSize and the width and height are set,
		// because it builds the wall and its origin from them.
		initialize();
		score = new MyScore();
		level = new MyLevel();
		// Advances the level level_int - 1 times, so level_int 3 makes two nextLevel() calls on a
		// new MyLevel.
		for (int i = 1; i < level_int; i++) {
			level.nextLevel();
		}
		// score and level
		lvTexture = new Texture(Gdx.files.internal("image/level.png"));
		lvTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		scTexture = new Texture(Gdx.files.internal("image/score.png"));
		scTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		tarTexture = new Texture(Gdx.files.internal("image/target.png"));
		tarTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		woniuTexture = new Texture(Gdx.files.internal("image/woniu.png"));
		woniuTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		progressTexture = new Texture(Gdx.files.internal("image/time.png"));
		progressTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Dialog title font
		bitmapFont = new BitmapFont();
		bitmapFont.getData().setScale(width / 800f, height / 480f);
		// Dialog and button images
		Texture dialogTexture = new Texture(
				Gdx.files.internal("image/dialog.png"));
		dialogTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		dialogSprite = new Sprite(dialogTexture);

		Texture winDialogTexture = new Texture(
				Gdx.files.internal("image/winDialog.png"));
		winDialogTexture
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		winDialogSprite = new Sprite(winDialogTexture);

		Texture failDialogTexture = new Texture(
				Gdx.files.internal("image/failDialog.png"));
		failDialogTexture
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		failDialogSprite = new Sprite(failDialogTexture);
		
		Texture okTexture = new Texture(Gdx.files.internal("image/ok.png"));
		okTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		okSprite = new Sprite(okTexture);

		Texture cancelTexture = new Texture(
				Gdx.files.internal("image/cancel.png"));
		cancelTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cancelSprite = new Sprite(cancelTexture);

		Texture menuTexture = new Texture(Gdx.files.internal("image/menu.png"));
		menuTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		menuSprite = new Sprite(menuTexture);

		Texture nextTexture = new Texture(Gdx.files.internal("image/next.png"));
		nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		nextSprite = new Sprite(nextTexture);

		Texture failnextTexture = new Texture(
				Gdx.files.internal("image/next1.png"));
		failnextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		failnextSprite = new Sprite(failnextTexture);

		Texture scoreSpriteTexture = new Texture(
				Gdx.files.internal("image/score.png"));
		scoreSprite = new Sprite(scoreSpriteTexture);
		scoreSprite.setSize(20, 20);

		Texture restartTexture = new Texture(
				Gdx.files.internal("image/restart.png"));
		restartTexture
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		restartSprite = new Sprite(restartTexture);

		dialogdrawable = new SpriteDrawable(dialogSprite);
		winDialogDrawable = new SpriteDrawable(winDialogSprite);
		failDialogDrawable = new SpriteDrawable(failDialogSprite);
		okDrawable = new SpriteDrawable(okSprite);
		cancelDrawable = new SpriteDrawable(cancelSprite);
		menuDrawable = new SpriteDrawable(menuSprite);
		nextDrawable = new SpriteDrawable(nextSprite);
		failnextDrawable = new SpriteDrawable(failnextSprite);
		restartDrawable = new SpriteDrawable(restartSprite);
		dialog = new Window("dialog", new WindowStyle(bitmapFont, new Color(),
				dialogdrawable));
		// Both sides scale with the screen width only, giving 614.4x307.2 at a width of 800. The
		// window is centred and then raised by one sixteenth of its height.
		dialog.setSize(614.4f * Gdx.graphics.getWidth() / 800,
				307.2f * Gdx.graphics.getWidth() / 800f);

		dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth()) / 2,
				(Gdx.graphics.getHeight() - dialog.getHeight()) / 2
						+ dialog.getHeight() / 16);

		ok = new Button(okDrawable);
		ok.setSize((int) (dialog.getWidth() / 2.5),
				(int) (dialog.getHeight() / 2.5));
		// With an 800-wide screen, ok is 245x122 and sits at x = 245.76 - 98 = 147 (truncated),
		// while cancel sits at 245.76 + 98 = 343. Both are measured from the dialog's left edge.
		ok.setPosition((int) (dialog.getWidth() / 2.5 - ok.getWidth() / 2.5), 2);
		dialog.addActor(ok);
		ok.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ran was drawn in keyDown when the dialog opened. MyGame.isGameAgain is set only
				// when that draw did not take the isShowPopAD branch.
				if (Ran != 2) {
					MyGame.isGameAgain = true;
				}
				// Leaves this screen for LevelScreen with the same difficulty, passing 800 and 480
				// as fixed values.
				game.setScreen(new LevelScreen(mainActivity, game, 800, 480,easyOrhard_index));
				if (!sound_index) {
					clickSound.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});

		cancel = new Button(cancelDrawable);
		dialog.addActor(cancel);
		cancel.setSize((int) (dialog.getWidth() / 2.5),
				(int) (dialog.getHeight() / 2.5));
		cancel.setPosition(
				(int) (dialog.getWidth() / 2.5 + ok.getWidth() / 2.5), 2);
		dialog.addActor(cancel);
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes the back-key dialog and re-enables taps, matching the second press of the
				// back key in keyDown.
				dialog.remove();
				hasdialog = false;
				canClicked = true;
				if (Ran != 2) {
					MyGame.isGameAgain = true;
				}
				if (!sound_index) {
					clickSound.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});

		WinDialog = new Window("dialog", new WindowStyle(bitmapFont,
				new Color(), winDialogDrawable));
		WinDialog.setSize(422.4f * Gdx.graphics.getWidth() / 800,
				307.2f * Gdx.graphics.getWidth() / 800f);

		menu = new Button(menuDrawable);
		menu.setSize((int) (WinDialog.getHeight() / 3.5), (int) (WinDialog
				.getHeight() / 3.5));
		// The three win/fail buttons are squares of WinDialog height / 3.5. menu sits left of the
		// centre, restart is centred, and next and failnext sit right of it, all at the same small
		// bottom margin.
		menu.setPosition((int) (WinDialog.getWidth() / 2 - menu.getWidth()
				- menu.getWidth() / 2 - menu.getWidth() / 4), menu.getWidth()
				/ 9);
		menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MyGame.isGameAgain = true;
				isShowExit=true;
				// Stops MenuScreen's shared background music before switching to MenuScreen.
				MenuScreen.backgroundMusic.stop();
				game.setScreen(new MenuScreen(mainActivity, game, 800, 480));
				if (!sound_index) {
					clickSound.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});

		restart = new Button(restartDrawable);
		restart.setSize((int) (WinDialog.getHeight() / 3.5),
				(int) (WinDialog.getHeight() / 3.5));
		restart.setPosition(
				(int) (WinDialog.getWidth() / 2 - restart.getWidth() / 2),
				menu.getWidth() / 9);
		
		restart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MyGame.isGameAgain = true;
				isShowExit=true;
				// Restart keeps the current level. It rebuilds the wall, actors and remainPoint
				// through initialize(), zeroes the score, and removes whichever result window is
				// showing.
				initialize();

				score.resetScore();
				WinDialog.remove();
				failDialog.remove();
				canClicked = true;
				if (!sound_index) {
					clickSound.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});

		
		next = new Button(nextDrawable);
		next.setSize((int) (WinDialog.getHeight() / 3.5), (int) (WinDialog
				.getHeight() / 3.5));
		next.setPosition((int) (WinDialog.getWidth() / 2 + menu.getWidth()
				+ menu.getWidth() / 4 - menu.getWidth() / 2), menu.getWidth()
				/ 9);
		next.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				MyGame.isGameAgain = true;
				isShowExit=true;
				
				// The wall is rebuilt before the level advances. The new level is then compared
				// with highestLevel and persisted to the current difficulty's file only when it is
				// higher.
				initialize();
				level.nextLevel();
				score.resetScore();
				if (level.current()>highestLevel) {
					highestLevel=level.current();
					if (easyOrhard_index) {
						level_easyPreferences.putInteger("level_easyPreferences", highestLevel);
						level_easyPreferences.flush();
					} else {
						level_hardPreferences.putInteger("level_hardPreferences", highestLevel);
						level_hardPreferences.flush();
					}
				}
				WinDialog.remove();
				canClicked = true;
				if (!sound_index) {
					clickSound.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});
		

		failnext = new Button(failnextDrawable);
		// failnext copies next's size and position, so on failDialog it takes the slot that next
		// has on WinDialog.
		failnext.setSize((int) (WinDialog.getHeight() / 3.5),
				(int) (WinDialog.getHeight() / 3.5));
		failnext.setPosition(
				(int) (WinDialog.getWidth() / 2 + menu.getWidth()
						+ menu.getWidth() / 4 - menu.getWidth() / 2),
				menu.getWidth() / 9);
		
		failDialog = new Window("dialog", new WindowStyle(bitmapFont,
				new Color(), failDialogDrawable));
		// failDialog uses the same size as WinDialog. touchUp therefore centres scoreLabel using
		// WinDialog's dimensions for both windows.
		failDialog.setSize(422.4f * Gdx.graphics.getWidth() / 800,
				307.2f * Gdx.graphics.getWidth() / 800f);

		Texture dialogmyFontTexture = new Texture(
				Gdx.files.internal("image/font_dialog.png"));
		dialogmyFontTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		dialogmyFont = new BitmapFont(Gdx.files.internal("image/font_dialog.fnt"),
				new TextureRegion(dialogmyFontTexture), false);
		dialogmyFont.getData().setScale(width / 800f, height / 480f);

		style = new Label.LabelStyle(myFont, Color.WHITE);
		scoreLabel = new Label(String.valueOf(score), new Label.LabelStyle(dialogmyFont, Color.WHITE));

		Texture soundOnTexture = new Texture(
				Gdx.files.internal("image/musicOn.png"));
		soundOnTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite soundOnSprite = new Sprite(soundOnTexture);
		soundOnSprite.setSize((int) width/13, (int) width/13);
		Drawable soundOnDrawable = new SpriteDrawable(soundOnSprite);
		Texture soundOffTexture = new Texture(
				Gdx.files.internal("image/musicOff.png"));
		soundOffTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Sprite soundOffSprite = new Sprite(soundOffTexture);
		soundOffSprite.setSize((int) width/13, (int) width/13);
		Drawable soundOffDrawable = new SpriteDrawable(soundOffSprite);
		BitmapFont bf=new BitmapFont();
		// The drawables are swapped by mute state, so the checkbox's on image is the music-on
		// picture when sound is enabled and the music-off picture when it is muted.
		if (!sound_index) {
			checkbox = new CheckBox("", new CheckBoxStyle(soundOnDrawable,
					soundOffDrawable, bf, new Color(0,
							1, 0, 1)));
		}else {
			checkbox = new CheckBox("", new CheckBoxStyle(soundOffDrawable,
					soundOnDrawable, bf, new Color(0,
							1, 0, 1)));
		}
		checkbox.setPosition(width - checkbox.getWidth(), height
				- checkbox.getHeight());
		checkbox.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Toggles mute, stores it at once with flush(), and pauses or resumes MenuScreen's
				// background music to match.
				if (!sound_index) {
					sound_index=true;
					soundPreferences.putBoolean("sound_index", sound_index);
					soundPreferences.flush();
					MenuScreen.backgroundMusic.pause();
				}else {
					sound_index=false;
					soundPreferences.putBoolean("sound_index", sound_index);
					soundPreferences.flush();
					MenuScreen.backgroundMusic.play();
				}
				press_index = true;
				super.clicked(event, x, y);
			}
		});
		stage.addActor(checkbox);
	}

	private void initialize() {
		// Replaces the wall and rebuilds Manager_Box's cell and drop actors for it. Any falling
		// actors or move flags from the previous board are reset by those calls.
		wall = new Box(rowNum, colNum);
		wall.generate();
		Manager_Box.getInstance().initCubeActor(wall);
		Manager_Box.getInstance().initDropActors();
		sx = -width / 2;
		// sx is the left edge of the screen. sy sits 57/320 of the height above the bottom, for
		// example -240 + 85.5 = -154.5 when the height is 480.
		sy = (-height / 2) + 57 * height / 320f;
		eliminateArray = new IntArray();
		// A new RemainPoint restarts the count of taps before the next column is added.
		remainPoint = new RemainPoint();
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		gameBatch.dispose();
		stage.dispose();
		bitmapFont.dispose();
		dropSound.dispose();
		clickSound.dispose();
		bombSound.dispose();
		failSound.dispose();
		winSound.dispose();
		// the textures made in show; the fonts made with a texture region do not own it
		for (Texture texture : new Texture[] {myFont.getRegion().getTexture(), dialogmyFont.getRegion().getTexture(),
				lvTexture, scTexture, tarTexture, woniuTexture, progressTexture, leftTexture, leftRedTexture,
				((SpriteDrawable) checkbox.getStyle().checkboxOn).getSprite().getTexture(),
				((SpriteDrawable) checkbox.getStyle().checkboxOff).getSprite().getTexture()}) {
			texture.dispose();
		}
		for (Sprite sprite : new Sprite[] {backgroundSprite, dialogSprite, winDialogSprite, failDialogSprite, okSprite,
				cancelSprite, menuSprite, nextSprite, failnextSprite, scoreSprite, restartSprite}) {
			sprite.getTexture().dispose();
		}
		// Manager_Box.sprites holds the four cell textures and the bomb texture, so they are
		// released through these sprites.
		for (Sprite sprite : Manager_Box.getInstance().sprites) {
			sprite.getTexture().dispose();
		}
		myFont.dispose();
		dialogmyFont.dispose();
		// This is the default font created for the checkbox style in show().
		checkbox.getStyle().font.dispose();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A tap is handled only when no earlier tap is in progress (press_index) and no dialog is
		// blocking the board (canClicked).
		if (press_index) {
			if (canClicked) {
				// Converts screen pixels, which have the origin at the top left and y pointing
				// down, into the origin-centred game coordinates. On an 800x480 screen, pixel
				// (0,0) becomes (-400, 240).
				float x = -width / 2 + screenX;
				float y = height / 2 - screenY;
				for (int i = 0; i != wall.size; i++) {
					Actor_Box actor = Manager_Box.getInstance().BoxActors[i];
					if (actor != null) {
						// The pending move flags are cleared for every non-null actor checked
						// before the hit, so moves left over from an earlier tap do not replay.
						Manager_Box.getInstance().clearMoveRightCubes();
						Manager_Box.getInstance().clearMoveDownCubes();
						Rectangle rectangle = actor.getBounds();
						if (rectangle.contains(x, y)) {
							press_index = false;
							eliminateArray.clear();
							// The wall fills eliminateArray with the indices to remove for the
							// tapped cell. A size of 1 means only the tapped cell, and that case
							// only plays the click sound.
							wall.getEliminateCube(eliminateArray, i);
							if (eliminateArray.size > 1) {
								// Sprite slot box_num - 1, bomb_type, is given the bomb texture in
								// show().
								if (wall.cubes[i] != bomb_type) {
									if (!sound_index) {
										dropSound.play();
									}
								} else {
									if (!sound_index) {
										bombSound.play();
									}
								}
								// Drop actors must be created before wall.eliminate runs, because
								// generateDropActor reads each cell's type from wall.cubes.
								generateDropActor(eliminateArray);
							}

							wall.eliminate(eliminateArray,
									remainPoint.isGrow());
							if (eliminateArray.size > 1) {
								score.grow(eliminateArray.size);
								// Win path. The level-up check runs right after scoring. Every
								// third level sets MyGame.isShowPopAD and the others set
								// MyGame.isGamePause. WinDialog then starts just above the top
								// edge and slides to the centre over 1.3 s, while board taps and
								// the back-key dialog are disabled.
								if (level
										.isLevelUp(score.currentScore())) {
									if (!sound_index) {
										winSound.play();
									}
									if (level.current()%3==0) {
										try {
											MyGame.isShowPopAD=true;
										} catch (Exception e) {
										}
									}else {
										MyGame.isGamePause = true;
									}
									WinDialog.setPosition((Gdx.graphics.getWidth() - WinDialog.getWidth()) / 2,
											Gdx.graphics.getHeight());
									WinDialog.addActor(menu);
									WinDialog.addActor(next);
									WinDialog.addActor(restart);
									WinDialog.addAction(
											Actions.moveTo((Gdx.graphics.getWidth() - WinDialog.getWidth()) / 2,
											(Gdx.graphics.getHeight() - WinDialog.getHeight()) / 2, 1.3f));	
									scoreLabel.setText(String.valueOf(score.currentScore()));
									scoreLabel.setPosition((WinDialog.getWidth()/ 2) - scoreLabel.getPrefWidth()/2, (WinDialog.getHeight()-scoreLabel.getHeight())/2-20 );
									WinDialog.addActor(scoreLabel);
									canClicked = false;
									stage.addActor(WinDialog);

									isShowExit=false;
									
								}
							} else if (eliminateArray.size == 1) {
								if (!sound_index) {
									clickSound.play();
								}
							}

							// When five or fewer columns remain, one extra column is added with
							// false as its argument, regardless of remainPoint.
							if (wall.cubeColumns <= 5) {
								wall.addColumn(false);
							}
							if (remainPoint.isGrow()) {
								// The argument is true only when cursor() + 1 equals bomb_load,
								// which means when the cursor is at 5.
								boolean addStatus = wall
										.addColumn(remainPoint.cursor() + 1 == bomb_load);
								// When a column is added, each pending downward move for a cell
								// whose index is still occupied and that is not moving right is
								// carried to the cell rowNum indices further on. For example, with
								// rowNum 7, index 10 passes its count to index 17 and its own
								// count is cleared. This happens only when that target index is
								// below wall.size - 1.
								if (addStatus) {
									for (int moveIndex = wall.size - 1; moveIndex > -1; moveIndex--) {
										if (wall.cubes[moveIndex] != -1
												&& Manager_Box
														.getInstance().moveDownCounts[moveIndex] > 0
												&& !Manager_Box
														.getInstance().moveRightCubes[moveIndex]) {
											if (moveIndex
													+ rowNum < wall.size - 1) {
												Manager_Box
														.getInstance().moveDownCounts[moveIndex
																+ rowNum] = Manager_Box
														.getInstance().moveDownCounts[moveIndex];
												Manager_Box
														.getInstance().moveDownCounts[moveIndex] = 0;
											}
										}
									}
								} else {
									// Fail path, reached when addColumn returns false. The
									// persistent fail count is increased and flushed, and every
									// third failure sets MyGame.isShowPopAD instead of
									// MyGame.isGamePause. failDialog then slides in the same way
									// as WinDialog.
									if (!sound_index) {
										failSound.play();
									}
									fail_index++;
									fail_indexPreferences.putInteger("fail_indexPreferences", fail_index);
									fail_indexPreferences.flush();
									if (fail_index%3==0) {
										try {
											MyGame.isShowPopAD=true;
										} catch (Exception e) {
										}
									}else {
										MyGame.isGamePause = true;
									}
									failDialog.setPosition((Gdx.graphics.getWidth() - failDialog.getWidth()) / 2,
											Gdx.graphics.getHeight());
									failDialog.addActor(menu);
									failDialog.addActor(failnext);
									failDialog.addActor(restart);
									failDialog.addAction(
											Actions.moveTo((Gdx.graphics.getWidth() - failDialog.getWidth()) / 2,
											(Gdx.graphics.getHeight() - failDialog.getHeight()) / 2, 1.3f));	
									scoreLabel.setText(String.valueOf(score.currentScore()));
									scoreLabel.setPosition((WinDialog.getWidth()/ 2) - scoreLabel.getPrefWidth()/2, (WinDialog.getHeight()-scoreLabel.getHeight())/2 -20);
									failDialog.addActor(scoreLabel);
									canClicked = false;
									stage.addActor(failDialog);
									isShowExit=false;

								}
							}
							// After every hit, including one where nothing was removed, the actors
							// are resynced with the wall and remainPoint advances one step. The
							// break ends the scan so only the first actor containing the point is
							// used.
							Manager_Box.getInstance().resetCubeActor(wall);
							remainPoint.next();
							press_index = true;
							break;
						}
					}
				}
			}
		}
		return super.touchUp(screenX, screenY, pointer, button);
	}

	// Screen position of the cube at the given wall index
	private void getPos(Vector2 tempVector, int index) {
		// Counts columns from the high end. With rowNum 7 and colNum 16, indices 105 to 111 give
		// 112 - index = 7..1 and map to column 0, index 104 gives 8/7 = column 1, and index 0
		// gives 112/7 - 1 = column 15. An exact multiple of rowNum takes the minus-one branch so
		// that it stays in the same column as the indices above it.
		int column;
		if ((rowNum * colNum - index) % rowNum == 0) {
			column = (rowNum * colNum - index) / rowNum - 1;
		} else {
			column = (rowNum * colNum - index) / rowNum;
		}
		float x = sx + column * sCubeSize;

		// Within a column, a higher index is lower on screen. When wall.size is 112, index 111
		// lands at sy and index 105 lands six cells above it, while each column step moves x right
		// by one sCubeSize.
		float y = sy + (wall.size - index - 1) * sCubeSize - rowNum * column
				* sCubeSize;
		tempVector.set(x, y);
	}

	@Override
	public boolean keyDown(int keycode) {
		// The back key toggles the exit dialog only while isShowExit is true, so it does nothing
		// while the win or fail window is up.
		if (keycode == Keys.BACK && isShowExit) {
			if (!hasdialog ) {
				stage.addActor(dialog);
				hasdialog = true;
				canClicked = false;
				// Ran is 0, 1 or 2 with roughly equal chance. A value of 2 sets MyGame.isShowPopAD
				// and the others set MyGame.isGamePause. The same Ran decides later whether
				// closing the dialog sets MyGame.isGameAgain.
				Ran = (int) (Math.random() * 3);
				if (Ran==2) {
					MyGame.isShowPopAD=true;
				}else {
					MyGame.isGamePause = true;
				}
			} else {
				dialog.remove();
				hasdialog = false;
				canClicked = true;
				if (Ran != 2) {
					MyGame.isGameAgain = true;
				}
			}
		}
		return super.keyDown(keycode);
	}

	@Override
	public void pause() {
		// Background music is paused or resumed here only when sound is not muted, because muting
		// has already paused it.
		if (!sound_index) {
			MenuScreen.backgroundMusic.pause();
		}
	}

	@Override
	public void resume() {
		MyGame.isBackResume = true;
		if (!sound_index) {
			MenuScreen.backgroundMusic.play();
		}
	}

	/**
	 * For each index in the removed group, spawns a falling actor at that cell's current position
	 * with the cell's type. This relies on the wall not yet having been changed by eliminate.
	 */
	private void generateDropActor(IntArray array) {
		int size = array.size;
		for (int i = 0; i != size; i++) {
			getPos(tempVector2, array.get(i));
			Manager_Box.getInstance().getDropActor(tempVector2.x,
					tempVector2.y, wall.cubes[array.get(i)]);
		}
	}
}
