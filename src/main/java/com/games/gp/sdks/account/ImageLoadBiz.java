package com.games.gp.sdks.account;

import android.content.Context;

public class ImageLoadBiz {

	/**
	 * Forgets the record of the unpacked web pages, so that they are taken afresh from their
	 * package.
	 */
	public void removeWebPageRecord(Context context) {
		// commit writes synchronously, so the record is gone when this returns.
		context.getSharedPreferences(Constants.SP_WEBPAGE_FILE, Context.MODE_PRIVATE).edit()
				.remove(Constants.SP_KEY_WEBPAGE).commit();
	}
}
