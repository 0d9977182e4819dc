/*
 * Builds SplashDialog through a helper that shows it only after it reports received. The tests
 * then check which layout and image it uses for each fill value, screen size and orientation,
 * where its clicks lead, and when it closes or fails. The fixture serves as both listeners, and
 * every dialog made is kept so the teardown can dismiss any still open. Dismissals come from
 * timers, so waits pair real sleeps with idling the main looper.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.appgo.lib.ads.AdSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The loading ad, made as MainActivity makes it and shown only when it reports an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest extends AdViewFixture {
    /**
     * Created on first use and reused, so every dialog in a test shares one host activity.
     */
    private Activity activity;
    private final List<SplashDialog> dialogs = new ArrayList<SplashDialog>();

    /** A timer's dismiss that comes after the test finds its dialog gone already. */
    @After
    public void dismissAll() {
        for (SplashDialog dialog : dialogs) {
            dialog.dismiss();
        }
    }

    private SplashDialog splash(String fill) {
        return splash(fill, null, null);
    }

    private SplashDialog splash(String fill, String imageUrl, String clickUrl) {
        if (activity == null) {
            activity = host();
        }
        // Cleared first, so the check below sees only this dialog's callbacks.
        calls.clear();
        SplashDialog dialog = new SplashDialog(activity, fill, this, this, imageUrl, clickUrl);
        dialogs.add(dialog);
        if (calls.contains("received")) {
            dialog.show();
            // Runs what showing posted to the main looper, so the content view exists when the
            // test inspects it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    private static View content(SplashDialog dialog) {
        // The dialog's own layout, the first child of its content frame.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Which layout the shown dialog has, told by its background. */
    private static String layout(SplashDialog dialog) {
        Drawable background = content(dialog).getBackground();
        if (background instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) background).getBitmap();
            return "image " + image.getWidth() + "x" + image.getHeight();
        }
        int color = ((ColorDrawable) background).getColor();
        // A bitmap background is reported with its size. The two known colours map to the named
        // layouts, and any other colour is returned as hex.
        return color == 0x80000000 ? "animated" : color == 0xD5303030 ? "featured" : Integer.toHexString(color);
    }

    /** Waits up to 5 s for a dismiss that a timer posts to the main thread. */
    private static void awaitDismissed(SplashDialog dialog) throws InterruptedException {
        // The real sleep lets the timer fire, and idling then runs the dismiss it posted.
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    /** Clicks the close button, the last button of every layout; some fade out first. */
    private static void close(SplashDialog dialog) throws InterruptedException {
        List<ImageButton> buttons = find(content(dialog), ImageButton.class);
        buttons.get(buttons.size() - 1).performClick();
        awaitDismissed(dialog);
    }

    private void screen(boolean large, String orientation) {
        AdSize.isLargeScreen = large;
        // The + prefix adds the orientation to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+" + orientation);
    }

    @Test
    public void showsTheCachedImageWhichClosesAndOpensItsLink() throws Exception {
        cacheImage("http://ads.example.com/splash/marble-garden.jpg", 40, 20);
        SplashDialog dialog = splash("1");
        assertEquals(Arrays.asList("received"), calls);
        assertTrue(dialog.isShowing());
        assertEquals("image 40x20", layout(dialog));

        // A click on the image opens the splash's link; closing is done separately through the
        // last button.
        content(dialog).performClick();
        assertEquals("http://ads.example.com/marble-garden", opened());
        close(dialog);
    }

    @Test
    public void showsAnImageGivenByItsAddress() throws Exception {
        cacheImage("http://ads.example.com/splash/tile-run.jpg", 30, 10);
        // When an address and a link are passed in, the dialog shows that cached image and opens
        // that link.
        SplashDialog dialog = splash("1", "http://ads.example.com/splash/tile-run.jpg", "http://ads.example.com/tile-run");
        assertEquals(Arrays.asList("received"), calls);
        assertEquals("image 30x10", layout(dialog));
        content(dialog).performClick();
        assertEquals("http://ads.example.com/tile-run", opened());
    }

    @Test
    public void dismissesItselfAfterItsSeconds() throws Exception {
        cacheImage("http://ads.example.com/splash/marble-garden.jpg", 40, 20);
        // With a display time of 2 s, the dialog is still shown after half a second and is then
        // dismissed by its timer within the wait.
        AppConfig.getInstance().splashes.get(0).displaySeconds = 2;
        SplashDialog dialog = splash("1");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        awaitDismissed(dialog);
    }

    @Test
    public void failsWithFill0WithoutTheImageAndAfterItsEndDate() throws Exception {
        // Fill 0 fails on its own. After that, with nothing cached, fill 1 fails on every screen.
        splash("0");
        assertEquals(Arrays.asList("failed"), calls);
        String[] screens = {"small port", "large port", "large land"};
        for (String screen : screens) {
            // substring(6) drops the size word, so small port gives port, with isLargeScreen
            // false.
            screen(screen.startsWith("large"), screen.substring(6));
            splash("1");
            assertEquals(screen, Arrays.asList("failed"), calls);
        }
        cacheImage("http://ads.example.com/splash/marble-garden.jpg", 40, 20);
        // With the image cached, the early expiry value makes every screen fail, and the late
        // value below lets the load succeed.
        AdConfig.expireDate = "000101";
        for (String screen : screens) {
            screen(screen.startsWith("large"), screen.substring(6));
            splash("1");
            assertEquals(screen, Arrays.asList("failed"), calls);
        }
        AdConfig.expireDate = "991231";
        splash("1");
        assertEquals(Arrays.asList("received"), calls);
    }

    @Test
    public void picksTheLayoutByScreenSizeAndOrientationAndEachCloses() throws Exception {
        cacheImage("http://ads.example.com/splash/marble-garden.jpg", 40, 20);
        // Each row is fill, screen and expected layout. On a small landscape screen, the cached
        // 40x20 image comes out as a 20x40 bitmap.
        String[][] cases = {
            {"1", "small land", "image 20x40"},
            {"1", "large port", "animated"},
            {"1", "large land", "featured"},
            {"2", "small land", "featured"},
            {"2", "large port", "animated"},
            {"2", "large land", "featured"},
            {"9", "small land", "image 20x40"},
            {"9", "large land", "animated"},
        };
        for (String[] c : cases) {
            screen(c[1].startsWith("large"), c[1].substring(6));
            SplashDialog dialog = splash(c[0]);
            assertEquals(c[0] + " " + c[1], c[2], layout(dialog));
            close(dialog);
        }
        screen(false, "port");
        Set<String> seen = new HashSet<String>();
        // Fill 2 on a small portrait screen picks at random between the image layout and the
        // animated one. Up to 200 tries must see both and nothing else.
        for (int i = 0; i < 200 && seen.size() < 2; i++) {
            seen.add(layout(splash("2")));
        }
        assertEquals(new HashSet<String>(Arrays.asList("image 40x20", "animated")), seen);
    }

    @Test
    public void holdsBackBackRightAfterAnotherKey() throws Exception {
        cacheImage("http://ads.example.com/splash/marble-garden.jpg", 40, 20);
        SplashDialog dialog = splash("1");
        // After a key recorded just now, back goes unhandled: both events return false and the
        // dialog stays.
        ActivityHolder.lastKeyTime = System.currentTimeMillis();
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());

        // With the last key three seconds back, back is taken: the dialog closes and lastKeyTime
        // is reset to -1.
        ActivityHolder.lastKeyTime = System.currentTimeMillis() - 3000;
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(-1, ActivityHolder.lastKeyTime);
        assertFalse(dialog.isShowing());
    }
}
