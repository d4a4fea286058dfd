/*
 * Shows a full-screen dialog with one downloaded ad image, scaled to fit the screen, plus a close
 * button, and reports the ad's events to a MobiAdListener. The constructor records the data and
 * listener, publishes the page in the static Instance, and init fetches the bitmap and the display
 * size. show then builds the view tree in initUI and wires the handlers in setFunction. A tap on
 * the image opens its target, reports a click and dismisses; any dismissal then reports a close.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {
	/**
	 * Holds the most recently constructed page, since each constructor call overwrites it.
	 */
	public static MobiAdGamePage Instance;
	private Context context = null;
	private ImageView ivClose = null;
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;
	private ImageView ivBackground = null;
	private MobiGameAdItem mData;
	private Bitmap bmBackground = null;

	private MobiGame.MobiAdListener mListener;
	private int width;
	private int height;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;

	private DisplayMetrics dm = null;

	public MobiAdGamePage(Context context, MobiGameAdItem data, MobiGame.MobiAdListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mData = data;
		// Instance is assigned before init runs, so it points at this page even if loading the
		// image fails.
		Instance = this;
		mListener = listener;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		ImageDownloader down = new ImageDownloader(context);
		// The image is fetched when the page is built; if it is null, initUI throws, and show
		// catches this, reports it and dismisses.
		bmBackground = down.getAdPic(mData.imageUrl);
	}

	@Override
	public void show() {
		// super.show() runs first, so a failure in initUI dismisses a dialog that is already
		// visible. Its dismiss listener is set only in setFunction, so the listener hears the
		// failure and then the close here.
		super.show();
		try {
			getWindow().setBackgroundDrawable(
					util.getDrawable("assets/adImg/translate.png"));
			initUI();
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.OnAdFail("show failed: " + e);
				mListener.OnAdClose();
			}
			this.dismiss();
			return;
		}
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// The smaller of the two ratios wins, so the whole image fits; e.g. a 1920x1080 screen and
		// an 800x600 image give 2.4 and 1.8, so scale 1.8 and a 1440x1080 image.
		float X_rate = dm.widthPixels * 1.0f / bmBackground.getWidth();
		float Y_rate = dm.heightPixels * 1.0f / bmBackground.getHeight();

		float scale = (X_rate > Y_rate ? Y_rate : X_rate);

		width = (int) (bmBackground.getWidth() * scale);
		height = (int) (bmBackground.getHeight() * scale);

		Logger.d("bmBackground.getWidth()==" + bmBackground.getWidth());
		Logger.d("bmBackground.getHeight()==" + bmBackground.getHeight());
		Logger.d("width==" + width);
		Logger.d("height==" + height);
		Logger.d("scale==" + scale);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);

		root = new RelativeLayout(context);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(param);

		ivBackground = new ImageView(context);
		RelativeLayout.LayoutParams ivBackgroundParam = new RelativeLayout.LayoutParams(width, height);
		ivBackgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBackground.setLayoutParams(ivBackgroundParam);
		ivBackground.setImageBitmap(bmBackground);

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable imgClose = util.getDrawable("assets/adImg/chacha.png");

		// The offset of the centred image plus 20 px; with the example above, left =
		// (1920-1440)/2+20 = 260 and top = 0+20 = 20.
		int left = ((dm.widthPixels - width) / 2) + 20;
		int top = ((dm.heightPixels - height) / 2) + 20;

		Logger.d("left:" + left);
		Logger.d("top:" + top);

		ivCloseParam.setMargins(left, top, 0, 0);
		ivClose.setLayoutParams(ivCloseParam);
		ivClose.setBackgroundDrawable(imgClose);

		RelativeLayout rlClose = new RelativeLayout(context);
		int closeWidth = 0;

		// The close area is a square of one sixth of the height on a landscape screen (1080/6 =
		// 180) or one eighth of the width on a portrait or square one.
		if (dm.widthPixels > dm.heightPixels) {
			closeWidth = dm.heightPixels / 6;
		} else {
			closeWidth = dm.widthPixels / 8;
		}

		RelativeLayout.LayoutParams rlCloseParam = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
		rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlClose.setLayoutParams(rlCloseParam);

		rlClose.addView(ivClose);

		rlClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing here reaches the dismiss listener set in setFunction, which reports
				// OnAdClose.
				dismiss();
			}
		});

		root.addView(ivBackground);
		root.addView(rlClose);
		setContentView(root);
	}

	private void setFunction() {
		// Every dismissal from here on reports OnAdClose, whether from the close button or a click
		// on the ad.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.OnAdClose();
				}
			}
		});

		ivBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// A value starting with "http" or "www" is opened as a web address, each with
					// a different context; any other value is taken as an app package id and
					// opened in the market with the Play Store package.
					if (mData.value.startsWith("http")) {
						Tools.callWebBrowser(Global.gameContext, mData.value);
					} else if (mData.value.startsWith("www")) {
						Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
					} else {
						// open google store or other market
						Uri uri = Uri.parse("market://details?id="
								+ mData.value);
						Tools.startIntent(Global.gameContext, uri,"com.android.vending");
					}
				} catch (Exception e) {
				}

				// Because the catch above swallows failures, OnAdClick is reported even when
				// opening the target throws, and the following dismiss then reports OnAdClose.
				if (mListener != null) {
					mListener.OnAdClick();
				}
				dismiss();
			}
		});
	}

}
