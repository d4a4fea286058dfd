/*
 * Callbacks an ad loader reports to: loaded ads, fill, load errors, and click, click start and
 * click end events.
 */
package com.bralavo.core.api;

import java.util.List;

public interface AdListener {

	public void onAdLoaded(final List<Ad> content);
	
	public void onAdfilled();

	public void onLoadError(AdError adError);

	public void onAdClicked(Ad ad);
	
	public void onAdClickStart(Ad ad);
	
	public void onAdClickEnd(Ad ad);
}
