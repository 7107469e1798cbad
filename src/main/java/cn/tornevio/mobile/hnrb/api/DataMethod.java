/*
 * Wraps the app's server API. Most methods build a parameter map, add the shared device fields
 * through setDefultParams, and hand four things to HttpService with startService: the URL, the map
 * wrapped in a SerializableMap, the caller's Messenger and a parser class name. Nothing fetched
 * from the network is returned to the caller; the Messenger is the only reply channel given to the
 * service. Several list and detail methods first read rows from the ORMLite database reached
 * through the shared getHelper instance and return them at once, while the same call starts a
 * background refresh. Calls that need a login attach the stored "auth" user value as oauth_token,
 * and three methods only read the local database.
 */
package cn.tornevio.mobile.hnrb.api;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.DBHelper;
import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.db.table.CommentForNews;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.db.table.LeftChannel;
import cn.tornevio.mobile.hnrb.db.table.NewsDetail;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.db.table.RelatedNews;
import cn.tornevio.mobile.hnrb.db.table.WelcomeAD;
import cn.tornevio.mobile.hnrb.db.table.WenzhengArea;
import cn.tornevio.mobile.hnrb.db.table.WenzhengLeader;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BiaoqianListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BoomDetailParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BrokeListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.CollectListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.CommentParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.CommonParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.DingyueListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LeftChannelParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LiveCommentParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LiveDetailParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.MyWenzhengListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsDetailParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.PushListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.RegisterParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.SearchListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.VotesParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WelcomeADParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WenzhengAreaParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WenzhengLeaderParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.ZhuantiListParser;
import cn.tornevio.mobile.hnrb.service.HttpService;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.SerializableMap;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官网接口数据方法
 *
 *
 */
public class DataMethod {

    /**
     * Process-wide cached database helper, set lazily by getHelper and reused by every method here
     * that reads local rows; being static, it outlives any single Activity or Service context.
     */
    private static DBHelper databaseHelper = null;

    /**
     * 获取数据库访问对象，避免重复获取
     *
     * @param context
     * @return
     */
    public static DBHelper getHelper(Context context) {
        // Only the first call opens the helper, using the context it was given; later calls return
        // that same instance and ignore their own context argument.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Adds the fields every request carries to a caller-supplied map, overwriting those keys if
     * already present. Keys a caller puts afterwards win instead, so the call order decides. rtime
     * is the current epoch milliseconds as a decimal string. The stored location array is read
     * with index 0 as xindex and index 1 as yindex, so getLocation must return at least two
     * elements.
     */
    public static void setDefultParams(Context context, HashMap<String, String> params) {
        params.put("version", "2.2");
        params.put("model", "android");
        params.put("mt", "0");
        params.put("rtime", System.currentTimeMillis() + "");
        String[] location = SharedPreferencesTools.getLocation(context);
        params.put("yindex", location[1]);
        params.put("xindex", location[0]);
    }

    /**
     * Generic form of the request pattern used below: any URL, any map and any parser class name.
     * The map is wrapped in SerializableMap because Intent extras need a Serializable or
     * Parcelable value. startService returns at once, so this method finishes before any request
     * is made.
     */
    public static void startTest(Context context, String url, Map<String, String> map, Messenger messenger, String parseClass) {
        Intent intent = new Intent(context, HttpService.class);
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(map);
        intent.putExtra("url", url);
        intent.putExtra("map", myMap);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", parseClass);
        context.startService(intent);
    }

    /**
     * Returns the welcome ad row cached under id 1 and starts a refresh in the same call.
     * ORMLite's queryForId returns null when no such row exists, so on a first run the caller gets
     * null and must wait for the Messenger.
     */
    public static WelcomeAD get_welcome_ad(Context context, Messenger messenger) {
        WelcomeAD data = getHelper(context).getWelcomeADDao().queryForId(1);
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // These keys are set before setDefultParams; that is harmless because the defaults never
        // use action or classid.
        params.put("action", "get_news_content");
        params.put("classid", "3");
        setDefultParams(context, params);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", WelcomeADParser.class.getName());
        context.startService(intent);
        return data;
    }

    /**
     * Registration sends the phone number, password and the two stored push identifiers: element 0
     * as userId and element 1 as channelId. The reply is routed to RegisterParser, the same class
     * login uses.
     */
    public static void register(Context context, String mobile, String pwd, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        String[] push = SharedPreferencesTools.getPush(context);
        params.put("userId", push[0]);
        params.put("channelId", push[1]);
        setDefultParams(context, params);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/register.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", RegisterParser.class.getName());
        context.startService(intent);
    }

    /**
     * Same request shape as register except for the endpoint; the userName argument is sent under
     * the key "mobile", so the server receives it as a phone number.
     */
    public static void login(Context context, String userName, String pwd, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", userName);
        params.put("password", pwd);
        String[] push = SharedPreferencesTools.getPush(context);
        params.put("userId", push[0]);
        params.put("channelId", push[1]);
        setDefultParams(context, params);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/login.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", RegisterParser.class.getName());
        context.startService(intent);
    }

    /**
     * Sends only the default fields plus the stored auth token; the token is put after
     * setDefultParams, though the defaults never touch that key.
     */
    public static void loginOut(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/logout.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Returns cached rows sorted ascending by the "orders" column. If the query throws
     * SQLException, the trace is printed, null is returned and the refresh request is still sent.
     */
    public static List<DingyueList> getDingyueList(Context context, Messenger messenger) {
        List<DingyueList> list = null;
        try {
            // queryBuilder().query() can throw SQLException, unlike the queryForEq and queryForId
            // calls elsewhere here, which is why only this read and the one in getLeftChannelList
            // are wrapped in try.
            list = getHelper(context).getDingyueListDao().queryBuilder().orderBy("orders", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_dingyue_list");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", DingyueListParser.class.getName());
        context.startService(intent);
        return list;
    }

    /**
     * Shortcut for the first page with type 0. Because page is 0, getNewsList always reads the
     * cache here, whether or not a network is available.
     */
    public static List<NewsListItem> getNewsListAD(Context context, int classid, Messenger messenger) {
        return getNewsList(context, classid, 0, 0, messenger);
    }

    /**
     * Returns one page of cached items for classid and asks the server for the same page. The
     * cache is read only when offline or when page is 0. Online requests for later pages leave
     * datas null and return an empty list, so those pages come only through the Messenger.
     */
    public static List<NewsListItem> getNewsList(Context context, int classid, int page, final int type, Messenger messenger) {
        int size = Integer.parseInt(API.API_GET_NEWS_LIST_VALUE_4);
        List<NewsListItem> datas = null;
        // The empty if branch exists so that the else runs exactly when the network is down or
        // page is 0.
        if (CommonUtil.isNetworkConnected(context) && page != 0) {
        } else {
            datas = getHelper(context).getNewsListItemDao().queryForEq("classidForShow", classid);
        }
        // Pages are cut by the API size constant. With a size of 10 and 25 cached rows: page 0
        // gives rows 0 to 9, page 1 gives 10 to 19, page 2 gives 20 to 24, and page 3 gives an
        // empty list because 25 <= 30.
        if (datas == null || datas.size() <= size * page) {
            datas = new ArrayList<NewsListItem>();
        } else {
            // The end index is capped at datas.size() so the last, short page does not overflow.
            // subList returns a view backed by the queried list, not a copy.
            datas = datas.subList(size * page, ((page + 1) * size) > datas.size() ? datas.size() : ((page + 1) * size));
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_list");
        params.put("classid", classid + "");
        params.put("page", page + "");
        // The request always asks for 20 items, independent of the size constant used to slice the
        // cache.
        params.put("size", "20");
        params.put("type", type + "");
        // ptime is read per classid from stored preferences, so each channel keeps its own value.
        params.put("ptime", SharedPreferencesTools.getPtimeOfClassId(context, classid + ""));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", NewsListParser.class.getName());
        context.startService(intent);
        return datas;
    }

    /**
     * Same cache-then-refresh paging as getNewsList, using the zhuanti size constant and DAO.
     * Cached rows are matched on classidForShow against the zhuantiID, and ptime comes from a
     * store kept per zhuantiID.
     */
    public static List<ZhuantiList> getZhuantiList(Context context, int zhuantiID, int page, final int type, Messenger messenger) {
        int size = Integer.parseInt(API.API_GET_ZHUANTI_LIST_VALUE_4);
        List<ZhuantiList> datas = null;
        if (CommonUtil.isNetworkConnected(context) && page != 0) {
        } else {
            datas = getHelper(context).getZhuantiListDao().queryForEq("classidForShow", zhuantiID);
        }
        if (datas == null || datas.size() <= size * page) {
            datas = new ArrayList<ZhuantiList>();
        } else {
            datas = datas.subList(size * page, ((page + 1) * size) > datas.size() ? datas.size() : ((page + 1) * size));
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_zhtnews");
        params.put("classid", zhuantiID + "");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("type", type + "");
        params.put("ptime", SharedPreferencesTools.getPtimeOfZhuantiList(context, zhuantiID + ""));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", ZhuantiListParser.class.getName());
        context.startService(intent);
        return datas;
    }

    /**
     * Returns the cached detail row whose id equals the id argument, which is null if none is
     * stored, and starts a refresh. classid, mtype and type go only to the server; the local
     * lookup uses id alone.
     */
    public static NewsDetail getNewsDetail(Context context, final int classid, final int id, int mtype, int type, Messenger messenger) {
        NewsDetail data = getHelper(context).getNewsDetailDao().queryForId(id);
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_content");
        params.put("classid", classid + "");
        params.put("id", id + "");
        params.put("type", type + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("mtype", mtype + "");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", NewsDetailParser.class.getName());
        context.startService(intent);
        return data;
    }

    /**
     * Uses a NewsDetailParser as a plain container for the local result: the tuji rows and the
     * detail row for this id are loaded from the database into it before the request is sent.
     * Unlike getNewsDetail, type is always sent as "1".
     */
    public static NewsDetailParser getTuji(Context context, final int classid, final int id, int mtype, Messenger messenger) {
        NewsDetailParser data = new NewsDetailParser();
        // forID is matched as a string, so the int id is converted before the query; the three
        // cached lookups below do the same.
        data.setTujiList(getHelper(context).getTujiDao().queryForEq("forID", id + ""));
        data.setData(getHelper(context).getNewsDetailDao().queryForId(id));
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_content");
        params.put("classid", classid + "");
        params.put("id", id + "");
        params.put("type", "1");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("mtype", mtype + "");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", NewsDetailParser.class.getName());
        context.startService(intent);
        return data;
    }

    /**
     * Reads only the local database and sends nothing; this method, getIMG and getCommentForNews
     * return whatever rows earlier parsed replies stored for this news id.
     */
    public static List<RelatedNews> getRelatedNews(Context context, int id) {
        return getHelper(context).getRelatedNewsDao().queryForEq("forID", id + "");
    }

    public static List<IMG> getIMG(Context context, int id) {
        return getHelper(context).getIMGDao().queryForEq("forID", id + "");
    }

    public static List<CommentForNews> getCommentForNews(Context context, int id) {
        return getHelper(context).getCommentForNewsDao().queryForEq("forID", id + "");
    }

    /**
     * 更改用户密码
     *
     * @param context
     * @param pwdold
     * @param pwdnew
     */
    public static void changePWD(Context context, String pwdold, String pwdnew, Messenger messenger) {
        // Sends the old and new passwords together with the auth token; the result is routed to
        // CommonParser.
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("pwdold", pwdold);
        params.put("pwdnew", pwdnew);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/changepwd.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Sends the new username with the auth token; nothing is changed locally here.
     */
    public static void changeUserName(Context context, final String username, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("username", username);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/modify.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Only the file extension goes into the parameter map. The path itself travels as a separate
     * "filePath" extra, with "method" set to 2, so the service gets the file location apart from
     * the form fields.
     */
    public static void changeUserAvatars(Context context, final String filePath, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        // The extension is taken from the given path with CommonUtil.getExtensionName.
        params.put("ext", CommonUtil.getExtensionName(filePath));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/bbsapi/photo.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("method", 2);
        intent.putExtra("filePath", filePath);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Fetches a page of replies for one news item without touching the cache. ptime is read from a
     * store kept per news id rather than per classid.
     */
    public static void getCommentList(Context context, int classid, int id, final int page, int mtype, int type, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_reply");
        params.put("classid", classid + "");
        params.put("id", id + "");
        params.put("mtype", mtype + "");
        params.put("type", type + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("ptime", SharedPreferencesTools.getPtimeOfComment(context, id + ""));
        params.put("page", page + "");
        params.put("size", "20");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommentParser.class.getName());
        context.startService(intent);
    }

    /**
     * Posts a reply to the news item identified by classid, id, mtype and type, using the stored
     * auth token.
     */
    public static void addComment(Context context, int classid, int id, int mtype, int type, String content, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "set_news_reply");
        params.put("classid", classid + "");
        params.put("id", id + "");
        params.put("mtype", mtype + "");
        params.put("type", type + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("content", content);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * The operation argument is sent as the action value, so the caller picks which collect action
     * the server performs; every other field is the same for either direction.
     */
    public static void addOrDelCollect(Context context, int classid, int id, int type, String operation, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", operation);
        params.put("classid", classid + "");
        params.put("id", id + "");
        params.put("type", type + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Requests one page of the logged-in user's stored news, 20 per page, with no local cache.
     */
    public static void getCollectList(Context context, int page, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_store");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("page", page + "");
        params.put("size", "20");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CollectListParser.class.getName());
        context.startService(intent);
    }

    /**
     * Pages through the broke list filtered by status, sending the auth token as well.
     */
    public static void getBrokeList(Context context, int page, final int status, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_boom_list");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("status", status + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", BrokeListParser.class.getName());
        context.startService(intent);
    }

    /**
     * Submits a broke report. The area is element 2 of the stored location array, so that array
     * must have at least three elements here. Image strings are added as img1, img2 and so on in
     * array order: three strings give img1 to img3 and an empty array adds none. A null array
     * would throw at strings.length.
     */
    public static void sendBroke(Context context, String title, String type, String content, String memo, String tname, String[] strings, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "set_boom_news");
        params.put("area", SharedPreferencesTools.getLocation(context)[2]);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("memo", memo);
        params.put("tname", tname);
        for (int i = 0; i < strings.length; i++) {
            params.put("img" + (i + 1), strings[i]);
        }
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Paged like getNewsList, but the cache is used only when wen equals the stored wenzheng
     * value; any other wen returns an empty list at once, and the server is still asked for that
     * page.
     */
    public static List<NewsListItem> getWZList(Context context, int classid, final int type, final int wen, int page, Messenger messenger) {
        List<NewsListItem> datas = null;
        if (wen == SharedPreferencesTools.getWenzhengWen(context)) {
            // The slicing size comes from API_WZ_SIZE_VALUE, while the request still asks the
            // server for 20 items.
            int size = Integer.parseInt(API.API_WZ_SIZE_VALUE);
            if (CommonUtil.isNetworkConnected(context) && page != 0) {
            } else {
                datas = getHelper(context).getNewsListItemDao().queryForEq("classidForShow", classid);
            }
            if (datas == null || datas.size() <= size * page) {
                datas = new ArrayList<NewsListItem>();
            } else {
                datas = datas.subList(size * page, ((page + 1) * size) > datas.size() ? datas.size() : ((page + 1) * size));
            }
        } else {
            datas = new ArrayList<NewsListItem>();
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_list");
        params.put("classid", classid + "");
        params.put("type", type + "");
        params.put("wen", wen + "");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("ptime", SharedPreferencesTools.getPtimeOfClassId(context, classid + ""));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", NewsListParser.class.getName());
        context.startService(intent);
        return datas;
    }

    /**
     * Same request as getWZList plus the auth token, but with no local read, and ptime comes from
     * a single store for the user's own list rather than one per classid.
     */
    public static void getMyWZList(Context context, int classid, int type, int wen, int page, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_list");
        params.put("classid", classid + "");
        params.put("type", type + "");
        params.put("wen", wen + "");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("ptime", SharedPreferencesTools.getPtimeOfMyWenzhengList(context));
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", MyWenzhengListParser.class.getName());
        context.startService(intent);
    }

    /**
     * Asks for biaoqian type "0"; getWenzhengType below is the same call with type "1".
     */
    public static List<BiaoqianList> getBrokeType(Context context, Messenger messenger) {
        return getBiaoQianList(context, "0", messenger);
    }

    public static List<BiaoqianList> getWenzhengType(Context context, Messenger messenger) {
        return getBiaoQianList(context, "1", messenger);
    }

    /**
     * Returns cached biaoqian rows whose type column equals the given string and sends the same
     * type to the server, so the cache and the refresh cover the same category.
     */
    private static List<BiaoqianList> getBiaoQianList(Context context, String type, Messenger messenger) {
        List<BiaoqianList> list = getHelper(context).getBiaoqianListDao().queryForEq("type", type);
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_biaoqian_list");
        params.put("type", type);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", BiaoqianListParser.class.getName());
        context.startService(intent);
        return list;
    }

    /**
     * Returns every cached area row with no filter; the server request uses the biaoqian action
     * with type "3".
     */
    public static List<WenzhengArea> getWenzhengArea(Context context, Messenger messenger) {
        List<WenzhengArea> list = getHelper(context).getWenzhengAreaDao().queryForAll();
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_biaoqian_list");
        params.put("type", "3");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", WenzhengAreaParser.class.getName());
        context.startService(intent);
        return list;
    }

    /**
     * The ID argument is used twice: it filters cached leader rows by areaID and is sent as ID
     * with biaoqian type "2", so the refresh targets the same area.
     */
    public static List<WenzhengLeader> getWenzhengLeader(Context context, String ID, Messenger messenger) {
        List<WenzhengLeader> list = getHelper(context).getWenzhengLeaderDao().queryForEq("areaID", ID);
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_biaoqian_list");
        params.put("type", "2");
        params.put("ID", ID);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", WenzhengLeaderParser.class.getName());
        context.startService(intent);
        return list;
    }

    /**
     * Requests the push list under the fixed classid "0" and reads ptime from the store kept for
     * that same classid.
     */
    public static void getPushList(Context context, int page, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_push_list");
        params.put("classid", "0");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("ptime", SharedPreferencesTools.getPtimeOfClassId(context, "0"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", PushListParser.class.getName());
        context.startService(intent);
    }

    /**
     * Sends free-text feedback with the auth token; the result is routed to CommonParser.
     */
    public static void feedback(Context context, String content, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "feedback");
        params.put("content", content);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }

    /**
     * Search never reads the cache; keywords are sent as given and classid is a fixed value.
     */
    public static void getSearchList(Context context, int page, String keywords, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_search_news");
        params.put("keywords", keywords);
        params.put("page", page + "");
        params.put("size", "20");
        params.put("classid", "-100001");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", SearchListParser.class.getName());
        context.startService(intent);
    }

    /**
     * Reads vote data for one item; classid and id arrive already as strings and are passed
     * through unchanged.
     */
    public static void getVotes(Context context, String classid, String id, int mtype, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_news_vote");
        params.put("classid", classid);
        params.put("id", id);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("mtype", String.valueOf(mtype));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", VotesParser.class.getName());
        context.startService(intent);
    }

    /**
     * Casts a vote, with newsid identifying the item and oid and id sent as given. The reply goes
     * to VotesParser, like getVotes, so the caller can handle both with the same code.
     */
    public static void setVotes(Context context, String classid, String newsid, String oid, String id, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "set_vote_up");
        params.put("classid", classid);
        params.put("newsid", newsid);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("oid", oid);
        params.put("id", id);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", VotesParser.class.getName());
        context.startService(intent);
    }

    /**
     * Returns cached channels whose Status column is 0, in ascending order of "orders". On
     * SQLException it returns null but still sends the refresh.
     */
    public static List<LeftChannel> getLeftChannelList(Context context, Messenger messenger) {
        List<LeftChannel> list = null;
        try {
            list = getHelper(context).getLeftChannelDao().queryBuilder().orderBy("orders", true).where().eq("Status", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_left_list");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", LeftChannelParser.class.getName());
        context.startService(intent);
        return list;
    }

    /**
     * Uses the same cache slicing as getNewsList with API_OFFICIAL_REPLY_SIZE_VALUE as page size.
     * ptime is always read from the store for classid "12", whatever classid is passed.
     */
    public static List<NewsListItem> getOfficialReplyList(Context context, int classid, int page, Messenger messenger) {
        int size = Integer.parseInt(API.API_OFFICIAL_REPLY_SIZE_VALUE);
        List<NewsListItem> datas = null;
        if (CommonUtil.isNetworkConnected(context) && page != 0) {
        } else {
            datas = getHelper(context).getNewsListItemDao().queryForEq("classidForShow", classid);
        }
        if (datas == null || datas.size() <= size * page) {
            datas = new ArrayList<NewsListItem>();
        } else {
            datas = datas.subList(size * page, ((page + 1) * size) > datas.size() ? datas.size() : ((page + 1) * size));
        }
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_wen_reply");
        params.put("classid", classid + "");
        params.put("page", page + "");
        params.put("size", "20");
        params.put("ptime", SharedPreferencesTools.getPtimeOfClassId(context, "12"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", NewsListParser.class.getName());
        context.startService(intent);
        return datas;
    }

    /**
     * Fetches one broke detail by id with the auth token; there is no local read.
     */
    public static void getBoomDetail(Context context, int id, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_boom_content");
        params.put("id", id + "");
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", BoomDetailParser.class.getName());
        context.startService(intent);
    }

    /**
     * Always asks for page 0 with 50 entries. lastid is passed through so the server can answer
     * relative to the last entry the caller holds; repeated calls with an updated lastid fetch
     * newer items.
     */
    public static void getLiveDetail(Context context, String classid, String id, String lastid, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_direct_content");
        params.put("classid", classid);
        params.put("id", id);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("page", "0");
        params.put("size", "50");
        params.put("lastid", lastid);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", LiveDetailParser.class.getName());
        context.startService(intent);
    }

    /**
     * Same paging fields as getLiveDetail but without an auth token.
     */
    public static void getLiveComment(Context context, String classid, String id, String lastid, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "get_direct_talk");
        params.put("classid", classid);
        params.put("id", id);
        params.put("page", "0");
        params.put("size", "50");
        params.put("lastid", lastid);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "http://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", LiveCommentParser.class.getName());
        context.startService(intent);
    }

    /**
     * Posts a live comment with the auth token; the result is routed to CommonParser, as for the
     * other write calls.
     */
    public static void addLiveComment(Context context, String classid, String id, String content, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        setDefultParams(context, params);
        params.put("action", "set_direct_talk");
        params.put("classid", classid);
        params.put("id", id);
        params.put("oauth_token", SharedPreferencesTools.getUserInfo(context, "auth"));
        params.put("content", content);
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        intent.putExtra("url", "https://cgi.news.example/voccgi/app/mobile/mobilepush.php");
        intent.putExtra("map", map);
        intent.putExtra("msg", messenger);
        intent.putExtra("parseclass", CommonParser.class.getName());
        context.startService(intent);
    }
}
