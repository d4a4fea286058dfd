/*
 * Builds a demo screen of buttons in code, each wired to one NearByAPI or SdkAPI call so the
 * nearby-player features can be tried by hand. onCreate initialises SdkAPI, then NearByAPI, then
 * the views, and only then the listeners. The only mutable state is the paging offset for nearby
 * players.
 */
package com.obtalor.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.games.gp.sdks.account.RALVATIX;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.nearby.api.NearByAPI;

public class TestActivity extends Activity {
	private Context mContext = null;

	private Button talkBtn = null;
	private Button qrBtn = null;
	private Button getQrBtn = null;
	private Button initBtn = null;
	private Button getNearByDataBtn = null;
	private Button getFriendDataBtn = null;
	private Button getFriendInviteAmount = null;
	private Button gpsStatus = null;
	private Button setFriendInviteUid = null;
	
	private int LL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private int LL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * Message code that mHandler turns into a toast of the message's String payload.
	 */
	private static final int SHOW_MESSAGE = 1;
	/**
	 * Paging cursor for showNearByPlayer: start is the offset of the next page and limit its size,
	 * both sent as decimal strings.
	 */
	int start = 0;
	int limit = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// SdkAPI is set up before NearByAPI, whose handlers read the player's uid and related values
		// from RALVATIX.
		SdkAPI.initAPIT(this, 254, "");
		
		// This five-argument overload is the one made at startup; initBtn's listener calls the
		// two-argument overload instead.
		NearByAPI.initAPI((Activity) mContext, 907, 1000001, "游戏不错", "");
		// initView must run before setFunction, because setFunction registers listeners on the
		// buttons that initView assigns; reversed, those fields would still be null.
		initView();
		setFunction();
	}

	/**
	 * Lays out the screen in code rather than from XML: a vertical LinearLayout filling the
	 * screen, with full-width, wrap-height buttons stacked in the order they are added.
	 */
	private void initView() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LL_MP, LL_MP);
		root.setLayoutParams(rootParams);
		
		initBtn = new Button(mContext);
		initBtn.setText("初始化");
		LinearLayout.LayoutParams initBtnParams = new LinearLayout.LayoutParams(LL_MP, LL_WP);
		initBtn.setLayoutParams(initBtnParams);
		
		talkBtn = new Button(mContext);
		talkBtn.setText("聊天室");
		LinearLayout.LayoutParams talkBtnParams = new LinearLayout.LayoutParams(LL_MP, LL_WP);
		talkBtn.setLayoutParams(talkBtnParams);

		getQrBtn = new Button(mContext);
		getQrBtn.setText("生成二维码");
		LinearLayout.LayoutParams getQrBtnParams = new LinearLayout.LayoutParams(LL_MP, LL_WP);
		getQrBtn.setLayoutParams(getQrBtnParams);
		
		qrBtn = new Button(mContext);
		qrBtn.setText("扫描二维码");
		LinearLayout.LayoutParams qrBtnParams = new LinearLayout.LayoutParams(LL_MP, LL_WP);
		qrBtn.setLayoutParams(qrBtnParams);

		LinearLayout.LayoutParams getNearByPlayersParams = new LinearLayout.LayoutParams(LL_MP, LL_WP);
		getNearByDataBtn = new Button(mContext);
		getNearByDataBtn.setText("获取附近的人");
		getNearByDataBtn.setLayoutParams(getNearByPlayersParams);
		
		getFriendDataBtn = new Button(mContext);
		getFriendDataBtn.setText("好友");
		getFriendDataBtn.setLayoutParams(getNearByPlayersParams);
		
		getFriendInviteAmount = new Button(mContext);
		getFriendInviteAmount.setText("获取邀请好友数量");
		getFriendInviteAmount.setLayoutParams(getNearByPlayersParams);
		
		gpsStatus = new Button(mContext);
		gpsStatus.setText("GPS状态");
		gpsStatus.setLayoutParams(getNearByPlayersParams);
		
		setFriendInviteUid = new Button(mContext);
		setFriendInviteUid.setText("设置邀请好友id");
		setFriendInviteUid.setLayoutParams(getNearByPlayersParams);

		root.addView(getQrBtn);
		root.addView(qrBtn);
		root.addView(getNearByDataBtn);
		root.addView(getFriendDataBtn);
		root.addView(getFriendInviteAmount);
		root.addView(gpsStatus);
		root.addView(setFriendInviteUid);
		setContentView(root);
	}

	/**
	 * The handler binds to the looper of the thread that constructs the activity, so toasts appear
	 * on the UI thread; message codes other than SHOW_MESSAGE are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_MESSAGE:
				String showMsg = (String) msg.obj;
				Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void setFunction() {
		getQrBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the QR code for the account uid held by RALVATIX; the returned value is
				// not used.
				NearByAPI.getQrCodeFilePath(RALVATIX.getUid(), true, "");
			}
		});
		
		getFriendInviteAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearByAPI.getInviteFriendAmount("");
			}
		});
		
		gpsStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is only written to logcat under the tag test.
				boolean gpsStatus = NearByAPI.gpsStatus();
				Log.i("test", gpsStatus + "");
			}
		});
		
		setFriendInviteUid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the invite uid to the current player's own uid as reported by NearByAPI.
				NearByAPI.setInviteFriendUid(NearByAPI.getUid(), "");
			}
		});
		
		talkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the chat URL by appending the nickname and app id from RALVATIX as query
				// parameters, ending with an ampersand.
				SdkAPI.openDialogUrl("http://203.0.113.10:8080/?nickname=" + RALVATIX.getNickName() + "&app_id="
						+ RALVATIX.getAppId() + "&");
			}
		});
		
		initBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearByAPI.initAPI(TestActivity.this, "");
			}
		});

		qrBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearByAPI.openQrCodePage("");
			}
		});
		
		getNearByDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the current window, then moves the offset forward by 3: the first click
				// sends start 0 and limit 3, the second start 3, the third start 6.
				NearByAPI.showNearByPlayer(start + "", limit + "", "");
				start += 3;
			}
		});
		
		getFriendDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NearByAPI.showFriendPlayer("");
			}
		});
		

	}

}
