/*
 * Base class for the Robolectric tests of the ad views. The test object itself serves as every
 * listener and appends one word per event to calls, so assertions compare event sequences. Helpers
 * build host activities, write PNG files where AppConfig expects cached images, install or remove
 * packages, read the intent a click started, and walk view trees. @Before saves the statics a test
 * may change. @After destroys the hosts, deletes the images and restores those statics along with
 * a freshly loaded configuration, so one test's changes do not carry into the next.
 */
package app.ads.banner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appgo.lib.GameApplication;
import com.appgo.lib.ads.AdSize;
import com.appgo.lib.ads.dialog.listener.OnExitListener;
import com.appgo.lib.ads.dialog.listener.OnMoreListener;
import com.appgo.lib.ads.dialog.listener.OnNoListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the ad view tests share: the test itself is the listener and records what it is told; a
 * host activity, cached images and installed packages; the statics the tests change, and the ad
 * configuration as appgo.json gives it, are put back.
 */
public abstract class AdViewFixture implements AdCallback, OnExitListener, OnNoListener, OnMoreListener {
    /**
     * Event words in arrival order: received, failed, dismissed, exit, cancel, more.
     */
    protected final List<String> calls = new ArrayList<String>();
    /**
     * The error from the latest failure report; it is not cleared between loads.
     */
    protected AdError2 error;
    /**
     * Every activity built through host(), taken down in restoreStatics.
     */
    private final List<ActivityController<Activity>> hosts = new ArrayList<ActivityController<Activity>>();
    private final List<File> images = new ArrayList<File>();
    private PlatformInfo platform;
    private Locale locale;
    private boolean largeScreen;

    /**
     * Runs before each test, so the saved values are the ones the test started with.
     */
    @Before
    public void keepStatics() {
        platform = PlatformInfo.getInstance();
        locale = Locale.getDefault();
        largeScreen = AdSize.isLargeScreen;
    }

    @After
    public void restoreStatics() {
        // Each host goes through pause, stop and destroy, so no activity built in one test stays
        // alive into the next.
        for (ActivityController<Activity> host : hosts) {
            host.pause().stop().destroy();
        }
        for (File image : images) {
            image.delete();
        }
        // The private singleton field is written directly, because installed() replaces it as
        // well.
        ReflectionHelpers.setStaticField(PlatformInfo.InstanceHolder.class, "instance", platform);
        Locale.setDefault(locale);
        AdSize.isLargeScreen = largeScreen;
        // Reloaded from the asset because tests edit the live promo list and linkPackage.
        AppConfig.load(RuntimeEnvironment.getApplication());
        // These match the values declared in AdConfig and ActivityHolder.
        AdConfig.promoMode = "2";
        AdConfig.splashFill = "1";
        AdConfig.expireDate = "";
        ActivityHolder.activity = null;
        ActivityHolder.lastKeyTime = -1;
        ActivityHolder.cachedSplash = null;
    }

    @Override
    public void onReceiveAd(BannerAd ad) {
        calls.add("received");
    }

    @Override
    public void onFailedToReceiveAd(BannerAd ad, AdError2 error) {
        calls.add("failed");
        this.error = error;
    }

    @Override
    public void onDismissScreen(BannerAd ad) {
        calls.add("dismissed");
    }

    @Override
    public void onExitEvent() {
        calls.add("exit");
    }

    @Override
    public void onCancelEvent() {
        calls.add("cancel");
    }

    @Override
    public void onMoreClick() {
        calls.add("more");
    }

    protected Activity host() {
        // setup() takes the activity through create, start and resume, so views attached to it can
        // lay out.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        hosts.add(host);
        return host.get();
    }

    /** As MainActivity joins a banner: its listener, then a load. */
    protected void load(BannerAd banner) {
        // Cleared before the listener is set, so calls holds only what this load reports.
        calls.clear();
        banner.setBannerListener(this);
        banner.loadAd();
    }

    /** A real PNG where the image cache keeps the image of this URL. */
    protected void cacheImage(String url, int width, int height) throws IOException {
        // Same naming as AppConfig.load: img- plus the hash of the text after the last slash, so
        // the view finds this file as the cached image.
        int slash = url.lastIndexOf('/');
        File file = new File(GameApplication.BITMAPCACHE, "img-" + (slash > 0 ? url.substring(slash + 1) : url).hashCode());
        png(file, width, height);
        images.add(file);
    }

    /** A real PNG of this size. */
    public static void png(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Installs or removes a package; PlatformInfo is made again so that it sees the market. */
    protected static void installed(String packageName, boolean installed) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            packages.installPackage(info);
        } else {
            packages.removePackage(packageName);
        }
        ReflectionHelpers.setStaticField(PlatformInfo.InstanceHolder.class, "instance", new PlatformInfo());
    }

    /** The link the last click opened, null when none. */
    protected static String opened() {
        // Each call takes the next started intent off Robolectric's queue, so consecutive calls
        // match consecutive clicks.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // A started activity that is not a VIEW intent fails the test at once.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            throw new AssertionError(intent.toString());
        }
        return intent.getDataString();
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // Texts are collected depth first, so their order follows the layout.
        for (TextView view : find(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Every view of the type below root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Pre-order: the root comes before its children, and the children follow in index order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
