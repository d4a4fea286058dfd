/*
 * Singleton that obtains one location fix per request and caches it on the device. getLocationInfo
 * resets isBack, stores the listener and, for MAP_BAIDU, runs findLocation, which builds or reuses
 * the location client and starts it. myListener takes each fix, fills strParams, saves them and
 * calls listener.onBack once, then stop() tears the client down. getLocation reads the last saved
 * fix back from SharedPreferences.
 */
package com.obtalor.nearby.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obtalor.nearby.Global;
import com.obtalor.nearby.MapConstants;
import com.obtalor.nearby.listener.LocationListener;

public class LocationUtil {
	private Context context = null;
	private static LocationUtil instance = null;
	private boolean mIsBaiduFinding = false;// 百度正在定位中
	private LocationClient mLocClient;
	/**
	 * Shared result buffer in the order latitude, longitude, address, province-or-city; the
	 * listener receives this same array, so a later fix overwrites what it was given.
	 */
	private String[] strParams = new String[4];
	private LocationListener listener = null;
	/**
	 * Allows only one onBack per getLocationInfo call; only getLocationInfo clears it.
	 */
	private boolean isBack = false;

	private LocationUtil(Context context) {
		this.context = context;
	}

	public static LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	/**
	 * Only MAP_BAIDU starts a lookup; any other type returns without ever calling the listener.
	 */
	public void getLocationInfo(int type, LocationListener listener) {
		isBack = false;
		this.listener = listener;
		switch (type) {
		case MapConstants.MAP_BAIDU:// 百度
			findLocation(context);
			break;
		default:
			break;
		}
	}

	private void findLocation(Context context) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "findLocation");
		if (!mIsBaiduFinding) {
			mIsBaiduFinding = true;
			try {
				// stop() nulls the client after each fix, so the next request builds a fresh
				// client and registers myListener again.
				if (mLocClient == null) {
					mLocClient = new LocationClient(context);
					mLocClient.registerLocationListener(myListener);
				}
				LocationClientOption option = new LocationClientOption();
				// GPS is off, so only network fixes are expected; the "all" address type fills the
				// address and province fields; a 5000 ms scan span repeats requests until stop()
				// runs.
				option.setOpenGps(false);
				option.setAddrType("all");
				option.setScanSpan(5000);
				mLocClient.setLocOption(option);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mIsBaiduFinding = false;
			}
			// start is reached even if setting the options threw, as long as a client exists.
			if (mLocClient != null) {
				mLocClient.start();
			}
		}
	}

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "location == null");
			} else {
				LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "location != null");
				double Lat = location.getLatitude();
				double lng = location.getLongitude();
				// A latitude or longitude out of range is treated as a failed fix and answered
				// with null; the client is not stopped on this path, so later fixes may still
				// arrive but isBack blocks a second callback.
				if (Math.abs(Lat) > 90 || Math.abs(lng) > 180) {
					if (listener != null && !isBack) {
						isBack = true;
						listener.onBack(null);
					}
				} else {
					// GPS and network fixes are handled the same way; any other location type is
					// answered with null.
					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						// GPS定位结果
						strParams[0] = Lat + "";
						strParams[1] = lng + "";
						strParams[2] = location.getAddrStr();
						// When the SDK gives no province, the city is stored instead.
						strParams[3] = (location.getProvince() == null) ? location.getCity() : location.getProvince();
						if (listener != null && !isBack) {
							// Saved before the callback, so getLocation already returns this fix
							// when onBack runs.
							saveLocation();
							isBack = true;
							listener.onBack(strParams);
						}
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						// 网络定位结果
						strParams[0] = Lat + "";
						strParams[1] = lng + "";
						strParams[2] = location.getAddrStr();
						strParams[3] = (location.getProvince() == null) ? location.getCity() : location.getProvince();
						if (listener != null && !isBack) {
							saveLocation();
							isBack = true;
							listener.onBack(strParams);
						}
					} else {
						if (listener != null && !isBack) {
							isBack = true;
							listener.onBack(null);
						}
					}
					// Runs after every in-range fix, including unknown types, so one request
					// consumes one fix.
					stop();
				}
			}
		}
	};

	/**
	 * 停止定位
	 */
	private void stop() {
		if (mLocClient != null) {
			// The listener is removed before stopping so no late fix reaches it, and the field is
			// nulled for the rebuild in findLocation.
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
		}
	}

	/**
	 * 将坐标信息保存本地
	 */
	public void saveLocation() {
		// commit writes synchronously on the calling thread; putString with a null address or
		// province removes that key.
		SharedPreferences sp = context.getSharedPreferences("location_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("latitude", strParams[0]);
		editor.putString("longitude", strParams[1]);
		editor.putString("addr", strParams[2]);
		editor.putString("province", strParams[3]);
		editor.commit();
	}

	/**
	 * 从本地获取地理坐标信息
	 */
	public String[] getLocation() {
		String[] paramsTemp = new String[4];
		SharedPreferences sp = context.getSharedPreferences("location_file", Context.MODE_PRIVATE);
		paramsTemp[0] = sp.getString("latitude", "");
		paramsTemp[1] = sp.getString("longitude", "");
		paramsTemp[2] = sp.getString("addr", "");
		paramsTemp[3] = sp.getString("province", "");
		// Latitude and longitude decide validity; for example, a missing "longitude" makes the
		// whole result null, while an empty address or province still returns the array.
		if ("".equals(paramsTemp[0]) || "".equals(paramsTemp[1])) {
			paramsTemp = null;
		}
		return paramsTemp;
	}

}
