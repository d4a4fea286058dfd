/*
 * Drives ads through a main-looper handler. loadNetData fetches the ad configuration, falling back
 * first to the cached copy and then to the built-in default. It may show a GDPR dialog, and
 * dealAdData then fills PushPoolManager and ChannelManager before MSG_DATA_COMPLETED starts
 * channel initialisation. Each show method stores its PushAdConfig under ad type and position and
 * posts MSG_PLAY. Channels later report through OnPlaySuccess and OnPlayFailed, which look the
 * config up again so the handler can invoke its callback.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送业务交易
 */
public class AdController
{
	//播放广告
	private static final int MSG_PLAY = 2;
	//广告数据请求完成
	private static final int MSG_DATA_COMPLETED = 4;
	//播放失败
	private static final int MSG_PLAY_FAILED = 5;
	//播放成功
	private static final int MSG_PLAY_SUCCESS = 6;
	//播放达到极限
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	//游戏的提示Toast
	private static final int MSG_SHOW_TOAST = 10;

	private static AdController instance = null;
	
	/**
	 * 私有构造函数,防止外部生成对象
	 * */
	private AdController()
	{
	}
	
	//添加广告的配置, 主要用于广告播放的回调
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>();

	private void AddPushConfig(PushAdConfig config)
	{
		if (config == null)
			return;
		// The key is the type's string form, an underscore and the position, and it must match the
		// key that GetConfig builds. A later show with the same type and position replaces the
		// earlier config, so reports reach the newest one.
		String key = config.realAdType + "_" + config.position;
		mConfigMap.put(key, config);
	}

	private PushAdConfig GetConfig(PushType type, int position)
	{
		// Returns null when no show call has registered this type and position.
		String key = type + "_" + position;
		if (mConfigMap.containsKey(key))
			return mConfigMap.get(key);
		return null;
	}

	/**
	 * 单例
	 * */
	public static AdController getInstance()
	{
		if (instance == null)
		{
			instance = new AdController();
		}
		return instance;
	}

	/**
	 * 播放广告
	 */
	public void showAd(final PushAdConfig config)
	{
		AddPushConfig(config);
		// The flag is set before MSG_PLAY is posted and is cleared by a timer after five seconds,
		// whatever the ad's outcome. showVideo uses the same scheme with a ten-second window.
		DataCenter.setIsADPlaying(true);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.setIsADPlaying(false);
			}
		}, 1000*5);
		
		// Display runs on the main looper through the handler, not on the calling thread.
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}

	/**
	 * 播放视频广告
	 */
	public void showVideo(final PushAdConfig config)
	{
		AddPushConfig(config);
		DataCenter.setIsVideoPlaying(true);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.setIsVideoPlaying(false);
			}
		}, 1000*10);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}

	/**
	 * 播放横幅广告
	 */
	public void showBanner(final PushAdConfig config)
	{
		AddPushConfig(config);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}

	/**
	 * 播放原生广告
	 */
	public void showNative(final PushAdConfig config)
	{
		AddPushConfig(config);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}

	/**
	 * 渠道播放
	 */
	private final void displayAd(final PushAdConfig config)
	{
		Logger.e("展示广告 [" + config.position + ", " + config.mItem + "]");
		//开始播放游戏推广和展示刺激视频
		BaseChannel channel = ChannelManager.getChannel(config.mItem.mChannel);
		switch (config.mItem.mType)
		{
			case AD:
				channel.showAd(config.position, config.mItem);
				break;
			case Banner:
				// Only banners receive config.flag, and only native ads receive the position box
				// and background colour.
				channel.showBanner(config.position, config.flag, config.mItem);
				break;
			case Video:
				channel.showVideo(config.position, config.mItem);
				break;
			case Native:
				channel.showNative(config.xOfLeftBottom, config.yOfLeftBottom, config.height, config.position,
						config.bgColor, config.mItem);
				break;
			default:
				break;
		}
	}
	
	private void showToast(String content)
	{
		// Toasts are shown on the main looper, so the text is handed to the handler as
		// MSG_SHOW_TOAST.
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.obj = content;
		getHandler().sendMessage(msg);
	}
	
	/*
	 *  播放失败
	 */
	public void OnPlayFailed( PushType type, int position)
	{
		// The config is looked up on the reporting thread and travels in the message. A null
		// config makes the handler drop the report.
		PushAdConfig config = GetConfig(type, position);
		Message msg = new Message();
		msg.what = MSG_PLAY_FAILED;
		msg.obj = config;
		getHandler().sendMessage(msg);
	}

	/*
	 *  播放成功
	 */
	public void OnPlaySuccess( PushType adType, int position)
	{
		PushAdConfig config = GetConfig(adType, position);
		Message msg = new Message();
		msg.what = MSG_PLAY_SUCCESS;
		msg.obj = config;
		getHandler().sendMessage(msg);
	}

	//是否正在加载数据
	private boolean isLoadingData = false;
	/**
	 * 加载服务器广告数据
	 */
	public void loadNetData()
	{
		Logger.d("loadNetData...:" + isLoadingData);
		// Guards against overlapping loads. The flag stays set until parsing finishes or the
		// attempt ends without data.
		if (isLoadingData)
		{
			Logger.d("正在请求数据中，不需要重复请求...");
			return;
		}
		isLoadingData = true;
		try
		{
			String ret = ADNet.getInstance().LoadServerAdConfig();
			Logger.e("loadNetData => " + ret);
			String cacheAdConfigKey = "ad_config_cache_pre";
			// On an empty server reply, the last stored reply is used instead. The failure is
			// reported to NetChecker only while a network is available.
			if (TextUtils.isEmpty(ret))
			{
				ret = DataCenter.GetStringFromSp(cacheAdConfigKey, "");
				Logger.d("缓存中读取到配置:" + ret);
				if(Sysgetter.isNetWorking()) {
					NetChecker.SendAdConfigResult(false);
				}
			}
			else
			{
				// A non-empty reply is cached before it is parsed, so a reply that later fails to
				// parse is still what the next fallback reads.
				DataCenter.SetStringToSp(cacheAdConfigKey, ret);
				NetChecker.SendAdConfigResult(true);
			}
			if (TextUtils.isEmpty(ret))
			{
				// The default configuration from DataCenter is used only when both the server and
				// the cache gave nothing.
				ret = DataCenter.loadDefaultAdConfig();
				Logger.d("本地默认配置:" + ret);
			}

			if (TextUtils.isEmpty(ret))
			{
				Logger.d("没有获取到服务器数据");
				isLoadingData = false;
				// With no configuration at all, a reload is scheduled thirty seconds later if
				// PushController allows it. isLoadingData is cleared first so that the retry is
				// not rejected.
				if (PushController.canReloadConfig())
				{
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							PushController.tryReloadAdConfig();
						}
					}, 30*1000);
				}
			}
			else
			{
			    final JSONObject retJson = new JSONObject(ret);
                if (retJson.has("status"))
                {
                    int status = JsonUtils.GetInt(retJson, "status", 0);
                    if (status == 1)
                    {
                        // The dialog is wanted when is_eu is 1 and getGDPRStatus is false, or
                        // always for testers, and only if it has not been shown before. For
                        // example, is_eu 1 with the status already true skips the dialog unless
                        // the user is a tester.
                        boolean showGDPR = JsonUtils.GetInt(retJson, "is_eu", 0) == 1;
                        Logger.e("showGDPR=" + showGDPR);
                        if (AdSDKApi.getGDPRStatus())
                        {
                            showGDPR = false;
                        }
                        Logger.e("showGDPR=" + showGDPR);
                        if (Utils.isTester())
                        {
                            showGDPR = true;
                        }
                        if (showGDPR && !AdSDKApi.getIsAlreadyGDPR())
                        {
                            // Either answer stores the GDPR status, marks the dialog as shown and
                            // then parses the same reply. Parsing, and the clearing of
                            // isLoadingData, therefore waits for the user.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerDialog(AdSDKApi.GetContext(), new OnShareResult() {
                                        @Override
                                        public void OnSuccess(Object data) {
                                            AdSDKApi.setGDPRStatus(true);
                                            AdSDKApi.setIsAlreadyGDPR();
                                            dealAdData(retJson);
                                        }
                                        @Override
                                        public void OnFailed(Object data) {
                                            AdSDKApi.setGDPRStatus(false);
                                            AdSDKApi.setIsAlreadyGDPR();
                                            dealAdData(retJson);
                                        }
                                    }).show();
                                }
                            });
                        }
                        else
                        {
                            dealAdData(retJson);
                        }
                    }
                    else
                    {
                        // A status other than 1 ends the attempt without parsing.
                        isLoadingData = false;
                    }
                }
                else
                {
                    isLoadingData = false;
                }
			}
		}
		catch (Exception e)
		{
			isLoadingData = false;
			Logger.printStackTrace(e);
		}
	}

	// 处理服务器下行的数据
	private void dealAdData(JSONObject retJson)
    {
        try
        {
            // coverParam entries are turned into advance configs first; an entry that yields no
            // items is skipped.
            if (retJson.has("coverParam"))
            {
                JSONArray advanceArray = retJson.optJSONArray("coverParam");
                if (advanceArray != null && advanceArray.length() > 0)
                {
                    for (int i = 0; i < advanceArray.length(); i++)
                    {
                        JSONObject json = advanceArray.getJSONObject(i);
                        List<ADAdvanceConfig> items = ADAdvanceConfig.Parse(json);
                        if (items == null || items.size() == 0) continue;
                        for (int k = 0; k < items.size(); k++)
                        {
                            PushPoolManager.addAdvanceConfig(items.get(k));
                        }
                    }
                }
            }
            JSONArray dataArray = retJson.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0)
            {
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject json = dataArray.getJSONObject(i);
                    Logger.e("parse data:" + json.toString());

                    // Entries that parse to PushType.Null are skipped; a missing ad_type is read
                    // as -1.
                    PushType mPushType = PushType.Parse(json.optInt("ad_type",-1));
                    if (mPushType == PushType.Null)
                        continue;

                    JSONArray adDetailsArray = json.optJSONArray("ad_detail");
                    if (adDetailsArray != null) {
                        for (int k = 0; k < adDetailsArray.length(); k++)
                        {
                            String adDetailItem = adDetailsArray.getString(k);
                            if (TextUtils.isEmpty(adDetailItem))
                                continue;
                            if (!adDetailItem.contains("|"))
                                continue;

                            // Each ad_detail string has at least eight pipe-separated fields:
                            // channel, priority or rate, daily limit, per-loop limit, ad type, app
                            // id, unit id and app key. The -1 split limit keeps trailing empty
                            // fields, so an empty app key still counts.
                            String[] detailStrs = adDetailItem.split("\\|", -1);
                            if (detailStrs.length < 8)
                                continue;

                            ChannelType channelType = ChannelType.paresType(detailStrs[0].trim());
                            if (channelType == ChannelType.Null)
                                continue;

                            // Field 4 is the detail's own type and is what registration uses, even
                            // if it differs from the entry's ad_type. A non-numeric field throws,
                            // and the outer catch then abandons the rest of the reply without
                            // sending MSG_DATA_COMPLETED.
                            PushType pushType = PushType.Parse(Integer.parseInt(detailStrs[4]));
                            if (pushType == PushType.Null)
                                continue;

                            // If PushPoolManager already returns a config for this channel, this
                            // line's app id and key are ignored.
                            PushChannelItem item = PushPoolManager.getPushChannelConfig(channelType);
                            if (item == null)
                            {
                                item = new PushChannelItem();
                                item.mChannel = channelType;
                                item.mAppId = detailStrs[5].trim();
                                if (detailStrs.length >= 8)
                                    item.mAppKey = detailStrs[7].trim();
                                PushPoolManager.addPushChannelConfig(item);
                            }

                            PushItem pushItem = new PushItem();
                            pushItem.mChannel = channelType;
                            pushItem.mType = pushType;

                            pushItem.mPriorityOrRate = Integer.parseInt(detailStrs[1].trim());
                            pushItem.mUnitId = detailStrs[6].trim();
                            pushItem.mUnitMaxTimeOneDay = Integer.parseInt(detailStrs[2].trim());
                            // 增加每次播放上限
                            pushItem.mUnitMaxTimeOneLoop = Integer.parseInt(detailStrs[3].trim());
                            // Every unit joins the pool. Its channel is registered for the type
                            // only while PushController reports plays left today.
                            PushPoolManager.addPushItem(pushItem);

                            //如果这个广告已经到达了最大播放次数,那么直接不添加到渠道集合中
                            boolean canAddItem = PushController.isPushItemHasPlayTimeToday(pushItem);
                            if (!canAddItem)
                            {
                                Logger.e(""+ pushItem + "   ==>已经没有播放的次数了, 不添加到缓存池");
                            }
                            else
                            {
                                ChannelManager.addChannel(pushType, channelType);
                            }
                        }

                        // 设置广告类型的播放顺序与概率优先
                        PopType popType = json.optInt("pop_type", 1)==0?PopType.概率:PopType.顺序;
                        PushPoolManager.setPopType(mPushType, popType);

                        if (mPushType == PushType.AD)
                        {
                            // ad_cd is read in seconds and stored in milliseconds, so 30 becomes
                            // 30000. Only the AD entry sets it.
                            PushController.setVideoRevert2ADCDTime(json.optInt("ad_cd", 0) * 1000);
                        }
                    }
                }

                //通知管理类重新初始化渠道
                getHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        finally
        {
            // The flag is cleared here rather than in loadNetData because parsing may run later
            // from the dialog callback.
            isLoadingData = false;
        }
    }

	private Handler mHandler = null;
	private Handler getHandler()
	{
		if (this.mHandler != null)
		{
			return this.mHandler;
		}
		
		// The handler is bound to the main looper, so every message, including game callbacks, is
		// handled on the UI thread.
		this.mHandler = new Handler(Looper.getMainLooper()) 
        {
			@Override  
            public void handleMessage(Message msg) 
			{
				PushAdConfig config = null;
				if (msg.obj instanceof  PushAdConfig) {
					config = (PushAdConfig)msg.obj;
				}

				switch (msg.what)
				{
					case MSG_PLAY:
						{
							displayAd((PushAdConfig)msg.obj);
						}
						break;
					case MSG_DATA_COMPLETED:
						{
							ChannelManager.startInit();
							// Runs after parsing has filled the pools: channels are initialised
							// first, then AdSDKApi.Show(0, null) is called.
							AdSDKApi.Show(0, null);
						}
						break;
					case MSG_PLAY_SUCCESS:
						{
							if (config == null || config.callback == null)
							{
								return;
							}
							// The day's play count for this position and item is updated before
							// the game callback runs.
							PushController.addPlaySuccessTimesToDay(config.position, config.mItem);
							Logger.d("播放成功 >>" + config.realAdType );
							config.callback.OnSuccess(config.realAdType.value);
						}
						break;
					case MSG_PLAY_FAILED:
						{
							if (config == null || config.callback == null)
							{
								return;
							}
							Logger.d("播放失败");
                            config.callback.OnFail(config.realAdType.value);
						}
						break;
					case MSG_PLAY_MAX_LIMIT:
						if (config == null || config.callback == null)
						{
							return;
						}
                        config.callback.OnLimit(config.realAdType.value);
						break;
					case MSG_SHOW_TOAST:
						{
							Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						}

				}
				super.handleMessage(msg);
			}
		};
		return this.mHandler;
	}
}
