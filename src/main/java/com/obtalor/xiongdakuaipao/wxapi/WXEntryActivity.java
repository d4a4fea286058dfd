/*
 * Receives a launch intent carrying a share type and extras, starts a worker thread that builds
 * and sends the matching share through WXUtil, and finishes right away. As the IWXAPI event
 * handler it also gets the share result in onResp, often in a later instance. State passes between
 * launch and response through static fields: Global holds the chosen ShareApp, callback name and
 * rewards, and curShareType and shareList live here. On success onResp notifies through NearByAPI
 * and grants rewards at most once per calendar day per share type, recorded in SharedPreferences.
 */
package com.obtalor.xiongdakuaipao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.model.ShareApp;
import com.obtalor.wxsdk.net.ShareAppNet;
import com.obtalor.wxsdk.util.WXUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate; the worker threads and onNewIntent use it after that.
	 */
	private IWXAPI api;
	
	/**
	 * Set from each launch's share type. onResp builds its SharedPreferences names from it, so a
	 * response is credited to the type of the most recent launch.
	 */
	public static int curShareType = -1;
	public static final int SHARE_GAME = 0 ;
	public static final String SHARE_TYPE = "share_type" ;             //分享类型
	public static final String SHARE_SCORE = "share_score";            //分享内容中的分数
	public static final String SHARE_TITLE = "share_title";            //分享标题
	public static final String SHARE_CONTENT = "share_content";        //分享内容
	public static final String SHARE_URL = "share_url" ;               //分享链接
	
	public static final int SHARE_WEB_PAGE_TYPE = 5 ;
	public static final int SHARE_QR_CODE_TYPE = 2 ;
	public static final int SHARE_ADD_FRIEND_TYPE = 1 ;
	/**
	 * SHARE_PIC and SHARE_WEB_PAGE are compared with ShareApp.shareType, not with the intent's
	 * share type. They coincide in value with SHARE_ADD_FRIEND_TYPE and SHARE_GAME.
	 */
	public static final int SHARE_PIC = 1;
	public static final int SHARE_WEB_PAGE = 0;
	public static final int SHARE_IMG_URL_TYPE = 3 ;                   //从服务器拉取微信分享图片
	public static final int SHARE_IMG_LOCAL_TYPE = 4 ;                 //分享本地图片
	public static final int SHARE_SDK_H5_WEP_PAGE_TYPE = 6;            //分享h5 链接
	public static final int SHARE_SDK_H5_IMG_TYPE = 7;                 //分享h5 图片
	public static final int SHARE_SDK_AD_WEP_PAGE_TYPE = 8;            //分享广告 链接
	public static final int SHARE_SDK_AD_IMG_TYPE = 9;                 //分享广告 图片
	public static final int SHARE_SDK_ACTIVITY_WEP_PAGE_TYPE = 10;     //分享活动 链接
	public static final int SHARE_SDK_ACTIVITY_IMG_TYPE = 11;          //分享活动 图片
	
	/**
	 * Filled by getAppInfo with the app's icon and label, for shares that have no icon URL.
	 */
	private Bitmap bitmap = null ;
	private String appName = "" ;
	
	/**
	 * Static, so it persists across activity instances. It is loaded on a worker thread the first
	 * time it is needed and stays null while the load returns null, so a later launch tries again.
	 */
	public static ArrayList<ShareApp> shareList = null ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去标题
		api = WXAPIFactory.createWXAPI(this, Global.appId, true);
		// handleIntent runs before the share logic so that a launch carrying a response is routed
		// to onResp.
		api.handleIntent(getIntent(), this);
		api.registerApp(Global.appId);
		
		try {
			// Any exception thrown while dispatching closes the activity.
			shareWx();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}
	
	private void shareWx(){
		// A share starts only when this flag is found false, and it is set true before any other
		// work.
		if(!Global.isShare){
			Global.isShare = true  ;
			
			final Intent intent = getIntent();
			
			// A missing extra gives -1, which matches no case, so nothing is sent.
			final int type = intent.getIntExtra(SHARE_TYPE, -1);
			curShareType  = type ;
			switch (type) {
			
			case SHARE_GAME:
				// Each case sends on a new thread because fetching the config, images and icons
				// blocks. The activity finishes immediately while the thread keeps using the
				// captured intent and api.
				new Thread(){						
					public void run() {
						if(shareList == null){
							shareList = getShareContent();
						}
						if(shareList != null && shareList.size()>0){
							// The entry at index SHARE_GAME, which is 0, is taken as the game
							// share. A null entry or a missing title abandons the share.
							ShareApp app = shareList.get(SHARE_GAME);
							if(app == null || app.title == null){
								return ;
							}
							Global.shareApp = app;
							// A config shareType of SHARE_WEB_PAGE shares to the timeline; any
							// other value shares to a session.
							if(Global.shareApp.shareType == SHARE_WEB_PAGE)
								Global.isShareFriend = false ;
							else
								Global.isShareFriend = true ;
							
							int score = intent.getIntExtra(SHARE_SCORE, -1);
							// The first "#" is replaced by the score, so "Got # pts" with score
							// 120 becomes "Got 120 pts", and a missing extra gives -1. Splitting
							// "a#b#c" keeps only "a", the score and "b".
							if(Global.shareApp.content.contains("#")){
								String datas[] = Global.shareApp.content.split("#", -1);
								Global.shareApp.content = datas[0] + score + datas[1];
							}
							try {
								// Without an icon URL, the app's own icon from getAppInfo is the
								// thumbnail; otherwise WXUtil fetches the icon from the URL.
								if(app.icon == null || "".equals(app.icon)){
									getAppInfo();
									new WXUtil(api).shareWebPage(app.url, bitmap, Global.shareApp.title, Global.shareApp.content, Global.isShareFriend);
								}else{
									new WXUtil(api).shareWebPage(app.url, app.icon, Global.shareApp.title, Global.shareApp.content, Global.isShareFriend);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}.start();
				finish();
				break;
				
	        case SHARE_ADD_FRIEND_TYPE:
	        case SHARE_QR_CODE_TYPE:
	        case SHARE_WEB_PAGE_TYPE:
				new Thread(){				
					public void run() {
						if(shareList == null){
							shareList = getShareContent();
						}
						if(shareList != null){
							for(int i=0;i<shareList.size();i++){
								ShareApp app = shareList.get(i);
								if(app == null || app.title == null){
									continue ;
								}
								// Entries are matched by a title equal to the share type as
								// decimal text, so type 2 matches the title "2". The intent's
								// content is appended to the entry's content.
								if((""+type).equals(app.title)){
									Global.shareApp = app;
									String content = intent.getStringExtra(SHARE_CONTENT);
									try {
										if(app.icon == null || "".equals(app.icon)){
											getAppInfo();
											new WXUtil(api).shareWebPage(app.url, bitmap, appName, app.content+content, Global.isShareFriend);
										}else{
											new WXUtil(api).shareWebPage(app.url, app.icon, appName, app.content+content, Global.isShareFriend);
										}
										// The loop stops after the first matching entry whose send
										// does not throw out of the try; a throw moves on to later
										// matches.
										break;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}.start();
				finish();
				break;
			case SHARE_IMG_URL_TYPE:
				new Thread(){					
					public void run() {
						String imgUrl = intent.getStringExtra(SHARE_CONTENT);
						// The extra holds an image name that is placed under a per-game folder
						// keyed by Global.gameId.
						imgUrl = "http://res.example/"+Global.gameId+"/"+imgUrl;
						new WXUtil(api).shareImgUrl(WXEntryActivity.this, imgUrl, Global.isShareFriend);
					};
				}.start();
				finish();
				break;
			case SHARE_IMG_LOCAL_TYPE:
				new Thread(){					
					public void run() {
						String imgPath = intent.getStringExtra(SHARE_CONTENT);
						new WXUtil(api).shareLocalImg(WXEntryActivity.this, imgPath, Global.isShareFriend);
					};
				}.start();
				finish();
				break;
			case SHARE_SDK_AD_WEP_PAGE_TYPE:
			case SHARE_SDK_H5_WEP_PAGE_TYPE:
			case SHARE_SDK_ACTIVITY_WEP_PAGE_TYPE:
				new Thread(){				
					public void run() {
						String content = intent.getStringExtra(SHARE_CONTENT);
						String title = intent.getStringExtra(SHARE_TITLE);
						String shareUrl = intent.getStringExtra(SHARE_URL);
						
						
						try {
							// These types always use the app icon as the thumbnail, and fall back
							// to the app label when the title is null or empty.
							getAppInfo();
							if(title==null || "".equals(title)){
								new WXUtil(api).shareWebPage(shareUrl, bitmap, appName, content, Global.isShareFriend);
							}else{
								new WXUtil(api).shareWebPage(shareUrl, bitmap, title, content, Global.isShareFriend);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				finish();
				break;
				
			case SHARE_SDK_AD_IMG_TYPE:
			case SHARE_SDK_H5_IMG_TYPE:
			case SHARE_SDK_ACTIVITY_IMG_TYPE:
				new Thread(){					
					public void run() {
						// Here the extra is already a full image URL, unlike SHARE_IMG_URL_TYPE,
						// which adds a base to a name.
						String shareImgUrl = intent.getStringExtra(SHARE_URL);
						new WXUtil(api).shareImgUrl(WXEntryActivity.this, shareImgUrl, Global.isShareFriend);
					};
				}.start();
				finish();
				break;
			}
		}
		
	}
	
	/**
	 * 获取软件icon
	 * @param packname
	 * @return
	 */
	public Drawable getAppIcon(String packname) {
        // Returns the icon of the named installed package, or null when the package is not found.
        try {   
            PackageManager pm = getPackageManager();
            // 获取packagemanager  
            ApplicationInfo info = pm.getApplicationInfo(packname, 0);   
            // 获取applicationinfo  
            return info.loadIcon(pm);
            // 获取icon   
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Runs only while the icon or the label is missing. It sets the label first, then the icon. If
	 * the icon is not a bitmap, it tries the drawables named app_icon, icon and ic_launcher in
	 * that order, each only while bitmap is still null. An exception leaves whatever was set
	 * before it.
	 */
	private void getAppInfo(){   
		if(bitmap == null || "".equals(appName)){
			try {
				
				PackageManager packageManager = getApplicationContext().getPackageManager(); 
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0); 
				appName = (String) packageManager.getApplicationLabel(applicationInfo);
				
				ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), 0);   
				Drawable drawable = info.loadIcon(packageManager);
				
				// Another kind of icon (adaptive, vector) leaves bitmap null for the fallbacks below.
				// A copy: WXUtil recycles the bitmap it shares, and the icon's is the resources' own.
				if(drawable instanceof BitmapDrawable){
					BitmapDrawable bd = (BitmapDrawable) drawable;
					bitmap = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				}
				
				if(bitmap == null){
					int appliactionIcon = getResources().getIdentifier("app_icon", "drawable", getPackageName());
					bitmap = BitmapFactory.decodeResource(getResources(), appliactionIcon); 
					if(bitmap == null){
						appliactionIcon = getResources().getIdentifier("icon", "drawable", getPackageName());
						bitmap = BitmapFactory.decodeResource(getResources(), appliactionIcon); 
					}
					if(bitmap == null){
						appliactionIcon = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
						bitmap = BitmapFactory.decodeResource(getResources(), appliactionIcon); 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Blocking network call; it is made only from the worker threads.
	 */
	private ArrayList<ShareApp> getShareContent(){
		ShareAppNet net = new ShareAppNet();
		return net.getShareAppContent(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent, and handleIntent routes a
		// delivered response to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Incoming requests are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// When Global.callbackName is non-empty, the callback receives "1" on ERR_OK and "0" on
		// every other code. A toast and finish follow in every case.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try {
				if(!"".equals(Global.callbackName)){
					NearByAPI.sendMessageToUnity(Global.callbackName, "1");
				}
				
				// Both names carry the share type, so type 5 uses the file "share_reward5" and the
				// key "today_reward5"; each type keeps its own daily record.
				String spfFile = "share_reward"+curShareType ;
				String spfRewardTime = "today_reward"+curShareType ;
				
				SharedPreferences spf = getSharedPreferences(spfFile, MODE_PRIVATE);
				
				String rewardTime = spf.getString(spfRewardTime, "") ;
				
				long time = System.currentTimeMillis();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String strTime = sdf.format( new Date(time) );
				
				// The stored date is compared with today's date in the device time zone. Today's
				// date is committed before any reward is sent, so later successes on the same day
				// notify the callback but grant nothing.
				if(!rewardTime.equals(strTime )){
					
					SharedPreferences.Editor edit = spf.edit();
					edit.putString(spfRewardTime, strTime);
					edit.commit();
					
					if(!"".equals(Global.shareReward)){
						NearByAPI.sendMessageToUnity("giveUserReward", Global.shareReward);
					}
					
					if(Global.shareApp != null && Global.shareApp.reward != null && !"".equals(Global.shareApp.reward)){
						NearByAPI.sendMessageToUnity("giveUserReward", Global.shareApp.reward);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(!"".equals(Global.callbackName)){
				NearByAPI.sendMessageToUnity(Global.callbackName, "0");
			}
			result = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(!"".equals(Global.callbackName)){
				NearByAPI.sendMessageToUnity(Global.callbackName, "0");
			}
			result = "发送被拒绝";
			break;
		default:
			if(!"".equals(Global.callbackName)){
				NearByAPI.sendMessageToUnity(Global.callbackName, "0");
			}
			result = "发送返回";
			break;
		}
		// Every response, success or not, ends with a toast and closes this instance.
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}
}
