// Part of the stand-in news server (see NewsServer): the data it keeps in memory and the actions
// that read and change it. Replies use the JSON shapes the app's parsers read.
package newsserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsStore {

    static final String IMG = "http://img.news.example";
    static final int WZ_ID = 9;
    private static final String LOGIN = "please log in";
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparingLong((JSONObject o) -> o.optLong("time"))
            .thenComparingInt(o -> o.optInt("id")).reversed();

    private final JSONObject seed;
    /** Articles, galleries, topics, votes, links, live rooms and questions (classid 9), by id. */
    private final Map<Integer, JSONObject> news = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    /** Favourites, newest first: uid, classid, id, type. */
    private final List<JSONObject> favourites = new ArrayList<>();
    private final Map<Integer, JSONObject> votes = new HashMap<>();
    private final Map<Integer, JSONObject> rooms = new HashMap<>();
    private final List<JSONObject> tips = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The last id handed out to a stored comment, question, tip or upload. */
    private int lastId = 100000;

    NewsStore(String json) throws JSONException {
        seed = new JSONObject(json);
        long start = now();
        for (JSONObject g : list(seed.getJSONArray("generate"))) {
            int classid = g.getInt("classid");
            for (int n = 1; n <= g.getInt("count"); n++) {
                int id = classid * 1000 + n;
                String title = g.getString("name") + " news " + n;
                news.put(id, obj("id", id, "classid", classid, "title", title, "age", 60 + 45 * n,
                        "abs", "Summary of " + title + ".", "pic", n % 4 == 0 ? "" : IMG + "/pic/" + id + ".jpg",
                        "body", "<p>This is the text of " + title + ".</p><p>More details follow here.</p>",
                        "answer", g.optString("answer")));
            }
        }
        for (JSONObject n : list(seed.getJSONArray("news"))) {
            news.put(n.getInt("id"), n);
        }
        for (JSONObject n : news.values()) {
            n.put("time", start - n.optInt("age") * 60L);
        }
        users.addAll(list(seed.getJSONArray("users")));
        for (JSONObject c : list(seed.getJSONArray("comments"))) {
            addComment(c.getInt("newsid"), userById(c.getInt("uid")), c.getString("content"), start - c.getInt("age") * 60L);
        }
        favourites.addAll(list(seed.getJSONArray("favourites")));
        for (JSONObject v : list(seed.getJSONArray("votes"))) {
            votes.put(v.getInt("newsid"), v);
        }
        for (JSONObject room : list(seed.getJSONArray("rooms"))) {
            List<JSONObject> posts = list(room.getJSONArray("posts"));
            for (int i = 0; i < posts.size(); i++) {
                posts.get(i).put("id", i + 1).put("time", start - posts.get(i).getInt("age") * 60L);
            }
            JSONArray talk = new JSONArray();
            for (JSONObject t : list(room.getJSONArray("talk"))) {
                talk.put(talkItem(talk.length() + 1, userById(t.getInt("uid")), t.getString("content"), start - t.getInt("age") * 60L));
            }
            rooms.put(room.getInt("newsid"), room.put("talk", talk));
        }
        for (JSONObject t : list(seed.getJSONArray("tips"))) {
            tips.add(t.put("time", start - t.getInt("age") * 60L));
        }
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** Answers one request; endpoint is the last part of the path, e.g. "mobilepush.php". */
    synchronized JSONObject call(String endpoint, Map<String, String> p, byte[] body, byte[] file) throws JSONException {
        switch (endpoint) {
            case "register.php":
                return register(p);
            case "login.php":
                return login(p);
            case "logout.php":
                tokens.remove(text(p, "oauth_token"));
                return ok("logged out");
            case "modify.php":
                return modify(p);
            case "changepwd.php":
                return changePassword(p);
            case "photo.php":
                return photo(p, file);
            case "mobilepush.php":
                return action(p, body);
            default:
                return fail("unknown path: " + endpoint);
        }
    }

    private JSONObject action(Map<String, String> p, byte[] body) throws JSONException {
        String action = text(p, "action");
        switch (action) {
            case "get_news_content":
                return num(p, "classid", 0) == 3 ? splash() : newsContent(p);
            case "get_dingyue_list":
                return ok("ok").put("value", seed.getJSONArray("dingyue"));
            case "get_left_list":
                return ok("ok").put("data", seed.getJSONArray("left"));
            case "get_news_list":
                return newsList(p);
            case "get_zhtnews":
                return topicList(p);
            case "get_news_reply":
                return commentList(p);
            case "set_news_reply":
                return addComment(p);
            case "get_news_vote":
                return vote(p);
            case "set_vote_up":
                return voteUp(p);
            case "get_search_news":
                return search(p);
            case "get_push_list":
                return pushList(p);
            case "get_news_store":
                return favouriteList(p);
            case "set_news_store":
                return addFavourite(p);
            case "del_news_store":
                return deleteFavourite(p);
            case "get_direct_content":
                return livePosts(p);
            case "get_direct_talk":
                return liveTalk(p);
            case "set_direct_talk":
                return addLiveTalk(p);
            case "get_boom_list":
                return tipList(p);
            case "get_boom_content":
                return tipContent(p);
            case "set_boom_news":
                return addTip(p);
            case "get_biaoqian_list":
                return labels(p);
            case "get_wen_reply":
                return listReply(newest(n -> n.optInt("classid") == WZ_ID && !n.optString("answer").isEmpty()), p);
            case "set_wen_news":
                return addQuestion(p);
            case "feedback":
                return addFeedback(p);
            case "upload":
                return uploadChunk(p, body);
            case "get_version":
                return version();
            default:
                return fail("unknown action: " + action);
        }
    }

    // ---- users -------------------------------------------------------------------------------

    private JSONObject register(Map<String, String> p) throws JSONException {
        String mobile = text(p, "mobile"), password = text(p, "password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return fail("mobile number and password are needed");
        }
        if (userByMobile(mobile) != null) {
            return fail("this mobile number is already registered");
        }
        int uid = 1;
        for (JSONObject u : users) {
            uid = Math.max(uid, u.getInt("uid") + 1);
        }
        String name = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
        JSONObject user = obj("uid", uid, "mobile", mobile, "password", password, "username", name, "photo", IMG + "/pic/avatar.png");
        users.add(user);
        return signedIn(user, "registered");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = userByMobile(text(p, "mobile"));
        if (user == null || !user.getString("password").equals(text(p, "password"))) {
            return fail("wrong mobile number or password");
        }
        return signedIn(user, "logged in");
    }

    private JSONObject signedIn(JSONObject user, String message) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return ok(message).put("uid", String.valueOf(user.getInt("uid"))).put("username", user.getString("username"))
                .put("photo", user.optString("photo")).put("mobile", user.getString("mobile"))
                .put("auth", token).put("user_agent", "");
    }

    private JSONObject modify(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        String name = text(p, "username");
        if (user == null) {
            return fail(LOGIN);
        }
        if (name.isEmpty()) {
            return fail("the name is empty");
        }
        user.put("username", name);
        return ok("name changed").put("username", name);
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        if (!user.getString("password").equals(text(p, "pwdold"))) {
            return fail("the old password is wrong");
        }
        if (text(p, "pwdnew").isEmpty()) {
            return fail("the new password is empty");
        }
        user.put("password", text(p, "pwdnew"));
        return ok("password changed");
    }

    private JSONObject photo(Map<String, String> p, byte[] file) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        if (file == null || file.length == 0) {
            return fail("no picture was sent");
        }
        String ext = text(p, "ext").toLowerCase().replaceAll("[^a-z0-9]", "");
        String path = "/upload/avatar-" + user.getInt("uid") + "-" + (++lastId) + "." + (ext.isEmpty() ? "jpg" : ext);
        uploads.put(path, file);
        user.put("photo", IMG + path);
        return ok("photo changed").put("photo", IMG + path);
    }

    /**
     * Stores one chunk of an upload. The callers send "start" as the file's length after this
     * chunk; chunks come in order, so a chunk that ends within its own length starts the file, and
     * a padded last chunk is cut at "start".
     */
    private JSONObject uploadChunk(Map<String, String> p, byte[] body) throws JSONException {
        String name = text(p, "FileName").replaceAll("[^A-Za-z0-9_-]", "");
        if (user(p) == null) {
            return fail(LOGIN).put("status", 0);
        }
        if (name.isEmpty() || body.length == 0) {
            return fail("no file was sent").put("status", 0);
        }
        String path = "/upload/" + name + ".jpg";
        byte[] old = uploads.get(path);
        long end = num(p, "start", body.length);
        int from = old == null || end <= body.length ? 0 : old.length;
        int to = end > from && end < from + body.length ? (int) end : from + body.length;
        byte[] data = new byte[to];
        System.arraycopy(old == null ? data : old, 0, data, 0, from);
        System.arraycopy(body, 0, data, from, to - from);
        uploads.put(path, data);
        return ok("saved").put("status", 1).put("imgPath", IMG + path);
    }

    private JSONObject user(Map<String, String> p) {
        return tokens.get(text(p, "oauth_token"));
    }

    private JSONObject userByMobile(String mobile) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userById(int uid) throws JSONException {
        for (JSONObject u : users) {
            if (u.getInt("uid") == uid) {
                return u;
            }
        }
        throw new JSONException("no user " + uid);
    }

    // ---- news --------------------------------------------------------------------------------

    private JSONObject splash() throws JSONException {
        return ok("ok").put("data", obj("jixing", seed.getJSONArray("splash")));
    }

    private JSONObject newsContent(Map<String, String> p) throws JSONException {
        JSONObject n = news.get(num(p, "id", -1));
        if (n == null) {
            return fail("no such news");
        }
        int id = n.getInt("id"), classid = n.getInt("classid");
        n.put("hits", n.optInt("hits") + 1);
        String pic = n.optString("pic");
        JSONArray tuji = new JSONArray();
        List<JSONObject> pictures = n.has("tuji") ? list(n.getJSONArray("tuji")) : new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            JSONObject t = pictures.get(i);
            tuji.put(obj("ID", String.valueOf(i + 1), "Title", t.optString("Title"), "ImageUrl", t.optString("ImageUrl"),
                    "Content", t.optString("Content")));
        }
        JSONObject data = obj("ID", String.valueOf(id), "Content", base64(body(n)), "ClassID", String.valueOf(classid),
                "Url", url(n), "title", n.getString("title"), "Editor", n.optString("editor", "News desk"),
                "Author", n.optString("author", "Staff reporter"), "Source", n.optString("source", "News Example"),
                "PublishTime", date(n.getLong("time")), "ClassCn", className(classid), "absContent", abs(n),
                "area", n.optString("area"), "answer", n.optString("answer"), "wtype", n.optString("wtype"),
                "latitude", n.optString("lat"), "longitude", n.optString("lon"),
                "isStore", isStored(user(p), num(p, "classid", classid), id) ? 1 : 0, "IsPic", pic.isEmpty() ? 0 : 1,
                "pic", pic, "FlashUrl", n.optString("flash"), "type", n.optInt("atlas"), "reply", commentsOf(id).size(),
                "Hits", n.getInt("hits"), "sharepic", pic, "IsAtlas", String.valueOf(n.optInt("atlas")), "tuji", tuji,
                "IMG", images(n.optJSONArray("img")), "related", related(n));
        JSONArray latest = new JSONArray();
        for (JSONObject c : limit(commentsOf(id), 5)) {
            latest.put(obj("ID", String.valueOf(c.getInt("id")), "username", c.getString("username"),
                    "addtime", date(c.getLong("time")), "avator", c.getString("avatar"), "content", c.getString("content")));
        }
        return ok("ok").put("data", data).put("comment", latest);
    }

    private JSONObject newsList(Map<String, String> p) throws JSONException {
        int classid = num(p, "classid", 0);
        if (classid == WZ_ID && p.containsKey("oauth_token")) {
            JSONObject user = user(p);
            if (user == null) {
                return fail(LOGIN);
            }
            int uid = user.getInt("uid");
            return listReply(newest(n -> n.optInt("classid") == WZ_ID && n.optInt("uid") == uid), p);
        }
        List<JSONObject> list = newest(n -> n.optInt("classid") == classid);
        if (classid == WZ_ID && num(p, "wen", 0) == 1) {
            list.removeIf(NewsStore::unanswered);
        } else if (classid == WZ_ID && num(p, "wen", 0) == 2) {
            list.sort(Comparator.comparingDouble(n -> km(n, p)));
        }
        return listReply(list, p);
    }

    private JSONObject topicList(Map<String, String> p) throws JSONException {
        JSONObject topic = news.get(num(p, "classid", -1));
        if (topic == null || topic.optInt("atlas") != 2) {
            return fail("no such topic");
        }
        int id = topic.getInt("id");
        JSONObject reply = listReply(newest(n -> n.optInt("classid") == id), p);
        reply.getJSONObject("data").put("picurl", topic.optString("pic"));
        return reply.put("url", url(topic));
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String word = text(p, "keywords").toLowerCase(Locale.ROOT);
        if (word.isEmpty()) {
            return listReply(new ArrayList<>(), p);
        }
        return listReply(newest(n -> n.optString("title").toLowerCase(Locale.ROOT).contains(word)), p);
    }

    private JSONObject pushList(Map<String, String> p) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = seed.getJSONArray("push");
        for (int i = 0; i < ids.length(); i++) {
            if (news.containsKey(ids.getInt(i))) {
                list.add(news.get(ids.getInt(i)));
            }
        }
        return listReply(list, p);
    }

    /** A list reply: statecode, ptime and one page of news rows under data. */
    private JSONObject listReply(List<JSONObject> list, Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : list) {
            rows.add(row(n, p));
        }
        return ok("ok").put("ptime", now()).put("data", page(rows, p));
    }

    /** A news row with every key the list parsers read. */
    private JSONObject row(JSONObject n, Map<String, String> p) throws JSONException {
        String pic = n.optString("pic");
        JSONArray tuji = n.optJSONArray("tuji");
        double km = km(n, p);
        JSONObject row = obj("ID", n.getInt("id"), "ClassID", n.getInt("classid"), "ClassCn", className(n.getInt("classid")),
                "biaoqian", n.optString("tag"), "isDirect", n.optInt("direct"), "IsDirect", String.valueOf(n.optInt("direct")),
                "Statusdirect", n.optInt("statusdirect"), "dtype", n.optInt("dtype"), "Url", url(n), "IsShare", 1,
                "IsScreen", n.optInt("screen"), "IsPic", pic.isEmpty() ? 0 : 1, "IsAtlas", n.optInt("atlas"),
                "tnum", String.valueOf(tuji == null ? 0 : tuji.length()), "pic", pic, "title", n.getString("title"),
                "PublishTime", n.getLong("time"), "absContent", unanswered(n) ? "" : abs(n), "reply", commentsOf(n.getInt("id")).size(),
                "Hits", n.optInt("hits"), "IsSave", "0", "answer", n.optString("answer"), "depart", n.optString("depart"),
                "area", n.optString("area"), "wtype", n.optString("wtype"),
                "distance", km == Double.MAX_VALUE ? "" : String.format(Locale.US, "%.1fkm", km),
                "wcontent", n.optString("wcontent"));
        return tuji == null ? row : row.put("tuji", tuji);
    }

    private JSONArray related(JSONObject n) throws JSONException {
        int id = n.getInt("id"), classid = n.getInt("classid");
        JSONArray related = new JSONArray();
        if (classid != WZ_ID) {
            for (JSONObject r : limit(newest(o -> o.optInt("classid") == classid && o.optInt("id") != id), 3)) {
                related.put(obj("ID", String.valueOf(r.getInt("id")), "ClassID", String.valueOf(classid),
                        "IsAtlas", r.optInt("atlas"), "title", r.getString("title"), "Url", url(r)));
            }
        }
        return related;
    }

    private String className(int classid) throws JSONException {
        for (JSONObject c : list(seed.getJSONArray("dingyue"))) {
            if (c.getInt("ID") == classid) {
                return c.getString("ClassCN");
            }
        }
        for (JSONObject g : list(seed.getJSONArray("generate"))) {
            if (g.getInt("classid") == classid) {
                return g.getString("name");
            }
        }
        JSONObject topic = news.get(classid);
        return topic == null ? "" : topic.getString("title");
    }

    private static String url(JSONObject n) {
        String url = n.optString("url");
        return url.isEmpty() ? "http://www.news.example/article/" + n.optInt("id") + ".html" : url;
    }

    private static String abs(JSONObject n) {
        return n.optString("abs", n.optString("wcontent"));
    }

    /** A question with no reply yet: its list row's absContent is empty, so the row shows the department asked. */
    private static boolean unanswered(JSONObject n) {
        return n.optInt("classid") == WZ_ID && n.optString("answer").isEmpty();
    }

    private static String body(JSONObject n) {
        String body = n.optString("body");
        return body.isEmpty() ? "<p>" + html(n.optString("wcontent", abs(n))) + "</p>" : body;
    }

    /** Distance in km between a question and the caller's xindex (latitude, as the app sends it)/yindex, or Double.MAX_VALUE. */
    private static double km(JSONObject n, Map<String, String> p) {
        try {
            double lat = Double.parseDouble(text(p, "xindex")), lon = Double.parseDouble(text(p, "yindex"));
            if (!n.has("lat") || (lat == 0 && lon == 0)) {
                return Double.MAX_VALUE;
            }
            double dy = (n.getDouble("lat") - lat) * 110.57;
            double dx = (n.getDouble("lon") - lon) * 111.32 * Math.cos(Math.toRadians(lat));
            return Math.sqrt(dx * dx + dy * dy);
        } catch (NumberFormatException | JSONException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Picture entries (urls, or objects with url and width) as IMG items whose ref marks their place in the body. */
    private static JSONArray images(JSONArray pictures) throws JSONException {
        JSONArray img = new JSONArray();
        for (int i = 0; pictures != null && i < pictures.length(); i++) {
            Object o = pictures.get(i);
            JSONObject pic = o instanceof JSONObject ? (JSONObject) o : obj("url", o.toString());
            img.put(obj("id", i + 1, "width", pic.optInt("width", 640), "url", pic.getString("url"), "ref", "<!--IMG#" + i + "-->"));
        }
        return img;
    }

    // ---- comments and favourites -------------------------------------------------------------

    private List<JSONObject> commentsOf(int newsId) {
        return comments.stream().filter(c -> c.optInt("newsid") == newsId).sorted(NEWEST).collect(Collectors.toList());
    }

    private void addComment(int newsId, JSONObject user, String content, long time) throws JSONException {
        comments.add(obj("id", ++lastId, "newsid", newsId, "uid", user.getInt("uid"), "username", user.getString("username"),
                "avatar", user.optString("photo"), "content", content, "time", time));
    }

    private JSONObject commentList(Map<String, String> p) throws JSONException {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject c : commentsOf(num(p, "id", -1))) {
            posts.add(obj("id", c.getInt("id"), "pubtime", date(c.getLong("time")), "IP", "127.0.0.1",
                    "UserName", c.getString("username"), "Content", c.getString("content"), "avatar", c.getString("avatar")));
        }
        JSONObject data = page(posts, p);
        return ok("ok").put("ptime", now()).put("data", data.put("posts", data.remove("value")));
    }

    private JSONObject addComment(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        if (!news.containsKey(num(p, "id", -1))) {
            return fail("no such news");
        }
        if (text(p, "content").isEmpty()) {
            return fail("the comment is empty");
        }
        addComment(num(p, "id", -1), user, text(p, "content"), now());
        return ok("comment posted");
    }

    private boolean isStored(JSONObject user, int classid, int id) {
        return user != null && favourite(user, classid, id) != null;
    }

    private JSONObject favourite(JSONObject user, int classid, int id) {
        for (JSONObject f : favourites) {
            if (f.optInt("uid") == user.optInt("uid") && f.optInt("classid") == classid && f.optInt("id") == id) {
                return f;
            }
        }
        return null;
    }

    private JSONObject favouriteList(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : favourites) {
            if (f.getInt("uid") == user.getInt("uid") && news.containsKey(f.getInt("id"))) {
                rows.add(row(news.get(f.getInt("id")), p).put("ClassID", f.getInt("classid")).put("type", String.valueOf(f.getInt("type"))));
            }
        }
        return ok("ok").put("data", page(rows, p));
    }

    private JSONObject addFavourite(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        int classid = num(p, "classid", 0), id = num(p, "id", -1);
        if (user == null) {
            return fail(LOGIN);
        }
        if (!news.containsKey(id)) {
            return fail("no such news");
        }
        if (favourite(user, classid, id) == null) {
            favourites.add(0, obj("uid", user.getInt("uid"), "classid", classid, "id", id, "type", num(p, "type", 0)));
        }
        return ok("added to favourites");
    }

    private JSONObject deleteFavourite(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        JSONObject f = favourite(user, num(p, "classid", 0), num(p, "id", -1));
        if (f == null) {
            return fail("not in your favourites");
        }
        favourites.remove(f);
        return ok("removed from favourites");
    }

    // ---- votes -------------------------------------------------------------------------------

    /** get_news_vote: the vote screen shows Content as plain text and reads a reply's dateline as seconds. */
    private JSONObject vote(Map<String, String> p) throws JSONException {
        JSONObject n = news.get(num(p, "id", -1)), v = votes.get(num(p, "id", -1));
        if (n == null || v == null) {
            return fail("no such vote");
        }
        JSONObject user = user(p);
        JSONArray reply = new JSONArray();
        for (JSONObject c : limit(commentsOf(n.getInt("id")), 5)) {
            reply.put(obj("author", c.getString("username"), "dateline", String.valueOf(c.getLong("time")),
                    "content", c.getString("content"), "avatar", c.getString("avatar")));
        }
        return ok("ok").put("title", n.getString("title")).put("pic", n.optString("pic")).put("sharepic", n.optString("pic"))
                .put("Content", base64(body(n).replaceAll("<[^>]*>", ""))).put("type", v.getInt("type")).put("reply", reply).put("related", related(n))
                .put("isStore", isStored(user, num(p, "classid", n.getInt("classid")), n.getInt("id")) ? 1 : 0)
                .put("option", option(v, user));
    }

    /** set_vote_up: newsid is the vote's news, id the option group, oid the chosen value. */
    private JSONObject voteUp(Map<String, String> p) throws JSONException {
        JSONObject user = user(p), v = votes.get(num(p, "newsid", -1));
        if (user == null) {
            return fail(LOGIN);
        }
        if (v == null || (p.containsKey("id") && !v.getString("ID").equals(text(p, "id")))) {
            return fail("no such vote");
        }
        if (voted(v, user)) {
            return fail("you have already voted");
        }
        for (JSONObject value : list(v.getJSONArray("value"))) {
            if (value.getString("ID").equals(text(p, "oid"))) {
                value.put("voteNum", value.getInt("voteNum") + 1);
                v.getJSONArray("voters").put(user.getInt("uid"));
                return ok("thank you for voting").put("data", option(v, user));
            }
        }
        return fail("no such choice");
    }

    private JSONObject option(JSONObject v, JSONObject user) throws JSONException {
        JSONArray values = new JSONArray();
        for (JSONObject value : list(v.getJSONArray("value"))) {
            values.put(obj("ID", value.getString("ID"), "title", value.getString("title"),
                    "voteNum", value.getInt("voteNum"), "yes", value.optInt("yes")));
        }
        return obj("ID", v.getString("ID"), "title", v.getString("title"), "yitou", voted(v, user) ? 1 : 0, "value", values);
    }

    private static boolean voted(JSONObject v, JSONObject user) throws JSONException {
        JSONArray voters = v.getJSONArray("voters");
        for (int i = 0; user != null && i < voters.length(); i++) {
            if (voters.getInt(i) == user.getInt("uid")) {
                return true;
            }
        }
        return false;
    }

    // ---- live rooms --------------------------------------------------------------------------

    private JSONObject livePosts(Map<String, String> p) throws JSONException {
        JSONObject n = news.get(num(p, "id", -1)), room = rooms.get(num(p, "id", -1));
        if (n == null || room == null) {
            return fail("no such live room");
        }
        JSONArray posts = new JSONArray();
        for (JSONObject post : limit(newer(list(room.getJSONArray("posts")), num(p, "lastid", 0)), num(p, "size", 50))) {
            posts.put(obj("ID", String.valueOf(post.getInt("id")), "pubtime", String.valueOf(post.getLong("time")),
                    "Title", post.optString("Title"), "Content", post.optString("Content"),
                    "picurl", post.optString("picurl"), "Source", post.optString("Source")));
        }
        return ok("ok").put("isStore", isStored(user(p), num(p, "classid", n.getInt("classid")), n.getInt("id")) ? 1 : 0)
                .put("url", url(n)).put("ptime", now()).put("Author", room.optString("Author"))
                .put("avatar", room.optString("avatar")).put("videourl", room.optString("videourl"))
                .put("status", room.optString("status")).put("Title", n.getString("title")).put("absContent", abs(n))
                .put("sharepic", n.optString("pic")).put("data", obj("posts", posts));
    }

    /** The live desk's side: a new post in a room, as its newest. */
    synchronized void addLivePost(int newsid, String title, String content, String source) throws JSONException {
        JSONArray posts = rooms.get(newsid).getJSONArray("posts");
        posts.put(obj("id", posts.length() + 1, "time", now(), "Title", title, "Content", content, "picurl", "", "Source", source));
    }

    private JSONObject liveTalk(Map<String, String> p) throws JSONException {
        JSONObject room = rooms.get(num(p, "id", -1));
        if (room == null) {
            return fail("no such live room");
        }
        JSONArray data = new JSONArray();
        for (JSONObject t : limit(newer(list(room.getJSONArray("talk")), num(p, "lastid", 0)), num(p, "size", 50))) {
            data.put(obj("id", String.valueOf(t.getInt("id")), "username", t.getString("username"),
                    "avatar", t.getString("avatar"), "uid", String.valueOf(t.getInt("uid")),
                    "content", t.getString("content"), "pubtime", String.valueOf(t.getLong("time"))));
        }
        return ok("ok").put("ptime", now()).put("data", data);
    }

    private JSONObject addLiveTalk(Map<String, String> p) throws JSONException {
        JSONObject user = user(p), room = rooms.get(num(p, "id", -1));
        if (user == null) {
            return fail(LOGIN);
        }
        if (room == null) {
            return fail("no such live room");
        }
        if (text(p, "content").isEmpty()) {
            return fail("the comment is empty");
        }
        JSONArray talk = room.getJSONArray("talk");
        talk.put(talkItem(talk.length() + 1, user, text(p, "content"), now()));
        return ok("comment posted");
    }

    private static JSONObject talkItem(int id, JSONObject user, String content, long time) throws JSONException {
        return obj("id", id, "uid", user.getInt("uid"), "username", user.getString("username"),
                "avatar", user.optString("photo"), "content", content, "time", time);
    }

    /** Items with an id above lastId, newest first. */
    private static List<JSONObject> newer(List<JSONObject> items, int lastId) {
        return items.stream().filter(o -> o.optInt("id") > lastId).sorted(NEWEST).collect(Collectors.toList());
    }

    // ---- tips and questions ------------------------------------------------------------------

    /** get_boom_list: status 1 lists the caller's own tips (log-in needed), any other status all tips. */
    private JSONObject tipList(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        boolean mine = num(p, "status", 0) == 1;
        if (mine && user == null) {
            return fail(LOGIN);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : tips.stream().sorted(NEWEST).collect(Collectors.toList())) {
            if (!mine || t.getInt("uid") == user.getInt("uid")) {
                JSONArray imgs = t.getJSONArray("imgs");
                rows.add(obj("ID", t.getInt("id"), "title", t.getString("title"), "pic", imgs.length() > 0 ? imgs.getString(0) : "",
                        "isPic", imgs.length() > 0 ? 1 : 0, "addtime", date(t.getLong("time")), "status", t.getInt("status")));
            }
        }
        return ok("ok").put("ptime", now()).put("data", page(rows, p));
    }

    private JSONObject tipContent(Map<String, String> p) throws JSONException {
        for (JSONObject t : tips) {
            if (t.getInt("id") == num(p, "id", -1)) {
                StringBuilder content = new StringBuilder("<p>" + html(t.getString("content")) + "</p>");
                for (int i = 0; i < t.getJSONArray("imgs").length(); i++) {
                    content.append("<p><!--IMG#").append(i).append("--></p>");
                }
                return ok("ok").put("data", obj("status", t.getInt("status"), "addtime", date(t.getLong("time")),
                        "title", t.getString("title"), "tname", t.optString("tname"), "Content", content.toString(),
                        "wtype", t.optString("type"), "depart", t.optString("depart"), "area", t.optString("area"),
                        "img", images(t.getJSONArray("imgs"))));
            }
        }
        return fail("no such tip");
    }

    private JSONObject addTip(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        if (text(p, "title").isEmpty() || text(p, "content").isEmpty()) {
            return fail("title and content are needed");
        }
        tips.add(obj("id", ++lastId, "uid", user.getInt("uid"), "time", now(), "title", text(p, "title"),
                "type", text(p, "type"), "content", text(p, "content"), "tname", text(p, "tname"), "memo", text(p, "memo"),
                "area", text(p, "area"), "depart", "", "status", 1, "imgs", pictures(p)));
        return ok("tip received");
    }

    private JSONObject addQuestion(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) {
            return fail(LOGIN);
        }
        String title = text(p, "title"), content = text(p, "content");
        if (title.isEmpty() || content.isEmpty()) {
            return fail("title and content are needed");
        }
        JSONArray imgs = pictures(p);
        StringBuilder body = new StringBuilder("<p>" + html(content) + "</p>");
        for (int i = 0; i < imgs.length(); i++) {
            body.append("<p><img src=\"").append(imgs.getString(i)).append("\"/></p>");
        }
        JSONObject q = obj("id", ++lastId, "classid", WZ_ID, "uid", user.getInt("uid"), "time", now(), "title", title,
                "wcontent", content, "body", body.toString(), "area", text(p, "area"), "wtype", text(p, "wtype"),
                "depart", text(p, "depart"), "tname", text(p, "tname"), "memo", text(p, "memo"), "answer", "",
                "pic", imgs.length() > 0 ? imgs.getString(0) : "");
        try {
            q.put("lat", Double.parseDouble(text(p, "xindex"))).put("lon", Double.parseDouble(text(p, "yindex")));
        } catch (NumberFormatException e) {
            // no location: the question has no distance
        }
        news.put(q.getInt("id"), q);
        return ok("question sent");
    }

    private static JSONArray pictures(Map<String, String> p) {
        JSONArray imgs = new JSONArray();
        for (int i = 1; i <= 9; i++) {
            if (!text(p, "img" + i).isEmpty()) {
                imgs.put(text(p, "img" + i));
            }
        }
        return imgs;
    }

    /** get_biaoqian_list: type 0 tip types, 1 question types, 2 the leaders of area ID, 3 areas. */
    private JSONObject labels(Map<String, String> p) throws JSONException {
        switch (num(p, "type", -1)) {
            case 0:
                return ok("ok").put("data", seed.getJSONArray("tipTypes"));
            case 1:
                return ok("ok").put("data", seed.getJSONArray("questionTypes"));
            case 2:
                JSONArray leaders = new JSONArray();
                for (JSONObject leader : list(seed.getJSONArray("leaders"))) {
                    if (leader.getString("AreaID").equals(text(p, "ID"))) {
                        leaders.put(leader);
                    }
                }
                return ok("ok").put("data", leaders);
            case 3:
                return ok("ok").put("data", seed.getJSONArray("areas"));
            default:
                return fail("unknown type");
        }
    }

    private JSONObject addFeedback(Map<String, String> p) throws JSONException {
        if (text(p, "content").isEmpty()) {
            return fail("please write something");
        }
        feedback.add(text(p, "content"));
        return ok("thank you for your feedback");
    }

    /** get_version: the newest version of the app, as the data file names it. */
    private JSONObject version() throws JSONException {
        JSONObject v = seed.getJSONObject("version");
        return ok("ok").put("versionCode", v.getInt("versionCode")).put("versionName", v.getString("versionName"))
                .put("description", v.getString("description")).put("url", v.getString("url"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private List<JSONObject> newest(Predicate<JSONObject> filter) {
        return news.values().stream().filter(filter).sorted(NEWEST).collect(Collectors.toList());
    }

    /** One page (page is 0-based, size defaults to 20) of rows: total, totalpages, value. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int size = Math.max(1, num(p, "size", 20)), page = Math.max(0, num(p, "page", 0));
        JSONArray value = new JSONArray();
        for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
            value.put(rows.get(i));
        }
        return obj("total", rows.size(), "totalpages", (rows.size() + size - 1) / size, "value", value);
    }

    private static <T> List<T> limit(List<T> list, int max) {
        return list.subList(0, Math.min(list.size(), Math.max(0, max)));
    }

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(String message) throws JSONException {
        return obj("statecode", 1, "message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return obj("statecode", 0, "message", message);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String text(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(text(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    private static String base64(String html) {
        return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
