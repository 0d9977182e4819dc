package app.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.appgo.lib.GameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resources, cached images, links and events of the ad views.
 */
public class ResUtil {

    /**
     * The id of a drawable of this app by name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        // name has no extension, as in "appgo_btns_yes".
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getThemeId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * An image from the image cache by its cache name, null when it is not there.
     */
    public static Bitmap loadImage(String name) {
        // decodeFile also gives null for a file it cannot decode.
        return BitmapFactory.decodeFile(GameApplication.BITMAPCACHE + File.separator + name);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        // Built on the application's resources, so the bitmap gets the application's density.
        return new BitmapDrawable(GameApplication.getInstance().getResources(), bitmap);
    }

    public static void logEvent(Context context, String event) {
        AdLog.log(event, "Event");
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the view; without it that startActivity
        // throws. No handler for the link throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An app's page: in the app market when it is installed, else on the web.
     */
    public static void openAppPage(Context context, String packageName) {
        if (PlatformInfo.getInstance().isVendingInstalled()) {
            openUrl(context, "market://details?id=" + packageName);
        } else {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * The app's page when a package is given, else the link.
     */
    public static void openAdTarget(Context context, String packageName, String url) {
        // isEmpty treats null and "" alike, so both open the link.
        if (!TextUtils.isEmpty(packageName)) {
            openAppPage(context, packageName);
        } else {
            openUrl(context, url);
        }
    }

    /**
     * Type 104 slides in from below; any other type fades in.
     */
    public static Animation createAnimation(int durationMillis, int type) {
        Animation animation;
        if (type == 104) {
            // The Y delta starts one own height below and ends in place.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        } else {
            animation = new AlphaAnimation(0f, 1f);
        }
        animation.setDuration(durationMillis);
        return animation;
    }

    /**
     * count different values from min to max in random order, null when the range holds fewer.
     */
    public static int[] randomIndices(int min, int max, int count) {
        // The range holds max - min + 1 values: min 0, max 4 holds 5, so count 6 gives null and
        // count 0 an empty array.
        if (max - min + 1 < count) {
            return null;
        }
        List<Integer> values = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        // Shuffling the whole range and taking the first count picks without repeats; memory grows
        // with the range, not with count.
        Collections.shuffle(values);
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) {
            picked[i] = values.get(i);
        }
        return picked;
    }
}
