/*
 * Returns a bitmap for an image URL, cached in a per-package folder that sits on external storage
 * when Sysgetter reports an SD card and under the app's data folder otherwise. The file is
 * downloaded synchronously with SynFileDownloader when it is absent or will not decode, so calls
 * must run off the main thread. Any exception yields null.
 */
package com.obtalor.wxsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.SynFileDownloader;

import java.io.File;

public class ImageDownloader {
	
	private Context mContext = null;
	public ImageDownloader(Context context){
		mContext = context;
	}
	public Bitmap getSharePic(String path){
		Bitmap bitmap = null ;
		try {
			// A path without a dot returns null before any directory is created or any download
			// starts.
			if(!path.contains(".")){
				return bitmap ;
			}
			String cacheDirPath = ".joym/"+mContext.getPackageName()+"/share/img/"; //缓存地址
			if (Sysgetter.hasSdCard(mContext)) {
				cacheDirPath = Environment.getExternalStorageDirectory().getPath()+"/"+cacheDirPath;
			}else{
				cacheDirPath = "/data/data/"+mContext.getPackageName()+"/"+cacheDirPath;
			}
			
			FileUtil.sureDirExists(cacheDirPath);
			String downloadFileName = FileUtil.getFileNameFromDownloadUrl(path);
			String downloadFilePath=cacheDirPath+downloadFileName;//下载最终地址
			File downloadFile = new File(downloadFilePath);
			if(downloadFile.exists()){
				bitmap = BitmapFactory.decodeFile(downloadFilePath) ;
				// A cached file that decodes to null is deleted, downloaded again and decoded once
				// more; if that decode also fails, the method still returns null.
				if(bitmap == null){//本地文件损毁，重新下载
					downloadFile.delete();
					SynFileDownloader downloader = new SynFileDownloader(downloadFileName, path, cacheDirPath);
					downloader.download();
					Log.i("HttpClientUtil","download " + downloadFileName + " success");
					bitmap = BitmapFactory.decodeFile(downloadFilePath) ;
				}
			}else{
				SynFileDownloader downloader = new SynFileDownloader(downloadFileName, path, cacheDirPath);
				downloader.download();
				Log.i("HttpClientUtil","download " + downloadFileName + " success");
				bitmap = BitmapFactory.decodeFile(downloadFilePath) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap ;
	}

}
