/*
 * Base dialog that builds its layout in code. It has a title bar with an optional back button and
 * a centered title, a center area, and a bottom area, stacked inside a container 80% of the screen
 * width. Subclasses fill rlCenter and rlBottom, set the tvTitle text, and may override needBackKey
 * to drop the back button. showWaitDialog and hideWaitDialog drive a shared progress dialog, and
 * showToast posts short messages.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Sysgetter;

public class BaseAlertDialog extends Dialog {
	private static final RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);					//父布局
	
    public Context mContext = null;							// 上下文
    public RelativeLayout rlTop = null;						// 上布局
    public RelativeLayout rlCenter = null;					// 中布局
    public RelativeLayout rlBottom = null;					// 下布局
    public RelativeLayout rlContainer = null;				// 主布局
    private ImageView imgBtnBack = null;					// 返回按键
    public TextView tvTitle = null;							// 标题
    private SDKProgressBarDialog pbWait = null;				// 显示等待框
	protected SDKDrawableUtil util = null;					// 绘图工具类
	
    public BaseAlertDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // requestFeature has to run before any content is set on the window, which is why it comes
        // first in the constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        mContext = context;
        util = SDKDrawableUtil.getInstance(mContext);
        loadResource();
        setWidget();
    }
    
    private void loadResource() {
    	
    }
    
    /**
     * Shows the highlight drawable while a touch is down or moving. It clears the highlight on up,
     * cancel, outside or hover exit. Returning false lets the click listener still receive the
     * tap.
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
        	if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
            }
            return false;
        }
    };
    
    private View setWidget() {
    	// Created here so that every wait-dialog helper works right after construction.
    	pbWait = new SDKProgressBarDialog(mContext);
    	
    	DisplayMetrics dm = Sysgetter.getDisplayMetrics();
    	
    	rlContainer = new RelativeLayout(mContext);
    	rlContainer.setBackgroundColor(0xFFF7F3E7);
    	// For example, a 1080-pixel-wide screen gives an 864-pixel container. The result is 0 if
    	// the metrics could not be read.
    	RelativeLayout.LayoutParams rlContainerParam = new RelativeLayout.LayoutParams((int) (dm.widthPixels *0.8), LayoutParams.WRAP_CONTENT);
    	rlContainer.setLayoutParams(rlContainerParam);
    	
    	rlTop = new RelativeLayout(mContext);
    	// These fixed ids let the RelativeLayout BELOW rules chain top, then center, then bottom.
    	// Changing an id means updating the matching BELOW rule.
    	rlTop.setId(0x100C);
    	rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
    	RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	rlTop.setLayoutParams(rlTopParam);
    	
    	imgBtnBack = new ImageView(mContext);
    	imgBtnBack.setPadding(0, 0, 0, 0);
    	imgBtnBack.setBackgroundDrawable(null);
    	RelativeLayout.LayoutParams imgBtnBackParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	imgBtnBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	imgBtnBackParam.addRule(RelativeLayout.CENTER_VERTICAL);
    	imgBtnBackParam.setMargins(10, 0, 0, 0);
    	imgBtnBack.setLayoutParams(imgBtnBackParam);
    	imgBtnBack.setOnTouchListener(onTouchListener);
    	imgBtnBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping back closes this dialog itself, not the wait dialog.
							dismiss();
						}
						});
    	
    	tvTitle  =  new TextView(mContext);
    	tvTitle.setTextColor(0xFFFFFFFF);
    	tvTitle.setTextSize(20);
    	RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    	tvTitle.setLayoutParams(tvTitleParam);
    	
    	// needBackKey is called during the base constructor, so an override runs before the
    	// subclass's own fields are initialized and should not depend on them.
    	if(needBackKey()){
    		rlTop.addView(imgBtnBack);
    	}
    	rlTop.addView(tvTitle);
    	
    	rlCenter = new RelativeLayout(mContext);
    	rlCenter.setPadding(8, 8, 8, 8);
    	rlCenter.setId(0x100F);
    	RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	rlCenterParam.addRule(RelativeLayout.BELOW, 0x100C);
    	rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	rlCenter.setLayoutParams(rlCenterParam);
    	
    	rlBottom = new RelativeLayout(mContext);
    	rlBottom.setId(0x1012);
    	RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	rlBottomParam.addRule(RelativeLayout.BELOW, 0x100F);
    	rlBottom.setLayoutParams(rlBottomParam);
    	
    	rlContainer.addView(rlTop);
    	rlContainer.addView(rlCenter);
    	rlContainer.addView(rlBottom);
    	
    	return rlContainer;
    }
    
    /**
     * 是否有返回键
     * @return
     */
    protected boolean needBackKey() {
    	return true;
    }
    
    public void showWaitDialog(String s, DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener stays on pbWait for later shows, because the other overloads never
        // reset it.
        pbWait.setMessage(s);
        pbWait.setOnCancelListener(cancelListener);
        pbWait.show();
    }

    public void showWaitDialog(String s) {
        pbWait.setMessage(s);
        pbWait.show();
    }
    
    public void showWaitDialog() {
        // Reuses whatever message was set by an earlier call.
        pbWait.show();
    }

    public void hideWaitDialog() {
        pbWait.dismiss();
    }

    protected void showToast(String message) {
        SDKGameboxToast.getInstance(mContext).show(message, 100);
    }
}
