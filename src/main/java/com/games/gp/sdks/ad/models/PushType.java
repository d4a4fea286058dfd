/*
 * Lists the ad placement types, each with a numeric code and a name for mapping config values.
 * Parse works on codes and ParesType on names, and both return Null when nothing matches.
 */
package com.games.gp.sdks.ad.models;

public enum PushType {
    Null(-1, ""),
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner"),
    Native(6, "native");

    public int value = 0;
    public String name = "";

    PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Only the codes 0, 1, 2 and 6 map to a type. Any other code, including -1 and 3 through 5,
     * returns Null through the final else branch.
     */
    public static PushType Parse(int type) {
        if (type == AD.value) {
            return AD;
        } else if (type == Video.value) {
            return Video;
        } else if (type == Banner.value) {
            return Banner;
        } else if (type == Native.value) {
            return Native;
        } else {
            return Null;
        }
    }

    /**
     * Names are compared ignoring case, so "VIDEO" returns Video. A null name throws inside the
     * try, the stack trace is printed, and Null is returned.
     */
    public static PushType ParesType(String name) {
        try {
            for (PushType type : PushType.values()) {
                if (name.toLowerCase().equals(type.name.toLowerCase())) {
                    return type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Null;
    }
}
