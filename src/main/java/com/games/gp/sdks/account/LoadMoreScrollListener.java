package com.games.gp.sdks.account;

import android.widget.AbsListView;

/**
 * Follows a list's scrolling: how many items are scrolled off above the first visible view.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	private int hideCount = 0;

	public int getHideCount() {
		return hideCount;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index of the first visible item: 0 at the top of the list.
		hideCount = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
