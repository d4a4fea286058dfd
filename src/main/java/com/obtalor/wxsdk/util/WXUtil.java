/*
 * Builds share requests for an IWXAPI and sends them with sendReq, from a URL image cached by
 * ImageDownloader, from a local image file, or from a web page with a thumbnail. Each share method
 * scales a thumbnail to THUMB_SIZE square, shrinks it with bmpToByteArray or iconToByteArray, and
 * stamps the transaction with the current time. It sends to WXSceneSession when isShareFriend is
 * true and to WXSceneTimeline otherwise. Exceptions are printed and swallowed, so callers get no
 * failure signal and nothing is sent.
 */
package com.obtalor.wxsdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.HttpClientUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WXUtil {
	
	public static String version = "1.1.5";

	/**
	 * Supplied by the caller; every request in this class is sent through it.
	 */
	private IWXAPI api;
	
	public WXUtil (IWXAPI api){
		this.api = api ;
	}
	
	/**
	 * 分享网络图片
	 * @param imglUrl
	 */
	public void shareImgUrl(Activity context,String imglUrl,boolean isShareFriend){
		try {
		
			ImageDownloader imd = new ImageDownloader(context);
			// The returned bitmap is only tested for null, which confirms the file is cached and
			// decodable; the share itself points at the cached file by path.
			Bitmap bitmap = imd.getSharePic(imglUrl) ;
			if(bitmap == null){
				return ;
			}
			// This must build exactly the same path as ImageDownloader, because the image object
			// and the thumbnail both read the file it wrote.
			String cacheDirPath = ".joym/"+context.getPackageName()+"/share/img/"; //缓存地址
			if (Sysgetter.hasSdCard(context)) {
				cacheDirPath = Environment.getExternalStorageDirectory().getPath()+"/"+cacheDirPath;
			}else{
				cacheDirPath = "/data/data/"+context.getPackageName()+"/"+cacheDirPath;
			}
			
			FileUtil.sureDirExists(cacheDirPath);
			String downloadFileName = FileUtil.getFileNameFromDownloadUrl(imglUrl);
			String downloadFilePath=cacheDirPath+downloadFileName;//下载最终地址
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(downloadFilePath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(downloadFilePath);
			// The thumbnail is squeezed to a square regardless of aspect ratio. The full bitmap is
			// recycled at once, and bmpToByteArray recycles the thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if(isShareFriend){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享本地图片
	 * @param imgPath
	 */
	public void shareLocalImg(Activity context,String imgPath,boolean isShareFriend){
		try {
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(imgPath);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// A path that does not decode leaves bmp null, so the scaling throws and the catch
			// ends the call without sending.
			Bitmap bmp = BitmapFactory.decodeFile(imgPath);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if(isShareFriend){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享网页
	 * @param webPageUrl
	 * @param iconUrl
	 * @param title
	 * @param content
	 * @param isShareFriend
	 */
	public void shareWebPage(String webPageUrl,String iconUrl,String title,String content,boolean isShareFriend){
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webPageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			// Sharing to a session uses the title. The timeline uses the content as both title and
			// description.
			if(isShareFriend){
				msg.title = title;   //分享好友 纯文本
			}else{
				msg.title = content;  //分享朋友圈   如果分享纯文本
			}
			
			msg.description = content;
			// The icon URL goes through HttpClientUtil.resolve and is fetched on the calling
			// thread. It is not scaled here, so iconToByteArray compresses it at full size.
			Bitmap bmp = BitmapFactory.decodeStream(new URL(HttpClientUtil.resolve(iconUrl)).openStream());
			msg.thumbData = iconToByteArray(bmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if(isShareFriend){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			api.sendReq(req);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享网页
	 * @param webPageUrl
	 * @param bitmap
	 * @param title
	 * @param content
	 * @param isShareFriend
	 */
	public void shareWebPage(String webPageUrl,Bitmap bitmap,String title,String content,boolean isShareFriend){
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webPageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			if(isShareFriend){
				msg.title = title;   //分享好友 纯文本
			}else{
				msg.title = content;  //分享朋友圈   如果分享纯文本
			}
			
			msg.description = content;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			// The caller's bitmap is recycled here and must not be drawn or shared again after
			// this call.
			bitmap.recycle();
			msg.thumbData = iconToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if(isShareFriend){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			api.sendReq(req);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Thumbnail edge in pixels, used by every share that scales a bitmap.
	 */
	private final int THUMB_SIZE = 100;
	
	private String buildTransaction(final String type) {
		// A null type gives the bare millisecond time; "webpage" at time t gives "webpage"
		// followed by t.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 分享截图或本地图片 
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		int quality=100;//品质
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, quality, output);
		// The size check uses integer kilobytes, so the loop runs while the output is at least
		// 29696 bytes; 29695 bytes gives 28 and stops it. The first pass is PNG at 100, and each
		// retry is JPEG at 90, 80 and so on.
		while(output.toByteArray().length/1024>28){	// 微信缩略图不超过32KB
			output.reset(); 
			quality-=10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);	// PNG ignores quality
		}
		// Every caller in this class passes true, so the bitmap handed in is unusable afterwards.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 *分享网页网页 图标 
	 */
	public static byte[] iconToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Same shrinking steps as bmpToByteArray: PNG first, then JPEG lowered by 10 each pass
		// until the output drops below the 29-kilobyte mark.
		int quality=100;//品质
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, quality, output);
		while(output.toByteArray().length/1024>28){
			output.reset(); 
			quality-=10;//每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);//这里压缩quality%，把压缩后的数据存放到output中
		}
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
