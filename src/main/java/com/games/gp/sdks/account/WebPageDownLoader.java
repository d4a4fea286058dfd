/*
 * Unpacks an already downloaded web-page archive into the page directory resolved through
 * Constants and Sysgetter.getPath, then deletes the archive. The archive's file name comes from
 * its download URL, and nothing is downloaded here.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class WebPageDownLoader
{
	public static boolean getWebPage(Context mContext, String url)
	{
		String sPagePath = getWebPagePath(mContext);
		FileUtil.sureDirExists(sPagePath);
		String sPageName = FileUtil.getFileNameFromDownloadUrl(url);
		// No separator is inserted, so the archive lies inside the directory only if the resolved
		// path already ends with one.
		String sCurPagePath = sPagePath + sPageName;
		File pageFile = new File(sCurPagePath);
		if (pageFile.exists())
		{
			FileUtil.Unzip(sCurPagePath, sPagePath);
			delZip(mContext, url);
			return true;
		}
		else
		{
			// False means no archive was at the expected path, so nothing was unpacked or deleted.
			return false;
		}
	}

	public static String getWebPagePath(Context mContext)
	{
		String sPagePath = Constants.getWebPagePath();
		return Sysgetter.getPath(sPagePath);
	}

	private static void delZip(Context mContext, String url)
	{
		String sPagePath = getWebPagePath(mContext);
		FileUtil.sureDirExists(sPagePath);
		String sPageName = FileUtil.getFileNameFromDownloadUrl(url);
		String sCurPagePath = sPagePath + sPageName;
		File pageFile = new File(sCurPagePath);
		if (pageFile.exists())
		{
			pageFile.delete();
		}
	}
}
