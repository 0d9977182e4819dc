/*
 * Starts MainActivity and drives it through the flags the game sets and through back presses. It
 * checks the banner chain, the banner used in China, the loading splash, and the exit prompt with
 * its buttons. Each test calls start, and the teardown takes that controller down and clears the
 * game's static flags. Tests that change the default locale, the installed packages or the ad item
 * list put them back and rebuild PlatformInfo's shared instance where needed.
 */
package com.appgame7.brickblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appgo.lib.GameApplication;
import com.solnerio.game.MyGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads.banner.ActivityHolder;
import app.ads.banner.AdItem;
import app.ads.banner.AdViewFixture;
import app.ads.banner.AppConfig;
import app.ads.banner.ExitDialogView;
import app.ads.banner.PlatformInfo;
import app.ads.banner.PromoBanner;
import app.ads.banner.SplashDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start and read by tearDown, so every test must start the activity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The flags are static, so without this reset a flag left set would carry into the next
        // test.
        MyGame.isLoadingAD = MyGame.isBackResume = MyGame.isShowPopAD = MyGame.isGamePause = MyGame.isGameAgain = false;
    }

    private static <T extends View> List<T> find(MainActivity activity, Class<T> type) {
        return AdViewFixture.find(activity.getWindow().getDecorView(), type);
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs everything due, so the activity
        // can act on flags the game set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void bannerChainEndsOnThePromoBannerShowingAPromoApp() {
        MainActivity activity = start();
        List<PromoBanner> banners = find(activity, PromoBanner.class);
        assertEquals(1, banners.size());
        List<String> titles = new ArrayList<String>();
        for (AdItem item : AppConfig.getAdItems()) {
            titles.add(item.title);
        }
        boolean shown = false;
        for (TextView text : AdViewFixture.find(banners.get(0), TextView.class)) {
            // At least one text view in the banner must show a configured promo title.
            shown |= titles.contains(text.getText().toString());
        }
        assertTrue(shown);
        // the game's view and the promo banner: the banners that reported no ad are gone
        assertEquals(2, ((ViewGroup) banners.get(0).getParent()).getChildCount());
    }

    private static void renewPlatformInfo() throws Exception {
        // Puts a new PlatformInfo into its holder, so the shared instance reflects the locale and
        // packages set just before.
        ReflectionHelpers.setStaticField(Class.forName("app.ads.banner.PlatformInfo$InstanceHolder"), "instance",
                new PlatformInfo());
    }

    @Test
    public void inChinaTheGdtBannerIsShown() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        renewPlatformInfo();
        try {
            MainActivity activity = start();
            // Under the China locale the chain shows one com.qq.e.ads.AdView and contains no promo
            // banner.
            assertEquals(1, find(activity, com.qq.e.ads.AdView.class).size());
            assertTrue(find(activity, PromoBanner.class).isEmpty());
        } finally {
            // Restores the locale and rebuilds the shared instance, so later tests see the
            // original locale.
            Locale.setDefault(locale);
            renewPlatformInfo();
        }
    }

    @Test
    public void loadingAdShowsTheSplashOnlyWhenItsImageIsCached() throws Exception {
        start();
        // With nothing cached, the flag is cleared and no dialog opens.
        MyGame.isLoadingAD = true;
        idle();
        assertFalse(MyGame.isLoadingAD);
        assertNull(ShadowDialog.getLatestDialog());

        String url = AppConfig.getInstance().splashes.get(0).imageUrl;
        // Writes the cache file under the name the splash looks for: img- followed by the hashCode
        // of the address's last path segment, so an address ending in /a.jpg gives img- plus the
        // hashCode of a.jpg.
        AdViewFixture.png(new File(GameApplication.BITMAPCACHE, "img-" + url.substring(url.lastIndexOf('/') + 1).hashCode()), 40, 30);
        // A return from the background then shows the splash and clears its flag.
        MyGame.isBackResume = true;
        idle();
        assertFalse(MyGame.isBackResume);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
    }

    @Test
    public void popUpPauseAndAgainFlagsAreClearedOnceHandled() {
        start();
        MyGame.isShowPopAD = MyGame.isGamePause = MyGame.isGameAgain = true;
        idle();
        assertFalse(MyGame.isShowPopAD);
        assertFalse(MyGame.isGamePause);
        assertFalse(MyGame.isGameAgain);
    }

    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static ImageView shown(MainActivity activity, int drawable) {
        for (ImageView view : find(activity, ImageView.class)) {
            // Matches an image view by the resource its drawable was created from; null means that
            // button is not on screen.
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void backShowsTheExitPromptWhereCancelAndBackCloseMoreOpensMoreGamesAndYesLeaves() throws Exception {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // The market package is installed and PlatformInfo rebuilt before start, so the activity
        // sees the market.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        renewPlatformInfo();
        MainActivity activity = start();
        long before = System.currentTimeMillis();
        back(activity);
        // Back records its time in ActivityHolder.lastKeyTime, the value SplashDialog checks
        // before it takes back.
        assertTrue(ActivityHolder.lastKeyTime >= before);
        assertEquals(1, find(activity, ExitDialogView.class).size());

        shown(activity, R.drawable.appgo_btns_cancel).performClick();
        assertTrue(find(activity, ExitDialogView.class).isEmpty());
        // The first back opens the prompt again and the second closes it, leaving the activity
        // running.
        back(activity);
        back(activity);
        assertTrue(find(activity, ExitDialogView.class).isEmpty());
        assertFalse(activity.isFinishing());

        back(activity);
        shown(activity, R.drawable.appgo_btns_more).performClick();
        assertEquals(AppConfig.getInstance().moreUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // The market is removed and PlatformInfo rebuilt again, so later tests start without the
        // market.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(market.packageName);
        renewPlatformInfo();

        shown(activity, R.drawable.appgo_btns_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromptIsTheExitAdWhenCachedElseThePromoAppsElseThePlainPrompt() throws Exception {
        MainActivity activity = start();
        List<AdItem> items = new ArrayList<AdItem>(AppConfig.getAdItems());
        // Emptying the items leads to the plain prompt; the finally block restores the saved copy.
        AppConfig.getAdItems().clear();
        try {
            back(activity);
            assertNotNull(shown(activity, R.drawable.appgo_btns_yes));
            assertNull(shown(activity, R.drawable.appgo_btns_free));
            // Closes the prompt through the cancel handler, so the next back opens a new one.
            activity.onCancelEvent();

            AppConfig.getAdItems().addAll(items);
            back(activity);
            assertNotNull(shown(activity, R.drawable.appgo_btns_free));
            assertNull(shown(activity, R.drawable.appgo_title_exit));
            activity.onCancelEvent();

            // An image at the configured exit path turns the prompt into the exit ad, recognised
            // by its title.
            AdViewFixture.png(new File(AppConfig.getInstance().imagePath), 40, 30);
            back(activity);
            assertNotNull(shown(activity, R.drawable.appgo_title_exit));
        } finally {
            AppConfig.getAdItems().clear();
            AppConfig.getAdItems().addAll(items);
        }
    }
}
