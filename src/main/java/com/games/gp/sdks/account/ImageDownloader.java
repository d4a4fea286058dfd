/*
 * Resolves an image URL to a file in a local cache directory and returns it as a decoded Bitmap, a
 * path or an existence flag, downloading it synchronously through SynFileDownloader when needed.
 * Each method builds the path the same way: a directory from Constants, passed through
 * Sysgetter.getPath and created by FileUtil.sureDirExists, joined with the file name FileUtil
 * derives from the URL. getPic and getPicWithoutDownload use the app icon directory. getAdPic,
 * getAdPicPath and delPic use the ad picture directory, and isHasFile and the one-argument
 * downloadFile use the config directory. A cached file that fails to decode is deleted and fetched
 * again, and apart from delPic, failures are logged and become null, an empty string or false.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class ImageDownloader {

	/**
	 * The context is ignored and no state is kept, so instances are interchangeable.
	 */
	public ImageDownloader(Context mContext) {

	}

	/**
	 * Downloads only to replace a file that exists but will not decode; a missing file gives null
	 * rather than a download.
	 */
	public Bitmap getPicWithoutDownload(String imageURL) {
		Bitmap bitmap = null;
		try {

			// URLs without a dot skip all work and return null; a null URL throws here inside the
			// try, so it is logged and also yields null.
			if (imageURL.contains(".")) {
				String cusAvatarPath = Constants.getAppIconPath();
				cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

				FileUtil.sureDirExists(cusAvatarPath);
				String cusAvatarFileName = FileUtil
						.getFileNameFromDownloadUrl(imageURL);
				String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
				File cusAvatarFile = new File(cusAvatarFilePath);

				if (cusAvatarFile.exists()) {
					bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
					// decodeFile returns null for an unreadable or non-image file; deleting it
					// first lets the downloader write a fresh copy at the same path.
					if (bitmap == null) {
						cusAvatarFile.delete();
						SynFileDownloader fileDownloader = new SynFileDownloader(
								cusAvatarFileName, imageURL, cusAvatarPath);
						fileDownloader.download();
						bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
					}
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		return bitmap;
	}

	/**
	 * Same lookup as getPicWithoutDownload, but a missing file is also downloaded; the result
	 * still comes from decoding the file afterwards, so a failed download gives null.
	 */
	public Bitmap getPic(String imageURL) {

		Bitmap bitmap = null;
		try {

			if (imageURL.contains(".")) {
				String cusAvatarPath = Constants.getAppIconPath();
				cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

				FileUtil.sureDirExists(cusAvatarPath);
				String cusAvatarFileName = FileUtil
						.getFileNameFromDownloadUrl(imageURL);
				String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
				File cusAvatarFile = new File(cusAvatarFilePath);

				if (cusAvatarFile.exists()) {
					bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
					if (bitmap == null) {
						cusAvatarFile.delete();
						SynFileDownloader fileDownloader = new SynFileDownloader(
								cusAvatarFileName, imageURL, cusAvatarPath);
						fileDownloader.download();
						Logger.i("download " + cusAvatarFileName + " success");
						bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
					}
				} else {
					SynFileDownloader fileDownloader = new SynFileDownloader(
							cusAvatarFileName, imageURL, cusAvatarPath);
					fileDownloader.download();
					Logger.i("download " + cusAvatarFileName + " success");
					bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		return bitmap;
	}

	/**
	 * Only checks existence in the app icon directory, without the dot check or a decode, and
	 * creates that directory as a side effect.
	 */
	public boolean hasPic(String imageURL) {
		boolean isHas = false;
		try {
			String cusAvatarPath = Constants.getAppIconPath();
			cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			isHas = cusAvatarFile.exists() ? true : false;
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return isHas;
	}

	/**
	 * Returns "" rather than null when the file is absent or an error occurs, so callers should
	 * test for emptiness.
	 */
	public String getPicPath(String imageURL) {
		String path = "";
		try {
			String cusAvatarPath = Constants.getAppIconPath();
			cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				path = cusAvatarFilePath;
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		return path;
	}

	/**
	 * Same as getPicPath but looks in the ad picture directory.
	 */
	public String getAdPicPath(String imageURL) {
		String path = "";
		try {
			String cusAvatarPath = Constants.getAdPicPath();
			cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				path = cusAvatarFilePath;
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return path;
	}

	/**
	 * Has no dot check: a decodable cached file is returned at once, otherwise the file is
	 * downloaded (again, if it was corrupt) and decoded, giving null if that fails.
	 */
	public Bitmap getAdPic(String imageURL) {
		Bitmap bitmap = null;
		try {
			String cusAvatarPath = Constants.getAdPicPath();
			cusAvatarPath = Sysgetter.getPath(cusAvatarPath);

			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);

			if (cusAvatarFile.exists()) {
				bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
				if (bitmap == null) {
					cusAvatarFile.delete();
					SynFileDownloader fileDownloader = new SynFileDownloader(
							cusAvatarFileName, imageURL, cusAvatarPath);
					fileDownloader.download();
					bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
				} else {
					return bitmap;
				}
			} else {
				SynFileDownloader fileDownloader = new SynFileDownloader(
						cusAvatarFileName, imageURL, cusAvatarPath);
				fileDownloader.download();
				bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return bitmap;
	}

	/**
	 * Takes a full file path and never downloads; an undecodable file is deleted, so the next call
	 * returns null without trying to decode it.
	 */
	public Bitmap getLocalPic(String path) {
		try {
			File adPicFile = new File(path);
			if (adPicFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					adPicFile.delete();
				} else {
					return bitmap;
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		return null;
	}

	/**
	 * Checks the config directory, the same one the one-argument downloadFile writes into, so it
	 * can be polled after that call.
	 */
	public boolean isHasFile(String imageURL) {
		boolean isHasDownload = false;

		try {
			String adPicPath = Sysgetter.getPath(Constants.getConfigPath());

			FileUtil.sureDirExists(adPicPath);
			String adPicFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);
			String adPicFilePath = adPicPath + adPicFileName;
			File adPicFile = new File(adPicFilePath);

			if (adPicFile.exists()) {
				isHasDownload = true;
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return isHasDownload;
	}

	/**
	 * Returns at once while a new thread downloads; there is no callback, and exceptions thrown
	 * inside run are outside this try.
	 */
	public void downloadFile(final String imageURL) {
		try {
			new Thread() {
				public void run() {
					String adPicPath = Sysgetter.getPath(Constants
							.getConfigPath());

					FileUtil.sureDirExists(adPicPath);
					String adPicFileName = FileUtil
							.getFileNameFromDownloadUrl(imageURL);

					SynFileDownloader fileDownloader = new SynFileDownloader(
							adPicFileName, imageURL, adPicPath);
					fileDownloader.download();

				}
			}.start();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	/**
	 * Blocks the calling thread until the download into the caller-supplied directory finishes.
	 */
	public void downloadFile(String path, String imageURL) {
		try {
			String adPicPath = path;
			FileUtil.sureDirExists(adPicPath);
			String adPicFileName = FileUtil
					.getFileNameFromDownloadUrl(imageURL);

			SynFileDownloader fileDownloader = new SynFileDownloader(
					adPicFileName, imageURL, adPicPath);
			fileDownloader.download();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

	}

	/**
	 * Unlike the other methods this has no try, so exceptions from the helpers reach the caller.
	 */
	public void delPic(String oldUrl) {

		String adPicPath = Constants.getAdPicPath();
		adPicPath = Sysgetter.getPath(adPicPath);

		FileUtil.sureDirExists(adPicPath);
		String adPicFileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);
		String adPicFilePath = adPicPath + adPicFileName;
		File adPicFile = new File(adPicFilePath);

		if (adPicFile.exists()) {
			adPicFile.delete();
		}
	}

}
