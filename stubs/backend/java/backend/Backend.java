// Stand-in for the app's server: its HTTP endpoints and gift WebSocket, state in memory from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Backend {

    public static class Member {
        public long id;
        public int memberType;
        public String nickname;
        public String image;
        public double balance;
        public transient String pushToken;
    }

    public static class Gift {
        public long id;
        public String name;
        public double money;
        public String image;
    }

    public static class Teacher {
        public String name;
        public String descContent;
        public String gradeIconUrl;
        public String gradeName;
    }

    public static class Video {
        public long id;
        public Long liveId;
        public String subject;
        public String tStart;
        public String introduction;
        public String hostName;
        public Teacher teacher;
        public int isFree;
        public double money;
        public int playCount;
        public int playTime;
    }

    public static class Series {
        public long id;
        public String subject;
        public String content;
        public String imgUrl;
        public double price;
        public Integer isFree;
        public int isShow;
        public int type;
        public int playCount;
        public int awardCount;
        public Teacher teacher;
        public Map<String, String> videoProvides;
        public transient long releaseMemberId;
        public transient List<Video> videos = new ArrayList<>();
    }

    public static class Live {
        public long id;
        public String subject;
        public String t_start;
        public String introduction;
        public String webinar_id;
        public transient int memberCount;
        public transient long memberId;
        public transient Video video;
    }

    public static class Comment {
        public long id;
        public long seriesId;
        public long parentId;
        public long memberId;
        public String content;
        public String formatDate;
        public int praiseCount;
    }

    public static class Req {
        public final String method;
        public final String path;
        public final String cookie;
        public final Map<String, String> params;

        Req(String method, String path, Map<String, String> params, String cookie) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.cookie = cookie;
        }
    }

    static class Seed {
        List<Member> members;
        List<Gift> gifts;
        List<Series> series;
        List<Live> lives;
        List<Comment> comments;
    }

    private static final Gson OUT = new Gson();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final List<Gift> gifts;
    private final List<Series> series;
    private final List<Live> lives;
    private final List<Comment> comments;
    private final Set<String> paid = new LinkedHashSet<>();
    private final Map<String, Integer> awards = new HashMap<>();
    private final List<Map<String, String>> playRecords = new ArrayList<>();
    private final Set<String> readNews = new LinkedHashSet<>();
    private final Map<Long, byte[]> avatars = new HashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private String lastToken;
    private int tokens;
    private HttpServer http;
    private ExecutorService pool;
    private WebSocketServer ws;

    private Backend() {
        Gson in = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
        InputStreamReader seedJson = new InputStreamReader(
                Backend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8);
        Seed seed = in.fromJson(seedJson, Seed.class);
        for (Member m : seed.members) {
            members.put(m.id, m);
        }
        gifts = seed.gifts;
        series = seed.series;
        lives = seed.lives;
        comments = seed.comments;
        for (Series s : series) {
            awards.put("1:" + s.id, s.awardCount);
        }
    }

    /** Starts HTTP and WebSocket servers on free loopback ports. */
    public static Backend start() {
        Backend b = new Backend();
        try {
            b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            b.http.createContext("/", b::handle);
            b.pool = Executors.newCachedThreadPool();
            b.http.setExecutor(b.pool);
            b.http.start();
            final CountDownLatch up = new CountDownLatch(1);
            b.ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                }

                public void onMessage(WebSocket conn, String message) {
                }

                public void onError(WebSocket conn, Exception ex) {
                    if (conn == null) {
                        up.countDown();
                    }
                }

                public void onStart() {
                    up.countDown();
                }
            };
            b.ws.setReuseAddr(true);
            b.ws.start();
            up.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort() + "/websocket";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- state for tests
    public synchronized Member member(long id) {
        return members.get(id);
    }

    public synchronized Series series(long id) {
        for (Series s : series) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public synchronized Live live(long id) {
        for (Live l : lives) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    public synchronized List<Live> lives() {
        return new ArrayList<>(lives);
    }

    public synchronized Video video(long id) {
        for (Series s : series) {
            for (Video v : s.videos) {
                if (v.id == id) {
                    return v;
                }
            }
        }
        for (Live l : lives) {
            if (l.video != null && l.video.id == id) {
                return l.video;
            }
        }
        return null;
    }

    public synchronized List<Comment> comments(long seriesId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments) {
            if (c.seriesId == seriesId) {
                r.add(c);
            }
        }
        return r;
    }

    public synchronized boolean paidSeries(long memberId, long seriesId) {
        return paid.contains(memberId + ":s:" + seriesId);
    }

    public synchronized boolean paidVideo(long memberId, long videoId) {
        return paid.contains(memberId + ":v:" + videoId);
    }

    public synchronized List<Map<String, String>> playRecords() {
        return new ArrayList<>(playRecords);
    }

    public synchronized Set<String> readNews() {
        return new LinkedHashSet<>(readNews);
    }

    public synchronized byte[] avatar(long memberId) {
        return avatars.get(memberId);
    }

    public synchronized String lastToken() {
        return lastToken;
    }

    public synchronized int count(String path) {
        int n = 0;
        for (Req r : requests) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    public synchronized Map<String, String> lastParams(String path) {
        Req r = last(path);
        return r == null ? null : r.params;
    }

    public synchronized String lastCookie(String path) {
        Req r = last(path);
        return r == null ? null : r.cookie;
    }

    public int wsClients() {
        return ws.getConnections().size();
    }

    /** Sends a text to every WebSocket client, as a reward does. */
    public void send(String json) {
        ws.broadcast(json);
    }

    private Req last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    // ---- HTTP
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        JsonObject out;
        synchronized (this) {
            requests.add(new Req(ex.getRequestMethod(), path, Collections.unmodifiableMap(p), cookie));
            out = answer(path, p, cookie);
        }
        JsonObject sent = out == null ? res("error", 0, "not found", null) : out;
        byte[] body = sent.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
            }
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject res(String type, int code, String message, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (value != null) {
            o.add("value", value);
        }
        return o;
    }

    private static JsonObject ok(int code, String message, JsonElement value) {
        return res("success", code, message, value == null ? new JsonObject() : value);
    }

    private static JsonObject ok(JsonElement value) {
        return ok(1, "成功", value);
    }

    private static JsonObject err(String message) {
        return res("error", 0, message, null);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : OUT.toJsonTree(v));
        }
        return o;
    }

    private JsonObject answer(String path, Map<String, String> p, String cookie) {
        Member m = members.get(num(p.get("memberId")));
        switch (path) {
            case "/h5/member/info.jhtml":
                return m == null ? err("会员不存在") : ok(obj("member", m));
            case "/h5/live/getmembercount.jhtml": {
                // roomId may be the live's id or its webinar id
                String room = p.get("roomId");
                int n = 0;
                for (Live l : lives) {
                    if (String.valueOf(l.id).equals(room) || String.valueOf(l.webinar_id).equals(room)) {
                        n = l.memberCount;
                    }
                }
                return ok(obj("count", n));
            }
            case "/h5/live/regist.jhtml":
            case "/h5/live/updatepassword.jhtml":
                return ok(null);
            case "/h5/live/getcontent.jhtml": {
                Live l = live(num(p.get("liveId")));
                if (l == null) {
                    return err("直播不存在");
                }
                return ok(obj("live", l, "videoLive", videoJson(l.video, null, m)));
            }
            case "/h5/series/getcontent.jhtml":
                return seriesContent(m, p);
            case "/h5/series/ajax/paylive.jhtml":
                return pay(m, p);
            case "/h5/series/comment/getCommentList.jhtml": {
                // top-level comments, newest first, each with its replies
                List<Comment> top = new ArrayList<>();
                for (Comment c : comments) {
                    if (c.seriesId == num(p.get("seriesId")) && c.parentId == 0) {
                        top.add(0, c);
                    }
                }
                JsonArray list = new JsonArray();
                for (Comment c : top) {
                    JsonObject cj = commentJson(c);
                    JsonArray ch = new JsonArray();
                    for (Comment k : comments) {
                        if (k.parentId == c.id) {
                            ch.add(commentJson(k));
                        }
                    }
                    cj.add("children", ch);
                    list.add(cj);
                }
                return ok(obj("commentList", list));
            }
            case "/h5/series/comment/add.jhtml":
                return addComment(m, p);
            case "/h5/member/praise/update.jhtml": {
                Comment c = comment(num(p.get("commentId")));
                if (c == null) {
                    return err("评论不存在");
                }
                c.praiseCount++;
                return ok(null);
            }
            case "/h5/series/playcount.jhtml": {
                Video v = video(num(p.get("videoLiveId")));
                if (v == null) {
                    return err("视频不存在");
                }
                v.playCount++;
                for (Series s : series) {
                    if (s.videos.contains(v)) {
                        s.playCount++;
                    }
                }
                return ok(null);
            }
            case "/h5/playrecord/addOrUpdate.jhtml":
                playRecords.add(new LinkedHashMap<>(p));
                return ok(null);
            case "/h5/awardmoney/list.jhtml": {
                Member u = members.get(num(p.get("userid")));
                return ok(obj("awardMoneys", gifts, "money", u == null ? 0 : u.balance));
            }
            case "/h5/awardmoney/awardmoney.jhtml":
                return reward(m, p);
            case "/h5/live/createLive.jhtml":
                return createLive(m, p);
            case "/h5/live/gettoken.jhtml":
                if (cookie == null) {
                    return err("请先登录");
                }
                lastToken = "vhtoken" + (++tokens);
                return ok(obj("token", lastToken));
            case "/h5/pushnews/bind/token.jhtml":
                if (m == null) {
                    return err("会员不存在");
                }
                m.pushToken = p.get("token");
                return ok(null);
            case "/h5/pushnews/clear/token.jhtml":
                if (m == null) {
                    return err("会员不存在");
                }
                m.pushToken = null;
                return ok(null);
            case "/h5/pushnews/toread.jhtml":
                if (m == null) {
                    return err("会员不存在");
                }
                readNews.add(m.id + ":" + p.get("newsType") + ":" + p.get("newsId"));
                return ok(null);
            case "/h5/member/upload/img2.jhtml":
                return uploadAvatar(m, p);
            default:
                return null;
        }
    }

    private JsonObject seriesContent(Member m, Map<String, String> p) {
        Series s = series(num(p.get("seriesId")));
        if (s == null) {
            return err("课程不存在");
        }
        Video v = s.videos.isEmpty() ? null : s.videos.get(0);
        JsonArray vs = new JsonArray();
        for (Video x : s.videos) {
            vs.add(videoJson(x, s, m));
        }
        JsonArray tj = new JsonArray();
        for (Series o : series) {
            if (o.id != s.id) {
                tj.add(seriesJson(o, m));
            }
        }
        JsonObject value = obj("liveSeries", seriesJson(s, m), "videoLives", vs, "tuijians", tj,
                "totalTime", totalTime(s), "isShowRelease", m != null && m.id == s.releaseMemberId);
        if (v != null) {
            value.add("videoLive", videoJson(v, s, m));
            value.add("live", obj("id", v.liveId, "subject", v.subject, "t_start", v.tStart,
                    "introduction", v.introduction, "webinar_id", String.valueOf(v.liveId)));
        }
        return ok(value);
    }

    /** A reply to a reply is stored under the top-level comment. */
    private JsonObject addComment(Member m, Map<String, String> p) {
        if (m == null || series(num(p.get("seriesId"))) == null) {
            return err("参数错误");
        }
        Comment c = new Comment();
        c.id = comments.isEmpty() ? 1 : comments.get(comments.size() - 1).id + 1;
        c.seriesId = num(p.get("seriesId"));
        c.memberId = m.id;
        c.content = p.get("content");
        c.formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Comment parent = comment(num(p.get("parentId")));
        while (parent != null && parent.parentId != 0) {
            parent = comment(parent.parentId);
        }
        c.parentId = parent == null ? 0 : parent.id;
        comments.add(c);
        return ok(1, "评论成功", obj("commentList", new JsonArray()));
    }

    private JsonObject createLive(Member m, Map<String, String> p) {
        if (m == null) {
            return err("会员不存在");
        }
        Live l = new Live();
        for (Live o : lives) {
            l.id = Math.max(l.id, o.id);
        }
        l.id += 100;
        l.subject = p.get("subject");
        l.t_start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        l.introduction = "";
        l.webinar_id = "7" + l.id;
        l.memberId = m.id;
        l.video = new Video();
        l.video.id = l.id + 1;
        l.video.liveId = l.id;
        l.video.subject = l.subject;
        l.video.tStart = l.t_start;
        l.video.introduction = "";
        l.video.hostName = m.nickname;
        l.video.isFree = 1;
        lives.add(l);
        return ok(1, "创建成功", obj("id", l.id));
    }

    private JsonObject uploadAvatar(Member m, Map<String, String> p) {
        if (m == null || p.get("img") == null) {
            return err("参数错误");
        }
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(p.get("img"));
        } catch (IllegalArgumentException e) {
            return err("图片错误");
        }
        avatars.put(m.id, img);
        m.image = "/upload/avatar/" + m.id + "-" + requests.size() + ".jpg";
        return ok(1, "上传成功", obj("image", m.image));
    }

    private Comment comment(long id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private int totalTime(Series s) {
        int t = 0;
        for (Video v : s.videos) {
            t += v.playTime;
        }
        return t;
    }

    private JsonObject seriesJson(Series s, Member m) {
        JsonObject o = OUT.toJsonTree(s).getAsJsonObject();
        o.addProperty("pay", m != null && paidSeries(m.id, s.id));
        o.addProperty("totalTime", totalTime(s));
        return o;
    }

    private JsonObject videoJson(Video v, Series s, Member m) {
        if (v == null) {
            return null;
        }
        JsonObject o = OUT.toJsonTree(v).getAsJsonObject();
        o.addProperty("pay", m != null && (paidVideo(m.id, v.id) || (s != null && paidSeries(m.id, s.id))));
        return o;
    }

    private JsonObject commentJson(Comment c) {
        return obj("id", c.id, "content", c.content, "formatDate", c.formatDate,
                "praiseCount", c.praiseCount, "memberDto", members.get(c.memberId));
    }

    /** type 2: a series by id; type 1: a single video by id. Code 1 paid, code 3 balance short. */
    private JsonObject pay(Member m, Map<String, String> p) {
        if (m == null) {
            return err("会员不存在");
        }
        long id = num(p.get("id"));
        String key;
        double price;
        if ("2".equals(p.get("type"))) {
            Series s = series(id);
            if (s == null) {
                return err("课程不存在");
            }
            key = m.id + ":s:" + id;
            price = s.price;
        } else {
            Video v = video(id);
            if (v == null) {
                return err("视频不存在");
            }
            key = m.id + ":v:" + id;
            price = v.money;
        }
        if (paid.contains(key)) {
            return ok(1, "已购买", null);
        }
        if (m.balance < price) {
            return ok(3, "余额不足，请先充值", null);
        }
        m.balance -= price;
        paid.add(key);
        return ok(1, "购买成功", null);
    }

    /** state 1: a gift (awardId); state 2: an amount (price). */
    private JsonObject reward(Member m, Map<String, String> p) {
        if (m == null) {
            return err("会员不存在");
        }
        Gift g = null;
        double price;
        if ("1".equals(p.get("state"))) {
            for (Gift x : gifts) {
                if (x.id == num(p.get("awardId"))) {
                    g = x;
                }
            }
            if (g == null) {
                return err("礼物不存在");
            }
            price = g.money;
        } else {
            try {
                price = Double.parseDouble(p.get("price"));
            } catch (RuntimeException e) {
                return err("金额错误");
            }
        }
        if (m.balance < price) {
            return res("error", 4, "余额不足", null);
        }
        m.balance -= price;
        int type = (int) num(p.get("type"));
        long typeId = num(p.get("typeId"));
        int n = awards.merge(type + ":" + typeId, 1, Integer::sum);
        if (type == 1 && series(typeId) != null) {
            series(typeId).awardCount = n;
        }
        String giftName = g == null ? new DecimalFormat("#.##").format(price) + "学贝" : g.name;
        String msg = obj("type", type, "videoId", typeId, "awardType", g == null ? 1 : 0, "awardCount", n,
                "username", m.nickname, "userAvatar", m.image,
                "giftName", giftName, "giftAvatar", g == null ? "" : g.image).toString();
        send(msg);
        return ok(1, "打赏成功", obj("money", m.balance));
    }
}
