/*
 * Hosts the game view in a RelativeLayout and stacks the ad views over it. Banners run as a chain:
 * each failure reported through AdCallback destroys the current banner and starts the next, until
 * one fills or none are left; in China a single fixed banner is used instead. A watcher reposted
 * every 500 ms reads the game's static flags, clears each one before acting, and shows the splash
 * or the interstitial. BACK adds a full-screen exit prompt whose listeners are this activity, and
 * a second BACK removes it.
 */
package com.appgame7.brickblast;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.appgo.lib.ads.dialog.listener.OnExitListener;
import com.appgo.lib.ads.dialog.listener.OnMoreListener;
import com.appgo.lib.ads.dialog.listener.OnNoListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.solnerio.game.MyGame;

import java.io.File;

import app.ads.banner.ActivityHolder;
import app.ads.banner.AdCallback;
import app.ads.banner.AdConfig;
import app.ads.banner.AdError2;
import app.ads.banner.AdmobBanner;
import app.ads.banner.AppConfig;
import app.ads.banner.BannerAd;
import app.ads.banner.ExitDialogView;
import app.ads.banner.FacebookBanner;
import app.ads.banner.InMobiBanner;
import app.ads.banner.PlatformInfo;
import app.ads.banner.PromoBanner;
import app.ads.banner.SplashDialog;

/**
 * The launcher activity: the game's view fills the screen and the ad layer lies over it. The
 * flags that the game raises on its own thread are handled here, on the main thread.
 */
public class MainActivity extends AndroidApplication implements AdCallback, OnExitListener, OnNoListener,
        OnMoreListener {

    /**
     * The game view is its first child, so banners and the exit prompt added later draw above it.
     */
    private RelativeLayout layout;
    private BannerAd banner;
    /**
     * Position of the banner now loading, 0 to 3; onFailedToReceiveAd moves it on by one.
     */
    private int bannerIndex;
    private InterstitialAd interstitialAd;
    /**
     * The exit prompt while it is on screen, otherwise null; onBackPressed uses it to tell a first
     * BACK from a second.
     */
    private ExitDialogView exitView;
    private boolean splashReceived;

    /**
     * Each flag is cleared before its action, so one raise leads to one action even though the
     * check repeats. Loading and back-resume share a single splash.
     */
    private final Runnable flagWatcher = new Runnable() {
        @Override
        public void run() {
            if (MyGame.isLoadingAD || MyGame.isBackResume) {
                MyGame.isLoadingAD = false;
                MyGame.isBackResume = false;
                showSplash();
            }
            if (MyGame.isShowPopAD) {
                MyGame.isShowPopAD = false;
                interstitialAd.show();
            }
            if (MyGame.isGamePause) {
                MyGame.isGamePause = false;
                interstitialAd.showAsPopupWindown();
            }
            if (MyGame.isGameAgain) {
                MyGame.isGameAgain = false;
                interstitialAd.closePopupWindow();
            }
            // Reposts itself, so it keeps running until onDestroy removes it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any ad view is built, for code that reads the running activity from
        // ActivityHolder.
        ActivityHolder.activity = this;
        MyGame.isShowLoadingAD = true;
        layout = new RelativeLayout(this);
        layout.addView(initializeForView(new MyGame(this), new AndroidApplicationConfiguration()));
        setContentView(layout);

        interstitialAd = new InterstitialAd(this, AdConfig.gdtAppId, AdConfig.gdtInterstitialId);
        // Loaded once here; the flag watcher only shows it, either as a full ad or as a popup
        // window that isGameAgain closes.
        interstitialAd.loadAd();
        // In China the chain is skipped and one banner is fetched with a refresh setting of 30;
        // elsewhere the chain starts at AdMob.
        if (PlatformInfo.getInstance().isChina()) {
            AdView adView = new AdView(this, AdSize.BANNER, AdConfig.gdtAppId, AdConfig.gdtBannerId);
            addBanner(adView);
            AdRequest request = new AdRequest();
            request.setRefresh(30);
            adView.fetchAd(request);
        } else {
            loadBanner(0);
        }
        // Started last, so interstitialAd exists before any flag can reach it.
        handler.post(flagWatcher);
    }

    private void addBanner(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(view, params);
    }

    /**
     * Banners are tried in turn, AdMob, Facebook, InMobi, then the app's own promo banner, until
     * one fills.
     */
    private void loadBanner(int index) {
        bannerIndex = index;
        switch (index) {
        case 0:
            banner = new AdmobBanner(this);
            break;
        case 1:
            banner = new FacebookBanner(this);
            break;
        case 2:
            banner = new InMobiBanner(this);
            break;
        case 3:
            banner = new PromoBanner(this);
            break;
        // The chain ends after the promo banner: banner becomes null and nothing is added or
        // loaded.
        default:
            banner = null;
            return;
        }
        // The listener is set before the view is attached and loaded, so a failure reported during
        // loadAd still reaches onFailedToReceiveAd.
        banner.setBannerListener(this);
        addBanner((View) banner);
        banner.loadAd();
    }

    @Override
    public void onReceiveAd(BannerAd ad) {
    }

    @Override
    public void onFailedToReceiveAd(BannerAd ad, AdError2 error) {
        // Example: AdMob at index 0 fails, so it is destroyed and removed, and Facebook at index 1
        // loads. A failing promo banner at index 3 leads to loadBanner(4), which stops.
        ad.destroyAd(this);
        layout.removeView((View) ad);
        loadBanner(bannerIndex + 1);
    }

    @Override
    public void onDismissScreen(BannerAd ad) {
    }

    /**
     * The loading ad shows only when the splash dialog has an ad to show.
     */
    private void showSplash() {
        // splashReceived is read right after the constructor returns, so show() follows only a
        // receive reported while the SplashDialog is being built.
        splashReceived = false;
        SplashDialog splash = new SplashDialog(this, AdConfig.splashFill, this, new AdCallback() {
            @Override
            public void onReceiveAd(BannerAd ad) {
                splashReceived = true;
            }

            @Override
            public void onFailedToReceiveAd(BannerAd ad, AdError2 error) {
            }

            @Override
            public void onDismissScreen(BannerAd ad) {
            }
        }, null, null);
        if (splashReceived) {
            splash.show();
        }
    }

    /**
     * The exit prompt: the exit ad when its image is cached, else the promo apps, else the plain
     * prompt. BACK on the prompt closes it.
     */
    @Override
    public void onBackPressed() {
        // A second BACK while the prompt is up closes it instead of stacking another.
        if (exitView != null) {
            onCancelEvent();
            return;
        }
        // Example: with the exit image cached the prompt is 103, whatever the promo list holds;
        // with no image and two promo apps it is 102; with neither it is 101.
        int viewId = 101;
        if (new File(AppConfig.getInstance().imagePath).exists()) {
            viewId = 103;
        } else if (!AppConfig.getAdItems().isEmpty()) {
            viewId = 102;
        }
        exitView = new ExitDialogView(this, viewId, this, this, this);
        layout.addView(exitView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onExitEvent() {
        finish();
    }

    @Override
    public void onCancelEvent() {
        layout.removeView(exitView);
        exitView = null;
    }

    @Override
    public void onMoreClick() {
        ActivityHolder.openMore(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every key press, BACK included, updates the shared time held in ActivityHolder.
            ActivityHolder.lastKeyTime = System.currentTimeMillis();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        // Only an AdMob banner is paused and resumed. The pause comes before the activity's own
        // pause, and the resume comes after the activity's resume.
        if (banner instanceof AdmobBanner) {
            ((AdmobBanner) banner).pauseAd();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner instanceof AdmobBanner) {
            ((AdmobBanner) banner).resumeAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting watcher; without this it would keep posting after the activity
        // is destroyed.
        handler.removeCallbacks(flagWatcher);
        super.onDestroy();
    }
}
