/*
 * Builds and shows a full-screen splash ad dialog from a bitmap already cached on disk. The
 * constructor picks one of three layouts from the fill code, the screen size and the orientation.
 * Each layout builder finds the image either from the explicit imageUrl/clickUrl pair or, when
 * imageUrl is null, from the application's current splash entry. It then wires the click, icon and
 * close views and reports success or failure to the AdCallback while the constructor is still
 * running. onCreate later installs the built layout and, only after a successful build, starts a
 * timer that dismisses the dialog after displaySeconds.
 */
package app.ads.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appgo.lib.GameApplication;
import com.appgo.lib.ads.AdSize;
import com.appgo.lib.ads.dialog.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers receive their AdCallback result during construction, before show(). onCreate, which
 * Dialog runs on first show, depends on adLayout and adShown already being set by the constructor.
 */
public class SplashDialog extends Dialog {

	/**
	 * Root view returned by whichever builder the constructor chose. It stays null when fill is
	 * "0", because no builder runs in that case.
	 */
	private RelativeLayout adLayout = null;
	/**
	 * Only the animated and featured builders assign this. onBackPressed treats null as the image
	 * layout and dismisses at once, without a fade.
	 */
	private RelativeLayout dialogContainer = null;
	private Context context;
	/**
	 * Read in onCreate to decide whether the auto-dismiss timer starts. Builders set it only once
	 * an image file has been found.
	 */
	private boolean adShown = false;
	/**
	 * Defaults to 8 seconds. The image and featured builders overwrite it from the splash entry,
	 * but only when imageUrl is null. A value of zero or less turns the auto-dismiss timer off.
	 */
	private int displaySeconds = 8;
	private AdCallback adListener;
	private SplashAd currentSplash;
	/**
	 * Formats today as six digits, year-month-day, so it can be compared as a string with
	 * AdConfig.expireDate.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
	private OnMoreListener moreListener;
	private String clickUrl;
	private String imageUrl;

	/**
	 * The fill code picks the layout. "0" reports failure at once, "1" and "2" pick by screen size
	 * and orientation, and "2" adds a random choice on small portrait screens. Any other value
	 * uses the animated layout on large screens and the image layout otherwise.
	 */
	public SplashDialog(Context context, String fill, OnMoreListener more,
			AdCallback adListener, String imageUrl, String clickUrl) {
		super(context, ResUtil.getThemeId(context, "dialog_splash"));
		this.context = context;
		this.adListener = adListener;
		this.moreListener = more;
		this.imageUrl = imageUrl;
		this.clickUrl = clickUrl;

		adShown = false;
		// With fill "0" nothing is built, so adShown stays false and onCreate never schedules a
		// dismiss.
		if (fill.equalsIgnoreCase("0")) {
			this.adListener.onFailedToReceiveAd(null, null);
		} else if (fill.equalsIgnoreCase("1")) {
			// For fill "1": a large landscape screen gets the featured layout, a large portrait
			// screen gets the animated one, and every small screen gets the plain image layout.
			if (AdSize.isLargeScreen) {
				if(AdSize.isLandscape())
				{
				   adLayout =createFeaturedLayout(this.context);
				 
				}else{
				   adLayout = createAnimatedLayout(this.context);
				 
				}
			} else {
				adLayout = createImageLayout(this.context);
				
			}
		} else if (fill.equalsIgnoreCase("2")) {
			if (AdSize.isLargeScreen) {
				if(AdSize.isLandscape())
				{
				   adLayout =createFeaturedLayout(this.context);
				   
				}else{
				  adLayout = createAnimatedLayout(this.context);
				   
				}
			} else {
				// For fill "2" on a small screen: landscape always gets the featured layout, and
				// portrait is split at random between image and animated.
				if(AdSize.isLandscape())
				{
					
				      adLayout =createFeaturedLayout(this.context);
				    
				}else if (RandomUtil.nextInt(10000) < 3000) {
					 adLayout = createImageLayout(this.context);
					
				} else {
					adLayout = createAnimatedLayout(this.context);
					
				}
			}
		} else {
			if (AdSize.isLargeScreen) {
				adLayout = createAnimatedLayout(this.context);
				
			} else {			
				 adLayout = createImageLayout(this.context);
				
			}
		}
		// Cleared only after the chosen builder has run, because only createImageLayout reads this
		// cache. Clearing it means a later dialog falls back to GameApplication's current splash.
		ActivityHolder.cachedSplash =null;
	}

	/**
	 * Plain layout: the ad bitmap fills the whole root as its background, and a click anywhere on
	 * it opens the click URL. A 70dp badge and a 30dp close button sit on top. Every exit reports
	 * to adListener: onFailedToReceiveAd on each early return or caught exception, and onReceiveAd
	 * once all views are attached.
	 */
	private RelativeLayout createImageLayout(Context context) {
		RelativeLayout.LayoutParams layoutParams;
		ImageView iconView;
		RelativeLayout root = new RelativeLayout(context);

		String bitmapPath = null;
		String target = null;
		try {
			if (this.imageUrl == null) {
				// A splash cached in ActivityHolder takes priority over the application's current
				// one. Either way, the entry must have an imageUrl to go on.
				if (ActivityHolder.cachedSplash == null) {
					this.currentSplash = GameApplication.getInstance()
							.currentSplash();
				} else {
					this.currentSplash = ActivityHolder.cachedSplash;
				}
				if (currentSplash == null || currentSplash.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				// no ad once the configured expiry date has passed
				String currentDate = dateFormat.format(new Date());
				// Both strings are equal-length digit sequences, so string order matches calendar
				// order within one century. Only a day strictly after expireDate fails; the expiry
				// day itself still shows the ad. A null or empty expireDate skips the check.
				if (AdConfig.expireDate != null
						&& !"".equals(AdConfig.expireDate)
						&& currentDate.compareTo(AdConfig.expireDate) > 0) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}

				if (currentSplash != null && currentSplash.imageUrl != null) {
					// The cache file name is "img-" plus a string hash. When the URL has a '/'
					// after its first character, the hash of the segment after the last '/'
					// replaces the hash of the whole URL. For example, "x/ad.png" maps to "img-" +
					// "ad.png".hashCode(). Two URLs with the same last segment therefore share one
					// cached file.
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + currentSplash.imageUrl.hashCode();
					int index = currentSplash.imageUrl.lastIndexOf('/');
					String imageFileName = "";
					// The test is index > 0, so a URL whose only slash is at position 0 keeps the
					// hash of the whole URL.
					if (index > 0) {
						imageFileName = currentSplash.imageUrl.substring(index + 1);
						bitmapPath = GameApplication.BITMAPCACHE
								+ File.separator + "img-"
								+ imageFileName.hashCode();
					}
				}

				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				// The click target and the display time both come from the same splash entry whose
				// image was found.
				target = currentSplash.clickUrl;
				this.displaySeconds = currentSplash.displaySeconds;

			} else {
				// Same path derivation as above, but applied to the imageUrl passed to the
				// constructor. displaySeconds keeps its current value on this path.
				bitmapPath = GameApplication.BITMAPCACHE + File.separator
						+ "img-" + this.imageUrl.hashCode();
				int index = this.imageUrl.lastIndexOf('/');
				String imageFileName = "";
				if (index > 0) {
					imageFileName = this.imageUrl.substring(index + 1);
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + imageFileName.hashCode();
				}
				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				target = this.clickUrl;

			}
			// Set before the bitmap is decoded, so it stays true even if a later step throws into
			// the catch below.
			adShown = true;
			if(AdSize.isLandscape()){
				  // BitmapFactory.decodeFile returns null for an unreadable file. The getWidth
				  // call then throws, and the catch reports the failure.
				  Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
				  Matrix matrix = new Matrix();
				  matrix.postScale(1f, 1f);
				  // A scale of 1,1 keeps the size; the -90 degree turn rotates the image a quarter
				  // turn counterclockwise. createBitmap swaps width and height, and filtering is
				  // on.
				  matrix.postRotate(-90);
				  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				  root.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else{
				root.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(bitmapPath)));
			}

			final String clickTarget = target;
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResUtil.logEvent(context, "op_launch0_click");
					ResUtil.openUrl(context, clickTarget);
				}
			});

			// 70dp square badge, converted to pixels with the density factor. For example, density
			// 2.0 gives 140 px.
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));
			iconView = new ImageView(context);
			// In portrait the badge is placed top-right as a background resource. In landscape it
			// goes top-left, and its bitmap is rotated with the same -90 degree matrix as the ad
			// image.
			if(!AdSize.isLandscape()){
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				root.addView(iconView, layoutParams);
			
				// Picks one of three badge drawables, one per case 0..2.
				switch (RandomUtil.nextInt(3)) {
				case 0:
					iconView.setBackgroundResource(ResUtil.getDrawableId(context,
							"appgo_dialog_new"));
					break;
				case 1:
					iconView.setBackgroundResource(ResUtil.getDrawableId(context,
							"appgo_dialog_hot"));
					break;
				case 2:
					iconView.setBackgroundResource(ResUtil.getDrawableId(context,
							"appgo_dialog_free"));
					break;
				}
			}else{
				  Matrix matrix = new Matrix();
				  String resName = null;
				  matrix.postScale(1f, 1f);
				  matrix.postRotate(-90);
				  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				  root.addView(iconView,layoutParams);
				  switch( RandomUtil.nextInt(3))
				   {
				   	           case 0:
				                   resName = "appgo_dialog_new";
							break;
				            case 1:
				           	resName = "appgo_dialog_hot";
							break;
				            case 2:
                                 resName = "appgo_dialog_free";
							break;
				   }
				  // Takes the Bitmap out of the badge drawable so it can be rotated. The cast
				  // requires that resource to be a BitmapDrawable; anything else throws into the
				  // catch below.
				  Bitmap bitmap = ((BitmapDrawable)GameApplication.getInstance().getResources().getDrawable(ResUtil.getDrawableId(context,
							resName))).getBitmap();
				  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				 iconView.setImageBitmap(bitmap);
					

			}
			
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
			// The 30dp close button sits top-left in portrait and bottom-left in landscape. With
			// no vertical rule set, RelativeLayout places a view at the top.
			if(!AdSize.isLandscape())
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ImageButton closeButton = new ImageButton(context);
			// The close drawable name gets a numeric suffix from RandomUtil.nextInt(4).
			closeButton.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_btn_x_" + RandomUtil.nextInt(4)));

			root.addView(closeButton, layoutParams);

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The image layout closes at once, with no fade.
					SplashDialog.this.dismiss();

				}
			});
			// The event is logged and success reported only after every view is attached. An
			// exception before this point sends failure instead.
			ResUtil.logEvent(context, "op_launch0");
			adListener.onReceiveAd(null);
		} catch (Exception ee) {
			// Any exception, including a null bitmap or a missing resource, reports failure. The
			// partly built root is still returned and becomes the dialog content.
			adListener.onFailedToReceiveAd(null, null);

		}
		return root;
	}

	/**
	 * Windowed layout on a dimmed backdrop. A randomly chosen frame drawable holds the ad image,
	 * which opens the click URL, plus a badge in its top-right corner. A close button is placed by
	 * one of six random presets. Image lookup works as in createImageLayout, but it never reads
	 * the ActivityHolder cache and never copies displaySeconds.
	 */
	private RelativeLayout createAnimatedLayout(Context context) {
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout root = new RelativeLayout(context);

		String bitmapPath = null;
		String target = null;
		try {
			if (this.imageUrl == null) {
				currentSplash = GameApplication.getInstance().currentSplash();
				if (currentSplash == null || currentSplash.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}

				// Logs the splash entry's logText under the "AppGo" tag before the expiry check.
				AdLog.log("Show Self:" + currentSplash.logText, "AppGo");
				// no ad once the configured expiry date has passed
				String currentDate = dateFormat.format(new Date());
				if (AdConfig.expireDate != null
						&& !"".equals(AdConfig.expireDate)
						&& currentDate.compareTo(AdConfig.expireDate) > 0) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}

				if (currentSplash != null && currentSplash.imageUrl != null) {
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + currentSplash.imageUrl.hashCode();
					int index = currentSplash.imageUrl.lastIndexOf('/');
					String imageFileName = "";
					if (index > 0) {
						imageFileName = currentSplash.imageUrl.substring(index + 1);
						bitmapPath = GameApplication.BITMAPCACHE
								+ File.separator + "img-"
								+ imageFileName.hashCode();
					}
				}

				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				target = currentSplash.clickUrl;
			} else {
				bitmapPath = GameApplication.BITMAPCACHE + File.separator
						+ "img-" + this.imageUrl.hashCode();
				int index = this.imageUrl.lastIndexOf('/');
				String imageFileName = "";
				if (index > 0) {
					imageFileName = this.imageUrl.substring(index + 1);
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + imageFileName.hashCode();
				}
				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				target = this.clickUrl;

			}
			// 0x80 alpha over black gives a half-transparent black backdrop.
			root.setBackgroundColor(0x80000000);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			dialogContainer = new RelativeLayout(context);
			root.addView(dialogContainer, layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// Inset of the frame, in dp scaled by density. For example, at density 2.0 a large
			// screen gets 180 px left and right and 162 px top and bottom; a small screen gets 30
			// px and 54 px.
			if (AdSize.isLargeScreen) {
				layoutParams.setMargins((int) (90 * AdSize.getDensity()),
						(int) (81 * AdSize.getDensity()), (int) (90 * AdSize.getDensity()),
						(int) (81 * AdSize.getDensity()));
			} else {
				layoutParams.setMargins((int) (15 * AdSize.getDensity()),
						(int) (27 * AdSize.getDensity()), (int) (15 * AdSize.getDensity()),
						(int) (27 * AdSize.getDensity()));
			}
			RelativeLayout dialogFrame = new RelativeLayout(context);
			// One of six frame drawables, chosen by RandomUtil.nextInt(6).
			dialogFrame.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_dialog_frame_" + RandomUtil.nextInt(6)));
			dialogContainer.addView(dialogFrame, layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			ImageView background = new ImageView(context);
			dialogFrame.addView(background, layoutParams);

			if (Build.VERSION.SDK_INT >= 16) {
				// setBackground() was introduced in API level 16 (Build.VERSION_CODES.JELLY_BEAN)
				background.setBackground(ResUtil.toDrawable(BitmapFactory.decodeFile(bitmapPath)));
			} else {
				background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(bitmapPath)));
			}

			final String clickTarget = target;
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResUtil.logEvent(context, "op_launch1_click");
					ResUtil.openUrl(context, clickTarget);
				}
			});

			layoutParams = new RelativeLayout.LayoutParams(
					(int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView iconView = new ImageView(context);
			dialogFrame.addView(iconView, layoutParams);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_new"));
				break;
			case 1:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_hot"));
				break;
			case 2:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_free"));
				break;
			}

			ImageButton closeButton = new ImageButton(context);
			closeButton.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_btn_x_" + RandomUtil.nextInt(4)));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));

			// Six placements for the close button: top-right or top-left, each with one of three
			// margin sets. The button is added to dialogContainer, so its margins measure from the
			// full-screen container, not from the inset frame.
			switch (RandomUtil.nextInt(6)) {
			case 0:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, (int) (20 * AdSize.getDensity()),
						(int) (10 * AdSize.getDensity()), 0);
				break;
			case 1:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The left margin of 10 here is in raw pixels; the other margins in this switch
				// are scaled by density.
				layoutParams.setMargins(10, (int) (20 * AdSize.getDensity()), 0, 0);
				break;
			case 2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, 0, 0);
				break;
			case 3:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(0, 0, 0, 0);
				break;
			case 4:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, (int) (5 * AdSize.getDensity()),
						(int) (5 * AdSize.getDensity()), 0);
				break;
			case 5:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins((int) (5 * AdSize.getDensity()),
						(int) (5 * AdSize.getDensity()), 0, 0);
				break;
			}
			dialogContainer.addView(closeButton, layoutParams);

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On API level 20 or lower, the container fades out and dismissSoon closes the
					// dialog 700 ms later. Newer levels close at once.
					if (Build.VERSION.SDK_INT <= 20) {
						dialogContainer
								.startAnimation(new FadeOutAnimation());
						dismissSoon();

					} else {
						SplashDialog.this.dismiss();
					}
				}
			});

			ResUtil.logEvent(context, "op_launch1");
			// Unlike the image layout, adShown turns true only after every view is built, so a
			// caught exception leaves it false.
			adShown = true;
			adListener.onReceiveAd(null);
		} catch (Exception ee) {
			adListener.onFailedToReceiveAd(null, null);
		}
		// Fades the root in only on API level 20 or lower, and only when the clock reads an even
		// millisecond. This runs after the catch as well, but not after the early returns inside
		// try.
		if (Build.VERSION.SDK_INT <= 20) {
			if(System.currentTimeMillis() % 2 == 0)
			root.startAnimation(new FadeInAnimation());
		}

		return root;
	}

	/**
	 * Side-by-side layout on a dark backdrop. A framed ad image takes 70% of the screen size, next
	 * to a column with a title, a random tagline, stars, a play button and an optional more
	 * button. A close button sits top-right. Image lookup works as in createAnimatedLayout, and
	 * displaySeconds and the title are also copied from the splash entry when imageUrl is null.
	 */
	private RelativeLayout createFeaturedLayout(Context context) {
		RelativeLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams linearParams;
		RelativeLayout root = new RelativeLayout(context);

		String bitmapPath = null;
		String target = null;
		// The default title is kept only on the explicit imageUrl path.
		String title = "Featured Game";
		try {

			if (this.imageUrl == null) {
				currentSplash = GameApplication.getInstance().currentSplash();

				if (currentSplash == null || currentSplash.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				// no ad once the configured expiry date has passed
				String currentDate = dateFormat.format(new Date());
				if (AdConfig.expireDate != null
						&& !"".equals(AdConfig.expireDate)
						&& currentDate.compareTo(AdConfig.expireDate) > 0) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}

				if (currentSplash != null && currentSplash.imageUrl != null) {
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + currentSplash.imageUrl.hashCode();
					int index = currentSplash.imageUrl.lastIndexOf('/');
					String imageFileName = "";
					if (index > 0) {
						imageFileName = currentSplash.imageUrl.substring(index + 1);
						bitmapPath = GameApplication.BITMAPCACHE
								+ File.separator + "img-"
								+ imageFileName.hashCode();
					}
				}

				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				target = currentSplash.clickUrl;
				displaySeconds = currentSplash.displaySeconds;
				// This replaces the default title with whatever the splash entry holds.
				title = currentSplash.title;

			} else {
				bitmapPath = GameApplication.BITMAPCACHE + File.separator
						+ "img-" + this.imageUrl.hashCode();
				int index = this.imageUrl.lastIndexOf('/');
				String imageFileName = "";
				if (index > 0) {
					imageFileName = this.imageUrl.substring(index + 1);
					bitmapPath = GameApplication.BITMAPCACHE + File.separator
							+ "img-" + imageFileName.hashCode();
				}
				if (TextUtils.isEmpty(bitmapPath)
						|| !new File(bitmapPath).exists()) {
					adListener.onFailedToReceiveAd(null, null);
					return root;
				}
				target = this.clickUrl;

			}

			// 0xD5 alpha over gray 0x30, making the backdrop darker and more opaque than the
			// animated layout's.
			root.setBackgroundColor(0xD5303030);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			dialogContainer = new RelativeLayout(context);
			root.addView(dialogContainer, layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			LinearLayout content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			content.setOrientation(LinearLayout.HORIZONTAL);
			dialogContainer.addView(content, layoutParams);

			// For example, a screen size of 1280 gives a 896 px frame, and the text column below
			// gets 896 * 7 / 8 = 784 px.
			int frameWidth = (int) (0.7d * AdSize.getScreenSize());

			linearParams = new LinearLayout.LayoutParams(frameWidth,
					RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout dialogFrame = new RelativeLayout(context);
			dialogFrame.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_dialog_frame_" + RandomUtil.nextInt(6)));
			content.addView(dialogFrame, linearParams);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			ImageView background = new ImageView(context);
			dialogFrame.addView(background, layoutParams);
			background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
					.decodeFile(bitmapPath)));

			final String clickTarget = target;
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResUtil.logEvent(context, "op_launch1_click");
					ResUtil.openUrl(context, clickTarget);
				}
			});

			layoutParams = new RelativeLayout.LayoutParams(
					(int) (45 * AdSize.getDensity()), (int) (45 * AdSize.getDensity()));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView iconView = new ImageView(context);
			dialogFrame.addView(iconView, layoutParams);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_new"));
				break;
			case 1:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_hot"));
				break;
			case 2:
				iconView.setBackgroundResource(ResUtil.getDrawableId(context,
						"appgo_dialog_free"));
				break;
			}

			linearParams = new LinearLayout.LayoutParams(frameWidth * 7 / 8,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout gameLayout = new LinearLayout(context);
			gameLayout.setGravity(Gravity.CENTER);
			gameLayout.setOrientation(LinearLayout.VERTICAL);
			content.addView(gameLayout, linearParams);

			TextView gameLabel = new TextView(context);
			gameLabel.setText(title);
			gameLabel.setTextColor(Color.WHITE);
			gameLabel.setTextSize(22);
			gameLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
			gameLabel.setGravity(Gravity.CENTER);
			gameLayout.addView(gameLabel);

			// The same params object, with its 10dp top margin, is reused for both the tagline and
			// the star image.
			linearParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, (int) (10 * AdSize.getDensity()), 0, 0);

			TextView textView = new TextView(context);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				textView.setText("Come on,play with your friends!!");
				break;
			case 1:
				textView.setText("Wow,can you break the record?");
				break;
			case 2:
				textView.setText("Oh,Your friends break a new record!!");
				break;
			}
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			gameLayout.addView(textView, linearParams);

			ImageView starView = new ImageView(context);
			starView.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_dialog_stars"));
			gameLayout.addView(starView, linearParams);

			linearParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, (int) (35 * AdSize.getDensity()), 0, 0);

			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setGravity(Gravity.CENTER);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			gameLayout.addView(bottomLayout, linearParams);

			ImageButton playButton = new ImageButton(context);
			playButton.setImageResource(ResUtil.getDrawableId(context,
					"appgo_btns_get"));
			playButton.setBackgroundColor(0);
			bottomLayout.addView(playButton);

			// The more button exists only when FeatureFlags allows it. Its click does nothing if
			// no OnMoreListener was passed in.
			if (FeatureFlags.isMoreEnabled()) {
				ImageButton moreButton = new ImageButton(context);
				moreButton.setImageResource(ResUtil.getDrawableId(context,
						"appgo_btns_more"));
				moreButton.setBackgroundColor(0);
				bottomLayout.addView(moreButton);

				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (moreListener != null) {
							moreListener.onMoreClick();
						}
					}
				});

			}

			ImageButton closeButton = new ImageButton(context);
			closeButton.setBackgroundResource(ResUtil.getDrawableId(context,
					"appgo_btn_x_" + RandomUtil.nextInt(4)));
			// Added to dialogContainer, so it sits at the top-right of the full screen rather than
			// of the frame.
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dialogContainer.addView(closeButton, layoutParams);

			// Behaves the same as a click on the ad image: it logs op_launch1_click and opens the
			// same URL.
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ResUtil.logEvent(context, "op_launch1_click");
					ResUtil.openUrl(context, clickTarget);
				}
			});

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The choice here depends on the clock, not on the API level. An even
					// millisecond means a delayed dismiss, with a fade only if a second clock read
					// is also even; an odd one dismisses at once.
					if (System.currentTimeMillis() % 2 == 0) {
						if (System.currentTimeMillis() % 2 == 0) {
							dialogContainer
									.startAnimation(new FadeOutAnimation());
						}
						dismissSoon();
					} else {
						SplashDialog.this.dismiss();
					}
				}
			});
			ResUtil.logEvent(context, "op_launch1");
			adShown = true;
			adListener.onReceiveAd(null);
		} catch (Exception ee) {
			adListener.onFailedToReceiveAd(null, null);
		}

		if (Build.VERSION.SDK_INT <= 20) {
			if (System.currentTimeMillis() % 2 == 0)
				root.startAnimation(new FadeInAnimation());
		}
		return root;
	}

	/**
	 * Starts a one-shot Timer that dismisses the dialog after displaySeconds. For example, 8 gives
	 * 8000 ms. A value of zero or less schedules nothing. onCreate calls this only when a layout
	 * succeeded.
	 */
	public void scheduleAutoDismiss() {

		if (displaySeconds > 0) {
			final Timer timer = new Timer();
			// The task cancels its own Timer first, so the timer's background thread ends after
			// this single run. Any exception from dismiss on that thread is swallowed.
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						SplashDialog.this.dismiss();
					} catch (Exception ee) {
					}
				}
			};
			timer.schedule(tt, displaySeconds * 1000);
		}
	}

	/**
	 * Dismisses the dialog 700 ms from now, on a dedicated one-shot Timer. The delay leaves room
	 * for the FadeOutAnimation the callers start just before.
	 */
	public void dismissSoon() {
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				try {
					SplashDialog.this.dismiss();
				} catch (Exception ee) {
				}
			}
		};

		timer.schedule(tt, 700);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent evt) {
		boolean result = true;
		if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// swallow the back key for a random moment after the last key press
			if ((System.currentTimeMillis() - ActivityHolder.lastKeyTime) < (1000
					+ RandomUtil.nextInt(2000)))
				result = false;
			else {
				// A value of -1 makes the elapsed time equal to the current clock plus one, far
				// above any threshold, so later back presses pass straight through.
				ActivityHolder.lastKeyTime = -1;
				result = super.dispatchKeyEvent(evt);
			}
		} else {
			result = super.dispatchKeyEvent(evt);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		if (dialogContainer == null) {
			SplashDialog.this.dismiss();
		} else {
			if (Build.VERSION.SDK_INT <= 20) {
				if (System.currentTimeMillis() % 2 == 0) {
					dialogContainer.startAnimation(new FadeOutAnimation());
					
				}
				dismissSoon();
			} else {
				SplashDialog.this.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(this.adLayout, params);
		if (adShown) {
			scheduleAutoDismiss();
		}
	}

}
