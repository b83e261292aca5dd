package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own HTTP backend, which can't be had: a small in-process server on this
 * machine (127.0.0.1) that answers every path of api/ApiService from its own state, seeded from
 * backend/seed.json (cities, channels and categories, banners, start pictures, messages, daily
 * picks, update info). It keeps users and verification codes, subscriptions, favourites, likes,
 * comments and replies, reports, feedback and view counts, and answers in the shapes that the
 * app's network deserializers, ParseUtil and beans read.
 *
 * start() binds it and points the app's RestNet at it through the "restnet.endpoint" system
 * property. One HTTP listener serves the whole JVM; each start() in a fresh class loader (a new
 * Robolectric sandbox), or the first one after FRESH_KEY is set, installs a fresh state on it.
 */
public final class BackendServer {

    public static final String ENDPOINT_PROPERTY = "restnet.endpoint";
    private static final String LISTENER_KEY = "backend.listener";
    private static final String SERVING_KEY = "backend.serving";
    /** Set (to any value) in the system properties: the next start() seeds a fresh state. */
    public static final String FRESH_KEY = "backend.fresh";
    private static final int PAGE = 15;

    private static BackendServer instance;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    // seeded catalogue
    private final JsonObject seed;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final Map<String, JsonObject> blogDays = new LinkedHashMap<>();
    private int channelVersion;
    // change log for checkmsg: version -> {type, msgid or day, flag}
    private final List<JsonObject> changes = new ArrayList<>();

    // users and their actions
    private final Map<String, JsonObject> usersByAccount = new LinkedHashMap<>();
    private final Map<String, JsonObject> usersByUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> orders = new HashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    /** When each favourite was made, in seconds, keyed by uid and msgid. */
    private final Map<String, Long> favoriteTimes = new HashMap<>();
    private final Map<String, Set<String>> zans = new HashMap<>();
    private final Map<String, Long> views = new HashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Map<Long, Set<String>> praizes = new HashMap<>();
    private final Map<Long, Set<String>> reports = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private long nextUid = 10001;
    private long nextCommentId = 1;
    private long nextReplyId = 1;

    private BackendServer(HttpServer http) {
        this.http = http;
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        channelVersion = seed.get("channel_version").getAsInt();
        for (JsonElement c : seed.getAsJsonArray("channels")) {
            for (JsonElement cat : c.getAsJsonObject().getAsJsonArray("category")) {
                categories.put(str(cat, "cid"), cat.getAsJsonObject());
            }
        }
        long now = System.currentTimeMillis() / 1000;
        int i = 0;
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            JsonObject msg = m.getAsJsonObject();
            msg.addProperty("sendtime", now - 3600L * (seed.getAsJsonArray("messages").size() - i++));
            publishMessage(msg);
        }
        for (JsonElement b : seed.getAsJsonArray("blog_days")) {
            JsonObject blog = b.getAsJsonObject();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -blog.remove("days_ago").getAsInt());
            blog.addProperty("day", new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
            blog.addProperty("sendtime", day.getTimeInMillis() / 1000);
            publishBlogDay(blog);
        }
    }

    /** Starts the server on a free port (or installs fresh state on this JVM's listener). */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts the server on the given port, 0 for any free one; returns the running server. */
    public static synchronized BackendServer start(int port) {
        boolean fresh = System.getProperties().remove(FRESH_KEY) != null;
        if (instance != null && !fresh) {
            // Another sandbox (a test class with its own configuration) may have put its state on
            // the shared listener since: this sandbox's state serves again.
            if (System.getProperties().get(SERVING_KEY) != instance) {
                instance.http.removeContext("/");
                serve(instance);
            }
            return instance;
        }
        try {
            HttpServer http = (HttpServer) System.getProperties().get(LISTENER_KEY);
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.start();
                System.getProperties().put(LISTENER_KEY, http);
            } else {
                http.removeContext("/");
            }
            final BackendServer server = new BackendServer(http);
            serve(server);
            System.setProperty(ENDPOINT_PROPERTY, server.baseUrl());
            instance = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    /** Hands the listener's requests to this server's state. */
    private static void serve(final BackendServer server) {
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        System.getProperties().put(SERVING_KEY, server);
    }

    /** The base URL that the app's RestNet joins its paths to, with a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last verification code sent to a phone (the server's outgoing SMS), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The device id that a phone's account was registered from ("" when none came). */
    public synchronized String deviceOf(String phone) {
        return str(usersByAccount.get(phone), "uuid");
    }

    /** Publishes a message (or a new version of one): checkmsg reports it as new. */
    public synchronized void publishMessage(JsonObject message) {
        messages.put(str(message, "msgid"), message);
        change("msg", str(message, "msgid"), 1);
    }

    /** Withdraws a message: checkmsg reports it as deleted. */
    public synchronized void withdrawMessage(String msgid) {
        messages.remove(msgid);
        change("msg", msgid, 0);
    }

    /** Publishes a daily pick (keyed by its day): checkmsg reports it as new. */
    public synchronized void publishBlogDay(JsonObject blogDay) {
        blogDays.put(str(blogDay, "day"), blogDay);
        change("blog", str(blogDay, "day"), 1);
    }

    /** Adds a category to a channel: the channel version goes up, so checkui reports a change. */
    public synchronized void addCategory(String channelId, JsonObject category) {
        for (JsonElement c : seed.getAsJsonArray("channels")) {
            if (channelId.equals(str(c, "id"))) {
                c.getAsJsonObject().getAsJsonArray("category").add(category);
                categories.put(str(category, "cid"), category);
                channelVersion++;
            }
        }
    }

    /** The catalogue version that checkmsg reports now. */
    public synchronized int messageVersion() {
        return changes.size();
    }

    /** The channel version that checkui reports now. */
    public synchronized int channelVersion() {
        return channelVersion;
    }

    /** The feedback received so far. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void change(String type, String key, int flag) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("key", key);
        entry.addProperty("flag", flag);
        changes.add(entry);
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, p);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^[/\\s]+", "");
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        if (path.startsWith("upload/avatar/") && avatars.containsKey(path)) {
            out = avatars.get(path);
            contentType = "image/jpeg";
        } else {
            JsonElement answer = route(path, p, files);
            if (answer == null) {
                status = 404;
                answer = fail("no such path: " + path);
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonElement route(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "Account/Clientlogin": return login(p);
            case "Account/Clientreg": return register(p);
            case "Account/Clientlogin/logout": return logout(p);
            case "Account/Clientreg/sendDailyverify": return sendVerify(p);
            case "Account/Clientlogin/findpass": return findPassword(p);
            case "Dailyapi/content/getSystemTime": return data(new Gson().toJsonTree(System.currentTimeMillis() / 1000));
            case "Dailyapi/find/getStartPic": return data(seed.get("start_pics"));
            case "Dailyapi/find/advise": return data(seed.get("banners"));
            case "Dailyapi/find/getdata": return discover(p);
            case "Dailyapi/channel/getcitydata": return data(seed.get("cities"));
            case "Dailyapi/channel/getCategory": return channels(p);
            case "Dailyapi/channel/getOrderCate": return orderedCategories(p);
            case "Dailyapi/channel/order": return order(p, true);
            case "Dailyapi/channel/cancel": return order(p, false);
            case "Dailyapi/channel/isorder": return isOrder(p);
            case "Dailyapi/channel/getCate": return category(p);
            case "Dailyapi/comment": return comments(p);
            case "Dailyapi/Comment/add": return addComment(p);
            case "Dailyapi/Comment/addreplay": return addReply(p);
            case "Dailyapi/comment/o_praize": return praize(p);
            case "Dailyapi/comment/o_report": return report(p);
            case "Dailyapi/comment/o_delreplay": return deleteReply(p);
            case "Dailyapi/comment/o_delete": return deleteComment(p);
            case "Dailyapi/favorite/addfavorite": return favorite(p, true);
            case "Dailyapi/favorite/delfavorite": return favorite(p, false);
            case "Dailyapi/favorite/listfavorite": return listFavorites(p);
            case "Dailyapi/content/GetRecommendForDaily": return blogDays(p);
            case "Dailyapi/user/zan": return zan(p);
            case "Dailyapi/user/Option": return option(p);
            case "Dailyapi/content/ztMsgMore": return messagePage(p);
            case "Dailyapi/content/fetch_look_number": return viewCounts(p);
            case "Dailyapi/content/ztMsg": return messagesById(p);
            case "Dailyapi/Update/update_for_daily": return appUpdate(p);
            case "Dailyapi/Update/checkmsg": return checkMessages(p);
            case "Dailyapi/Update/checkui": return checkChannels(p);
            case "cityfunapi/update/suggest": return suggest(p);
            case "cityfunapi/user/sdkAuth": return sdkAuth(p);
            case "cityfunapi/user/changeAvatar": return changeAvatar(p, files);
            case "cityfunapi/user/changeinfo": return changeInfo(p);
            default: return null;
        }
    }

    // ---- accounts ----

    private JsonElement login(Map<String, String> p) {
        JsonObject user = usersByAccount.get(p.get("user"));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
            return success(0, new Gson().toJsonTree("用户名或密码错误"));
        }
        user.addProperty("signkey", token());
        return success(1, publicUser(user));
    }

    private JsonElement register(Map<String, String> p) {
        String phone = p.get("user");
        if (empty(phone) || empty(p.get("password"))) {
            return success(0, new Gson().toJsonTree("手机号和密码不能为空"));
        }
        if (usersByAccount.containsKey(phone)) {
            return success(0, new Gson().toJsonTree("该手机号已注册"));
        }
        if (!checkCode(phone, p.get("verify"))) {
            return success(0, new Gson().toJsonTree("验证码错误"));
        }
        JsonObject user = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), "");
        user.addProperty("password", p.get("password"));
        user.addProperty("uuid", p.get("uuid"));
        return success(1, publicUser(user));
    }

    private JsonElement findPassword(Map<String, String> p) {
        JsonObject user = usersByAccount.get(p.get("user"));
        if (user == null) {
            return success(0, new Gson().toJsonTree("该手机号未注册"));
        }
        if (!checkCode(p.get("user"), p.get("verify")) || empty(p.get("password"))) {
            return success(0, new Gson().toJsonTree("验证码错误"));
        }
        user.addProperty("password", p.get("password"));
        user.addProperty("signkey", token());
        return success(1, publicUser(user));
    }

    private JsonElement sendVerify(Map<String, String> p) {
        String phone = p.get("user");
        if (empty(phone) || !phone.matches("1\\d{10}")) {
            return success(0, new Gson().toJsonTree("手机号格式不正确"));
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("backend: SMS to " + phone + ": verification code " + code);
        return success(1, new Gson().toJsonTree("验证码已发送"));
    }

    private boolean checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent != null && sent.equals(code)) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    private JsonElement logout(Map<String, String> p) {
        JsonObject user = usersByUid.get(p.get("uid"));
        if (user == null) {
            return success(0, new Gson().toJsonTree("用户不存在"));
        }
        user.remove("signkey");
        return success(1, new Gson().toJsonTree("已退出登录"));
    }

    private JsonElement sdkAuth(Map<String, String> p) {
        if (empty(p.get("pf")) || empty(p.get("openid"))) {
            return fail("缺少授权信息");
        }
        String account = p.get("pf") + ":" + p.get("openid");
        JsonObject user = usersByAccount.get(account);
        if (user == null) {
            user = newUser(account, p.get("screen_name"), p.get("avatar"));
            user.addProperty("gender", p.get("gender"));
        }
        user.addProperty("signkey", token());
        return data(publicUser(user));
    }

    private JsonElement changeInfo(Map<String, String> p) {
        JsonObject user = signedIn(p);
        if (user == null) {
            return fail("请重新登录");
        }
        for (String key : new String[] {"nickname", "avatar", "gender"}) {
            if (!empty(p.get(key))) {
                user.addProperty(key.equals("avatar") ? "headimage" : key, p.get(key));
            }
        }
        return data(publicUser(user));
    }

    private JsonElement changeAvatar(Map<String, String> p, Map<String, byte[]> files) {
        JsonObject user = signedIn(p);
        if (user == null) {
            return fail("请重新登录");
        }
        if (files.isEmpty()) {
            return fail("没有收到图片");
        }
        String path = "upload/avatar/" + user.get("uid").getAsString() + "-" + token().substring(0, 6) + ".jpg";
        avatars.put(path, files.values().iterator().next());
        user.addProperty("headimage", baseUrl() + path);
        return data(publicUser(user));
    }

    private JsonObject newUser(String account, String nickname, String head) {
        JsonObject user = new JsonObject();
        String uid = String.valueOf(nextUid++);
        user.addProperty("uid", uid);
        user.addProperty("account", account);
        user.addProperty("nickname", nickname == null ? "" : nickname);
        user.addProperty("headimage", head == null ? "" : head);
        user.addProperty("gender", "0");
        user.addProperty("signkey", token());
        usersByAccount.put(account, user);
        usersByUid.put(uid, user);
        return user;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject shown = copy(user);
        shown.remove("password");
        shown.remove("uuid");
        return shown;
    }

    /** The user whose uid and signkey match, or null. */
    private JsonObject signedIn(Map<String, String> p) {
        JsonObject user = usersByUid.get(p.get("uid"));
        if (user == null || !user.has("signkey") || !user.get("signkey").getAsString().equals(p.get("signkey"))) {
            return null;
        }
        return user;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- channels and subscriptions ----

    /** Who subscribes: the user when logged in, else the device. */
    private static String subscriber(Map<String, String> p) {
        String uid = p.get("uid");
        return empty(uid) || "0".equals(uid) ? "device:" + p.get("uuid") : "user:" + uid;
    }

    private JsonObject categoryFor(JsonObject category, Map<String, String> p) {
        JsonObject c = copy(category);
        String cid = str(category, "cid");
        Set<String> mine = orders.get(subscriber(p));
        c.addProperty("isorder", mine != null && mine.contains(cid) ? 1 : 0);
        long ordered = 0;
        for (Set<String> set : orders.values()) {
            if (set.contains(cid)) {
                ordered++;
            }
        }
        long articles = 0;
        for (JsonObject m : messages.values()) {
            if (cid.equals(str(m, "channelid"))) {
                articles++;
            }
        }
        c.addProperty("orders", ordered);
        c.addProperty("articles", articles);
        return c;
    }

    private JsonElement channels(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("channels")) {
            JsonObject channel = copy(c.getAsJsonObject());
            JsonArray cats = new JsonArray();
            for (JsonElement cat : c.getAsJsonObject().getAsJsonArray("category")) {
                cats.add(categoryFor(cat.getAsJsonObject(), p));
            }
            channel.add("category", cats);
            out.add(channel);
        }
        return data(out);
    }

    private JsonElement discover(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : categories.values()) {
            out.add(categoryFor(cat, p));
        }
        return data(out);
    }

    private JsonElement orderedCategories(Map<String, String> p) {
        JsonArray out = new JsonArray();
        Set<String> mine = orders.get(subscriber(p));
        if (mine != null) {
            for (String cid : mine) {
                out.add(categoryFor(categories.get(cid), p));
            }
        }
        return data(out);
    }

    private JsonElement order(Map<String, String> p, boolean add) {
        String cid = p.get("cid");
        if (!categories.containsKey(cid)) {
            return fail("栏目不存在");
        }
        Set<String> mine = orders.get(subscriber(p));
        if (mine == null) {
            mine = new LinkedHashSet<>();
            orders.put(subscriber(p), mine);
        }
        boolean changed = add ? mine.add(cid) : mine.remove(cid);
        if (!changed) {
            return fail(add ? "已经预约" : "尚未预约");
        }
        return ok(add ? "预约成功" : "已取消预约");
    }

    private JsonElement isOrder(Map<String, String> p) {
        if (!categories.containsKey(p.get("cid"))) {
            return fail("栏目不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("isorder", categoryFor(categories.get(p.get("cid")), p).get("isorder").getAsInt());
        return data(d);
    }

    private JsonElement category(Map<String, String> p) {
        JsonObject cat = categories.get(p.get("cid"));
        return cat == null ? fail("栏目不存在") : data(categoryFor(cat, p));
    }

    private JsonElement checkChannels(Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.addProperty("need", intOf(p.get("id")) < channelVersion);
        d.addProperty("id", channelVersion);
        return data(d);
    }

    // ---- messages ----

    private JsonObject messageFor(JsonObject message) {
        JsonObject m = copy(message);
        Long count = views.get(str(message, "msgid"));
        m.addProperty("number", count == null ? 0 : count);
        return m;
    }

    private JsonElement messagesById(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (String id : list(p.get("msgids"))) {
            if (messages.containsKey(id)) {
                out.add(messageFor(messages.get(id)));
            }
        }
        return data(out);
    }

    /** up 0: the newest page, newer than msgid; up 1: the page older than msgid. */
    private JsonElement messagePage(Map<String, String> p) {
        List<String> cids = list(p.get("cids"));
        String code = p.get("code");
        long from = longOf(p.get("msgid"));
        boolean older = "1".equals(p.get("up"));
        boolean byCity = "1".equals(p.get("type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages.values()) {
            // the app's city rule: a message coded "0" is for every city, else its list names the city
            boolean inCity = "0".equals(str(m, "code")) || list(str(m, "code")).contains(code);
            boolean match = inCity && (byCity || cids.contains(str(m, "channelid")));
            long id = longOf(str(m, "msgid"));
            if (match && (older ? id < from : id > from)) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Long.compare(longOf(str(b, "msgid")), longOf(str(a, "msgid"))));
        JsonArray out = new JsonArray();
        for (JsonObject m : found.subList(0, Math.min(PAGE, found.size()))) {
            out.add(messageFor(m));
        }
        return data(out);
    }

    private JsonElement viewCounts(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (String id : list(p.get("msgids"))) {
            JsonObject v = new JsonObject();
            Long count = views.get(id);
            v.addProperty("msgid", id);
            v.addProperty("number", count == null ? 0 : count);
            out.add(v);
        }
        return data(out);
    }

    private JsonElement blogDays(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (String day : list(p.get("days"))) {
            if (blogDays.containsKey(day)) {
                out.add(blogDays.get(day));
            }
        }
        return data(out);
    }

    private JsonElement checkMessages(Map<String, String> p) {
        int since = intOf(p.get("id"));
        JsonObject d = new JsonObject();
        JsonArray msgs = new JsonArray();
        JsonArray blogs = new JsonArray();
        for (int v = Math.max(since, 0); v < changes.size(); v++) {
            JsonObject c = changes.get(v);
            JsonObject item = new JsonObject();
            item.addProperty("flag", c.get("flag").getAsInt());
            if ("msg".equals(str(c, "type"))) {
                item.addProperty("msgid", str(c, "key"));
                msgs.add(item);
            } else {
                JsonObject blog = blogDays.get(str(c, "key"));
                item.addProperty("msgid", blog == null ? "" : str(blog, "msgid"));
                item.addProperty("sendtime", str(c, "key"));
                blogs.add(item);
            }
        }
        d.addProperty("need", since < changes.size());
        d.addProperty("id", changes.size());
        d.add("msgs", msgs);
        d.add("blogs", blogs);
        return data(d);
    }

    /** The app sends its version name in Base64; an older version is offered the update. */
    private JsonElement appUpdate(Map<String, String> p) {
        JsonObject update = seed.getAsJsonObject("update");
        String version = base64(p.get("ver"));
        if (version == null || compareVersions(version, str(update, "version")) >= 0) {
            return fail("当前已是最新版本");
        }
        return data(update);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? longOf(x[i]) : 0) - (i < y.length ? longOf(y[i]) : 0);
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- likes, favourites, views ----

    private String liker(Map<String, String> p) {
        return subscriber(p);
    }

    private JsonElement zan(Map<String, String> p) {
        String msgid = p.get("msgid");
        if (!messages.containsKey(msgid) && !isBlogMsgid(msgid)) {
            return fail("文章不存在");
        }
        Set<String> likers = zans.get(msgid);
        if (likers == null) {
            likers = new HashSet<>();
            zans.put(msgid, likers);
        }
        if ("1".equals(p.get("isCancel"))) {
            likers.remove(liker(p));
        } else {
            likers.add(liker(p));
        }
        JsonObject d = new JsonObject();
        d.addProperty("zan", likers.size());
        d.addProperty("iszan", likers.contains(liker(p)) ? 1 : 0);
        return data(d);
    }

    /** The reader's state of a message; asking for it counts as one view. */
    private JsonElement option(Map<String, String> p) {
        String msgid = p.get("msgid");
        if (!messages.containsKey(msgid) && !isBlogMsgid(msgid)) {
            return fail("文章不存在");
        }
        Long count = views.get(msgid);
        views.put(msgid, count == null ? 1 : count + 1);
        Set<String> likers = zans.get(msgid);
        List<String> favs = favorites.get(p.get("uid"));
        JsonObject d = new JsonObject();
        d.addProperty("msgid", msgid);
        d.addProperty("zan", likers == null ? 0 : likers.size());
        d.addProperty("iszan", likers != null && likers.contains(liker(p)) ? 1 : 0);
        d.addProperty("isfavorite", favs != null && favs.contains(msgid) ? 1 : 0);
        d.addProperty("comment", countComments(msgid));
        return data(d);
    }

    private boolean isBlogMsgid(String msgid) {
        return findBlog(msgid) != null;
    }

    private JsonObject findBlog(String msgid) {
        for (JsonObject b : blogDays.values()) {
            if (str(b, "msgid").equals(msgid)) {
                return b;
            }
        }
        return null;
    }

    private JsonElement favorite(Map<String, String> p, boolean add) {
        JsonObject user = signedIn(p);
        if (user == null) {
            return fail("请重新登录");
        }
        String msgid = p.get("msgid");
        List<String> favs = favorites.get(p.get("uid"));
        if (favs == null) {
            favs = new ArrayList<>();
            favorites.put(p.get("uid"), favs);
        }
        if (add) {
            if (!messages.containsKey(msgid) && !isBlogMsgid(msgid)) {
                return fail("文章不存在");
            }
            if (favs.contains(msgid)) {
                return fail("已经收藏");
            }
            favs.add(0, msgid);
            favoriteTimes.put(p.get("uid") + ":" + msgid, System.currentTimeMillis() / 1000);
            return ok("收藏成功");
        }
        return favs.remove(msgid) ? ok("已取消收藏") : fail("没有收藏该文章");
    }

    private JsonElement listFavorites(Map<String, String> p) {
        if (signedIn(p) == null) {
            return fail("请重新登录");
        }
        JsonArray out = new JsonArray();
        List<String> favs = favorites.get(p.get("uid"));
        if (favs != null) {
            for (String id : favs) {
                JsonObject m = messages.get(id);
                if (m == null && findBlog(id) != null) {
                    m = copy(findBlog(id));
                    m.addProperty("summary", str(m, "url"));
                    m.addProperty("top_name", str(m, "source"));
                }
                if (m != null) {
                    JsonObject favorite = messageFor(m);
                    favorite.addProperty("mtime", favoriteTimes.get(p.get("uid") + ":" + id));
                    out.add(favorite);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", true);
        r.add("msg", out);
        return r;
    }

    // ---- comments ----

    private int countComments(String msgid) {
        int n = 0;
        for (JsonObject c : comments.values()) {
            if (str(c, "msgid").equals(msgid)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject userBlock(JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", str(user, "uid"));
        u.addProperty("nickname", str(user, "nickname"));
        u.addProperty("head", str(user, "headimage"));
        return u;
    }

    private JsonElement comments(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String msgid = p.get("msgid");
        String ptype = p.get("ptype");
        for (JsonObject c : comments.values()) {
            if (!str(c, "msgid").equals(msgid) || (ptype != null && !ptype.equals(str(c, "ptype")))) {
                continue;
            }
            JsonObject group = copy(c);
            Set<String> likers = praizes.get(c.get("id").getAsLong());
            group.addProperty("praize", likers == null ? 0 : likers.size());
            group.addProperty("ispraize", likers != null && likers.contains(liker(p)) ? 1 : 0);
            out.add(group);
        }
        return data(out);
    }

    private JsonElement addComment(Map<String, String> p) {
        JsonObject user = signedIn(p);
        if (user == null) {
            return fail("请重新登录");
        }
        if (empty(p.get("content"))) {
            return fail("评论内容不能为空");
        }
        if (!messages.containsKey(p.get("msgid")) && !isBlogMsgid(p.get("msgid"))) {
            return fail("文章不存在");
        }
        JsonObject c = new JsonObject();
        long id = nextCommentId++;
        c.addProperty("id", id);
        c.addProperty("ptype", intOf(p.get("ptype")));
        c.addProperty("articleid", p.get("msgid"));
        c.addProperty("channelid", nz(p.get("channelid")));
        c.addProperty("msgid", p.get("msgid"));
        c.addProperty("atid", nz(p.get("atid")));
        c.addProperty("uid", str(user, "uid"));
        c.addProperty("content", p.get("content"));
        c.addProperty("praize", 0);
        c.addProperty("ischeck", 1);
        c.addProperty("mtime", System.currentTimeMillis() / 1000);
        c.addProperty("nickname", str(user, "nickname"));
        c.addProperty("head", str(user, "headimage"));
        c.addProperty("account", str(user, "account"));
        c.addProperty("ispraize", 0);
        c.add("rdata", new JsonArray());
        comments.put(id, c);
        return data(c);
    }

    private JsonElement addReply(Map<String, String> p) {
        JsonObject user = signedIn(p);
        if (user == null) {
            return fail("请重新登录");
        }
        JsonObject c = comments.get(longOf(p.get("commentid")));
        if (c == null) {
            return fail("评论不存在");
        }
        if (empty(p.get("content"))) {
            return fail("回复内容不能为空");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextReplyId++);
        r.addProperty("commentid", c.get("id").getAsLong());
        r.addProperty("content", p.get("content"));
        r.addProperty("mtime", System.currentTimeMillis() / 1000);
        r.add("udata", userBlock(user));
        JsonObject to = usersByUid.get(p.get("ruid"));
        r.add("rdata", to == null ? null : userBlock(to));
        c.getAsJsonArray("rdata").add(r);
        return data(r);
    }

    private JsonElement praize(Map<String, String> p) {
        long id = longOf(p.get("commentid"));
        if (!comments.containsKey(id)) {
            return fail("评论不存在");
        }
        Set<String> likers = praizes.get(id);
        if (likers == null) {
            likers = new HashSet<>();
            praizes.put(id, likers);
        }
        if (!likers.add(liker(p))) {
            return fail("已经赞过");
        }
        JsonObject d = new JsonObject();
        d.addProperty("praize", likers.size());
        return data(d);
    }

    private JsonElement report(Map<String, String> p) {
        long id = longOf(p.get("commentid"));
        if (!comments.containsKey(id)) {
            return fail("评论不存在");
        }
        Set<String> by = reports.get(id);
        if (by == null) {
            by = new HashSet<>();
            reports.put(id, by);
        }
        return by.add(nz(p.get("uid"))) ? ok("举报成功") : fail("已经举报过");
    }

    private JsonElement deleteComment(Map<String, String> p) {
        JsonObject c = comments.get(longOf(p.get("commentid")));
        if (c == null || !str(c, "uid").equals(p.get("uid"))) {
            return fail("只能删除自己的评论");
        }
        comments.remove(c.get("id").getAsLong());
        return ok("删除成功");
    }

    private JsonElement deleteReply(Map<String, String> p) {
        long id = longOf(p.get("replyid"));
        for (JsonObject c : comments.values()) {
            JsonArray replies = c.getAsJsonArray("rdata");
            for (int i = 0; i < replies.size(); i++) {
                JsonObject r = replies.get(i).getAsJsonObject();
                if (r.get("id").getAsLong() == id) {
                    if (!str(r.getAsJsonObject("udata"), "uid").equals(p.get("uid"))) {
                        return fail("只能删除自己的回复");
                    }
                    replies.remove(i);
                    return ok("删除成功");
                }
            }
        }
        return fail("回复不存在");
    }

    // ---- feedback ----

    /** Version, suggestion and contact come in Base64, as the app sends them. */
    private JsonElement suggest(Map<String, String> p) {
        String suggestion = base64(p.get("suggest"));
        if (empty(suggestion)) {
            return fail("反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("appid", nz(p.get("appid")));
        f.addProperty("version", nz(base64(p.get("version"))));
        f.addProperty("devtype", nz(p.get("devtype")));
        f.addProperty("title", nz(p.get("title")));
        f.addProperty("suggest", suggestion);
        f.addProperty("uuid", nz(p.get("uuid")));
        f.addProperty("contact", nz(base64(p.get("contact"))));
        f.addProperty("time", System.currentTimeMillis() / 1000);
        feedbacks.add(f);
        return ok("感谢您的反馈");
    }

    /** The text a Base64 field holds, or null when it holds none. */
    private static String base64(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(java.util.Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- answer shapes ----

    private static JsonObject data(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", true);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", true);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", false);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject success(int success, JsonElement msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.add("msg", msg);
        return r;
    }

    // ---- request parsing ----

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Text parts go into fields (JSON-quoted strings unquoted), file parts into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6)).trim();
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String lower = head.toLowerCase(Locale.US);
            if (lower.contains("filename=") || lower.contains("content-type: image")) {
                files.put(name, bytes);
            } else {
                String text = new String(bytes, StandardCharsets.UTF_8);
                if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
                    text = new Gson().fromJson(text, String.class);
                }
                fields.put(name, text);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : Arrays.asList(csv.split(","))) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject copy(JsonElement o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int intOf(String s) {
        return (int) longOf(s);
    }

    private static long longOf(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
