/*
 * Builds an exit prompt entirely in code and picks one of four looks from a view id and, for id
 * 103, from screen orientation: a plain confirm box, a box listing one or two promoted apps, or
 * one of two promotional image layouts. Each builder adds its whole tree to this view in one
 * addView call. Each builder wires its yes, cancel and optional more buttons to the three listener
 * fields, and the two box layouts also add a transparent corner button that reports a cancel.
 * Sizes are design units multiplied by AdSize.getScale(). Ad content comes from AppConfig, and
 * drawables are looked up by name through ResUtil.
 */
package app.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appgo.lib.ads.AdSize;
import com.appgo.lib.ads.dialog.listener.OnExitListener;
import com.appgo.lib.ads.dialog.listener.OnMoreListener;
import com.appgo.lib.ads.dialog.listener.OnNoListener;

import java.util.List;

/**
 * A RelativeLayout whose content comes from whichever builder the constructor calls; the builders
 * are public and each appends a new tree, so calling one again on the same instance stacks a
 * second layout over the first.
 */
public class ExitDialogView extends RelativeLayout {
	
	/**
	 * Listeners shared by every builder; each handler that uses one checks it for null first, so
	 * passing null just silences that callback.
	 */
	private OnExitListener exitListener;
	private OnNoListener cancelListener;
	private OnMoreListener moreListener;
	
	/**
	 * The listeners are stored first and the id then selects a builder; building happens only
	 * here, so an instance shows a single layout unless a builder is called again.
	 */
	public ExitDialogView(final Context context, int viewId, OnExitListener exitEvent, OnNoListener cancelEvent, OnMoreListener moreEvent) {
		super(context);
		this.exitListener = exitEvent;
		this.cancelListener = cancelEvent;
		this.moreListener = moreEvent;
		// Id 102 may still end in the plain box when there are no items, and id 103 splits on
		// AdSize.isLandscape() into the side-by-side promo or the portrait framed image.
		switch (viewId) {
		case 101:
			buildExitLayout(context);
			break;
		case 102:
			buildItemLayout(context);
			break;
		case 103:
			if(AdSize.isLandscape()) {
				buildRewardLayout(context);
			}else {
				buildBannerLayout(context);
			}
			break;

		// Any other id adds no children, leaving this layout empty.
		default:
			break;
		}
	}
	
	/**
	 * Plain confirm box: a fixed-size frame centred in a container that fills this view, with the
	 * question at the top and a row of image buttons along the bottom. Its yes button is the only
	 * one in these builders that finishes the held activity itself before notifying the exit
	 * listener.
	 */
	public void buildExitLayout(Context context) {
		RelativeLayout rlContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		RelativeLayout rlFrame = new RelativeLayout(context);
		rlFrame.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_bg"));
		// Design sizes are multiplied by the scale and truncated by the int cast; at a scale of
		// 1.5 the frame is 480x240 px.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int)(320*AdSize.getScale()), (int)(160*AdSize.getScale()));
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContainer.addView(rlFrame, rlParams);

		// One params object with weight 1 serves every button in the row, so yes, cancel and the
		// optional more button share the row's spare width equally; changing it changes all of
		// them.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;
		
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getScale()));
		headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView tvTitle = new TextView(context);
		tvTitle.setText("Are you sure to exit?");
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(18f);
		tvTitle.setGravity(Gravity.TOP);
		rlFrame.addView(tvTitle, headParams);
		
		RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The row fills the frame less 20 units at the sides and bottom, and Gravity.BOTTOM pins
		// its buttons to the lower edge, under the title.
		llParams.setMargins((int)(20*AdSize.getScale()), 0, (int)(20*AdSize.getScale()), (int)(20*AdSize.getScale()));
		LinearLayout llBtn = new LinearLayout(context);
		llBtn.setOrientation(LinearLayout.HORIZONTAL);
		llBtn.setGravity(Gravity.BOTTOM);
		rlFrame.addView(llBtn, llParams);

		ImageButton btnOk = new ImageButton(context);
		btnOk.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_yes"));
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnOk, btnParams);

		// The more button goes between yes and cancel only when the flag is on, so the row holds
		// two or three buttons.
		if(FeatureFlags.isMoreEnabled()) {
			ImageButton btnMore = new ImageButton(context);
			btnMore.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_more"));
			btnMore.setBackgroundColor(Color.TRANSPARENT);
			llBtn.addView(btnMore, btnParams);
			btnMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton btnCancel = new ImageButton(context);
		btnCancel.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_cancel"));
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnCancel, btnParams);
		
		// A 50x50 button with a fully transparent background and no image in the frame's top-right
		// corner, an invisible tap area that reports a cancel.
		RelativeLayout.LayoutParams remindParams = new RelativeLayout.LayoutParams((int)(50*AdSize.getScale()),(int)(50*AdSize.getScale()));
		remindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button btnNoRemind = new Button(context);
		btnNoRemind.setBackgroundColor(0x00000000);
		rlFrame.addView(btnNoRemind, remindParams);
		
		// The tree is attached in one call once built; the handlers set after this still work
		// because they only act when tapped.
		addView(rlContainer, containerParams);
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished first, so the exit listener runs while the activity is
				// already finishing.
				ActivityHolder.activity.finish();
				if(exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		
		// Same effect as cancel: the invisible corner area also calls onCancelEvent.
		btnNoRemind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
	}
	
	/**
	 * Exit box with one or two promoted apps above the question. It logs a show event, picks the
	 * items, sizes the frame to the count and then builds the rows, the question and the same
	 * button row as the plain box, except that yes only notifies the exit listener.
	 */
	public void buildItemLayout(Context context) {
		// With no app to show, the plain exit prompt stands in.
		if(AppConfig.getAdItems().isEmpty()) {
			buildExitLayout(context);
			return;
		}
		// Logged only after the empty check, so the fallback to the plain box records no show
		// event from here.
		ResUtil.logEvent(context, "op_exit0");
		
		RelativeLayout rlContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		// height taken off the frame when only one item is shown
		int heightCut;
		AdItem adItem1;
		AdItem adItem2;
		List<AdItem> adItems = AppConfig.getAdItems();
		// Exactly one item takes the single-item path. Two or more go to the two-index pick over the
		// range 0..size-1.
		if(adItems.size() == 1) {
			adItem1 = adItems.get(0);
			heightCut = 90;
			adItem2 = null;
		}else {
			// Both indices are passed straight to get on the same list, so the picker must return
			// values within 0..size-1.
			int[] picked = ResUtil.randomIndices(0, adItems.size()-1, 2);
			adItem1 = adItems.get(picked[0]);
			adItem2 = adItems.get(picked[1]);
			heightCut = 0;
		}
		
		// With one item heightCut is 90 and the frame is 320x230 design units; with two or more it
		// is 320x320.
		RelativeLayout rlFrame = new RelativeLayout(context);
		rlFrame.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_bg"));
		// The frame height is derived from heightCut, so the second row below fits only when
		// heightCut is 0.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int)(320*AdSize.getScale()), (int)((320-heightCut)*AdSize.getScale()));
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContainer.addView(rlFrame, rlParams);

		RelativeLayout rlItem1 = new RelativeLayout(context);
		rlItem1.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_itembg"));
		// Each row is 280x90 in the 320-wide frame with 20-unit side margins (20+280+20=320); the
		// first starts 35 units down, so it spans 35 to 125.
		RelativeLayout.LayoutParams rlItem1Params = new RelativeLayout.LayoutParams((int)(280*AdSize.getScale()), (int)(90*AdSize.getScale()));
		rlItem1Params.setMargins((int)(20*AdSize.getScale()), (int)(35*AdSize.getScale()), (int)(20*AdSize.getScale()), 0);
		rlFrame.addView(rlItem1, rlItem1Params);

		// btnGetParams and iconParams are created once and reused by the second row, while that
		// row gets its own title and description params.
		RelativeLayout.LayoutParams btnGetParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnGetParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnGetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int)(60*AdSize.getScale()), (int)(60*AdSize.getScale()));
		iconParams.setMargins((int)(10*AdSize.getScale()), (int)(10*AdSize.getScale()), (int)(10*AdSize.getScale()), 0);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Title and description start 85 units in, clear of the 60-unit icon and its 10-unit left
		// margin (10+60=70).
		titleParams.setMargins((int)(85*AdSize.getScale()), (int)(10*AdSize.getScale()), 0, 0);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description also keeps 85 units free on the right, the side where the get button is
		// aligned, and stays on one line.
		descParams.setMargins((int)(85*AdSize.getScale()), (int)(40*AdSize.getScale()), (int)(85*AdSize.getScale()), 0);

		ImageButton btnGet1 = new ImageButton(context);
		btnGet1.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_free"));
		btnGet1.setBackgroundColor(Color.TRANSPARENT);
		rlItem1.addView(btnGet1, btnGetParams);
		// The package name is copied into a final local for the anonymous handler; a tap logs a
		// click event and passes it to ResUtil.openAppPage.
		final String pkg1 = adItem1.packageName;
		btnGet1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResUtil.logEvent(context, "op_exit0_click");
				ResUtil.openAppPage(context, pkg1);
			}
		});
		
		ImageView icon1 = new ImageView(context);
		// Any exception while naming or loading the icon is swallowed and the ImageView is still
		// added, so one bad item does not stop the dialog from showing; a null iconUrl, for
		// instance, ends here.
		try {
			// The cache name is "img-" plus a String hash; for an iconUrl of "x/y/a.png" the last
			// slash is at index 3, so only "a.png" is hashed.
			String imageName = "img-"+adItem1.iconUrl.hashCode();
			// A slash at index 0, or none at all (-1), keeps the hash of the whole URL.
			if(adItem1.iconUrl.lastIndexOf('/') > 0) {
				imageName = "img-"+adItem1.iconUrl.substring(adItem1.iconUrl.lastIndexOf('/')+1).hashCode();
			}
			// When ResUtil.loadImage gives null, the generic icon drawable is shown instead.
			Bitmap bitmap = ResUtil.loadImage(imageName);
			if(bitmap != null){
				icon1.setImageBitmap(bitmap);
			}else{
				icon1.setImageResource(ResUtil.getDrawableId(context, "appgo_more_icon"));
			}
		}catch(Exception e) {
		}
		rlItem1.addView(icon1, iconParams);

		TextView tvTitle1 = new TextView(context);
		tvTitle1.setText(adItem1.title);
		tvTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle1.setTextColor(Color.WHITE);
		tvTitle1.setTextSize(16f);
		rlItem1.addView(tvTitle1, titleParams);
		
		TextView tvDesc1 = new TextView(context);
		tvDesc1.setText(adItem1.description);
		tvDesc1.setSingleLine();
		tvDesc1.setTextColor(0xffffffff);
		tvDesc1.setTextSize(12f);
		rlItem1.addView(tvDesc1, descParams);
		
		//create the second item
		if(heightCut == 0) {
			// Built only when heightCut is 0, that is when two or more items were found, which is
			// also when adItem2 was taken from the list.
			RelativeLayout rlItem2 = new RelativeLayout(context);
			rlItem2.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_itembg"));
			RelativeLayout.LayoutParams rlItem2Params = new RelativeLayout.LayoutParams((int)(280*AdSize.getScale()), (int)(90*AdSize.getScale()));
			// A top margin of 130 leaves 5 units under the first row (35+90=125), so this row
			// spans 130 to 220 in the 320-high frame.
			rlItem2Params.setMargins((int)(20*AdSize.getScale()), (int)(130*AdSize.getScale()), (int)(20*AdSize.getScale()), 0);
			rlFrame.addView(rlItem2, rlItem2Params);
			
			RelativeLayout.LayoutParams titleParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams2.setMargins((int)(85*AdSize.getScale()), (int)(10*AdSize.getScale()), 0, 0);
			RelativeLayout.LayoutParams descParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			descParams2.setMargins((int)(85*AdSize.getScale()), (int)(40*AdSize.getScale()), (int)(85*AdSize.getScale()), 0);

			ImageButton btnGet2 = new ImageButton(context);
			btnGet2.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_free"));
			btnGet2.setBackgroundColor(Color.TRANSPARENT);
			// btnGetParams and iconParams are the first row's objects, so editing either one moves
			// the button or icon in both rows.
			rlItem2.addView(btnGet2, btnGetParams);
			final String pkg2 = adItem2.packageName;
			btnGet2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResUtil.openAppPage(context, pkg2);
				}
			});
			
			ImageView icon2 = new ImageView(context);
			try {
				String imageName = "img-"+adItem2.iconUrl.hashCode();
				if(adItem2.iconUrl.lastIndexOf('/') > 0) {
					imageName = "img-"+adItem2.iconUrl.substring(adItem2.iconUrl.lastIndexOf('/')+1).hashCode();
				}
				Bitmap bitmap = ResUtil.loadImage(imageName);
				if(bitmap != null){
					icon2.setImageBitmap(bitmap);
				}else{
					icon2.setImageResource(ResUtil.getDrawableId(context, "appgo_more_icon"));
				}
			}catch(Exception e) {
			}
			rlItem2.addView(icon2, iconParams);
			
			TextView tvTitle2 = new TextView(context);
			tvTitle2.setText(adItem2.title);
			tvTitle2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvTitle2.setTextColor(Color.WHITE);
			tvTitle2.setTextSize(16f);
			rlItem2.addView(tvTitle2, titleParams2);
			
			TextView tvDesc2 = new TextView(context);
			tvDesc2.setText(adItem2.description);
			tvDesc2.setSingleLine();
			tvDesc2.setTextColor(0xffffffff);
			tvDesc2.setTextSize(12f);
			rlItem2.addView(tvDesc2, descParams2);
		}
		
		
		// The question is pinned 45 units above the frame bottom; its 50-unit box spans 135 to 185
		// in the 230 frame, under the single row ending at 125, and 225 to 275 in the 320 frame,
		// under the second row ending at 220.
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getScale()));
		headParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		headParams.setMargins( 0, 0, 0, (int)(45*AdSize.getScale()));
		TextView tvTitle = new TextView(context);
		tvTitle.setText("Are you sure to exit?");
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(18f);
		rlFrame.addView(tvTitle, headParams);
		
		RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The button row fills the frame and bottom-aligns its buttons, with a 10-unit bottom
		// margin here against 20 in the plain box.
		llParams.setMargins((int)(20*AdSize.getScale()), 0, (int)(20*AdSize.getScale()), (int)(10*AdSize.getScale()));
		LinearLayout llBtn = new LinearLayout(context);
		llBtn.setOrientation(LinearLayout.HORIZONTAL);
		llBtn.setGravity(Gravity.BOTTOM);
		rlFrame.addView(llBtn, llParams);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;

		ImageButton btnOk = new ImageButton(context);
		btnOk.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_yes"));
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnOk, btnParams);

		if(FeatureFlags.isMoreEnabled()) {
			ImageButton btnMore = new ImageButton(context);
			btnMore.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_more"));
			btnMore.setBackgroundColor(Color.TRANSPARENT);
			llBtn.addView(btnMore, btnParams);
			btnMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton btnCancel = new ImageButton(context);
		btnCancel.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_cancel"));
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnCancel, btnParams);
		
		RelativeLayout.LayoutParams remindParams = new RelativeLayout.LayoutParams((int)(50*AdSize.getScale()),(int)(50*AdSize.getScale()));
		remindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button btnNoRemind = new Button(context);
		btnNoRemind.setBackgroundColor(0x00000000);
		rlFrame.addView(btnNoRemind, remindParams);
		
		addView(rlContainer, containerParams);
		
		// Unlike the plain box, yes here does not finish the activity; notifying the exit listener
		// is its only effect.
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		
		btnNoRemind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
	}
	
	/**
	 * Portrait promo: a title image at the top, a framed ad image filling most of the screen and a
	 * 48-unit button row at the bottom, on a translucent dark background. Tapping the image logs a
	 * click event and opens the configured ad target; the buttons only notify the listeners.
	 */
	public void buildBannerLayout(Context context) {
		ResUtil.logEvent(context, "op_exit1");
		
		RelativeLayout rlContainer = new RelativeLayout(context);
		// The colour is ARGB, so the leading 0xd5 byte makes the dark grey partly transparent and
		// whatever lies under this view shows through dimly.
		rlContainer.setBackgroundColor(0xd5303030);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView ivTitle = new ImageView(context);
		ivTitle.setImageResource(ResUtil.getDrawableId(context, "appgo_title_exit"));
		rlContainer.addView(ivTitle, headParams);
		
		// The row is fixed at 48 units tall and pinned to the bottom; its weighted buttons each
		// keep 15 units at the sides and 5 above and below.
		RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(48*AdSize.getScale()));
		llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout llBtn = new LinearLayout(context);
		llBtn.setOrientation(LinearLayout.HORIZONTAL);
		rlContainer.addView(llBtn, llParams);

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLayoutParams.weight = 1;
		btnLayoutParams.setMargins((int)(15*AdSize.getScale()), (int)(5*AdSize.getScale()), (int)(15*AdSize.getScale()), (int)(5*AdSize.getScale()));

		ImageButton btnOk = new ImageButton(context);
		btnOk.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_yes"));
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnOk, btnLayoutParams);

		if(FeatureFlags.isMoreEnabled()) {
			ImageButton btnMore = new ImageButton(context);
			btnMore.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_more"));
			btnMore.setBackgroundColor(Color.TRANSPARENT);
			llBtn.addView(btnMore, btnLayoutParams);
			btnMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton btnCancel = new ImageButton(context);
		btnCancel.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_cancel"));
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		llBtn.addView(btnCancel, btnLayoutParams);
		
		RelativeLayout.LayoutParams rlDialogParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The frame fills the container minus margins, and either bottom margin (81 or 55) exceeds
		// the 48-unit button row, so the frame ends above the buttons; at scale 2 on a small
		// screen the margins are 60 px at the sides and 110 px at top and bottom.
		if(AdSize.isLargeScreen) {
			rlDialogParams.setMargins((int)(90*AdSize.getScale()), (int)(81*AdSize.getScale()), (int)(90*AdSize.getScale()), (int)(81*AdSize.getScale()));
		}else {
			rlDialogParams.setMargins((int)(30*AdSize.getScale()), (int)(55*AdSize.getScale()), (int)(30*AdSize.getScale()), (int)(55*AdSize.getScale()));
		}
		RelativeLayout rlDialog = new RelativeLayout(context);
		// The background name ends in the number RandomUtil.nextInt(6) returns, so different
		// showings can use different frame drawables of the same family.
		rlDialog.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_frame_"+RandomUtil.nextInt(6)));
		rlContainer.addView(rlDialog, rlDialogParams);

		RelativeLayout.LayoutParams ivIconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView ivIcon = new ImageView(context);
		rlDialog.addView(ivIcon, ivIconParams);
		
		// The ad image is decoded synchronously from the path in AppConfig;
		// BitmapFactory.decodeFile returns null when the file can't be decoded, and the drawable
		// is built from whatever it returns.
		Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.getInstance().imagePath);
		ivIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams((int)(70*AdSize.getScale()), (int)(70*AdSize.getScale()));
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView ivTag = new ImageView(context);
        rlDialog.addView(ivTag, tagParams);
        // Values 0 to 2 give the corner tag one of three drawables; any other value leaves the
        // 70x70 tag view without a background.
        switch (RandomUtil.nextInt(3)) {
        case 0:
        	ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_new"));
			break;
		case 1:
			ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_hot"));
			break;
		case 2:
			ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_free"));
			break;

		default:
			break;
		}
        
        addView(rlContainer, containerParams);
        
        btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		
		// The whole image is the tap target: it logs the click event and hands the configured
		// package and URL to ResUtil.openAdTarget.
		ivIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ResUtil.logEvent(context, "op_exit1_click");
				ResUtil.openAdTarget(context, AppConfig.getInstance().linkPackage, AppConfig.getInstance().linkUrl);
			}
		});
	}
	
	/**
	 * Landscape promo: an ad image 70% of the screen's shorter side sits beside a text column 7/8
	 * as wide, so both fit the width. For example, on a 1000 px high screen the image is 700 px and
	 * the column is 700*7/8 = 612 px, because integer division truncates 612.5.
	 */
	public void buildRewardLayout(final Context context) {
		// Uses the same show and click event names as the portrait promo, so these events do not
		// tell the two layouts apart.
		ResUtil.logEvent(context, "op_exit1");
		RelativeLayout rlContainer = new RelativeLayout(context);
		rlContainer.setBackgroundColor(0xd5303030);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams rlItemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout rlItem = new RelativeLayout(context);
		rlContainer.addView(rlItem, rlItemParams);
		
		// The horizontal container wraps its content and is centred, so the image and the text
		// column sit together in the middle.
		RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rlContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout llContainer = new LinearLayout(context);
		llContainer.setGravity(Gravity.CENTER);
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		rlItem.addView(llContainer, rlContainerParams);
		
		// The image width is 70% of AdSize.getScreenSize(), truncated by the int cast, and the
		// image fills the full height.
		int banner_width = (int)(AdSize.getScreenSize()*0.7);
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(banner_width, LayoutParams.MATCH_PARENT);
		RelativeLayout bannerItem = new RelativeLayout(context);
		bannerItem.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_frame_"+RandomUtil.nextInt(6)));
		llContainer.addView(bannerItem, bannerParams);
		
		RelativeLayout.LayoutParams ivIconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView ivIcon = new ImageView(context);
		bannerItem.addView(ivIcon, ivIconParams);
		
		Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.getInstance().imagePath);
		ivIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		ivIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ResUtil.logEvent(context, "op_exit1_click");
				ResUtil.openAdTarget(context, AppConfig.getInstance().linkPackage, AppConfig.getInstance().linkUrl);
			}
		});
		
        // The tag here is 45 units square, against 70 in the portrait layout.
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams((int)(45*AdSize.getScale()), (int)(45*AdSize.getScale()));
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView ivTag = new ImageView(context);
        bannerItem.addView(ivTag, tagParams);
        switch (RandomUtil.nextInt(3)) {
        case 0:
        	ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_new"));
			break;
		case 1:
			ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_hot"));
			break;
		case 2:
			ivTag.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_free"));
			break;

		default:
			break;
		}
		
		LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(banner_width*7/8, LayoutParams.MATCH_PARENT);
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContainer.addView(llContent, llContentParams);
		
		// rlTopParams has weight 1 and is passed to both rlTop and rlBottom, so the column splits
		// into two equal halves; changing it changes both.
		LinearLayout.LayoutParams rlTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlTopParams.weight = 1;
		RelativeLayout rlTop = new RelativeLayout(context);
		rlTop.setGravity(Gravity.BOTTOM);
		llContent.addView(rlTop, rlTopParams);
		
		LinearLayout.LayoutParams llTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout llTop = new LinearLayout(context);
		llTop.setGravity(Gravity.CENTER);
		llTop.setOrientation(LinearLayout.VERTICAL);
		rlTop.addView(llTop, llTopParams);
		
		TextView tvTitle = new TextView(context);
		tvTitle.setText(AppConfig.getInstance().title);
		tvTitle.setTextColor(0xffffffff);
		tvTitle.setTextSize(22f);
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		tvTitle.setGravity(Gravity.CENTER);
		llTop.addView(tvTitle);
		
		LinearLayout.LayoutParams tvDescParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvDescParams.setMargins(0, (int)(10*AdSize.getScale()), 0, 0);
		TextView tvDesc = new TextView(context);
		// One of three lines is picked at random; a value outside 0..2 would leave the description
		// empty.
		switch (RandomUtil.nextInt(3)) {
		case 0:
			tvDesc.setText("Come on,play with your friends!!");
			break;
		case 1:
			tvDesc.setText("Wow,can you break the record?");
			break;
		case 2:
			tvDesc.setText("Oh,Your friends break a new record!!");
			break;

		default:
			break;
		}
		tvDesc.setTextColor(0xffffffff);
		tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tvDesc.setTextSize(14f);
		tvDesc.setGravity(Gravity.CENTER);
		llTop.addView(tvDesc, tvDescParams);

		ImageView ivStars = new ImageView(context);
		ivStars.setBackgroundResource(ResUtil.getDrawableId(context, "appgo_dialog_stars"));
		// The stars image reuses tvDescParams, so it also sits 10 units under the line above it.
		llTop.addView(ivStars, tvDescParams);
		
		// The get button and the optional more button sit 20 units under the stars.
		LinearLayout.LayoutParams llBtnsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llBtnsParams.setMargins(0, (int)(20*AdSize.getScale()), 0, 0);
		LinearLayout llBtn1 = new LinearLayout(context);
		llBtn1.setGravity(Gravity.CENTER);
		llBtn1.setOrientation(LinearLayout.HORIZONTAL);
		llTop.addView(llBtn1, llBtnsParams);
		
		ImageButton btnGet = new ImageButton(context);
		btnGet.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_get"));
		btnGet.setBackgroundColor(Color.TRANSPARENT);
		llBtn1.addView(btnGet);
		
		if(FeatureFlags.isMoreEnabled()) {
			ImageButton btnMore = new ImageButton(context);
			btnMore.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_more"));
			btnMore.setBackgroundColor(Color.TRANSPARENT);
			llBtn1.addView(btnMore);
			btnMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}
		
		// Get does the same as tapping the image: it logs the click event and opens the configured
		// target.
		btnGet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ResUtil.logEvent(context, "op_exit1_click");
				ResUtil.openAdTarget(context, AppConfig.getInstance().linkPackage, AppConfig.getInstance().linkUrl);
			}
		});
		
		RelativeLayout rlBottom = new RelativeLayout(context);
		llContent.addView(rlBottom, rlTopParams);
		
		RelativeLayout.LayoutParams llBtns2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llBtns2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llBtns2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Yes and cancel sit 20 units above the bottom of the lower half, and the question below
		// is placed 85 units up, above them.
		llBtns2Params.setMargins(0, 0, 0, (int)(20*AdSize.getScale()));
		LinearLayout llBtn2 = new LinearLayout(context);
		llBtn2.setGravity(Gravity.CENTER);
		llBtn2.setOrientation(LinearLayout.HORIZONTAL);
		rlBottom.addView(llBtn2, llBtns2Params);
		
		ImageButton btnOk = new ImageButton(context);
		btnOk.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_yes"));
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		llBtn2.addView(btnOk);
		ImageButton btnCancel = new ImageButton(context);
		btnCancel.setImageResource(ResUtil.getDrawableId(context, "appgo_btns_cancel"));
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		llBtn2.addView(btnCancel);
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});

		RelativeLayout.LayoutParams tvDesc2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvDesc2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvDesc2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvDesc2Params.setMargins(0, 0, 0, (int)(85*AdSize.getScale()));
		TextView tvDesc2 = new TextView(context);
		tvDesc2.setText("Are you sure to exit?");
		tvDesc2.setGravity(Gravity.CENTER);
		tvDesc2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tvDesc2.setTextColor(Color.GRAY);
		tvDesc2.setTextSize(16f);
		// This second call replaces the CENTER gravity set a few lines up, so TOP is what applies.
		tvDesc2.setGravity(Gravity.TOP);
		rlBottom.addView(tvDesc2, tvDesc2Params);
		
		// This layout adds no invisible corner area, so only the cancel button reports a cancel
		// here.
		addView(rlContainer, containerParams);
	}
}
