/*
 * Shows a full-screen dialog with an LTWebView that loads a page URL from the launching Intent.
 * App, device, signing-certificate and login details are appended to that URL as query parameters.
 * Each constructor reads the URL and drawable helper (loadResource), builds the views and web view
 * (setupWidgets), stores itself in the static instance field, then formats and loads the URL
 * (init). The order matters because each step uses what the one before it set. When the Intent
 * asks for a default page, a bundled local HTML page is loaded with the remote URL as its query
 * string. The back key then skips local entries in the web history.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {
	
	private  LTWebView mWebView  = null;
	private SDKDrawableUtil util = null;
	private String strPageUrl =  null;
	private Context mContext;
	private Intent intent;
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String HOME_PAGE_TITLE = "home_page_title";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	
	public static final int RESULT_CODE = 0x3e9;
	
	public static final int SCORE_PAGE = 1;
	public static final int PRIZE_PAGE = 2;
	public static final int HISTORY_SCORE_PAGE = 3;
	
	/**
	 * Static, so it is shared by every dialog in the process; init sets it to false when a default
	 * page URL is supplied, and nothing in this class sets it back to true.
	 */
	public static boolean isShowErrorPage = true;
	
	public static final String SCREEN = "screen";
	private CookieManager manager = null;

	public NewBrowserDialog(Context context,  Intent intent) {
		// Translucent full-screen variant; isNeedExitButton keeps its false initializer here, so
		// no close icon is added.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.mContext = context;
		this.intent = intent;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// loadResource must come first because setupWidgets draws with util, and init reads
		// strPageUrl and the web view that setupWidgets creates.
		loadResource();
		setupWidgets();
		
		instance = this;
		
		init();
	}
	
	//是否显示关闭按钮
	public NewBrowserDialog(Context context,  Intent intent,boolean isNeedExitButton) {
		// Panel-theme variant; field initializers run before this body, so the flag set below is
		// the one setupWidgets reads when deciding whether to add the close icon.
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.mContext = context;
		this.intent = intent;
		this.isNeedExitButton = isNeedExitButton;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		loadResource();
		setupWidgets();
		
		instance = this;
		
		init();
	}

	/**
	 * Refers to the dialog most recently constructed; dismiss sets it back to null.
	 */
	public static Dialog instance = null;
	
	/**
	 * Enables cookies, reads the default-page options from the Intent extras, then loads either
	 * the bundled local page or the formatted remote URL into the web view.
	 */
	protected void init() {
		util = SDKDrawableUtil.getInstance(mContext);

		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
	
		Bundle extra = intent.getExtras();
		// 设置本地界面
		if (extra != null && extra.containsKey(PARAM_IS_SHOW_DEFAULT) && extra.containsKey(PARAM_DEFAULT_PAGE_URL)) {
			// Both keys must be present for either to be read; a null default URL turns the
			// default page off again even when the flag is true.
			isLoadDefaultPage = extra.getBoolean(PARAM_IS_SHOW_DEFAULT);
			this.defaultPage = extra.getString(PARAM_DEFAULT_PAGE_URL);

			if (defaultPage == null) {
				isLoadDefaultPage = false;
			}else{
				isShowErrorPage = false;
			}
		}
		
		if (isLoadDefaultPage) {
			
			//加载本地资源包中的页面
			String loadUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
			
			if (!strPageUrl.contains("?")) {
				strPageUrl +="?flag=1";
			}else{
				strPageUrl +="&flag=1";
			}
			
			loadUrl =loadUrl+"?"+ formatUrl(strPageUrl,extra);
			
			mWebView.getWebView().loadUrl(loadUrl);
		} else {
			
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl,extra));
		}
		setFunction();
	}
	

	
	private void setFunction() {

	}
	
	public static final String PARAM_IS_SHOW_DEFAULT = "is_show_default";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";

	private boolean isLoadDefaultPage = false;
	private String defaultPage = null;
	private boolean isNeedExitButton = false;

	/**
	 * Builds a root layout holding a margined centre layer with the web view and a full-size
	 * background layer with the frame image and optional close icon; the background is added
	 * second, so it is drawn above the centre.
	 */
	public void setupWidgets() {
		RelativeLayout rlRoot = new RelativeLayout(mContext);
		rlRoot.setPadding(0, 0, 0, 0);
		LayoutParams rlRootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlRoot.setLayoutParams(rlRootParams);
		
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		LayoutParams rlContentParams = null;
		rlContentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Margins are 40 on each side when framed and 60 otherwise; formatUrl reports the page
		// area as the display minus twice these, 80 or 120.
		if(com.games.gp.sdks.account.Constants.isNeedFrame){
			rlContentParams.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
		}else{
			rlContentParams.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
		}
		rlCenter.setLayoutParams(rlContentParams);
		
		RelativeLayout rlBg = new RelativeLayout(mContext);
		LayoutParams rlBgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlBg.setLayoutParams(rlBgParams);
		if(com.games.gp.sdks.account.Constants.isNeedFrame){
			rlBg.setBackgroundDrawable(util.getDrawable("assets/adImg/draw_browser_bg.png", scale));
		}
		
		// If setupWidgets runs again, the old web view stops loading before it is replaced.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		
		// The page closes the dialog through this callback, which goes through dismiss so its
		// cleanup runs.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
			
			@Override
			public void onClose() {
				dismiss();
			};
		});
		LayoutParams mWebViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(mWebViewParams);
		rlCenter.addView(mWebView);
		
		if(isNeedExitButton){
			// A 60-by-60 icon pinned to the top-right corner of the background layer; tapping it
			// dismisses the dialog.
			ImageView ivClose = new ImageView(mContext);
			LayoutParams ivCloseParams = new LayoutParams(getWidth(60), getWidth(60));
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			rlBg.addView(ivClose);
		}
		
		
		rlRoot.addView(rlCenter);
		rlRoot.addView(rlBg);
		
		this.setContentView(rlRoot);
		
		
		// Writes the display's pixel width and height into the window's attribute object.
		Window window = this.getWindow();  
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
		WindowManager.LayoutParams param = window.getAttributes();  
		param.width = dm.widthPixels;  
		param.height =  dm.heightPixels;
		

	}
	
	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		// Reads the page URL from the HOME_PAGE_URL extra.
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);

	}
	
	/**
	 * 在链接后追加传入参数以及appid,version,channel_id,token等信息
	 * 
	 * @param url
	 * @param extra
	 * @return
	 */
	private String formatUrl(String url, Bundle extra) {
		// Ensures a query separator so addParam can append directly; a URL that already holds ?
		// keeps its existing parameters.
		if (!url.contains("?")) {
			url += "?";
		}
		
		if(extra!=null && extra.containsKey(PARAM_KEYS) && extra.containsKey(PARAM_VALUES)){
			ArrayList<String> keys = extra.getStringArrayList(PARAM_KEYS);
			ArrayList<String> values = extra.getStringArrayList(PARAM_VALUES);
			// Keys and values are paired by index up to the shorter list, so with 3 keys and 2
			// values the third key is dropped.
			int length = keys.size() > values.size() ? values.size() : keys.size();
			for(int i=0;i<length;i++){
				String key = keys.get(i);
				String value = values.get(i);
				url = addParam(url, key, value);
			}
		}
		// The fixed parameters follow the caller's pairs, so a caller key with the same name
		// appears earlier in the query.
		url = addParam(url, "appid", String.valueOf(RALVATIX.getAppId()));
		url = addParam(url, "app_id", String.valueOf(RALVATIX.getAppId()));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version",
				Utils.getVersion(mContext));
		url = addParam(url, "versionCode",
				String.valueOf(Utils.getVersionCode(mContext)));
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Width and height are the display size less both margins set in setupWidgets, matching
		// the area the web view gets.
		if(com.games.gp.sdks.account.Constants.isNeedFrame){
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(80)));
			url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(80)));
		}else{
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(120)));
			url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(120)));
		}
		
		url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
		url = addParam(url, "density", String.valueOf(dm.density));
		url = addParam(url, "regTime", Global.regTime+"");
		// Carries the signing certificate's serial number as a decimal string, or an empty string
		// if it cannot be read.
		url = addParam(url, "singing", getSinging());
		User account = UserAPI.getCurrent();
		String token = "";
		if(account!=null){
			// With a current user its token is sent; otherwise the last login record's token is
			// used, or an empty string if there is none.
			token = account.token.value;
		}else{
			if(UserAPI.getLastLoginRecord(mContext)==null || UserAPI.getLastLoginRecord(mContext).token==null){
				token="";
			}else{
				token = UserAPI.getLastLoginRecord(mContext).token.value;
			}
			// With no current user, a fast login is started on a background thread; this URL still
			// carries the token found now, not the one that login produces.
			Thread userThread = new Thread(){

				@Override
				public void run() {
					RALVATIX.fastLogin();
				}
				
			};
			userThread.start();
		}
		
		url = addParam(url, "token", token);
		return url;
	}
	
	private String getSinging(){
		return getSingInfo(mContext);
	}
	
	   /**
	    * Reads the first signature of this package and returns its certificate serial number; any
	    * exception, including an empty signature array, yields an empty string.
	    */
	   public  String getSingInfo(Context act) {  
	        String result = "";  
	        try {  
	            final PackageInfo packageInfo = act.getPackageManager()  
	                    .getPackageInfo(act.getPackageName(),  
	                            PackageManager.GET_SIGNATURES);  
	            final Signature[] signatures = packageInfo.signatures;  
	            result = parseSignature(signatures[0].toByteArray());  
	        } catch (final Exception e) {  
	            e.printStackTrace();  
	        }  
	        return result;  
	    }  
	    /**
	     * Parses the bytes as an X.509 certificate and returns its serial number as a decimal
	     * string; a parse failure returns an empty string.
	     */
	    public   String parseSignature(byte[] signature) {  
	        String result = "";  
	        try {  
	            final CertificateFactory certFactory = CertificateFactory  
	                    .getInstance("X.509");  
	            final X509Certificate cert = (X509Certificate) certFactory  
	                    .generateCertificate(new ByteArrayInputStream(signature));  
	            result = cert.getSerialNumber().toString(); 
	            System.out.println("signNumber:"+result);
	        } catch (CertificateException e) {  
	            e.printStackTrace();  
	        }  
	        return result;  
	    }  
	
	/**
	 * Appends key=value, adding & unless the URL already ends in ? or &; only the value is
	 * percent-encoded, e.g. p? with lang and "zh CN" gives p?lang=zh%20CN.
	 */
	private String addParam(String before, String key, String value) {
		String after = before;

		if (!(after.endsWith("&") || after.endsWith("?"))) {
			after += "&";
		}

		after += key;
		after += "=";
		after += Uri.encode(value);

		return after;
	}
	
	/**
	 * Handles only the back key's down action; it returns true when the web view navigated and
	 * otherwise defers to the dialog's default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = false; 
		//处理浏览器的返回键事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			
        	WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
        	int cur_index = list.getCurrentIndex();

			// An empty history, or a current entry without a URL, falls to the default handling.
			if(list == null || list.getSize() == 0 || list.getCurrentItem() == null || list.getCurrentItem().getUrl() == null){
				flag = super.onKeyDown(keyCode, event);
			}else
			try{
        		int step = -1;
        		// On a local page, a history of two or fewer entries leaves nothing remote to
        		// return to, so default handling follows; otherwise the jump goes back past the
        		// local entries.
        		if(list.getCurrentItem().getUrl().contains("file:///")){
        			if(list.getSize() <= 2){//如果历史只有2条就已经回退到本地界面，直接返回
        				return  super.onKeyDown(keyCode, event);
        			}
        			step=findStepShouldBack();
        		}else{
        			// On a remote page whose previous entry is the local page, step -2 skips over
        			// that local entry.
        			if(cur_index >= 1 && list.getItemAtIndex(cur_index-1).getUrl().contains("file:///")){
        				step = -2;
        			}
        		}
        		
        		// Moves back by step entries when the history allows it; otherwise, e.g. a -4 jump
        		// from index 3, the default handling runs.
        		if(step < 0){
        			if (mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(step)) {  
    					mWebView.getWebView().goBackOrForward(step);
    					flag = true;
    				}else{
    					flag = super.onKeyDown(keyCode, event);
    				}
        		}else
    			if (mWebView.getWebView().canGoBack()) { 
    				
    				mWebView.getWebView().goBack();
    				flag = true;
    			}else{
					flag = super.onKeyDown(keyCode, event);
				}
        	}catch(Exception e){
        		Logger.printStackTrace(e);
        		flag = super.onKeyDown(keyCode, event);
        	}
				
   			return flag;
		}else
			return super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * Starting at the current entry, walks back two entries at a time while each stop is a local
	 * file page, adding -2 per stop; e.g. index 5 with local pages at 5 and 3 and a remote page at
	 * 1 gives -4, landing on index 1.
	 */
	private int findStepShouldBack(){
		int step = 0;
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
    	int cur_index = list.getCurrentIndex();
		int i = cur_index;
		while(i >= 0){
			if(list.getItemAtIndex(i).getUrl().contains("file:///")){
				step-=2;
				i -=2;
			}else{
				break;
			}
		}
		
		return step;
	}
	
	/**
	 * Stops any load, clears the static instance and restores Constants.isNeedFrame to true, so
	 * the next dialog lays out and reports its size with the framed margins.
	 */
	@Override
	public void dismiss() {
		if(mWebView.getWebView()!=null)mWebView.getWebView().stopLoading();
		instance = null;
		Constants.isNeedFrame = true;
		super.dismiss();
	}

}
