/*
 * Shows one rating star whose image switches between a lit and a gray drawable, each looked up by
 * name through ResourceUtils.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mpcore.common.utils.ResourceUtils;

public class StarLevelView extends ImageView{

	public StarLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	
	public StarLevelView(Context context){
		this(context, null);
		this.context = context;
	}

	Context context;

	public StarLevelView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The drawable id is resolved by name on each call rather than cached.
	 */
	public void setState(boolean isHighLight) {	
		if(isHighLight){
			setImageResource(ResourceUtils.getResourceId(context, "bralavo_common_star", "drawable"));
		}else{
			setImageResource(ResourceUtils.getResourceId(context, "bralavo_common_star_gray", "drawable"));
		}
	}

}
