/*
 * Singleton gate for Android logcat output: each log method writes only while Global.isShowLog is
 * true. The constructor turns that flag on when a marker file exists.
 */
package com.obtalor.nearby.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.Sysgetter;
import com.obtalor.nearby.Global;

import java.io.File;

public class LogUtil {
	private static LogUtil instance = null;

	private LogUtil(Context context) {
		try {
			String rtPath = ".aa/aa/aa/aaa.txt";
			// The marker is looked for under external storage when Sysgetter reports an SD card,
			// otherwise under the app's data directory; the relative path is the same either way.
			boolean hasCard = Sysgetter.hasSdCard(context);
			String markerPath = "";
			if (hasCard) {
				markerPath = Environment.getExternalStorageDirectory().getPath() + "/";
			} else {
				markerPath = "/data/data/" + context.getPackageName() + "/";
			}
			if (hasCard) {
				markerPath = markerPath + rtPath;
			} else {
				markerPath = markerPath + rtPath;
			}
			File file = new File(markerPath);
			if (file.exists()) {
				Global.isShowLog = true;
			}
		} catch (Exception e) {
			Global.isShowLog = false;
		}
	}

	/**
	 * The context of the first call is the only one ever used.
	 */
	public static LogUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LogUtil(context);
		}
		return instance;
	}

	public void iLog(String tag, String msg) {
		if (Global.isShowLog) {
			Log.i(tag, msg);
		}
	}

	public void dLog(String tag, String msg) {
		if (Global.isShowLog) {
			Log.d(tag, msg);
		}
	}

	public void eLog(String tag, String msg) {
		if (Global.isShowLog) {
			Log.e(tag, msg);
		}
	}
}
