/*
 * Shows a paged level-select grid and starts the level the player taps. show reads the highest
 * unlocked level for the easy or hard mode from preferences. It then builds 21 tables, each
 * holding a number label and a click button, and adds two arrow buttons that move between five
 * pages. An arrow click only changes the page index and raises a flag, and the next render call
 * relabels and re-skins the same 21 tables for that page. A level button starts a GameScreen for
 * its absolute level, and the back key returns to MenuScreen.
 */
package com.solnerio.screen;

import com.appgame7.brickblast.MainActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.solnerio.game.MyGame;

/**
 * Registered as an input processor ahead of the stage, so keyDown sees each key before the stage
 * does.
 */
public class LevelScreen extends InputAdapter implements Screen {
    public Sound clickSound;
    Drawable starDrawable;
    Drawable leftDrawable;
    Drawable rightDrawable;
    Drawable lockDrawable;
    Drawable unlockDrawable;
    Drawable toumingDrawable;
    MainActivity mainActivity;
    private SpriteBatch batch;
    private SpriteBatch Levelbatch;
    private MyGame game;
    private Sprite starSprite;
    private Sprite leftSprite;
    private Sprite rightSprite;
    private Sprite lockSprite;
    private Sprite backgroundSprite;
    private Sprite unlockSprite;
    private Sprite toumingSprite;
    private Stage stage;
    private ImageButton leftImageButton;
    private ImageButton rightImageButton;
    private ImageButton[] levelButtons;
    private Table[] tables;
    private OrthographicCamera camera;
    private float width;
    private float height;
    /**
     * Set by the arrow listeners and cleared by render once it has refreshed the grid, so each
     * page change triggers one refresh.
     */
    private boolean rightisClicked = false;
    private boolean leftClicked = false;
    /**
     * Current page, kept between 1 and 5 by the arrow listeners; page p covers levels (p-1)*21+1
     * to p*21.
     */
    private int leftOrRightIndex = 1;
    /**
     * Highest level number the player may start, counted from 1; show raises a stored 0 to 1.
     */
    private int highestLevel = 0;
    private Preferences level_easyPreferences;
    private Preferences level_hardPreferences;
    private Label[] labels;
    /**
     * True reads progress from the easy preferences and false from the hard ones; the value is
     * also passed on to GameScreen.
     */
    private boolean easyOrhard_index;
    private Preferences soundPreferences;
    /**
     * Click sounds and the music calls run only while this is false.
     */
    private boolean sound_index;
    public Label.LabelStyle style;
    public BitmapFont myFont;

    public LevelScreen(MainActivity mainActivity, MyGame game, int baseW, int baseH, boolean easyOrhard) {

        this.mainActivity = mainActivity;
        this.game = game;
        // Only the stage is made here; textures, fonts and buttons wait for show.
        this.easyOrhard_index = easyOrhard;
        stage = new Stage();
    }

    @Override
    public void show() {

        // Lets the Android back key reach keyDown instead of leaving the app.
        Gdx.input.setCatchBackKey(true);
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        InputMultiplexer multiplexer = new InputMultiplexer();
        // This screen goes first, and keyDown returns the adapter's default result, so key events
        // still pass to the stage afterwards.
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);

        soundPreferences = Gdx.app.getPreferences("my");
        sound_index = soundPreferences.getBoolean("sound_index");
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));

        if (easyOrhard_index) {
            level_easyPreferences = Gdx.app.getPreferences("level_easyPreferences");
            // A missing key reads as 0, which the check below handles.
            highestLevel = level_easyPreferences.getInteger("level_easyPreferences", 0);
        } else {
            level_hardPreferences = Gdx.app.getPreferences("level_hardPreferences");
            highestLevel = level_hardPreferences.getInteger("level_hardPreferences", 0);
        }
        // With no stored progress, level 1 is still open.
        if (highestLevel == 0) {
            highestLevel = 1;
        }

        //--------------------------------------字体-------------------------------------------------
        Texture fontTexture = new Texture(Gdx.files.internal("image/font_level.png"));
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        myFont = new BitmapFont(Gdx.files.internal("image/font_level.fnt"), new TextureRegion(fontTexture), false);
        // Scales glyphs from an 800 by 480 design size; a 1600 by 960 screen gives a scale of 2 on
        // both axes.
        myFont.getData().setScale(width / 800, height / 480);
        style = new Label.LabelStyle(myFont, Color.WHITE);
        // setToOrtho(false) puts the origin at the bottom left with y up, matching the sprite and
        // actor positions used below.
        camera = new OrthographicCamera(width, height);
        camera.setToOrtho(false);
        batch = new SpriteBatch();
        Levelbatch = new SpriteBatch();


        Texture LevelbackgroundTexture = new Texture(Gdx.files.internal("image/Levelselectbackground.jpg"));
        LevelbackgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backgroundSprite = new Sprite(LevelbackgroundTexture);
        backgroundSprite.setSize(width, height);
        backgroundSprite.setPosition(0, 0);


        Texture lockTexture = new Texture(Gdx.files.internal("image/lock.png"));
        Texture unlockTexture = new Texture(Gdx.files.internal("image/unlock.png"));
        lockTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        unlockTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        lockSprite = new Sprite(lockTexture);

        unlockSprite = new Sprite(unlockTexture);
        toumingSprite = new Sprite(new Texture(Gdx.files.internal("image/touming.png")));
        starSprite = new Sprite(new Texture(Gdx.files.internal("image/star.png")));
        leftSprite = new Sprite(new Texture(Gdx.files.internal("image/left.png")));
        rightSprite = new Sprite(new Texture(Gdx.files.internal("image/right.png")));

        lockDrawable = new SpriteDrawable(lockSprite);
        unlockDrawable = new SpriteDrawable(unlockSprite);
        leftDrawable = new SpriteDrawable(leftSprite);
        rightDrawable = new SpriteDrawable(rightSprite);
        toumingDrawable = new SpriteDrawable(toumingSprite);
        starDrawable = new SpriteDrawable(starSprite);

        // Each page has seven columns and three rows.
        tables = new Table[21];
        for (int i = 0; i < 21; i++) {
            tables[i] = new Table();

            // Slot i stands for level i+1, so it is locked once i reaches highestLevel; with
            // highestLevel 3, slots 0 to 2 are open.
            if (i > highestLevel - 1) {
                tables[i].setBackground(lockDrawable);
            } else {
                tables[i].setBackground(unlockDrawable);
            }
            // sizeBy adds to the fresh table's zero size, so each table ends up width/8 square.
            tables[i].sizeBy((int) width / 8, (int) width / 8);
            // The x term reduces to column i mod 7. The y term uses integer division: (20-i)/7 is
            // 2 for slots 0 to 6, 1 for slots 7 to 13 and 0 for slots 14 to 20, which puts level 1
            // in the top row. On an 800 by 480 screen, slot 9 sits at about x 244, y 186.
            tables[i].setPosition((int) (((i + 21 - 14) % 7) * (width / 8.0f)) + width / 18, (int) (height / 4.5 * Math.rint((20 - i) / 7)) + height / 6);
            stage.addActor(tables[i]);
        }

        levelButtons = new ImageButton[21];
        labels = new Label[21];

        for (int Level = 0; Level < 21; Level++) {
            levelButtons[Level] = new ImageButton(toumingDrawable);
            if (Level < highestLevel) {
                if (Level < 9 && Level >= 0) {
                    // Levels 1 to 9 are shown with a leading zero, such as 03.
                    labels[Level] = new Label("0" + String.valueOf(Level + 1), new Label.LabelStyle(myFont, Color.WHITE));

                } else {
                    labels[Level] = new Label(String.valueOf(Level + 1), new Label.LabelStyle(myFont, Color.WHITE));

                }

            } else {
                if (Level < 9 && Level >= 0) {
                    // Locked slots show no number.
                    labels[Level] = new Label("", new Label.LabelStyle(myFont, Color.WHITE));
                } else {
                    labels[Level] = new Label("", new Label.LabelStyle(myFont, Color.WHITE));
                }
            }

            labels[Level].setSize((int) width / 16, (int) width / 16);
            labels[Level].setPosition((tables[Level].getWidth() / 2.0f - labels[Level].getWidth() / 3.0f), (tables[Level].getWidth() / 2.0f - labels[Level].getWidth() / 2.0f));
            tables[(Level + 21) % 21].add(labels[Level]);

            // The button covers its table's width/8 square, so a tap anywhere on the slot reaches
            // the listener.
            levelButtons[Level].setSize((int) width / 8, (int) width / 8);
            levelButtons[Level].setPosition(5, 0);
            // The name holds the slot's level as seen on page 1; the click listener adds the page
            // offset to it.
            levelButtons[Level].setName(String.valueOf(Level + 1));

            tables[Level].addActor(levelButtons[Level]);
            levelButtons[Level].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The absolute level is the name plus (page-1)*21, so button 3 on page 2 is
                    // level 24; it starts only when that level is at most highestLevel.
                    if (Integer.parseInt(event.getListenerActor().getName()) + (leftOrRightIndex - 1) * 21 < highestLevel || highestLevel == Integer.parseInt(event.getListenerActor().getName()) + (leftOrRightIndex - 1) * 21) {
                        if (!sound_index) {
                            clickSound.play();
                        }
                        int level_intent = Integer.parseInt(event.getListenerActor().getName()) + (leftOrRightIndex - 1) * 21;
                        // Replaces this screen with the game for the chosen level and mode.
                        game.setScreen(new GameScreen(mainActivity, game, level_intent, easyOrhard_index));

                    }
                }
            });

        }


        leftImageButton = new ImageButton(leftDrawable);
        leftImageButton.setSize((int) width / 10, (int) width / 10);
        leftImageButton.setPosition(20, 0);
        leftImageButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!sound_index) {
                    clickSound.play();
                }
                // pages are numbered from 1
                if (leftOrRightIndex > 1) {
                    // The flag defers the grid refresh to the next render call.
                    leftClicked = true;
                    leftOrRightIndex--;

                }
            }

        });
        stage.addActor(leftImageButton);

        rightImageButton = new ImageButton(rightDrawable);
        rightImageButton.setSize((int) width / 10, (int) width / 10);
        rightImageButton.setPosition((int) (width - rightImageButton.getWidth() - 20), 0);
        rightImageButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!sound_index) {
                    clickSound.play();
                }
                // The right arrow stops at page 5, so the highest level a button can reach is 105.
                if (leftOrRightIndex < 5) {
                    rightisClicked = true;
                    leftOrRightIndex++;

                }
            }

        });
        stage.addActor(rightImageButton);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The background is drawn with the screen-sized camera before the stage, so the grid
        // appears on top of it.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        backgroundSprite.draw(batch);
        batch.end();
        stage.draw();
        stage.act();

        Levelbatch.begin();
        Levelbatch.end();
        if (rightisClicked) {
            // The loop covers every level from page 1 up to the current page. Slot indices wrap
            // with mod 21, so later pages overwrite earlier ones and each slot's last write is the
            // current page's level. On page 2 the loop runs from 0 to 41, and slot 0 ends up
            // showing level 22.
            for (int Level = 0 * leftOrRightIndex; Level < 21 * leftOrRightIndex; Level++) {
                // Uses the same lock rule as show, applied to the absolute level.
                if (Level > highestLevel - 1) {
                    tables[(Level + 21) % 21].setBackground(lockDrawable);
                } else {
                    tables[(Level + 21) % 21].setBackground(unlockDrawable);
                }
            }
            for (int Level = 0 * leftOrRightIndex; Level < 21 * leftOrRightIndex; Level++) {
                // Zero padding only happens during the page-1 pass; later passes write plain
                // numbers such as 22 over it.
                if (Level < highestLevel) {
                    if (Level < 9 && Level >= 0) {
                        labels[(Level + 21) % 21].setText("0" + String.valueOf(Level + 1));

                    } else {
                        labels[(Level + 21) % 21].setText(String.valueOf(Level + 1));

                    }

                } else {
                    if (Level < 9 && Level >= 0) {
                        labels[(Level + 21) % 21].setText("");
                    } else {
                        labels[(Level + 21) % 21].setText("");
                    }
                }
            }

            // Clearing the flag stops the refresh from repeating every frame.
            rightisClicked = false;

        }

        if (leftClicked) {
            // Runs the same refresh as the right-arrow branch, using the already lowered page
            // index.
            for (int Level = 0 * leftOrRightIndex; Level < 21 * leftOrRightIndex; Level++) {
                if (Level > highestLevel - 1) {
                    tables[(Level + 21) % 21].setBackground(lockDrawable);
                } else {
                    tables[(Level + 21) % 21].setBackground(unlockDrawable);
                }
            }
            for (int Level = 0 * leftOrRightIndex; Level < 21 * leftOrRightIndex; Level++) {
                if (Level < highestLevel) {
                    if (Level < 9 && Level >= 0) {
                        labels[(Level + 21) % 21].setText("0" + String.valueOf(Level + 1));

                    } else {
                        labels[(Level + 21) % 21].setText(String.valueOf(Level + 1));

                    }

                } else {
                    if (Level < 9 && Level >= 0) {
                        labels[(Level + 21) % 21].setText("");
                    } else {
                        labels[(Level + 21) % 21].setText("");
                    }
                }
            }

            leftClicked = false;
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        // The background music belongs to MenuScreen; it is paused here only when sound is on.
        if (!sound_index) {
            MenuScreen.backgroundMusic.pause();
        }
    }

    @Override
    public void resume() {
        // Sets the game-wide flag that records a return from the background.
        MyGame.isBackResume = true;
        if (!sound_index) {
            MenuScreen.backgroundMusic.play();
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Releases the batches, stage, font and sound, and the textures made in show.
     */
    @Override
    public void dispose() {
        batch.dispose();
        Levelbatch.dispose();
        stage.dispose();
        myFont.getRegion().getTexture().dispose();
        myFont.dispose();
        clickSound.dispose();
        for (Sprite sprite : new Sprite[] {backgroundSprite, lockSprite, unlockSprite, toumingSprite, starSprite, leftSprite, rightSprite}) {
            sprite.getTexture().dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // The back key stops the menu music when sound is on and opens a new MenuScreen built with
        // an 800 by 480 base size.
        if (keycode == Input.Keys.BACK) {
            if (!sound_index) {
                MenuScreen.backgroundMusic.stop();
            }
            game.setScreen(new MenuScreen(mainActivity, game, 800, 480));
        }
        // Returning the adapter's default result lets the stage receive the same key as well.
        return super.keyDown(keycode);
    }
}
