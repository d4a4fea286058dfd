/*
 * Shows an ad card with banner, icon, title, rating, description and call-to-action button, and
 * passes click and close taps to a VideoAdCallback. initView must run first: it finds the widgets
 * in a layout passed in, styles the button and sets the banner width. initData then fills the
 * widgets from an AdInfo, loads both images asynchronously and wires the click listeners. Clicks,
 * closes and the loading state switched by startClickButton and endClickButton are all posted to a
 * main-looper Handler.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.image.loader.ImageLoadListener;
import com.bralavo.video.cache.image.loader.ImageLoader;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.setting.AdConfigManager;
import com.mpcore.common.utils.LogUtils;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.ScreenUtils;

public class VideoAdDialogView extends RelativeLayout {

	private static final String TAG = VideoAdDialogView.class.getSimpleName();
	AdInfo adInfo;
	RecycleImageView bannerImage;
	RecycleImageView iconImage;
	AppRatingView ratingView;
	Button downloadButton;
	RecycleImageView closeButton;
	TextView titleText;
	TextView descText;
	RelativeLayout rootLayout;
	RelativeLayout contentView;
	LinearLayout iconBottomLayout;
	RelativeLayout bannerContainer;
	LoadingView loadingView;
	/**
	 * Bound to the main looper; handleMessage only defers to the default, so the handler is used
	 * just to post Runnables onto the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}; 
	/**
	 * 大图标是否不显示
	 */
	private boolean bannerHidden;
    /**
     * Set only by initData with a non-null listener, so a later call passing null keeps the
     * earlier one.
     */
    VideoAdCallback adListener;
	 
	public VideoAdDialogView(Context context) {
		super(context);
	}
	
	public VideoAdDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示大图和左上角的关闭按钮
	 */
	public void showBigPic() {
		if (bannerImage != null) {
			bannerImage.setVisibility(VISIBLE);
		}
		if (closeButton != null) {
			closeButton.setVisibility(VISIBLE);
		}
	}
	/**
	 * 隐藏关闭按钮
	 */
	public void setGoneClose() {

		if (closeButton != null) {
			closeButton.setVisibility(View.GONE);
		}
	}

	public void initView(View view) {
		// initData reads every field found here, so this must run first; the widgets are looked up
		// by resource name in the passed view, not in this view.
		int rootLayoutId = ResourceUtils.getResId(getContext(), "bralavo_video_layout", "id");
		// The player area; like the other widgets, it comes from the passed view.
		rootLayout = (RelativeLayout) view.findViewById(rootLayoutId);
		
		closeButton = (RecycleImageView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_icon_close", "id"));
		bannerImage = (RecycleImageView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_app_banner", "id"));
		iconImage = (RecycleImageView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_app_icon", "id"));
		titleText = (TextView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_app_name", "id"));
		ratingView = (AppRatingView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_app_rating", "id"));
		descText = (TextView) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_app_desc", "id"));
		downloadButton = (Button) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_download", "id"));
		iconBottomLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_icon_Bottom", "id"));
		contentView = (RelativeLayout) view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_content_view", "id"));
		loadingView = (LoadingView)view.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_loading_view", "id"));

		// ratingView and downloadButton are used with no null check, so the layout must contain
		// them; only the banner may be missing.
		ratingView.setStarNum(5, 12);
		// The download button gets a background rounded by 20dp in the colour resource named
		// below; initData may replace it with a VideoConfig colour.
		int defRoundSize = ResourceUtils.dip2px(getContext(), 20.0F);
		GradientDrawable buttonBg = new GradientDrawable();
		buttonBg.setColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_button_bg_color", "color")));
		buttonBg.setCornerRadius(defRoundSize);
		downloadButton.setBackgroundDrawable(buttonBg);
		
		// The banner is 450/640 of the screen width, e.g. a 720px screen gives 720 * 450 / 640 =
		// 506px after integer division.
		int width = ScreenUtils.getScreenWidth(getContext()) * 450 / 640;
		// A layout without the banner is allowed, as in initData.
		LayoutParams layoutParams = bannerImage != null ? (LayoutParams) bannerImage.getLayoutParams() : null;
		if (layoutParams != null && bannerImage != null) {
			layoutParams.width = width;
			bannerImage.setLayoutParams(layoutParams);
		}
	}
	

    
	/**
	 * Returns false only for a null adInfo, otherwise fills the card and returns true. width goes
	 * to the bottom icon row if it exists, else to the content view, and both width and height go
	 * to the banner once its image arrives.
	 */
	public boolean initData(final AdInfo adInfo, final String placement,final VideoConfig config, final int width,
			final int height,final VideoAdCallback adListener) {

		LogUtils.debug(TAG,"initData........");
		
		if(adInfo == null){
			return false;
		}
		if(adListener != null){
			this.adListener = adListener;
		}
		this.adInfo = adInfo;
		
		if(iconBottomLayout != null){
			ViewGroup.LayoutParams layoutParams = iconBottomLayout.getLayoutParams();
			layoutParams.width = width;
			iconBottomLayout.setLayoutParams(layoutParams);
		}else{
			if(contentView != null){
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				layoutParams.width = width;
				contentView.setLayoutParams(layoutParams);
			}
		}
		if(bannerImage != null){
			// The image URL is kept as the view's tag so that a late callback for another ad,
			// whose URL no longer matches, is ignored.
			bannerImage.setTag(this.adInfo.getImageUrl());
			bannerImage.setImageDrawable(null);
			bannerImage.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
			// The banner starts hidden on a placeholder colour; the success callback sets the
			// bitmap without changing visibility, so showBigPic is what makes it visible.
			bannerImage.setVisibility(GONE);
 			ImageLoadListener listener = new ImageLoadListener() {

				@Override
				public void onSuccessLoad(Bitmap bitmap, String url) {
					try {
						String tag = (String) bannerImage.getTag();

						if (tag.equals(url)) {
							// Normally the bitmap goes into the banner; with bannerHidden set, the
							// banner stays gone and the bitmap becomes the background of
							// bannerContainer, if one is set. A null or recycled bitmap falls back
							// to a colour in both cases.
							if (!bannerHidden) {
								if (bitmap != null && !bitmap.isRecycled()) {
									bannerImage.setImageBitmap(bitmap);
								}else{
									bannerImage.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
								}
							} else {							
								bannerImage.setVisibility(GONE);
								if(bannerContainer != null){
									if(bitmap != null && !bitmap.isRecycled()){
										bannerContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
									}else{
										bannerContainer.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_button_bg_color_def", "color")));
									}
								}
							}
							// After a matching load the banner is resized to width by height,
							// which replaces the screen-based width set in initView.
							LayoutParams layoutParams = (LayoutParams) bannerImage.getLayoutParams();
							if (layoutParams != null) {
								layoutParams.width = width;
								layoutParams.height = height;
								bannerImage.setLayoutParams(layoutParams);
							}
						}
					} catch (Exception e) {
					}
				}

				// A failed load leaves the placeholder colour in place.
				@Override
				public void onFailedLoad(String url, String message) {
					
					
				}
			};
			
			ImageLoader.getInstance(getContext()).load(this.adInfo.getImageUrl(), listener);
			bannerImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickADView();
				}
			});
		}else{
			// Without a banner, the whole root layout is made the click target.
			rootLayout.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					clickADView();
				}
			});
		}

		if(iconImage != null){
			// Same tag check as the banner, so only the icon for the current ad is shown.
			iconImage.setTag(this.adInfo.getIconUrl());
			iconImage.setImageDrawable(null);
			iconImage.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
			ImageLoadListener listener = new ImageLoadListener() {

				@Override
				public void onSuccessLoad(Bitmap bitmap, String url) {
					try {
						String tag = (String) iconImage.getTag();
						if (tag.equals(url)) {
							if (bitmap != null && !bitmap.isRecycled()) {
								iconImage.setImageBitmap(bitmap);
								// The icon shown, the placeholder colour behind it goes.
								iconImage.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_component_transparent", "color")));
							}else{
								iconImage.setBackgroundColor(getResources().getColor(ResourceUtils.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
							}
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailedLoad(String url, String message) {

				}
			};
			ImageLoader.getInstance(getContext()).load(this.adInfo.getIconUrl(), listener);
			iconImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickADView();
				}
			});
		}
		
		titleText.setText(this.adInfo.getTitle());
		// The rating is cut down to an int, e.g. 4.7 gives 4 stars.
		ratingView.setRating((int) this.adInfo.getRating());
		descText.setText(this.adInfo.getBody());
		downloadButton.setText(this.adInfo.getCta());
		// The VideoConfig colours are resource ids; 0 or a negative value keeps the colour set in
		// initView.
		if(config != null && config.getButtonBgColor() > 0){
			GradientDrawable buttonBg = new GradientDrawable();
			buttonBg.setColor(getContext().getResources().getColor(config.getButtonBgColor()));
			buttonBg.setCornerRadius(ResourceUtils.dip2px(getContext(), 20.0F));
			downloadButton.setBackgroundDrawable(buttonBg);
		}
		if(config != null && config.getButtonTextColor() > 0){
			downloadButton.setTextColor(getContext().getResources().getColor(config.getButtonTextColor()));
		}
		
    	if(closeButton != null){
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.info(TAG,"click close view !");
					closeADView();
				}
			});
    	}
    		
    	// The download button, banner, icon and, when enabled, the content view all lead to
    	// clickADView.
    	downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickADView();
			}
		});
    	
    	// Non-zero fullViewClick makes the whole card open the ad on click. The constant 94 is
    	// passed through to the settings lookup as is.
    	if (AdConfigManager.getInstance(getContext()).getSetting(placement, 94).getFullViewClick() != 0) {
    		// contentView must exist in the layout when this setting is on.
    		contentView.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				clickADView();
    			}
    		});
    	}
  
   	LogUtils.info(TAG,"show video view success!!");
		return true;
	}
	
	/**
	 * Disables the download button and shows the loading view on the main looper; endClickButton
	 * reverses both.
	 */
	public void startClickButton(){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					downloadButton.setClickable(false);
					loadingView.clearAnimation();
					loadingView.setVisibility(VISIBLE);
				}
			});
		}
		
	}
	public void endClickButton(){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					downloadButton.setClickable(true);
					loadingView.clearAnimation();
					loadingView.setVisibility(GONE);
				}
			});
		}
	}
	
	 /**
	  * The listener is checked again inside the Runnable because it is read a second time when the
	  * post runs, not when it is queued.
	  */
	 public void closeADView(){
		LogUtils.info(TAG,"closeADView ...");
		if(adListener != null){
		    handler.post(new Runnable() {
						
			      @Override
				   public void run() {
				     if(adListener != null){
					   adListener.closeADView();
					 }
				   }
			   });
		}
	}
	
    /**
     * Every click target wired in initData ends here; onAdClicked is delivered later on the main
     * looper.
     */
    public void clickADView(){
    	
		LogUtils.info(TAG,"clickADView ...");
		if(adListener != null){
		    handler.post(new Runnable() {
						
			      @Override
				   public void run() {
				     if(adListener != null){
				    	 adListener.onAdClicked();
					 }
				   }
			   });
		}
	}

}
