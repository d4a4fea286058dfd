package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Singleton ad channel that routes the IronSource rewarded-video and interstitial callbacks into
 * the BaseChannel load, display, close and error events.
 */
public class IronsourceManager extends BaseChannel {

	private static IronsourceManager _instance;

	static {
		_instance = new IronsourceManager();
	}

	private IronsourceManager() {
	}

	public static IronsourceManager getInstance() {
		return _instance;
	}

	/**
	 * Listeners and SDK init run only once, on whichever of doInitVideoLogic or doInitAdLogic
	 * comes first; the initialized flag is set before init so a second call never registers
	 * listeners again.
	 */
	private void TryInit() {
		if (!isChannelIntialized()) {

			setChannelIntialized();
			final String appKey = getAppId();
			printLog(PushType.Null, "appKey == " + appKey);
			RewardedVideoListener videoListener = new RewardedVideoListener() {

				/**
				 * Invoked when the RewardedVideo ad view has opened.
				 */
				@Override
				public void onRewardedVideoAdOpened() {
					Logger.d("Video onRewardedVideoAdOpened");
				}

				/*
				 * Invoked when the RewardedVideo ad view is about to be closed.
				 */
				@Override
				public void onRewardedVideoAdClosed() {
					// The reward callback, not the close, completes the video; the close fails a
					// show that no reward follows.
					onAdClose(PushType.Video, "");
				}

				/**
				 * Invoked when there is a change in the ad availability status.
				 * 
				 * @param available
				 *          true when rewarded videos are available.
				 */
				@Override
				public void onRewardedVideoAvailabilityChanged(boolean available) {
					printLog(PushType.Video, "onRewardedVideoAvailabilityChanged(" + available + ")");
					// Only a change to available is reported as loaded; losing availability raises
					// no event.
					if (available) {
						onAdLoaded(PushType.Video, "");
					}
				}

				@Override
				public void onRewardedVideoAdStarted() {
					onAdDisplay(PushType.Video, "");
				}

				@Override
				public void onRewardedVideoAdEnded() {
					printLog(PushType.Video, "onRewardedVideoAdEnded");
				}

				@Override
				public void onRewardedVideoAdRewarded(Placement placement) {
					printLog(PushType.Video, "onRewardedVideoAdRewarded(" + placement.getPlacementId() + ")");
					onAdCompletion(PushType.Video, "");
				}

				/**
				 * Invoked when a call to show a rewarded video has failed.
				 */
				@Override
				public void onRewardedVideoAdShowFailed(IronSourceError error) {
					onAdPlayError(PushType.Video, "", "" + error.getErrorCode());
				}

				/*
				 * Invoked when the video ad was clicked.
				 */
				@Override
				public void onRewardedVideoAdClicked(Placement placement) {
					printLog(PushType.Video, "onRewardedVideoAdClicked(" + placement.getPlacementId() + ")");
				}
			};
			// Listeners are set before IronSource.init so callbacks raised during init are not
			// lost.
			IronSource.setRewardedVideoListener(videoListener);
			IronSource.setInterstitialListener(new InterstitialListener() {

				/**
				 * Invoked once the ad has been loaded
				 */
				@Override
				public void onInterstitialAdReady() {
					onAdLoaded(PushType.AD, "");
				}

				/**
				 * invoked when the ad fails to load.
				 * 
				 * @param error - an object which represents the reason of loading failure
				 */
				@Override
				public void onInterstitialAdLoadFailed(IronSourceError error) {
					// A load failure goes through the same onAdPlayError path as a show failure,
					// so a failed interstitial load looks the same as a failed display.
					onAdPlayError(PushType.AD, "", "" + error.getErrorCode());
				}

				/*
				 * Invoked when the Interstitial Ad Unit has opened.
				 */
				@Override
				public void onInterstitialAdOpened() {
					onAdDisplay(PushType.AD, "");
				}

				/**
				 * Invoked when the interstitial ad closed; loads the next one.
				 */
				@Override
				public void onInterstitialAdClosed() {
					onAdClose(PushType.AD, "");
					onAdCompletion(PushType.AD, "");
					// After each close the next interstitial starts loading, so one is ready for
					// the next show without an explicit reload.
					IronSource.loadInterstitial();
				}

				/**
				 * Invoked when the ad was opened and shown successfully.
				 */
				@Override
				public void onInterstitialAdShowSucceeded() {
					printLog(PushType.AD, "onInterstitialAdShowSucceeded");
				}

				/**
				 * invoked when the method ironSource.showInterstitial() has failed.
				 * 
				 * @param error - an object which represents the reason of showing failure.
				 */
				@Override
				public void onInterstitialAdShowFailed(IronSourceError error) {
					onAdPlayError(PushType.AD, "", "" + error.getErrorCode());
				}

				/*
				 * Invoked when end user clicked on the interstitial ad.
				 */
				@Override
				public void onInterstitialAdClicked() {
					printLog(PushType.AD, "onInterstitialAdClicked");
				}
			});
			IronSource.init(getActivity(), appKey);
			// The integration check runs only for test users.
			if (Utils.isTester()) {
				IntegrationHelper.validateIntegration(getActivity());
			}
		}
	}

	@Override
	protected void doInitVideoLogic() {
		TryInit();
		printLog(PushType.Video, " 尝试加载[" + "]");
	}

	@Override
	protected void doInitAdLogic() {
		TryInit();
		printLog(PushType.AD, " 尝试加载[" + "]");
		// Only interstitials are loaded explicitly; rewarded video availability comes through
		// onRewardedVideoAvailabilityChanged.
		IronSource.loadInterstitial();
	}

	@Override
	public void reloadAd(PushType type, String adId) {
		// Only AD triggers a reload; Video and any other type are ignored.
		switch (type) {
		case AD:
			IronSource.loadInterstitial();
			break;
		default:
		}
	}

	@Override
	public void showVideo(int position, PushItem item) {
		super.showVideo(position, item);
		// The base class runs its own show handling first; item.mUnitId is passed as the placement
		// name.
		IronSource.showRewardedVideo(item.mUnitId);
				
	}

	@Override
	public void showAd(int position, PushItem item) {
		super.showAd(position, item);
		IronSource.showInterstitial(item.mUnitId);
	}

	@Override
	public ChannelType getChannel() {
		return ChannelType.ironsource;
	}

	@Override
	public boolean validateParam(PushType type) {
		// Both ad types depend only on a non-empty app id; the type argument is not used.
		return !TextUtils.isEmpty(getAppId());
	}

	@Override
	public boolean isReady(PushItem item) {
		// Types other than AD and Video are never ready.
		switch (item.mType) {
		case AD:
			return IronSource.isInterstitialReady();
		case Video:
			return IronSource.isRewardedVideoAvailable();
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean hasAdType(PushType type) {
		switch (type) {
			case Video:
			case AD: 
				return true;
			default:
				return false;
		}
	}
}
