/* Stand-in for the bralavo SDK core's StringUtils. */
package com.mpcore.common.utils;

import com.mpcore.common.entity.AdInfo;

import java.net.URLEncoder;
import java.util.List;

public class StringUtils {
    /** The ads' ids, comma-separated. */
    public static String toIdString(List<AdInfo> ads) {
        StringBuilder sb = new StringBuilder();
        for (AdInfo ad : ads) {
            sb.append(sb.length() > 0 ? "," : "").append(ad.getId());
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
