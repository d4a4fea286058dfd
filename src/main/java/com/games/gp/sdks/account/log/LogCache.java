package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.PlaneBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCache
{
	/**
	 * A value of -1 means nothing has been cached yet. The first addCache call starts the
	 * five-minute window from that moment.
	 */
	private static long lastFlushTime = -1;

	private static HashMap<Integer, ArrayList<JSONObject>> cache = new HashMap();

	private static boolean isFlushing = false;

	/** The entries that a send thread holds until its request has been answered. */
	private static HashSet<JSONObject> sending = new HashSet<JSONObject>();

	/**
	 * 获取数据后存起来
	 */
	private static synchronized void addToCache(int logType, JSONObject json)
	{
		Logger.d("addCache:" + logType + " , " + json.toString());
		if (!cache.containsKey(logType))
		{
			cache.put(logType, new ArrayList<JSONObject>());
		}

		cache.get(logType).add(json);
	}

	public static void addCache(int logType, JSONObject json)
	{
		if (lastFlushTime == -1)
		{
			lastFlushTime = System.currentTimeMillis();
		}

		addToCache(logType, json);

		// Log types 3 and 1 flush at once, and any type flushes once five minutes (300000 ms) have
		// passed since the last flush.
		if (logType == 3 || logType == 1
				|| System.currentTimeMillis() - lastFlushTime > 1000 * 60 * 5)
		{
			//强制刷新

			LogCache.flush();
			return;
		}

		// Otherwise a flush happens once any single type holds more than 30 entries, so the 31st
		// entry triggers it.
		for (Integer type : cache.keySet())
		{
			if (cache.get(type).size() > 30)
			{
				LogCache.flush();
				return;
			}
		}
	}

	/**
	 * 将日志发送到服务器
	 */
	public static void flush()
	{
		// This flag only guards against reentry while the send threads are being started. It is
		// cleared in finally, before those threads finish.
		if (isFlushing) return;
		isFlushing = true;

		try
		{
			final String token = RALVATIX.getToken();
			// With an empty token nothing is sent and lastFlushTime stays unchanged, so the next
			// addCache tries to flush again.
			if ("".equals(token))
			{
				return;
			}

			lastFlushTime = System.currentTimeMillis();

			for (final Integer type : cache.keySet())
			{
				if (!LogBiz.canSend(type))
				{
					continue;
				}

				final ArrayList<JSONObject> list = cache.get(type);
				if (list.size() == 0)
				{
					continue;
				}

				// Each log type is sent on its own thread and shares the cached list with later
				// addCache calls: the list is read and changed only under the LogCache lock.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// This snapshot records exactly which entries went into this request,
						// so that only they are removed on success. Entries that an earlier
						// send still holds are left to it, so that no entry is sent twice.
						ArrayList<JSONObject> tmp = new ArrayList<JSONObject>();
						try
						{
							JSONObject json = new JSONObject();
							json.put("logid", type);
							json.put("version", "2");
							JSONArray array = new JSONArray();
							synchronized (LogCache.class)
							{
								for (int i = 0; i < list.size(); i++)
								{
									if (sending.add(list.get(i)))
									{
										array.put(list.get(i));
										tmp.add(list.get(i));
									}
								}
							}
							if (tmp.size() == 0)
							{
								return;
							}

							json.put("data", array);

							Logger.i("发送 log ----> " + type + "==>" + json.toString());
							String ret = PlaneBiz.getInstance().addRechargeLog(token, json.toString());
							if (!"".equals(ret))
							{
								JSONObject retJson = new JSONObject(ret);

								// Entries stay cached unless the server answers with status 1, so
								// a failed send is retried on a later flush.
								if (retJson != null && retJson.has("status") && retJson.getInt("status") == 1)
								{
									synchronized (LogCache.class)
									{
										list.removeAll(tmp);
									}
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							synchronized (LogCache.class)
							{
								sending.removeAll(tmp);
							}
						}
					}
				}).start();
			}
		}
		finally
		{
			isFlushing = false;
		}
	}
}
