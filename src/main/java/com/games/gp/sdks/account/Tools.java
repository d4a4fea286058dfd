/*
 * Static helpers that hand work to Android: MD5 hex hashing, checking and launching installed
 * packages, opening URLs in a viewer or an in-game browser dialog, loading an unpacked local web
 * page into a WebView, and posting a system notification. The helpers are mostly independent.
 * isInstall cleans its package name through getRealPackageName, and callWebBrowser uses isInstall
 * to choose a target app. Contexts come either from the caller or from static game state:
 * Global.gameContext for the dialog and AdSDKApi.GetContext() for notifications.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Tools {

	/**
	 * Returns 32 lowercase hex digits, or "" if MD5 is unavailable.
	 */
	public static String MD5(String Source) {
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest
					.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to one byte, so ASCII text hashes like its bytes while chars above
		// 0xFF keep only their low 8 bits.
		char[] chars=Source.toCharArray();
		byte[] result = new byte[chars.length];
		for (int j=0;j<chars.length;j++){
			 result[j]=(byte)chars[j];
		}
		byte[] temp;
		temp = algorithm.digest(result);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			int val = temp[i] & 0xff;
			// Pads single-digit values so that 0x0a becomes "0a" and each byte stays two
			// characters wide.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	
	/**
	 * 判断是否安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstall(Context context, String packageName) {
		// Any failure, including an unknown package or a null name, leaves the result false.
		boolean isInstall = false;
		try {
            packageName = getRealPackageName(packageName);
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packInfo != null) {
				isInstall = true;
			}
		} catch (Exception e) {
		}
		return isInstall;
	}
	
	
	/**
	 * 截取&前面的包名
	 * @param packageName
	 * @return
	 */
	
	public static String getRealPackageName(String packageName){
		// For example, "com.a.b&x=1" gives "com.a.b"; names without '&' pass through unchanged.
		String realPackageName = packageName;
		if(packageName.contains("&")){
			realPackageName = packageName.substring(0, packageName.indexOf("&"));
		}
		return realPackageName;
	}

	public static void startIntent(Context context, Uri uri,String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// An empty name leaves the intent open to any matching app; any exception, including
			// one from a null name, is printed and swallowed.
			if(!packageName.equals(""))
				intent.setPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 打开应用
	 * @param packageName
	 * @param context
	 */
	public static void openApp(String packageName,Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		// Returns silently when the package is not installed or has no launch activity.
		if (intent == null)
			return;
		context.startActivity(intent);
	}

	public static void openApp(String packageName,Context context,Bundle bundle){
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null)
			return;
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 调用浏览器
	 * @param context 上下文
	 * @param url 链接
	 */
	public static void callWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// If the com.android.vending package is installed the URL goes to it, otherwise to
		// whichever app handles ACTION_VIEW; no exception is caught here.
		if(isInstall(context, "com.android.vending"))
			intent.setPackage("com.android.vending");
		context.startActivity(intent);
	}


    /**
     * 悬浮窗显示WebView
     *
     * @param url
     * @param params
     * @param bundle
     */
    public static void showWebViewByDialog(String url, HashMap<String, String> params, Bundle... bundle) {
        // Only the first Bundle of the varargs is used, and this path never asks for an exit
        // button.
        Bundle b = null;
        if (bundle != null && bundle.length > 0) {
            b = bundle[0];
        }
        openUrlWithDialog(url, params, b, false);
    }

    public static void openUrlWithDialog(String url, HashMap<String, String> params, final Bundle bundle, final boolean isNeedExitButton) {
        final Context context = Global.gameContext;
        final Intent intent = new Intent();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        // Keys and values go into two parallel lists at matching positions; pairs with a null key
        // or value are skipped so the lists stay aligned.
        if (params != null && !params.isEmpty()) {
            HashMap<String, String> map = params;
            Iterator<String> it = map.keySet().iterator();
            String key = null, value = null;
            if (it != null) {
                while (it.hasNext()) {
                    try {
                        key = it.next();
                        value = map.get(key);
                        if (key != null && value != null) {
                            keys.add(key);
                            values.add(value);
                        }
                    } catch (Exception exc) {
                        Logger.e(exc.toString());
                    }
                }
            }
            if (keys.size() > 0 && values.size() > 0) {
                intent.putStringArrayListExtra("param_key", keys);
                intent.putStringArrayListExtra("param_values", values);
            }
        }
        intent.putExtra("home_page_url", url);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The dialog is shown on the UI thread only when Global.gameContext is an Activity;
        // otherwise the intent is built but nothing is shown.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new NewBrowserDialog(context, intent, isNeedExitButton).show();
                }
            });
        }
    }

	public static void openWebPage(Context context, WebView webView, String url, String page,boolean zipData) {
		String sdPage=WebPageDownLoader.getWebPagePath(context);
		String path = sdPage + page;
		File file = new File(path);
		try {
			MD5Util.getFileMD5String(file);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		// Unzips the package when the page file is missing or when the caller forces it with
		// zipData; the stored web page record is removed first.
		if (!file.exists() || zipData) {
			new ImageLoadBiz().removeWebPageRecord(context);
			FileUtil.unZip(context, url, WebPageDownLoader.getWebPagePath(context));
			Logger.d("unpkg " + url);
		}

		// The WebView loads the local path after any unzip step.
		webView.loadUrl("file:///" + path);
	}


	public static void sendNotification(String messageBody, String title, Map<String,String> mine_pushMap) {
		Context act= AdSDKApi.GetContext();
		// Without AdSDKApi's context no notification is posted.
		if(act==null)
			return;
		Intent intent = new Intent(act,NotifactionReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Every push map entry becomes a string extra on the intent aimed at NotifactionReceiver.
		if(mine_pushMap!=null){
			Iterator<String> it=mine_pushMap.keySet().iterator();
			String k=null,v=null;
			while (it.hasNext()){
				k=it.next();
				v=mine_pushMap.get(k);
				intent.putExtra(k,v);
			}
		}
		// The current time truncated to int serves as the request code, so each notification gets
		// its own PendingIntent; FLAG_ONE_SHOT lets that PendingIntent fire once.
		int requestCode = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(act, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager notificationManager = (NotificationManager) act
				.getSystemService(Context.NOTIFICATION_SERVICE);

		android.app.Notification notification=null;
		// Android 8.0 and later need a channel, so the "google_fcm" channel is registered with low
		// importance; registering the same ID again keeps the existing channel.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
			String channelId = "google_fcm";
			String channelName = "google_fcm";
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel mChannel=new NotificationChannel(channelId,channelName, importance);
			notificationManager.createNotificationChannel(mChannel);
			Notification.Builder notificationBuilder = new Notification.Builder(act,channelId)
					.setContentTitle(title)
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent)
					.setSmallIcon(Utils.getId(act,"icon", "drawable"));
			notification=notificationBuilder.build();
		}else {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(act)
					.setSmallIcon(Utils.getId(act, "icon", "drawable"))
					.setContentTitle(title)
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent);
			notification=notificationBuilder.build();
		}

		// A time-based ID keeps each notification separate instead of replacing the previous one.
		int notificationId = (int) System.currentTimeMillis();

		notificationManager.notify(notificationId, notification);

	}


}
