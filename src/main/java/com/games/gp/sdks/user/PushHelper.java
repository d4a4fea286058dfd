package com.games.gp.sdks.user;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.utils.ThreadPool;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.games.gp.sdks.UnityHelper.UnitySendMessage;

/**
 * Server-side pushes to this device (FCM), scheduled and removed through PlaneBiz; the server's
 * answer goes to the Unity object.
 */
public class PushHelper {

	/** A push delayTime seconds from now. */
	public static void sendPushDelay(int delayTime, String title, String content, String objectName, String methodName) {
		send(new Date(System.currentTimeMillis() + delayTime * 1000L), title, content, objectName, methodName);
	}

	/** A push at sendTime, "yyyy-MM-dd HH:mm:ss" local time. */
	public static void sendPush(String sendTime, String title, String content, String objectName, String methodName) {
		try {
			send(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sendTime), title, content, objectName, methodName);
		} catch (Exception e) {
			Logger.e("sendPush bad time " + sendTime);
			UnitySendMessage(objectName, methodName, "");
		}
	}

	public static void delPush(final String pushId, final String objectName, final String methodName) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				UnitySendMessage(objectName, methodName, PlaneBiz.getInstance().delPush(pushId));
			}
		});
	}

	private static void send(final Date sendTime, final String title, final String content, final String objectName, final String methodName) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				UnitySendMessage(objectName, methodName, PlaneBiz.getInstance().sendFCMMessage(title, content, sendTime));
			}
		});
	}
}
