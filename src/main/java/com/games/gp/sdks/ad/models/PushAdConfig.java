/*
 * Mutable holder for one ad request: the caller's callback, the position, the chosen PushItem and
 * its resolved type, plus size, bottom-left banner coordinates and background color, all
 * defaulting to 0.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.inf.AdResultCallback;

public class PushAdConfig {
    public AdResultCallback callback;

    public int position;
    public boolean flag = false;
    public PushItem mItem;
    public PushType realAdType;
    //广告的宽度
    public int width = 0;
    //广告的高度
    public int height = 0;
    //Banner左下角的坐标
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;

    public int bgColor = 0;

}
