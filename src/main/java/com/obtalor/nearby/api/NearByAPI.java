/*
 * Exposes static entry points, called from Unity, that run nearby-player, friend, avatar,
 * key-value, invite and QR-code requests and report each result through
 * UnityPlayer.UnitySendMessage to the SDKLinkUI object, under the method name the caller supplies.
 * Most calls start a background thread that asks NearByPlayerNet or NearByPlayerBiz, using the uid
 * from RALVATIX and the app id in MapConstants, and send back the JSON text, or an empty string
 * when the response is null. The nearby lookup instead posts a message to a main-looper Handler,
 * which either fetches a location through LocationUtil or reuses the position cached in
 * MapConstants.selfParams and allParams. initAPI has to run first because most methods read
 * Global.gameContext.
 */
package com.obtalor.nearby.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.games.gp.sdks.account.RALVATIX;
import com.obtalor.nearby.Global;
import com.obtalor.nearby.MapConstants;
import com.obtalor.nearby.biz.NearByPlayerBiz;
import com.obtalor.nearby.listener.LocationListener;
import com.obtalor.nearby.net.NearByPlayerNet;
import com.obtalor.nearby.util.JSONUtil;
import com.obtalor.nearby.util.LocationUtil;
import com.obtalor.nearby.util.LogUtil;
import com.unity3d.player.UnityPlayer;
import com.zxing.BitmapUtil;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class NearByAPI {
	/**
	 * Paging values from the latest showNearByPlayer call, kept here because the Handler message
	 * carries only the callback name; a second call before the message is handled overwrites both.
	 */
	private static String curStartIndex;
	private static String curLimit;
	/**
	 * The only message code the Handler in getHandler acts on; any other code falls to the empty
	 * default branch.
	 */
	private static final int LOAD_LOCATION = 1;
	/**
	 * One Handler per Context, created lazily by getHandler; this class never removes entries.
	 */
	private static final HashMap<Context, Handler> handlers = new HashMap<Context, Handler>();

	/**
	 * The appId and channelId stored here are always read from RALVATIX, whatever the caller passes,
	 * so RALVATIX must be ready before this is called.
	 */
	public static void initAPI(Activity context, int appId, int channelId, String gameInfo, String callbackName) {
		// Stores the activity globally; gpsStatus, hasLocationPermission, openQrCodePage, the
		// logger and the Net and Biz singletons all take their context from Global.gameContext.
		Global.gameContext = context;
		MapConstants.gameInfo = gameInfo;
		MapConstants.channelId = getChannelId();
		MapConstants.appId = getAppId();
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "initAPI  context:" + Global.gameContext);
	}

	/**
	 * Does the same setup as the five-argument overload; only the log line differs, by also
	 * printing gameInfo.
	 */
	public static void initAPI(Activity context, String gameInfo) {
		Global.gameContext = context;
		MapConstants.gameInfo = gameInfo;
		MapConstants.channelId = getChannelId();
		MapConstants.appId = getAppId();
		LogUtil.getInstance(context).iLog("NearByAPI", "initAPI  context:" + Global.gameContext + "  gameInfo = " + gameInfo);
	}

	public static boolean gpsStatus() {
		// Reports only whether the GPS provider is enabled; the network provider is not consulted.
		LocationManager locationManager = (LocationManager) Global.gameContext.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 显示附近的人信息
	 * 
	 * @param startIndex
	 * @param limit
	 * @param callbackName
	 */
	public static void showNearByPlayer(String startIndex, String limit, String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "showNearByPlayer  callbackName:" + callbackName);
		curStartIndex = startIndex;
		curLimit = limit;
		// The request is routed through the main-looper Handler so that initData and the location
		// request start on the main thread, whatever thread calls this; the network call itself
		// later runs on a worker thread in getNearByPlayer.
		Message msg = new Message();
		msg.what = LOAD_LOCATION;
		msg.obj = callbackName;
		getHandler(Global.gameContext).sendMessage(msg);
	}

	/**
	 * 显示好友的信息
	 * 
	 * @param callbackName
	 */
	public static void showFriendPlayer(final String callbackName) {
		try {
			LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "showFriendPlayer  callbackName=" + callbackName);
			// Needs a position cached by an earlier nearby lookup, because the response is passed
			// with the own longitude and latitude to JSONUtil; without one the callback gets an
			// empty string at once.
			if (MapConstants.selfParams != null && MapConstants.selfParams[0] != null && MapConstants.selfParams[1] != null) {
				new Thread() {
					public void run() {
						JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).getFriendPlayer(String.valueOf(MapConstants.appId),
								getUid());

						JSONObject obj = JSONUtil.getInstance().getJSONObject(temp, Double.parseDouble(MapConstants.selfParams[0]), Double.parseDouble(MapConstants.selfParams[1]));
						if (callbackName != null) {
							// Whether Unity gets an empty string or JSON rests on the raw response
							// temp, not on the JSONUtil result obj.
							if (temp == null) {
								sendMessageToUnity(callbackName, "");
								return;
							}
							
							sendMessageToUnity(callbackName, obj.toString());
						}
					};
				}.start();
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个指定的好友
	 * 
	 * @param friendUid
	 * @param callbackName
	 */
	public static void addFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "addFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		// The try only covers starting the thread; an exception thrown inside run is not caught by
		// this block.
		try {
			new Thread() {
				public void run() {
					JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).addFriend(String.valueOf(MapConstants.appId),
							getUid(), friendUid);

					// A null callbackName skips reporting entirely; a null response becomes an
					// empty string so Unity still gets a call.
					if (callbackName != null) {
						if (temp == null) {
							sendMessageToUnity(callbackName, "");
							return;
						}
						sendMessageToUnity(callbackName, temp.toString());
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定的好友
	 * 
	 * @param friendUid
	 * @param callbackName
	 */
	public static void dropFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "dropFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		try {
			new Thread() {
				public void run() {
					JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).dropFriend(String.valueOf(MapConstants.appId),
							getUid(), friendUid);
					if (callbackName != null) {
						if (temp == null) {
							sendMessageToUnity(callbackName, "");
							return;
						}
						sendMessageToUnity(callbackName, temp.toString());
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找指定的好友
	 * 
	 * @param friendUid
	 * @param callbackName
	 */
	public static void findFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "findFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		try {
			new Thread() {
				public void run() {
					JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).findFriend(String.valueOf(MapConstants.appId),
							getUid(), friendUid);
					if (callbackName != null) {
						if (temp == null) {
							sendMessageToUnity(callbackName, "");
							return;
						}
						sendMessageToUnity(callbackName, temp.toString());
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户自定义的key-value,覆盖成最新数据
	 * 
	 * @param key
	 * @param value
	 * @param callbackName
	 */
	public static void updateUserKeyValue(final String key, final String value, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"updateUserKeyValue  key=" + key + "  value=" + value + "callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// Unlike the friend calls, uid comes first and appId is passed as the int
					// rather than its string form.
					JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).updateUserKeyValue(getUid(), MapConstants.appId,
							key, value);
					if (callbackName != null) {
						if (temp == null) {
							sendMessageToUnity(callbackName, "");
							return;
						}
						sendMessageToUnity(callbackName, temp.toString());
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户自己头像
	 * 
	 * @param imgPath
	 * @param callbackName
	 */
	public static void updateAvatar(final String imgPath, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "updateAvatar  imgPath=" + imgPath + "callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// This case is reported even when callbackName is null; sendMessageToUnity
					// then drops it through its own empty-name check.
					if (imgPath == null || "".equals(imgPath)) {
						sendMessageToUnity(callbackName, "");
						return;
					}
					// The cached player takes the new path before the file is checked or uploaded,
					// so it changes even when the file is missing or the upload returns null.
					if (MapConstants.curPlayer != null) {
						MapConstants.curPlayer.setAvatar(imgPath);
					}
					File file = new File(imgPath);
					// The upload happens only when a callback name is given; with a null
					// callbackName only curPlayer is updated.
					if (callbackName != null) {
						if (file.exists()) {
							JSONObject object = NearByPlayerBiz.getInstance(Global.gameContext).updateAvatar(getUid(), file);
							if (object == null) {
								sendMessageToUnity(callbackName, "");
								return;
							}
							sendMessageToUnity(callbackName, object.toString());
						}else{
							sendMessageToUnity(callbackName, "");
						}
						
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化参数数据，参与后台计算
	 * 
	 * @param context
	 * @param startIndex
	 * @param limit
	 * @param callbackName
	 */
	private static void initData(final Context context, final String startIndex, final String limit, final String callbackName) {
		// The listener may get null params, in which case the last known location is tried instead.
		LocationUtil.getInstance(context).getLocationInfo(MapConstants.MAP_BAIDU, new LocationListener() {
			@Override
			public void onBack(String[] params) {
				if (params != null) {
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params != null");
					
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]="+params[0]);
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]="+params[1]);

					// Caching the position here lets later showNearByPlayer and showFriendPlayer
					// calls skip the location lookup. Both branches fill the same ten-slot
					// allParams layout: start index, app id, channel id, uid, the four location
					// values, gameInfo and limit, which NearByPlayerNet.getNearByPlayer receives
					// as is.
					MapConstants.selfParams = params;
					MapConstants.allParams[0] = startIndex;
					MapConstants.allParams[1] = String.valueOf(MapConstants.appId);
					MapConstants.allParams[2] = String.valueOf(MapConstants.channelId);
					MapConstants.allParams[3] = getUid();
					MapConstants.allParams[4] = params[0];
					MapConstants.allParams[5] = params[1];
					MapConstants.allParams[6] = params[2];
					MapConstants.allParams[7] = params[3];
					MapConstants.allParams[8] = MapConstants.gameInfo;
					MapConstants.allParams[9] = limit;
					getNearByPlayer(callbackName);
				} else {
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params == null");
					// Falls back to LocationUtil.getLocation; if that also yields null, nothing is
					// sent to Unity for this request, not even an empty string.
					MapConstants.selfParams = LocationUtil.getInstance(context).getLocation();
					if(MapConstants.selfParams!=null){
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams != null");
						
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]="+MapConstants.selfParams[0]);
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]="+MapConstants.selfParams[1]);

						MapConstants.allParams[0] = startIndex;
						MapConstants.allParams[1] = String.valueOf(MapConstants.appId);
						MapConstants.allParams[2] = String.valueOf(MapConstants.channelId);
						MapConstants.allParams[3] = getUid();
						MapConstants.allParams[4] = MapConstants.selfParams[0];
						MapConstants.allParams[5] = MapConstants.selfParams[1];
						MapConstants.allParams[6] = MapConstants.selfParams[2];
						MapConstants.allParams[7] = MapConstants.selfParams[3];
						MapConstants.allParams[8] = MapConstants.gameInfo;
						MapConstants.allParams[9] = limit;
						getNearByPlayer(callbackName);
					} else {
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams == null");
					}
				}
			}
		});
	}

	private static void getNearByPlayer(final String callbackName) {
		try {
			// selfParams is non-null on every path from this class that reaches here, so only its
			// first two entries, the longitude and latitude logged below, are checked.
			if (MapConstants.selfParams[0] != null && MapConstants.selfParams[1] != null) {
				new Thread() {
					public void run() {
						// allParams is read inside the thread, so a later request that rewrites
						// slots 0 and 9 before this runs changes what is sent.
						JSONObject temp = NearByPlayerNet.getInstance(Global.gameContext).getNearByPlayer(MapConstants.allParams);
						Log.i("NearByAPI", "longitude=" + MapConstants.selfParams[0] + ", latitude=" + MapConstants.selfParams[1]);
						JSONObject obj = JSONUtil.getInstance().getJSONObject(temp, Double.parseDouble(MapConstants.selfParams[0]), Double.parseDouble(MapConstants.selfParams[1]));
						if (callbackName != null) {
							if (temp == null) {
								sendMessageToUnity(callbackName, "");
								return;
							}
							sendMessageToUnity(callbackName, obj.toString());
						}
					};
				}.start();
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasLocationPermission() {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "hasLocationPermission");
		String gps = "android.permission.ACCESS_FINE_LOCATION";
		String locations = "android.permission.ACCESS_COARSE_LOCATION";
		// Both fine and coarse location must be granted; if either is missing the result is false.
		int result = Global.gameContext.checkCallingOrSelfPermission(gps);
		int result2 = Global.gameContext.checkCallingOrSelfPermission(locations);
		return ((result == PackageManager.PERMISSION_GRANTED) && (result2 == PackageManager.PERMISSION_GRANTED));
	}

	/**
	 * 打开扫二维码功能页面
	 * 
	 * @param callbackName
	 */
	public static void openQrCodePage(final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "openQrCodePage ------> " + "callbackName=" + callbackName);
		// The callback name is stored globally rather than passed in the Intent, so a second call
		// before a scan completes replaces the name.
		Global.cameraCallbackName = callbackName;
		Global.gameContext.startActivity(new Intent(Global.gameContext, CaptureActivity.class));
	}

	/**
	 * 根据 Uid 生成二维码并返回其保存路径
	 * 
	 * @param uid
	 * @param isNeedLogo
	 * @param callbackName
	 */
	public static void getQrCodeFilePath(final String uid, final boolean isNeedLogo, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"openQrCodePage ------> " + "(uid=" + uid + ") (isNeedLogo=" + isNeedLogo + ") (callbackName=" + callbackName + ")");

		new Thread() {
			public void run() {
				// The path from BitmapUtil.createQRImage is forwarded as is, with no null-to-empty
				// mapping; a null callbackName is filtered only by sendMessageToUnity.
				String qrCodeFile = BitmapUtil.createQRImage(Global.gameContext, uid, isNeedLogo);
				sendMessageToUnity(callbackName, qrCodeFile);
			};
		}.start();
	}

	/**
	 * 获得摇一摇IP用户列表
	 * 
	 * @param callbackName
	 */
	public static void getShakePlayerList(final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "getShakePlayerList callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// Only the uid is sent for this list; no app id or location is passed.
					JSONObject object = NearByPlayerNet.getInstance(Global.gameContext).getIPUser(getUid());
					if (callbackName != null) {
						if (object == null) {
							sendMessageToUnity(callbackName, "");
							return;
						}
						sendMessageToUnity(callbackName, object.toString());
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置邀请关系
	 * 
	 * @param fuid
	 * @param callbackName
	 */
	public static void setInviteFriendUid(final String fuid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "setInviteFriendUid  fuid=" + fuid + "  callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// NearByPlayerBiz already returns a string, so it is forwarded without the
					// null-to-empty mapping the JSON calls use.
					String result = NearByPlayerBiz.getInstance(Global.gameContext).setInviteFriendUid(getUid(), fuid);
					if (callbackName != null) {
						sendMessageToUnity(callbackName, result);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as setInviteFriendUid, querying with the current uid only and forwarding the
	 * string result.
	 */
	public static void getInviteFriendAmount(final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "getInviteFriendAmount callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					String result = NearByPlayerBiz.getInstance(Global.gameContext).getInviteFriendAmount(getUid());
					if (callbackName != null) {
						sendMessageToUnity(callbackName, result);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息给unity
	 * 
	 * @param methodName
	 * @param msg
	 */
	public static void sendMessageToUnity(String methodName, String msg) {
		try {

			// Dropping null or empty names here is what lets updateAvatar and getQrCodeFilePath
			// call this without checking callbackName first.
			if (methodName == null || "".equals(methodName)) {
				log("callbackName is null");
				return;
			}
			log("send msg to " + methodName + " and message is " + msg);
			// The receiving GameObject is fixed as SDKLinkUI; only the method name varies per
			// request.
			UnityPlayer.UnitySendMessage("SDKLinkUI", methodName, msg);
			log("send finish ");
		} catch (Exception e) {
			// Errors from UnitySendMessage are logged and swallowed, so they do not escape into
			// the worker threads that call this.
			log("send error " + e.toString());
			e.printStackTrace();
		}
	}

	public static String getUid() {
		// Read on each request, so every call uses the uid RALVATIX reports at that moment.
		return RALVATIX.getUid();
	}

	private static String getChannelId() {
		return RALVATIX.getChannelId();
	}

	private static int getAppId() {
		return RALVATIX.getAppId();
	}

	private static void log(String msg) {
		LogUtil.getInstance(Global.gameContext).iLog("Unity", msg);
	}

	/**
	 * Keyed by Context; showNearByPlayer passes Global.gameContext, so each new activity stored by
	 * initAPI gets its own Handler bound to its main looper.
	 */
	private static Handler getHandler(Context act) {
		Handler mHandler = handlers.get(act);
		if (mHandler != null) {
			return mHandler;
		} else {
			mHandler = new Handler(act.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LOAD_LOCATION:
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "LOAD_LOCATION");
						final String callbackName = (String) msg.obj;
						// With no cached position, initData requests a location and builds every
						// allParams slot; otherwise only the paging slots 0 and 9 are refreshed,
						// and the location, uid and gameInfo from the first lookup are reused.
						if (MapConstants.selfParams == null) {
							LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams == null");
							initData(Global.gameContext, curStartIndex, curLimit, callbackName);
						} else {
							LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams != null");
							MapConstants.allParams[0] = curStartIndex;
							MapConstants.allParams[9] = curLimit;
							getNearByPlayer(callbackName);
						}
						break;
					default:
						break;
					}
				}
			};
			handlers.put(act, mHandler);
			return mHandler;
		}
	}
}
