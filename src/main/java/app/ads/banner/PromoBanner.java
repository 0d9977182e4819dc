/*
 * Shows cross-promotion banners for apps listed by the GameApplication that are not installed on
 * the device. loadAd filters that list and, depending on AdConfig.promoMode, either reports
 * failure or builds one of two layouts. One shows a single app with icon, title, description and a
 * call-to-action label; the other shows a row of four icons with a more button. Each builder
 * replaces the view's children, reports success to the stored AdCallback and may start an entry
 * animation. Icons come from ResUtil.loadImage under a name derived from the image URL.
 */
package app.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appgo.lib.GameApplication;
import com.appgo.lib.ads.AdSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromoBanner extends RelativeLayout implements BannerAd {
	private Activity activity = null;
	private AdCallback listener = null;
	private boolean loaded = false;
	/**
	 * Candidate apps from the last loadAd. Both builders read it, so they run only after loadAd
	 * has left at least one item, and the grid only when at least four remain.
	 */
	private List<AdItem> items = null;

	public PromoBanner(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Clears the view and builds a one-app banner for a randomly chosen item. Sizes follow the
	 * configured banner unit. The 468 unit gives a 320x50 dp fixed box or a full-width 60 dp
	 * strip, and the 728 unit gives 400x72 dp or full-width 72 dp. Any other unit gives 320x50 dp
	 * or full-width 50 dp, and the icon, text offset, text size and label width scale to match.
	 */
	private void buildSingleAdLayout() {
		removeAllViews();
		// banner container
		RelativeLayout bannerLayout = new RelativeLayout(activity);
		bannerLayout.setBackgroundColor(Color.WHITE);

		ImageView iconView = new ImageView(activity);

		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setTextColor(Color.BLACK);

		TextView descView = new TextView(activity);
		descView.setGravity(Gravity.TOP);
		descView.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams bannerParams, iconParams, contentParams, appNameParams;
		if (AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_468) {
			if (AdSize.isFixedSize()) {
				bannerParams = new RelativeLayout.LayoutParams(
						(int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
			} else {
				bannerParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (60 * AdSize.getDensity()));
			}
			iconParams = new RelativeLayout.LayoutParams(
					(int) (50 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));

			contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

			titleView.setTextSize(12);
			descView.setTextSize(12);

			// Shifts the text column past the icon: 48 dp here beside a 50 dp icon, compared with
			// 72 and 50 dp in the other branches.
			contentParams.leftMargin = (int) (48 * AdSize.getDensity());
			appNameParams = new RelativeLayout.LayoutParams((int) (110 * AdSize
					.getDensity()), LayoutParams.MATCH_PARENT);

		} else if (AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
			if (AdSize.isFixedSize()) {
				bannerParams = new RelativeLayout.LayoutParams(
						(int) (400 * AdSize.getDensity()), (int) (72 * AdSize.getDensity()));
			} else {
				bannerParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (72 * AdSize.getDensity()));
			}
			iconParams = new RelativeLayout.LayoutParams(
					(int) (72 * AdSize.getDensity()), (int) (72 * AdSize.getDensity()));

			contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

			titleView.setTextSize(15);
			descView.setTextSize(15);

			contentParams.leftMargin = (int) (72 * AdSize.getDensity());
			appNameParams = new RelativeLayout.LayoutParams((int) (144 * AdSize
					.getDensity()), LayoutParams.MATCH_PARENT);

		} else {
			if (AdSize.isFixedSize()) {
				bannerParams = new RelativeLayout.LayoutParams(
						(int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
			} else {
				bannerParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (50 * AdSize.getDensity()));
			}
			iconParams = new RelativeLayout.LayoutParams(
					(int) (50 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));

			contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			titleView.setTextSize(10);
			descView.setTextSize(10);

			contentParams.leftMargin = (int) (50 * AdSize.getDensity());
			appNameParams = new RelativeLayout.LayoutParams((int) (100 * AdSize
					.getDensity()), LayoutParams.MATCH_PARENT);
		}

		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Fixed-size banners inset the icon by 2 dp on the left, top and bottom.
		if (AdSize.isFixedSize()) {
			iconParams.setMargins((int) (2 * AdSize.getDensity()),
					(int) (2 * AdSize.getDensity()), 0, (int) (2 * AdSize.getDensity()));
		}

		addView(bannerLayout, bannerParams);

		Random random = new Random();
		// nextInt throws on a size of zero, which is why loadAd returns before building when no
		// items are left.
		final AdItem item = items.get(random.nextInt(items.size()));
		try {
			// The cache name is "img-" plus the hash of the text after the last slash. For a URL
			// ending in /icon.png, that is the hash of "icon.png". A URL with no slash, or only a
			// leading one, hashes the whole string. Any failure, such as a null imageUrl, leaves
			// the icon empty while the rest of the banner is still built.
			String imageName = "img-" + item.imageUrl.hashCode();
			int index = item.imageUrl.lastIndexOf('/');
			if (index > 0) {
				imageName = "img-"
						+ item.imageUrl.substring(index + 1).hashCode();
			}
			Bitmap bitmap = ResUtil.loadImage(imageName);
			iconView.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
		titleView.setText(item.title);
		descView.setText(item.description);
		bannerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tells the callback the banner is being left before the promoted app's link
				// opens.
				if (listener != null) {
					listener.onDismissScreen(PromoBanner.this);
				}
				ResUtil.openUrl(activity, item.link);
			}
		});

		// App icon image
		bannerLayout.addView(iconView, iconParams);

		// App title and description

		LinearLayout contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tp.weight = 1;
		tp.setMargins((int) (8 * AdSize.getDensity()), (int) (8 * AdSize.getDensity()), 0, 0);
		contentLayout.addView(titleView, tp);

		LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dp.weight = 1;
		dp.setMargins((int) (8 * AdSize.getDensity()), (int) (3 * AdSize.getDensity()), 0,
				(int) (8 * AdSize.getDensity()));
		contentLayout.addView(descView, dp);

		bannerLayout.addView(contentLayout, contentParams);

		// Call-to-action label
		LinearLayout appNameLayout = new LinearLayout(activity);
		appNameLayout.setBackgroundColor(Color.parseColor("#65b436"));
		appNameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		appNameLayout.setGravity(Gravity.CENTER);

		TextView appNameView = new TextView(activity);
		appNameView.setTextColor(Color.WHITE);
		appNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The switch maps 1, 2 and 3 to the three button texts; any other value leaves the label
		// empty.
		int type = RandomUtil.nextInt(3) + 1;
		switch (type) {
		case 1:
			appNameView.setText("Install Now");
			break;
		case 2:
			appNameView.setText("Download It");
			break;
		case 3:
			appNameView.setText("Get It Free");
			break;
		}
		appNameView.setTextSize(17);
		appNameLayout.addView(appNameView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bannerLayout.addView(appNameLayout, appNameParams);

		if (listener != null) {
			listener.onReceiveAd(PromoBanner.this);
		}

		// Mode "1" adds the entry animation to whichever layout was built.
		if (AdConfig.promoMode.equalsIgnoreCase("1")) {
			bannerLayout
					.startAnimation(ResUtil.createAnimation(600, 104));
		}
	}

	/**
	 * Builds a row of four app icons chosen by ResUtil.randomIndices, plus a button that opens the
	 * more-apps screen through ActivityHolder. If the indices come back null, failure is reported
	 * and the view keeps its previous children. That holds because removeAllViews runs only after
	 * the icons are prepared.
	 */
	private void buildGridLayout() {
		// contain app icon views
		List<ImageView> imageViews = new ArrayList<ImageView>();
		imageViews.add(new ImageView(activity));
		imageViews.add(new ImageView(activity));
		imageViews.add(new ImageView(activity));
		imageViews.add(new ImageView(activity));

		int[] indexes = ResUtil.randomIndices(0, items.size() - 1, 4);
		if (indexes == null) {
			if (listener != null) {
				listener.onFailedToReceiveAd(PromoBanner.this, null);
			}
			return;
		}

		for (int i = 0; i < 4; i++) {
			final AdItem item = items.get(indexes[i]);

			// A failure for one item leaves that icon blank and unclickable, while the other icons
			// are still set up.
			try {
				String imageName = "img-" + item.imageUrl.hashCode();
				int index = item.imageUrl.lastIndexOf('/');
				if (index > 0) {
					imageName = "img-"
							+ item.imageUrl.substring(index + 1).hashCode();
				}
				Bitmap bitmap = ResUtil.loadImage(imageName);
				imageViews.get(i).setImageBitmap(bitmap);

				imageViews.get(i).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ResUtil.openUrl(activity, item.link);
							}
						});
			} catch (Exception e) {
			}
		}

		// banner container
		removeAllViews();
		RelativeLayout bannerLayout = new RelativeLayout(activity);
		bannerLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));

		// banner and icon layout
		LinearLayout.LayoutParams ivParams;
		RelativeLayout.LayoutParams ivLayoutParams, bannerLayoutParams;
		// Icons are 42 dp square, or 64 dp for the 728 unit. Without a fixed size, the banner
		// wraps its width at 50 or 72 dp high.
		if (AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_468) {
			if (AdSize.isFixedSize()) {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						(int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
			} else {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) (50 * AdSize.getDensity()));
			}
			ivParams = new LinearLayout.LayoutParams((int) (42 * AdSize.getDensity()),
					(int) (42 * AdSize.getDensity()));
		} else if (AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
			if (AdSize.isFixedSize()) {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						(int) (400 * AdSize.getDensity()), (int) (72 * AdSize.getDensity()));
			} else {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) (72 * AdSize.getDensity()));
			}
			ivParams = new LinearLayout.LayoutParams((int) (64 * AdSize.getDensity()),
					(int) (64 * AdSize.getDensity()));
		} else {
			if (AdSize.isFixedSize()) {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						(int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
			} else {
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) (50 * AdSize.getDensity()));
			}
			ivParams = new LinearLayout.LayoutParams((int) (42 * AdSize.getDensity()),
					(int) (42 * AdSize.getDensity()));
		}
		ivParams.setMargins((int) (6 * AdSize.getDensity()),
				(int) (4 * AdSize.getDensity()),
				(int) (4 * AdSize.getDensity()), (int) (3 * AdSize.getDensity()));

		bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(bannerLayout, bannerLayoutParams);

		LinearLayout ivLayout = new LinearLayout(activity);
		ivLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (ImageView iv : imageViews) {
			ivLayout.addView(iv, ivParams);
		}
		ivLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ivLayoutParams.addRule(CENTER_IN_PARENT);
		ivLayoutParams.leftMargin = (int) (3 * AdSize.getDensity());
		bannerLayout.addView(ivLayout, ivLayoutParams);

		ImageView moreView = new ImageView(activity);
		moreView.setImageResource(ResUtil.getDrawableId(activity, "appgo_banner_more"));
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                ActivityHolder.openMore(activity);
			}
		});

		LayoutParams moreViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bannerLayout.addView(moreView, moreViewParams);

		if (listener != null) {
			listener.onReceiveAd(PromoBanner.this);
		}

		if (AdConfig.promoMode.equalsIgnoreCase("1")) {
			bannerLayout
					.startAnimation(ResUtil.createAnimation(600, 104));
		}
	}

	@Override
	public void loadAd() {
		loaded = false;

		GameApplication application = GameApplication.getInstance();
		// Copied into a new list, so removing installed apps here leaves the application's own
		// list untouched.
		items = new ArrayList<AdItem>();
		items.addAll(application.getDistinctAppDataList());

		List<Integer> deleteList = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			AdItem item = items.get(i);
			try {
				// getPackageInfo succeeds only for an installed package, so success marks the item
				// for removal. The exception means the app is absent, and the item stays a
				// candidate.
				activity.getPackageManager().getPackageInfo(
						item.packageName, 0);
				deleteList.add(Integer.valueOf(i));
			} catch (Exception e) {
				continue;
			}
		}
		// remove from the highest index down so the remaining indexes stay valid
		for (int i = deleteList.size() - 1; i >= 0; i--) {
			try {
				items.remove(deleteList.get(i).intValue());
			} catch (Exception e) {
				continue;
			}
		}

		// With no uninstalled apps left, failure is reported and no layout is built.
		if (items == null || items.size() == 0) {
			if (listener != null) {
				listener.onFailedToReceiveAd(PromoBanner.this, null);
			}
			return;
		}

		// Mode "0" turns promotion off even when candidates exist.
		if (AdConfig.promoMode.equalsIgnoreCase("0")) {
			if (listener != null) {
				listener.onFailedToReceiveAd(PromoBanner.this, null);
			}
		} else {
			// Mode "3" always uses the single-app layout. Other modes pick it when
			// Random.nextInt() is even, which is half the time. Otherwise they use the grid, but
			// only if at least four apps remain.
			if (AdConfig.promoMode.equalsIgnoreCase("3")) {
				buildSingleAdLayout();
			} else if (new Random().nextInt() % 2 == 0) {
				buildSingleAdLayout();
			} else if (items.size() < 4) {
				buildSingleAdLayout();
			} else {
				// Exceptions from the grid builder are swallowed here.
				try {
					buildGridLayout();
				} catch (Exception e) {
				}
			}
			loaded = true;
		}
	}

	@Override
	public void destroyAd(Activity activity) {
		// Only removes the child views; listener and items keep their values.
		removeAllViews();
	}

	@Override
	public void setBannerListener(AdCallback bannerListener) {
		// Unlike the SDK-backed banners, a null is stored too, which silences later callbacks.
		listener = bannerListener;
	}
}
