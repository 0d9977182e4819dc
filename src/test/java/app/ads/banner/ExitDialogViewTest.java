/*
 * Builds ExitDialogView in a fresh Robolectric activity for each kind of prompt and drives it by
 * clicks. Buttons are found by the drawable they show, the exit ad image by being the only
 * clickable plain ImageView, and links by the intent each click starts. The checks cover which
 * texts appear, which events Cancel, the corner and Yes report, and that Yes finishes the activity
 * held in ActivityHolder. They also cover how Get and Free open an app's page or the link, and
 * that More appears only with the market installed.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The exit prompt as MainActivity adds it: 101 plain, 102 with the promo apps, 103 with the exit ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogViewTest extends AdViewFixture {
    /**
     * The web page prefix that ResUtil.openAppPage uses when the market package is not installed.
     */
    private static final String PAGE = "https://play.google.com/store/apps/details?id=";

    private ExitDialogView exitView(int viewId) {
        Activity activity = host();
        // Set the way MainActivity sets it, because Yes is expected to finish this activity.
        ActivityHolder.activity = activity;
        calls.clear();
        ExitDialogView view = new ExitDialogView(activity, viewId, this, this, this);
        activity.setContentView(view);
        return view;
    }

    /** The image button that shows this drawable, null when there is none. */
    private static ImageButton button(View root, String drawable) {
        int id = ResUtil.getDrawableId(root.getContext(), drawable);
        for (ImageButton button : find(root, ImageButton.class)) {
            // mResource is ImageView's private field holding the id passed to setImageResource;
            // comparing it finds a button by its drawable.
            if ((Integer) ReflectionHelpers.getField(button, "mResource") == id) {
                return button;
            }
        }
        return null;
    }

    /** The exit ad's image: the one clickable image that is not a button. */
    private static ImageView adImage(View root) {
        for (ImageView image : find(root, ImageView.class)) {
            // Image buttons are ImageViews too, so they are skipped; the exit ad image is the only
            // other one with a click listener.
            if (!(image instanceof ImageButton) && image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }

    /** Clicks Cancel, then the hidden corner where there is one, then Yes. */
    private List<String> answer(View view) {
        calls.clear();
        button(view, "appgo_btns_cancel").performClick();
        // Plain Buttons act as hidden corners. Each one clicked adds one cancel, and a prompt
        // without one adds none.
        for (Button corner : find(view, Button.class)) {
            corner.performClick();
        }
        // Neither Cancel nor a corner may finish the activity; only Yes is expected to.
        assertFalse(ActivityHolder.activity.isFinishing());
        button(view, "appgo_btns_yes").performClick();
        return calls;
    }

    @Test
    public void plainPromptFinishesOnYesAndCancelsOnCancelOrItsCorner() {
        ExitDialogView view = exitView(101);
        assertTrue(texts(view).contains("Are you sure to exit?"));
        // One cancel from the button, one from the corner, then exit from Yes.
        assertEquals(Arrays.asList("cancel", "cancel", "exit"), answer(view));
        assertTrue(ActivityHolder.activity.isFinishing());
    }

    @Test
    public void promoPromptShowsOneOrTwoAppsWhoseGetOpensTheirPage() {
        ExitDialogView view = exitView(102);
        List<String> texts = texts(view);
        assertTrue(texts.containsAll(Arrays.asList("Marble Garden", "Roll the marbles home.", "Tile Run",
                "Run across the falling tiles.", "Are you sure to exit?")));
        // The first two image buttons are the Get buttons of the two apps shown. Their order can
        // vary, so the first text decides which package each one should open.
        List<ImageButton> gets = find(view, ImageButton.class).subList(0, 2);
        String first = texts.get(0).equals("Tile Run") ? "com.example.tilerun" : "com.example.marblegarden";
        String second = first.equals("com.example.tilerun") ? "com.example.marblegarden" : "com.example.tilerun";
        gets.get(0).performClick();
        assertEquals(PAGE + first, opened());
        gets.get(1).performClick();
        assertEquals(PAGE + second, opened());

        // Removing from the live list leaves one promo app; restoreStatics reloads the full list
        // afterwards.
        AppConfig.getAdItems().remove(0);
        view = exitView(102);
        assertEquals(Arrays.asList("Tile Run", "Run across the falling tiles.", "Are you sure to exit?"),
                texts(view).subList(0, 3));
        // With a single app, a Free button opens its page.
        button(view, "appgo_btns_free").performClick();
        assertEquals(PAGE + "com.example.tilerun", opened());
        assertEquals(Arrays.asList("cancel", "cancel", "exit"), answer(view));

        // with no app to show, the plain prompt
        AppConfig.getAdItems().clear();
        view = exitView(102);
        // Only the question and one empty text remain.
        assertEquals(Arrays.asList("Are you sure to exit?", ""), texts(view));
        assertEquals(Arrays.asList("cancel", "cancel", "exit"), answer(view));
    }

    @Test
    public void exitAdOpensItsTargetInPortraitAndLandscape() throws Exception {
        // Writes the file the exit ad looks for, under the name AppConfig derives from the image
        // URL.
        cacheImage("http://ads.example.com/exit/marble-garden.jpg", 40, 20);
        for (String orientation : new String[] {"port", "land"}) {
            // Adds an orientation qualifier, so the next host activity is built in portrait, then
            // in landscape.
            RuntimeEnvironment.setQualifiers("+" + orientation);
            ExitDialogView view = exitView(103);
            adImage(view).performClick();
            assertEquals(orientation, PAGE + "com.example.marblegarden", opened());
            ImageButton get = button(view, "appgo_btns_get");
            // The Get button and the app title appear only in landscape.
            assertEquals(orientation.equals("land"), get != null);
            if (get != null) {
                assertTrue(texts(view).contains("Marble Garden"));
                // the image and the column beside it fit the screen, buttons and all
                shadowOf(Looper.getMainLooper()).idle();
                for (String drawable : new String[] {"appgo_btns_yes", "appgo_btns_cancel"}) {
                    Rect shown = new Rect();
                    button(view, drawable).getGlobalVisibleRect(shown);
                    // A button whose visible width equals its full width is not cut off by the
                    // screen edge.
                    assertEquals(drawable, button(view, drawable).getWidth(), shown.width());
                }
                get.performClick();
                assertEquals(PAGE + "com.example.marblegarden", opened());
                // With no package set, Get falls back to the exit ad's link.
                AppConfig.getInstance().linkPackage = "";
                get.performClick();
                assertEquals("http://ads.example.com/marble-garden", opened());
            }
            // The exit ad prompt has no corner button, so only one cancel comes before exit.
            assertEquals(orientation, Arrays.asList("cancel", "exit"), answer(view));
        }
    }

    @Test
    public void moreShowsOnlyWithTheMarketAndCallsItsListener() throws Exception {
        cacheImage("http://ads.example.com/exit/marble-garden.jpg", 40, 20);
        for (boolean market : new boolean[] {false, true}) {
            // Runs every prompt first without the market package, then with it.
            installed("com.android.vending", market);
            for (String screen : new String[] {"port 101", "port 102", "port 103", "land 103"}) {
                // The first four characters of screen give the orientation, and the text after the
                // space gives the prompt id.
                RuntimeEnvironment.setQualifiers("+" + screen.substring(0, 4));
                ExitDialogView view = exitView(Integer.parseInt(screen.substring(5)));
                ImageButton more = button(view, "appgo_btns_more");
                if (!market) {
                    assertNull(screen, more);
                    continue;
                }
                more.performClick();
                assertEquals(screen, Arrays.asList("more"), calls);
            }
        }
        // With the market still installed, Free opens a market link instead of the web page.
        button(exitView(102), "appgo_btns_free").performClick();
        assertTrue(opened().startsWith("market://details?id=com.example."));
    }
}
