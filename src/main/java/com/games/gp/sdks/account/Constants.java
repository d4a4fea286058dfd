/*
 * Holds shared string keys and file names, plus a few mutable static settings, and builds the
 * SDK's storage paths. Every path hangs off a root made of .globalmobigame/ and the package name
 * of the context held by AdSDKApi. Under that root, an app branch holds web pages, ad pictures,
 * icons and video, and a users branch holds records, configs and downloads. The paths are
 * relative, and nothing here prefixes a storage directory.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.ad.AdSDKApi;

public class Constants {
    /**
     * These are mutable statics, unlike the final constants below, so any caller can change them
     * at run time.
     */
    public static int api = 2;
    public static boolean isNeedFrame = true;
    public static String logInitJson = "";
    public static int[] arrLogInit = null;

    private final static String ICON = "icon/";

    private final static String PIC = "pic/";

    /**
     * Unlike the other folder names, this has no trailing slash, so getAppVideoPath ends in video
     * and needs a separator before a file name.
     */
    private final static String VIDEO = "video";

    private final static String WEBPAGE = "webPage/";

    public final static String PARAM_KEYS = "param_key";

    public final static String PARAM_VALUES = "param_values";

    public final static String RECORD_SUFFIX = ".rd";

    public final static String SP_WEBPAGE_FILE = "webpage";

    public final static String SP_KEY_WEBPAGE = "web_page";

    public final static String SP_VARIABLE = "spv";

    public final static String SP_LOGIN_RECORD = "splr";
    public final static String SP_KEY_LAST_LOGIN_USERNAME = "spllu";

    public final static String SP_TOKEN_RECORD = "sptr";

    public final static String SP_MAIL_FILE = "mail_file";
    public final static String SP_MAIL_KEY = "mail";
    public final static String SP_DELETE_MAIL_ID_KEY = "delete_mail_id";

    public static final String FILE_INFOS = "file_infos";

    public final static String HOME_PAGE_URL = "home_page_url";
    /**
     * 展示广告
     */
    public final static String SHOW_AD = "show_ad";

    public static final String LOGIN_APPID_KEY = "login_appid_key";

    public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";

    public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";
    /**
     * 广告文件夹名称
     */
    public final static String AD_PIC_FILE = "adpic";
    /**
     * 广告图片的资源id
     */
    public static final String AD_PIC_RESOURCE = "ad_pic_resource";
    public static final String USER_SEX_FILE = "user_sex_file";
    public static final String USER_SEX_KEY = "user_sex";

    /**
     * 首次启动展示的广告
     */
    public static final String INIT_AD_KEY = "init_ad";
    public static final String INIT_AD_FILE = "init_ad_file";

    /**
     * 活动弹窗广告
     */
    public static final String ACTIVITY_AD_KEY = "activity_ad";
    public static final String ACTIVITY_AD_FILE = "activity_ad_file";

    public final static String LOGIN_TYPE_FILE = "login_type_file";

    public final static String URL_LOAD_ERROR = "error/error.html";
    public final static String URL_AWARD_DEFAULT_PAGE = "award/shiwu.html";

    // 根目录
    private static String getPathRoot() {
        // The root is rebuilt on every call, so it follows whatever context AdSDKApi holds at that
        // moment. Without a context the root is empty, and derived paths then start at /app/ or
        // /users/.
        if (AdSDKApi.GetContext() == null) {
            return "";
        }
        // Example: package com.example.game gives .globalmobigame/com.example.game, and
        // getAdPicPath then returns .globalmobigame/com.example.game/app/pic/.
        return ".globalmobigame/" + AdSDKApi.GetContext().getPackageName();
    }

    public final static String ZIP_LOAD_ERROR = "error.zip";
    public final static String ZIP_AWARD_DEFAULT = "award.zip"; // Award默认网页离线包

    // 应用路径
    private static String getAppPath() {
        return getPathRoot() + "/app/";
    }

    // 用户路径
    private static String getBasePath() {
        return getPathRoot() + "/users/";
    }

    // Web页面地址路径
    public static String getWebPagePath() {
        return getAppPath() + WEBPAGE;
    }

    // 广告图片地址路径
    public static String getAdPicPath() {
        return getAppPath() + PIC;
    }

    // 应用图标地址路径
    public static String getAppIconPath() {
        return getAppPath() + ICON;
    }

    // 应用视频地址路径
    public static String getAppVideoPath() {
        return getAppPath() + VIDEO;
    }

    // 用户登陆记录
    public static String getRecordPath() {
        return getBasePath() + "records/";
    }

    // 用户配置文件
    public static String getConfigPath() {
        return getBasePath() + "configs/";
    }

    public static String getDownloadingPath() {
        return getBasePath() + "download/";
    }
}
