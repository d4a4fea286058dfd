/*
 * Base adapter that sizes list items from the screen. The constructor reads the display metrics
 * once and derives the icon width and scale factor from them. Subclasses then use those values
 * together with adapterWidth. setUser and setListener attach the list view and the scroll listener
 * that getView(long) needs to map visible child views back to item ids.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

/**
 * 依托于List的Adapter
 *
 */
public abstract class AbsBaseAdapter extends BaseAdapter {
	protected Context mContext = null;
	protected LoadMoreScrollListener scrollListener = null;
	protected android.widget.AbsListView listView = null;
	protected SDKDrawableUtil util = null;
	/**
	 * Starts at -1 and is overwritten in the constructor. The value is 0 when Sysgetter cannot
	 * read the display metrics.
	 */
	protected int width = -1, height = -1;
	
	/**
	 * The default of 72 is replaced in the constructor by the value from getIconWidth.
	 */
	protected int iconWidth = 72;
	
	/**按屏幕分辨率计算的缩放比例*/
	protected float scale;
	
	@SuppressWarnings("deprecation")
	public AbsBaseAdapter(Context context) {
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// These two calls must come after width and height are set, because both helpers branch on
		// those values.
		iconWidth = getIconWidth();
		scale = getScale();
	}
	
	/**
	 * 设置list绑定
	 * @param listView
	 */
	public void setUser(android.widget.AbsListView listView) {
		this.listView = listView;
	}
	
	/**
	 * 设置滚动监听
	 * @param listener
	 */
	public void setListener(LoadMoreScrollListener listener) {
		this.scrollListener = listener;
	}
	
	/**
	 * 设置listview用户
	 * @param listView ListView用户
	 * @param listener 滚动监听
	 */
	public void setUser(android.widget.AbsListView listView, LoadMoreScrollListener listener) {
		this.listView = listView;
		this.scrollListener = listener;
	}
	
	/**
	 * 获得ListView中可见View的position下view
	 * @param id ID
	 * @return View
	 */
	protected View getView(long id) {
		View view = null;
		// Returns null unless both the list view and the scroll listener have been attached, or
		// when no visible child matches.
		if (scrollListener != null && listView != null) {
			int hideCount = scrollListener.getHideCount();
			try {
				for (int i = 0; listView != null && i < listView.getChildCount(); i++) {
					view = listView.getChildAt(i);
					// Child indexes count only visible rows, so hideCount (rows scrolled off the
					// top) is added to turn them into adapter positions. For example, hideCount 5
					// and child 2 give item 7.
					int appId = (int) getItemId(hideCount + i);
					if (appId == id) {
						return view;
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		view = null;
		return view;
	}
	
	/**
	 * 根据实际分辨率，计算item宽度的比例，获得新宽度
	 */
	protected int adapterWidth(int ori) {
		int w = ori;
		// Uses the shorter screen side. A side of 1000 or more leaves the width unchanged, 720–999
		// scales it to 60%, and below 720 scales it to 40%. Integer division truncates, so on an
		// 800x1280 screen ori 101 gives 60.
		if (width < height) {
			if (width < 1000) {
				if (width >= 720 && width < 1000) {
					w = ori * 6 / 10;
				} else {
					w = ori * 4 / 10;
				}
			}
		} else {
			if (height < 1000) {
				if (height >= 720 && height < 1000) {
					w = ori * 6 / 10;
				} else {
					w = ori * 4 / 10;
				}
			}
		}
		return w;
	}
	
	/**
	 * 按屏幕宽度获得图标宽度
	 * @return
	 */
    protected int getIconWidth() {
        int iwidth;
        if (width <= 320) {
            iwidth = 60;
        } else if (width <= 480) {
            iwidth = 84;
        } else {
            iwidth = 108;
        }
        return iwidth;
    }
	
    protected float getScale() {
    	// In portrait the width picks 1.0, 0.6 or 0.4. In landscape the height picks the smaller
    	// 0.8, 0.5 or 0.3. The method also stores the result in the scale field as it returns it.
    	if (width < height) {
			if (width >= 1000) {
				scale = 1.0f;
			} else if(width >= 720 && width < 1000){
				scale = 0.6f;
			}else{
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			}else{
				scale = 0.3f;
			}
		}
    	return scale;
    }
}
