/*
 * Activity that shows a layout, initialises SdkAPI once when created, and starts a share through
 * WXApi when the share button is clicked.
 */
package com.obtalor.wxsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.wxsdk.api.WXApi;
import com.welvodor.dreammarket.R;

public class MainActivity extends Activity implements View.OnClickListener {
	private int i =2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		// Done in onCreate so the SDK is initialised before any click can reach shareWeiXin.
		SdkAPI.initAPI(MainActivity.this, 1151);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The layout's share button carries this bool resource's id.
		case R.bool.abc_action_bar_embed_tabs:
			// The share runs with fixed arguments; every other view id is ignored.
			WXApi.shareWeiXin(MainActivity.this, 1000,"ddf");
			break;

		default:
			break;
		}
	}
}
