/*
 * Holds server endpoints as constants, each built when the class loads by joining SERVER_ROOT, a
 * controller prefix and an action name. SERVER_ROOT ends with '/', so prefixes are appended with
 * no extra separator. getFlag derives a short tag from the start of the host.
 */
package com.games.gp.sdks.account;

public class URLConfig {
	public static final String SERVER_ROOT = "https://api.gamesvc.example/";
	/**
	 * Takes the text after "//" up to and including the first '.'. For SERVER_ROOT, "//" starts at
	 * 6, so begin is 8, and the first '.' is at 11, so end is 12 and the result is "api.".
	 * SERVER_ROOT must contain a '.' after "//", or end falls below begin and substring throws.
	 */
	public static final String getFlag(){
		int begin=SERVER_ROOT.indexOf("//")+"//".length();
		int end=SERVER_ROOT.indexOf(".")+1;
		return SERVER_ROOT.substring(begin,end);
	}
	/**
	 * Account endpoints; for example, URL_USER_LOGIN is SERVER_ROOT followed by "user/login".
	 */
	private static final String ACCOUNT_CONTROL = "user/";
	public static final String URL_USER_LOGIN = SERVER_ROOT + ACCOUNT_CONTROL + "login";
	public static final String URL_QUICK_REG = SERVER_ROOT + ACCOUNT_CONTROL + "quickReg";
	public static final String URL_UPDATE_USER = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";

	/**
	 * Pack list, log init, CD key and recharge log endpoints share this prefix.
	 */
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList";
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit";
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey";
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog";

	/**
	 * Push token endpoints sit directly under SERVER_ROOT with a "push/" path and no separate
	 * prefix constant.
	 */
	public static final String URL_FCM_PUSH = SERVER_ROOT + "push/addFcm";
	public static final String URL_DEL_PUSH = SERVER_ROOT + "push/rmFcm";
	public static final String URL_UPLOAD_FCM_TOKEN = SERVER_ROOT + "push/fcmUploadToken";
	/**
	 * This prefix is shared by URL_GET_RANK_DATA and URL_UPLOAD_RANK_SCORE and by the
	 * URL_COMMON_RANK_* pair below, which resolve to the same two strings.
	 */
	private static final String COMMON_RANK_SCRIPT = "ranks/";
	public static final String URL_GET_RANK_DATA = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";//获取排行榜数据
	public static final String URL_UPLOAD_RANK_SCORE = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";//设置排行榜数据
	public static final String URL_UPLOAD_USER_RANK_INFO = SERVER_ROOT + COMMON_RANK_SCRIPT + "uploadUserInfo";//上传玩家信息
	public static final String URL_PUSH_DATA = SERVER_ROOT + "Adapi/getGpAdConfig";
	public static final String URL_SHELL_DATA = SERVER_ROOT + "apporder/gmgADIssue2";//获取gmg壳数据的接口
	public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/gmgADIssue3";//gmg游戏退出页面的接口
	public static final String URL_PAY_LOG = SERVER_ROOT + "log/sdkPaylog";//支付统计日志
	public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog";
	public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue";
	public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo";

	public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/getMailList";			//获取游戏邮件
	public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/getAllParam";

	/**
	 * 通用竞技排行榜接口
	 */
	private static final String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
	/**
	 * Endpoints for the competitive ranking and save-archive calls, all under "commonpvp/".
	 */
	public static final String URL_COMMON_PVP_RANK_setRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setRank";
	//获取对手
	public static final String URL_COMMON_PVP_RANK_getPvpRival =SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRival";
	//获取排行
	public static final String URL_COMMON_PVP_RANK_getRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRank";
	//保存游戏存档
	public static final String URL_COMMON_PVP_RANK_setArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setArchive";
	//加载存档
	public static final String URL_COMMON_PVP_RANK_getArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getArchive";

	public static final String URL_COMMON_PVP_RANK_getNearUsers = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getNearUsers";

	/********通用排行榜接口 开始********/
	/**
	 * 获取排行榜数据
	 */
	public static final String URL_COMMON_RANK_getRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";

	/**
	 * 设置排行榜数据
	 */
	public static final String URL_COMMON_RANK_setRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";
	/********通用排行榜接口 结束********/
}
