/*
 * Holds, as compile-time constants, the server base addresses, endpoint URLs, request parameter
 * names and fixed parameter values the client uses to talk to the news back end. Each endpoint URL
 * joins a base address with a path, so changing a base re-targets every URL built from it. Most
 * endpoints share one script path and differ only in the value sent under the action key; the
 * account endpoints use their own scripts on the https base. Within a block, a numbered VALUE
 * gives the fixed value for the KEY of the same number. Java inlines these constants into
 * referencing classes, which must be recompiled after a change.
 */
package cn.tornevio.mobile.hnrb.api;

/**
 * for API
 **/
public interface API {

        /**
         * Base for the plain endpoint URLs below; the account scripts and the file upload URL are
         * built from API_IP_SSL instead.
         */
        public static final String API_IP = "http://newsapi.example";

	// 带密码或 token 的请求走 https
	public static final String API_IP_SSL = "https://newsapi.example";

	public static final String API_IP_DEBUG = "http://staging.example";


	// 参数key-value
	public static final String API_VERSION_KEY = "version";
	/**
	 * Also concatenated, with API_MODEL_VALUE, into API_UPLOAD_FILE_URL, which resolves to the
	 * https base plus the push script path and "?version=2.2&model=android&action=upload", so
	 * changing either value changes that URL too.
	 */
	public static final String API_VERSION_VALUE = "2.2";
	public static final String API_MODEL_KEY = "model";
	public static final String API_MODEL_VALUE = "android";

        // 卖报帐号
        public static final String API_MT_KEY = "mt";
        /**
         * Kept as text like the other fixed values here, even though it reads as a number.
         */
        public static final String API_MT_VALUE = "0";

	// 上传文件 url
	public static final String API_UPLOAD_FILE_URL = API_IP_SSL + "/voccgi/app/mobile/mobilepush.php?version="+ API_VERSION_VALUE +"&model="+ API_MODEL_VALUE +"&action=upload";
	// 公用 token
	public static final String UPDATE_KEY = "tornevio";

	// 左侧栏目
	public static final String API_LEFT_CHANNEL_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	/**
	 * Left channel request on the shared push script: the action key with
	 * API_LEFT_CHANNEL_ACTION_VALUE selects the operation, and the remaining keys name further
	 * fields of the same request.
	 */
	public static final String API_LEFT_CHANNEL_ACTION = "action";
	public static final String API_LEFT_CHANNEL_ACTION_VALUE = "get_left_list";
	public static final String API_LEFT_CHANNEL_RTIME = "rtime";
	public static final String API_LEFT_CHANNEL_ICON = "icon";
	/**
	 * Same literals as API_LOCATION_LON_KEY and API_LOCATION_LAT_KEY, so coordinates go under
	 * identical names.
	 */
	public static final String API_LEFT_CHANNEL_XINDEX = "xindex";
	public static final String API_LEFT_CHANNEL_YINDEX = "yindex";

	// 获取新闻列表
	public static final String API_GET_NEWS_LIST_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	/**
	 * KEY_1 "action" takes VALUE_1 "get_news_list" and KEY_4 "size" takes VALUE_4 "20"; keys with
	 * no matching VALUE carry values supplied per request.
	 */
	public static final String API_GET_NEWS_LIST_KEY_1 = "action";
	public static final String API_GET_NEWS_LIST_KEY_2 = "classid";
	public static final String API_GET_NEWS_LIST_KEY_3 = "page";
	public static final String API_GET_NEWS_LIST_KEY_4 = "size";
	public static final String API_GET_NEWS_LIST_KEY_5 = "type";
	public static final String API_GET_NEWS_LIST_KEY_6 = "ptime";
	public static final String API_GET_NEWS_LIST_VALUE_1 = "get_news_list";
	/**
	 * Page size as a string; each paged list below keeps its own "20" constant, so changing one
	 * list's size leaves the others alone.
	 */
	public static final String API_GET_NEWS_LIST_VALUE_4 = "20";

	// 获取专题列表
	public static final String API_GET_ZHUANTI_LIST_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	/**
	 * Same parameter names as the news list block; only VALUE_1 differs, so both requests reach
	 * the same script and are told apart by action.
	 */
	public static final String API_GET_ZHUANTI_LIST_KEY_1 = "action";
	public static final String API_GET_ZHUANTI_LIST_KEY_2 = "classid";
	public static final String API_GET_ZHUANTI_LIST_KEY_3 = "page";
	public static final String API_GET_ZHUANTI_LIST_KEY_4 = "size";
	public static final String API_GET_ZHUANTI_LIST_KEY_5 = "type";
	public static final String API_GET_ZHUANTI_LIST_KEY_6 = "ptime";
	public static final String API_GET_ZHUANTI_LIST_VALUE_1 = "get_zhtnews";
	public static final String API_GET_ZHUANTI_LIST_VALUE_4 = "20";

	// 获取新闻详情
	public static final String API_GET_NEWS_DETAIL_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_GET_NEWS_DETAIL_KEY_1 = "action";
	public static final String API_GET_NEWS_DETAIL_KEY_2 = "classid";
	public static final String API_GET_NEWS_DETAIL_KEY_3 = "id";
	public static final String API_GET_NEWS_DETAIL_KEY_4 = "type";
	public static final String API_GET_NEWS_DETAIL_KEY_5 = "oauth_token";
	public static final String API_GET_NEWS_DETAIL_KEY_6 = "mtype";
	public static final String API_GET_NEWS_DETAIL_VALUE_1 = "get_news_content";
	/**
	 * Fixed value for KEY_4 "type" on detail requests; its name does not follow the VALUE_n
	 * numbering used for the action value.
	 */
	public static final String API_GET_NEWS_DETAIL_TYPE_TUJI = "1";

	// 参与评论
	public static final String API_ADD_COMMENT_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_ADD_COMMENT_TOKEN = "oauth_token";
	public static final String API_ADD_COMMENT_LIST_KEY_1 = "action";
	/**
	 * The token key sits outside the numbered keys; set_news_reply selects posting, while classid,
	 * id, type and mtype identify the target item and content carries the text.
	 */
	public static final String API_ADD_COMMENT_LIST_VALUE_1 = "set_news_reply";
	public static final String API_ADD_COMMENT_CLASSID = "classid";
	public static final String API_ADD_COMMENT_ID = "id";
	public static final String API_ADD_COMMENT_TYPE = "type";
	public static final String API_ADD_COMMENT_MTYPE = "mtype";
	public static final String API_ADD_COMMENT_CONTENT = "content";

	// 获取评论列表
	public static final String API_GET_COMMENT_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_GET_COMMENT_LIST_KEY_1 = "action";
	public static final String API_GET_COMMENT_LIST_KEY_2 = "classid";
	public static final String API_GET_COMMENT_LIST_KEY_3 = "id";
	public static final String API_GET_COMMENT_LIST_KEY_4 = "type";
	public static final String API_GET_COMMENT_LIST_KEY_5 = "oauth_token";
	public static final String API_GET_COMMENT_LIST_KEY_6 = "ptime";
	public static final String API_GET_COMMENT_LIST_KEY_7 = "page";
	public static final String API_GET_COMMENT_LIST_KEY_8 = "size";
	public static final String API_GET_COMMENT_LIST_KEY_9 = "mtype";
	public static final String API_GET_COMMENT_LIST_VALUE_1 = "get_news_reply";
	/**
	 * Pairs with KEY_8 "size" by the numbering rule.
	 */
	public static final String API_GET_COMMENT_LIST_VALUE_8 = "20";


	// 参与投票
	public static final String API_VOTES_ADD_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_VOTES_ADD_KEY1 = "action";
	public static final String API_VOTES_ADD_KEY2 = "classid";
	/**
	 * The item is sent as "newsid", while KEY6 "id" is a separate parameter, so the two values go
	 * under different names.
	 */
	public static final String API_VOTES_ADD_KEY3 = "newsid";
	public static final String API_VOTES_ADD_KEY4 = "oauth_token";
	public static final String API_VOTES_ADD_KEY5 = "oid";
	public static final String API_VOTES_ADD_KEY6 = "id";
	public static final String API_VOTES_ADD_VALUE1 = "set_vote_up";

	// 获取最新投票
	public static final String API_VOTES_GET_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_VOTES_GET_KEY1 = "action";
	public static final String API_VOTES_GET_KEY2 = "classid";
	public static final String API_VOTES_GET_KEY3 = "id";
	public static final String API_VOTES_GET_KEY4 = "oauth_token";
	public static final String API_VOTES_GET_KEY5 = "mtype";
	/**
	 * Reads current vote state with the same classid, id, token and mtype fields used by the
	 * detail and comment requests.
	 */
	public static final String API_VOTES_GET_VALUE1 = "get_news_vote";

	// 获取订阅列表
	public static final String API_GET_DINGYUE_LIST_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_GET_DINGYUE_LIST_KEY_1 = "action";
	/**
	 * Needs only the action key; no other parameter is defined for this list.
	 */
	public static final String API_GET_DINGYUE_LIST_VALUE_1 = "get_dingyue_list";


	// 登录
	public static final String API_LOGIN_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/login.php";
	/**
	 * Register below uses the same four names; userId and channelId also match the push identifier
	 * keys further down.
	 */
	public static final String API_LOGIN_PARAM_KEY_1 = "mobile";
	public static final String API_LOGIN_PARAM_KEY_2 = "password";
	public static final String API_LOGIN_PARAM_KEY_3 = "userId";
	public static final String API_LOGIN_PARAM_KEY_4 = "channelId";


	// 注册
	public static final String API_REGISTER_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/register.php";
	public static final String API_REGISTER_PARAM_KEY_1 = "mobile";
	public static final String API_REGISTER_PARAM_KEY_2 = "password";
	public static final String API_REGISTER_PARAM_KEY_3 = "userId";
	public static final String API_REGISTER_PARAM_KEY_4 = "channelId";

	// 修改资料
	public static final String API_CHANGE_USERNAME_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/modify.php";
	public static final String API_CHANGE_USERNAME_KEY1 = "oauth_token";
	public static final String API_CHANGE_USERNAME_KEY2 = "username";

	// 修改密码
	public static final String API_CHANGE_PWD_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/changepwd.php";
	/**
	 * Old and new password go under separate keys together with the token, on the https base.
	 */
	public static final String API_CHANGE_PWD_KEY1 = "pwdold";
	public static final String API_CHANGE_PWD_KEY2 = "pwdnew";
	public static final String API_CHANGE_PWD_KEY3 = "oauth_token";

	// 更改用户头像
	public static final String API_CHANGE_USER_AVATARS_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/photo.php";
	public static final String API_CHANGE_USER_AVATARS_KEY1 = "oauth_token";
	/**
	 * Sent with the token on the avatar request.
	 */
	public static final String API_CHANGE_USER_AVATARS_KEY2 = "ext";

	// 登出
	public static final String API_LOGIN_OUT_URL = API_IP_SSL + "/voccgi/app/mobile/bbsapi/logout.php";
	public static final String API_LOGIN_OUT_TOKEN = "oauth_token";

	// 获取百度推送的channel_id和user_id
	public static final String API_BAIDU_PUSH_USERID_KEY = "userId";
	/**
	 * Same strings as KEY_3 and KEY_4 of login and register.
	 */
	public static final String API_BAIDU_PUSH_CHANNELID_KEY = "channelId";


	// 左上角LOGO信息
	public static final String API_WELCOME_AD_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_WELCOME_AD_PARAM_KEY_1 = "action";
	public static final String API_WELCOME_AD_PARAM_KEY_2 = "classid";
	public static final String API_WELCOME_AD_PARAM_VALUE_1 = "get_news_content";
	/**
	 * The action equals API_GET_NEWS_DETAIL_VALUE_1, so this reuses the content operation with the
	 * fixed classid "3".
	 */
	public static final String API_WELCOME_AD_PARAM_VALUE_2 = "3";

	// 收藏（增，查，取消）
	public static final String API_COLLECT_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	/**
	 * One URL and key set serve three operations, picked by which of the get, set or del action
	 * values below is sent; page and size are its paging fields.
	 */
	public static final String API_COLLECT_ACTION = "action";
	public static final String API_COLLECT_TOKEN = "oauth_token";
	public static final String API_COLLECT_CLASSID = "classid";
	public static final String API_COLLECT_ID = "id";
	public static final String API_COLLECT_PAGE = "page";
	public static final String API_COLLECT_SIZE_KEY = "size";
	public static final String API_COLLECT_TYPE = "type";
	public static final String API_COLLECT_GET_VALUE1 = "get_news_store";
	public static final String API_COLLECT_SET_VALUE1 = "set_news_store";
	public static final String API_COLLECT_DEL_VALUE1 = "del_news_store";
	public static final String API_COLLECT_SIZE_VALUE = "20";


	// 举报（拍客）
	public static final int NEWSPAPER_ID = 15;
	public static final String API_BOOM_CONTENT_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_BOOM_CONTENT_TOKEN = "oauth_token";
	public static final String API_BOOM_CONTENT_ACTION = "action";
	public static final String API_BOOM_CONTENT_ACTION_VALUE = "get_boom_content";
	public static final String API_BOOM_CONTENT_ID = "id";

	/**
	 * Also an int, like NEWSPAPER_ID.
	 */
	public static final int BROKE_ID = 12;
	public static final String API_BROKE_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_BROKE_ACTION = "action";
	public static final String API_BROKE_TOKEN = "oauth_token";
	public static final String API_BROKE_ACTION_VALUE = "get_boom_list";
	public static final String API_BROKE_PAGE = "page";
	public static final String API_BROKE_SIZE = "size";
	public static final String API_BROKE_SIZE_VALUE = "20";
	public static final String API_BROKE_STATUS = "status";
	/**
	 * Int default for the status key, while API_BROKE_SIZE_VALUE is a string.
	 */
	public static final int API_BROKE_STATUS_VALUE_DEFAULT = 0;

	//我的举报
	public static final String API_BROKE_SEND_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_BROKE_SEND_KEY1 = "action";
	/**
	 * The submission block below for set_wen_news reuses KEY1 to KEY9 except KEY5, which is "type"
	 * here and "wtype" there, and adds KEY10 "depart".
	 */
	public static final String API_BROKE_SEND_KEY2 = "area";
	public static final String API_BROKE_SEND_KEY3 = "oauth_token";
	public static final String API_BROKE_SEND_KEY4 = "title";
	public static final String API_BROKE_SEND_KEY5 = "type";
	public static final String API_BROKE_SEND_KEY6 = "content";
	public static final String API_BROKE_SEND_KEY7 = "memo";
	public static final String API_BROKE_SEND_KEY8 = "tname";
	public static final String API_BROKE_SEND_KEY9 = "img";
	public static final String API_BROKE_SEND_VALUE1 = "set_boom_news";

	// 提交反馈
	public static final String API_FEEDBACK_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_FEEDBACK_ACTION = "action";
	/**
	 * Sends content with the token under the feedback action.
	 */
	public static final String API_FEEDBACK_ACTION_VALUE = "feedback";
	public static final String API_FEEDBACK_TOKEN = "oauth_token";
	public static final String API_FEEDBACK_CONTENT = "content";

	// 走基层展示文政列表：（查）
	public static final int WZ_ID = 9;
	public static final String API_WZ_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_WZ_MY_KEY = "oauth_token";
	public static final String API_WZ_CLASSID = "classid";
	public static final String API_WZ_PAGE = "page";
	public static final String API_WZ_PTIME = "ptime";
	public static final String API_WZ_TYPE = "type";
	public static final String API_WZ_XINDEX = "xindex";
	public static final String API_WZ_YINDEX = "yindex";
	public static final String API_WZ_SIZE = "size";
	public static final String API_WZ_ACTION = "action";
	/**
	 * Same action as API_GET_NEWS_LIST_VALUE_1, so this list is told apart by classid and extra
	 * keys such as wen rather than by action.
	 */
	public static final String API_WZ_ACTION_VALUE = "get_news_list";
	public static final String API_WZ_WEN = "wen";
	public static final String API_WZ_SIZE_VALUE = "20";

	//走基层提供素材：（增）
	public static final String API_WENZHENG_SEND_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_WENZHENG_SEND_KEY1 = "action";
	public static final String API_WENZHENG_SEND_KEY2 = "area";
	public static final String API_WENZHENG_SEND_KEY3 = "oauth_token";
	public static final String API_WENZHENG_SEND_KEY4 = "title";
	/**
	 * Named "wtype" where the broke submission uses "type".
	 */
	public static final String API_WENZHENG_SEND_KEY5 = "wtype";
	public static final String API_WENZHENG_SEND_KEY6 = "content";
	public static final String API_WENZHENG_SEND_KEY7 = "memo";
	public static final String API_WENZHENG_SEND_KEY8 = "tname";
	public static final String API_WENZHENG_SEND_KEY9 = "img";
	public static final String API_WENZHENG_SEND_KEY10 = "depart";
	public static final String API_WENZHENG_SEND_VALUE1 = "set_wen_news";

	// 文政标签
	public static final String API_BIAOQIAN_LIST_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_BIAOQIAN_ACTION_KEY = "action";
	public static final String API_BIAOQIAN_ACTION_VALUE = "get_biaoqian_list";
	public static final String API_BIAOQIAN_TYPE_KEY = "type";
	/**
	 * The four type values "0" to "3" each select one tag list under API_BIAOQIAN_TYPE_KEY.
	 */
	public static final String API_BIAOQIAN_TYPE_BROKE_VALUE ="0";
	public static final String API_BIAOQIAN_TYPE_WENZHENG_TYPE_VALUE ="1";
	public static final String API_BIAOQIAN_TYPE_WENZHENG_LEADER_VALUE ="2";
	public static final String API_BIAOQIAN_TYPE_WENZHENG_AREA_VALUE ="3";
	/**
	 * Upper-case "ID", a different parameter name from the lower-case "id" used elsewhere.
	 */
	public static final String API_BIAOQIAN_WENZHENG_LEADER_ID_KEY = "ID";

	// 地理位置LBS
	public static final String API_LOCATION_LON_KEY = "xindex";
	public static final String API_LOCATION_LAT_KEY = "yindex";

	// 直播间推荐列表
	public static final String API_LIVE_COMMENT_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_LIVE_COMMENT_KEY1 = "classid";
	public static final String API_LIVE_COMMENT_KEY2 = "id";
	public static final String API_LIVE_COMMENT_KEY3 = "page";
	public static final String API_LIVE_COMMENT_KEY4 = "size";
	public static final String API_LIVE_COMMENT_KEY5 = "lastid";
	/**
	 * VALUE3 "0" pairs with KEY3 "page" and VALUE4 "50" with KEY4 "size".
	 */
	public static final String API_LIVE_COMMENT_VALUE3 = "0";
	public static final String API_LIVE_COMMENT_VALUE4 = "50";
	public static final String API_LIVE_COMMENT_ACTION = "action";
	public static final String API_LIVE_COMMENT_ACTION_VALUE = "get_direct_talk";


	// 直播间详情列表
	public static final String API_LIVE_DETAIL_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_LIVE_DETAIL_KEY1 = "classid";
	public static final String API_LIVE_DETAIL_KEY2 = "id";
	public static final String API_LIVE_DETAIL_KEY3 = "oauth_token";
	public static final String API_LIVE_DETAIL_KEY4 = "page";
	public static final String API_LIVE_DETAIL_KEY5 = "size";
	public static final String API_LIVE_DETAIL_KEY6 = "lastid";
	/**
	 * Numbering shifts by one against the live comment block because KEY3 is the token here:
	 * VALUE4 "0" is the page and VALUE5 "50" the size.
	 */
	public static final String API_LIVE_DETAIL_VALUE4 = "0";
	public static final String API_LIVE_DETAIL_VALUE5 = "50";
	public static final String API_LIVE_DETAIL_ACTION = "action";
	public static final String API_LIVE_DETAIL_ACTION_VALUE = "get_direct_content";


	// 新版直播间添加信息
	public static final String API_LIVE_COMMENT_ADD_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_LIVE_COMMENT_ADD_KEY1 = "classid";
	public static final String API_LIVE_COMMENT_ADD_KEY2 = "id";
	public static final String API_LIVE_COMMENT_ADD_KEY3 = "oauth_token";
	public static final String API_LIVE_COMMENT_ADD_KEY4 = "content";
	public static final String API_LIVE_COMMENT_ADD_ACTION = "action";
	/**
	 * Adds a message; the content key carries the text and the token identifies the poster.
	 */
	public static final String API_LIVE_COMMENT_ADD_ACTION_VALUE = "set_direct_talk";

	//官方回复
	public static final String API_OFFICIAL_REPLY_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_OFFICIAL_REPLY_CLASSID = "classid";
	/**
	 * Int, while most classid values here are strings.
	 */
	public static final int API_OFFICIAL_REPLY_CLASSID_VALUE = 12;
	public static final String API_OFFICIAL_REPLY_PAGE = "page";
	public static final String API_OFFICIAL_REPLY_SIZE = "size";
	public static final String API_OFFICIAL_REPLY_SIZE_VALUE = "20";
	public static final String API_OFFICIAL_REPLY_PTIME = "ptime";
	public static final String API_OFFICIAL_REPLY_ACTION = "action";
	public static final String API_OFFICIAL_REPLY_ACTION_VALUE = "get_wen_reply";

	//搜索
	public static final String API_SEARCH_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_SEARCH_ACTION = "action";
	public static final String API_SEARCH_ACTION_VALUE = "get_search_news";
	public static final String API_SEARCH_CLASSID = "classid";
	/**
	 * Fixed string sent under the classid key for search requests.
	 */
	public static final String API_SEARCH_CLASSID_VALUE = "-100001";
	public static final String API_SEARCH_KEYWORDS = "keywords";
	public static final String API_SEARCH_PAGE = "page";
	public static final String API_SEARCH_SIZE = "size";
	public static final String API_SEARCH_SIZE_VALUE = "20";

	//推送列表
	public static final String API_PUSH_URL = API_IP + "/voccgi/app/mobile/mobilepush.php";
	public static final String API_PUSH_ACTION = "action";
	public static final String API_PUSH_ACTION_VALUE = "get_push_list";
	public static final String API_PUSH_CLASSID = "classid";
	/**
	 * Fixed string sent under the classid key for the push list.
	 */
	public static final String API_PUSH_CLASSID_VALUE = "0";
	public static final String API_PUSH_PAGE = "page";
	public static final String API_PUSH_SIZE = "size";
	public static final String API_PUSH_SIZE_VALUE = "20";
	/**
	 * Each paged list block that defines ptime pairs it with page: news, zhuanti, comments, WZ,
	 * official reply and push.
	 */
	public static final String API_PUSH_PTIME = "ptime";
	
	
	//请求当前的时间
	public static final String API_REQUEST_TIME_KEY ="rtime";

}
