/*
 * StubState: the in-memory state of the backend stand-in (see StubServer), seeded from
 * stubs/server/data.json, and the endpoints that read and change it. Tables are lists of fastjson
 * JSONObjects named as in the data file; replies are built from them and the request.
 */
package com.galdetec.drjing.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubState {

    /** A successful reply's `ret` with its own `msg`. */
    static class Ret extends JSONObject {
        final String msg;

        Ret(String msg) {
            super(true);
            this.msg = msg;
        }
    }

    /** A refused request: errorcode 0 with this message. */
    static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Random random = new Random();
    private long clockOffset;
    /** The review labels every beautician is shown with (count 0 until used). */
    JSONArray labels;
    /** Interaction points a review earns. */
    static final int REVIEW_POINTS = 10;
    private StubBooking booking;
    /** Uploaded files by path ("upload/3.png"). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The file part of the current multipart request (set by StubServer), else null. */
    byte[] file;
    String fileName;

    /** Registers every endpoint under its lower-case path. */
    void register(Map<String, StubServer.Api> r) {
        r.put("api/user/getmobilecode.do", this::getMobileCode);
        r.put("api/user/codeverify.do", this::codeVerify);
        r.put("api/user/me.do", this::me);
        r.put("api/store/getcity.do", this::getCity);
        r.put("api/category/list.do", this::categoryList);
        r.put("api/user/discover.do", this::discover);
        r.put("api/user/cards.do", this::cards);
        r.put("api/score/me.do", this::scoreMe);
        r.put("api/score/activity.do", this::scoreActivity);
        r.put("api/score/log.do", this::scoreLog);
        r.put("api/msg/msglist.do", d -> messages("messages", d));
        r.put("api/msg/message.do", d -> readMessage("messages", d));
        r.put("api/user/messages.do", d -> messages("accountMessages", d));
        r.put("api/user/message.do", d -> readMessage("accountMessages", d));
        r.put("api/user/confirmmsg.do", this::confirmMessage);
        r.put("api/user/update.do", this::update);
        r.put("api/public/upload.do", this::upload);
        r.put("api/feedback/add.do", this::feedback);
        r.put("api/user/addcards.do", this::addCard);
        r.put("api/user/deletecards.do", this::deleteCard);
        r.put("api/m/c.do", this::shareCoupon);
        booking = new StubBooking(this);
        booking.register(r);
    }

    // ---- public API for tests and the start command ----

    /** Restores the seed from data.json (path: -Dstub.data, default stubs/server/data.json). */
    public synchronized void reset() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed not readable: " + e, e);
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        tables.clear();
        uploads.clear();
        clockOffset = 0;
        labels = seed.getJSONArray("commentLabels");
        for (String name : seed.keySet()) {
            Object rows = seed.get(name);
            if (rows instanceof JSONArray && !"commentLabels".equals(name)) { // lists of rows
                List<JSONObject> list = new ArrayList<>();
                for (Object row : (JSONArray) rows) {
                    JSONObject o = (JSONObject) row;
                    for (String k : new ArrayList<>(o.keySet())) {
                        if (o.get(k) instanceof String && ((String) o.get(k)).matches("[+-]\\d+d \\d\\d:\\d\\d")) {
                            o.put(k, seedTime((String) o.get(k)));
                        }
                    }
                    list.add(o);
                }
                tables.put(name, list);
            }
        }
    }

    /** A table of the state (e.g. "orders", "users", "feedback"); the live rows, for reading. */
    public synchronized List<JSONObject> table(String name) {
        return rowsOf(name);
    }

    /** The user with this mobile, or null. */
    public synchronized JSONObject user(String mobile) {
        for (JSONObject u : rowsOf("users")) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Logs the mobile in without an SMS code (creating the user); returns {userId, sessionCode}. */
    public synchronized JSONObject login(String mobile) {
        JSONObject u = user(mobile);
        if (u == null) {
            u = insert("users", "mobile", mobile, "realname", "", "avatar", "", "addTime", now());
        }
        u.put("sessionCode", UUID.randomUUID().toString().replace("-", ""));
        return obj("userId", u.getIntValue("id"), "sessionCode", u.getString("sessionCode"));
    }

    public synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JSONObject sms : rowsOf("sms")) {
            if (phone.equals(sms.getString("mobile"))) {
                code = sms.getString("code");
            }
        }
        return code;
    }

    /** Moves the stand-in's clock forward (e.g. to let a booked time come); reset() sets it back. */
    public synchronized void advance(long seconds) {
        clockOffset += seconds;
        tick();
    }

    public synchronized long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    // ---- request plumbing (StubServer) ----

    /** Work the clock does before each request. */
    void tick() {
        booking.tick();
    }

    /**
     * A token names the user in data.userId; it must be md5(data + sessionCode) (or of the
     * URL-encoded data). No userId: anonymous.
     */
    void checkToken(JSONObject data, String raw, String token) {
        if (token == null || token.isEmpty() || num(data, "userId") <= 0) {
            return;
        }
        JSONObject u = row("users", num(data, "userId"));
        String sc = u == null ? null : u.getString("sessionCode");
        if (sc == null) {
            throw new Refusal("请先登录");
        }
        try {
            if (token.equalsIgnoreCase(md5(raw + sc)) || token.equalsIgnoreCase(md5(URLEncoder.encode(raw, "UTF-8") + sc))
                    || token.replaceFirst("^0+", "").equalsIgnoreCase(md5(raw + sc).replaceFirst("^0+", ""))) {
                return;
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        throw new Refusal("登录已失效，请重新登录");
    }

    /** A GET page at this path (content type, text), or null. */
    synchronized String[] page(String path, Map<String, String> query) {
        if (path.isEmpty() || path.equals("index.htm")) {
            return new String[]{"text/html; charset=UTF-8", portalPage()};
        }
        if (path.matches("article/\\d+\\.htm")) {
            JSONObject a = row("articles", Integer.parseInt(path.replaceAll("\\D", "")));
            return a == null ? null : new String[]{"text/html; charset=UTF-8", articlePage(a)};
        }
        if (path.equals("api/lotto/userlotto.do")) {
            return new String[]{"text/html; charset=UTF-8", booking.giftPage(query.get("userId"), query.get("orderId"))};
        }
        if (path.startsWith("place/v2/suggestion")) {
            return new String[]{"application/json; charset=UTF-8", placeSuggestion(query.get("query"), query.get("region"))};
        }
        return null;
    }

    synchronized byte[] uploadedFile(String path) {
        return uploads.get(path);
    }

    // ---- login, profile, cities ----

    JSONObject getMobileCode(JSONObject d) {
        String mobile = str(d, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(mobile.isEmpty() ? "请输入手机号" : "手机号格式不正确");
        }
        sendSms(mobile, "login", 0, 0);
        return new Ret("验证码已发送");
    }

    JSONObject codeVerify(JSONObject d) {
        String mobile = str(d, "mobile");
        JSONObject sms = sms(mobile, "login", str(d, "mobileCode"));
        if (sms == null) {
            throw new Refusal("验证码错误");
        }
        sms.put("used", true);
        JSONObject session = login(mobile);
        JSONObject u = user(mobile);
        if (d.containsKey("androidToken")) {
            u.put("androidToken", d.getString("androidToken"));
        }
        session.put("androidToken", u.getString("androidToken"));
        return ret("登录成功", "appSession", session, "user", userView(u));
    }

    JSONObject me(JSONObject d) {
        JSONObject u = user(d);
        return ret("ok", "user", userView(u), "msgnum", unread("accountMessages", u), "msgnum2", unread("messages", u));
    }

    JSONObject getCity(JSONObject d) {
        Set<String> seen = new LinkedHashSet<>();
        JSONArray list = new JSONArray();
        for (JSONObject s : rowsOf("stores")) {
            if (seen.add(s.getString("province") + "/" + s.getString("city"))) {
                list.add(obj("province", s.getString("province"), "city", s.getString("city")));
            }
        }
        return ret("ok", "list", list);
    }

    // ---- home portal, discover ----

    /** The home page: its links call the app's `mobilejs`/`webUrl` bridges; stores and articles from the state. */
    String portalPage() {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>首页</title><style>"
                + "a.b{display:block;margin:6px;padding:12px;background:#8e44ad;color:#fff;text-decoration:none}"
                + "</style></head><body><h3>美容护理服务</h3>");
        String[][] links = {{"arriveShop", "到店服务"}, {"upDoor", "上门服务"}, {"jiFenDH", "积分兑换"},
                {"youHuiMa", "优惠码"}, {"woDeZH", "我的账户"}, {"bangDingCard", "绑定会员卡"}, {"scan", "扫一扫"}, {"close", "退出"}};
        for (String[] l : links) {
            h.append("<a class=\"b\" id=\"").append(l[0]).append("\" href=\"javascript:mobilejs.").append(l[0])
                    .append("()\">").append(l[1]).append("</a>");
        }
        Map<String, Integer> cities = new java.util.LinkedHashMap<>();
        for (JSONObject s : rowsOf("stores")) {
            cities.merge(s.getString("city"), 1, Integer::sum);
        }
        h.append("<p>门店：");
        cities.forEach((city, n) -> h.append(city).append(' ').append(n).append("家 "));
        h.append("</p><h4>最新文章</h4>");
        List<JSONObject> articles = new ArrayList<>(rowsOf("articles"));
        articles.sort((a, b) -> Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")));
        for (JSONObject a : articles.subList(0, Math.min(3, articles.size()))) {
            h.append("<a href=\"javascript:webUrl.loadUrl('").append(articleUrl(a)).append("')\">")
                    .append(a.getString("title")).append("</a><br>");
        }
        return h.append("</body></html>").toString();
    }

    String articlePage(JSONObject a) {
        a.put("pageView", a.getIntValue("pageView") + 1);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(a.getString("title")).append("</title></head><body><h3>").append(a.getString("title"))
                .append("</h3><p>").append(a.getString("author")).append(" · 阅读 ").append(a.getIntValue("pageView")).append("</p>");
        for (Object img : a.getJSONArray("coverImg")) {
            h.append("<img src=\"").append(img).append("\" width=\"100%\">");
        }
        return h.append("<p>").append(a.getString("content")).append("</p></body></html>").toString();
    }

    JSONObject categoryList(JSONObject d) {
        JSONArray list = new JSONArray();
        for (JSONObject c : rowsOf("categories")) {
            list.add(obj("id", c.getIntValue("id"), "name", c.getString("name")));
        }
        return ret("ok", "categoryList", list);
    }

    /** One page (1-based) of a category's articles, in their sort order. */
    JSONObject discover(JSONObject d) {
        int category = num(d, "categoryId");
        JSONObject c = row("categories", category);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : rowsOf("articles")) {
            if (a.getIntValue("categoryId") == category) {
                rows.add(a);
            }
        }
        rows.sort((a, b) -> a.getIntValue("sortNum") != b.getIntValue("sortNum")
                ? a.getIntValue("sortNum") - b.getIntValue("sortNum") : a.getIntValue("id") - b.getIntValue("id"));
        JSONArray list = new JSONArray();
        for (JSONObject a : page(rows, d)) {
            JSONArray images = a.getJSONArray("coverImg");
            list.add(obj("id", a.getIntValue("id"), "categoryId", category, "categoryName", c == null ? null : c.getString("name"),
                    "title", a.getString("title"), "summary", a.getString("summary"), "content", a.getString("content"),
                    "author", a.getString("author"), "sourceUrl", articleUrl(a), "coverImg", images.toJSONString(),
                    "thumbnail", images.isEmpty() ? "" : images.getString(0), "imgArray", images,
                    "pageView", a.getIntValue("pageView"), "sortNum", a.getIntValue("sortNum"), "del", 0,
                    "addTime", a.getLongValue("addTime"), "updateTime", a.getLongValue("addTime")));
        }
        return ret("ok", "categoryId", category, "carouselList", new JSONArray(), "articleList", list);
    }

    static String articleUrl(JSONObject a) {
        return "http://www.shop.example/article/" + a.getIntValue("id") + ".htm";
    }

    /** The user shares a coupon link (f): the share is kept; ret{url, shares}: the shared link and the user's count of shares. */
    JSONObject shareCoupon(JSONObject d) {
        JSONObject u = user(d);
        insert("couponShares", "userId", u.getIntValue("id"), "f", str(d, "f"), "time", now());
        int shares = 0;
        for (JSONObject share : rowsOf("couponShares")) {
            shares += share.getIntValue("userId") == u.getIntValue("id") ? 1 : 0;
        }
        return ret("分享成功", "url", "http://share.example/API/M/c.do?f=" + str(d, "f"), "shares", shares);
    }

    // ---- place search, member cards, notices ----

    /** The place-suggestion search: places whose city and name hold the query, those of the region first. */
    String placeSuggestion(String query, String region) {
        JSONArray result = new JSONArray();
        for (int pass = 0; pass < 2 && query != null && !query.trim().isEmpty(); pass++) {
            for (JSONObject p : rowsOf("places")) {
                if ((p.getString("city") + p.getString("name")).contains(query.trim()) && (pass == 0) == p.getString("city").equals(region)) {
                    result.add(obj("name", p.getString("name"), "location", obj("lat", p.getDoubleValue("lat"),
                            "lng", p.getDoubleValue("lng")), "uid", p.getString("uid"), "province", p.getString("province"),
                            "city", p.getString("city"), "district", p.getString("district"), "business", ""));
                }
            }
        }
        return obj("status", 0, "message", "ok", "result", result).toJSONString();
    }

    /** The user's bound member cards with their balances. */
    JSONObject cards(JSONObject d) {
        JSONObject u = user(d);
        JSONArray list = new JSONArray();
        for (JSONObject c : rowsOf("memberCards")) {
            if (c.getIntValue("userId") == u.getIntValue("id")) {
                JSONObject company = row("companies", c.getIntValue("companyid"));
                list.add(obj("id", c.getIntValue("id"), "cardId", c.getString("cardId"), "level", c.getString("level"),
                        "balance", c.getIntValue("balance"), "mobile", c.getString("mobile"),
                        "companyid", c.getIntValue("companyid"), "gname", company == null ? "" : company.getString("gname")));
            }
        }
        return ret("ok", "list", list);
    }

    /** An order notice (msgtype 0 new, 1 changed, 2 refund, 3 cancelled, 4 coupon) for the Messages list. */
    void message(JSONObject u, int type, String subName, String content) {
        insert("messages", "userId", u.getIntValue("id"), "subName", subName, "content", content, "msgFrom", 0,
                "msgtype", type, "isread", 0, "addTime", now());
    }

    /** An account notice (msgtype 1 card, 2 payment, 3 password, 4 gift) for the care account. */
    void accountMessage(JSONObject u, int type, String subName, String content) {
        insert("accountMessages", "userId", u.getIntValue("id"), "subName", subName, "content", content,
                "msgtype", type, "isread", 0, "confirmed", 0, "addTime", now());
    }

    // ---- points, messages, my info, feedback, card binding, SMS codes ----

    /**
     * Points from the user's orders at one company (0 = all): care points = the fee of each
     * finished order, interaction points = REVIEW_POINTS per review. {total, care, interaction}.
     */
    int[] score(JSONObject u, int companyId) {
        int[] p = new int[3];
        for (JSONObject row : scoreRows(u, companyId)) {
            p[1] += row.getIntValue("hlscore");
            p[2] += row.getIntValue("hdscore");
        }
        p[0] = p[1] + p[2];
        return p;
    }

    /** The point ledger: one care row per finished order, one interaction row per review; newest first. */
    List<JSONObject> scoreRows(JSONObject u, int companyId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : rowsOf("orders")) {
            int company = booking.storeOf(row("staff", o.getIntValue("staffId"))).getIntValue("companyid");
            if (o.getIntValue("userId") == u.getIntValue("id") && o.getIntValue("status") == 3 && (companyId == 0 || companyId == company)) {
                rows.add(obj("type", 1, "memo", "完成订单: " + o.getString("content"), "hlscore", (int) Math.round(o.getDoubleValue("lastFee")),
                        "hdscore", 0, "ordernum", o.getString("code"), "addTime", o.getLongValue("clockTimeEnd")));
                if (o.getIntValue("judge") > 0) {
                    rows.add(obj("type", 2, "memo", "评价订单: " + o.getString("content"), "hlscore", 0,
                            "hdscore", REVIEW_POINTS, "ordernum", o.getString("code"), "addTime", o.getLongValue("judgeTime")));
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")));
        return rows;
    }

    /** The user's point account at every company. */
    JSONObject scoreMe(JSONObject d) {
        JSONObject u = user(d);
        JSONArray list = new JSONArray();
        for (JSONObject c : rowsOf("companies")) {
            JSONObject account = null;
            for (JSONObject a : rowsOf("scoreAccounts")) {
                if (a.getIntValue("userId") == u.getIntValue("id") && a.getIntValue("companyid") == c.getIntValue("id")) {
                    account = a;
                }
            }
            if (account == null) {
                account = insert("scoreAccounts", "userId", u.getIntValue("id"), "companyid", c.getIntValue("id"));
            }
            int[] p = score(u, c.getIntValue("id"));
            list.add(obj("id", account.getIntValue("id"), "userId", u.getIntValue("id"), "companyid", c.getIntValue("id"),
                    "gname", c.getString("gname"), "score", p[0], "hlscore", p[1], "hdscore", p[2]));
        }
        return ret("ok", "list", list);
    }

    JSONObject scoreActivity(JSONObject d) {
        JSONArray list = new JSONArray();
        for (JSONObject a : rowsOf("pointActivities")) {
            if (a.getIntValue("companyId") == num(d, "companyId")) {
                list.add(a.clone());
            }
        }
        return ret("ok", "list", list);
    }

    /** One page of a point account's ledger, of type 1 (care) or 2 (interaction). */
    JSONObject scoreLog(JSONObject d) {
        JSONObject account = row("scoreAccounts", num(d, "customerId"));
        if (account == null) {
            throw new Refusal("积分账户不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : scoreRows(row("users", account.getIntValue("userId")), account.getIntValue("companyid"))) {
            if (num(d, "type") == 0 || r.getIntValue("type") == num(d, "type")) {
                rows.add(r);
            }
        }
        return ret("ok", "score_list", new JSONArray(new ArrayList<>(page(rows, d))));
    }

    /** One page of the user's order notices ("messages") or account notices ("accountMessages"), newest first. */
    JSONObject messages(String table, JSONObject d) {
        JSONObject u = user(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : rowsOf(table)) {
            if (m.getIntValue("userId") == u.getIntValue("id")) {
                rows.add(m);
            }
        }
        rows.sort((a, b) -> a.getLongValue("addTime") != b.getLongValue("addTime")
                ? Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")) : b.getIntValue("id") - a.getIntValue("id"));
        JSONArray list = new JSONArray();
        for (JSONObject m : page(rows, d)) {
            JSONObject v = m.clone();
            v.put("del", "0");
            list.add(v);
        }
        return ret("ok", "list", list);
    }

    JSONObject message(String table, JSONObject d) {
        JSONObject u = user(d);
        JSONObject m = row(table, num(d, "msgId"));
        if (m == null || m.getIntValue("userId") != u.getIntValue("id")) {
            throw new Refusal("消息不存在");
        }
        return m;
    }

    JSONObject readMessage(String table, JSONObject d) {
        JSONObject m = message(table, d);
        m.put("isread", 1);
        Ret r = new Ret("已读");
        r.putAll(m);
        return r;
    }

    JSONObject confirmMessage(JSONObject d) {
        JSONObject m = message("accountMessages", d);
        if (m.getIntValue("confirmed") == 1) {
            throw new Refusal("该消息已确认");
        }
        m.put("confirmed", 1);
        m.put("isread", 1);
        return ret("确认成功");
    }

    /** Changes the user's name and/or avatar (a key left out keeps its value). */
    JSONObject update(JSONObject d) {
        JSONObject u = user(d);
        if (d.get("realname") != null) {
            u.put("realname", str(d, "realname"));
        }
        if (!str(d, "avatar").isEmpty()) {
            u.put("avatar", str(d, "avatar"));
        }
        return ret("修改成功", "user", userView(u));
    }

    /** Stores the multipart file part; ret.fileIndex is the URL it is served at. */
    JSONObject upload(JSONObject d) {
        JSONObject u = user(d);
        if (file == null || file.length == 0) {
            throw new Refusal("请选择要上传的文件");
        }
        String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "png";
        JSONObject up = insert("uploads", "userId", u.getIntValue("id"), "type", str(d, "type"), "size", file.length, "addTime", now());
        String path = "upload/" + up.getIntValue("id") + "." + ext;
        up.put("path", path);
        up.put("fileIndex", "http://www.api-host.example/" + path);
        uploads.put(path, file);
        return ret("上传成功", "fileIndex", up.getString("fileIndex"), "path", path);
    }

    JSONObject feedback(JSONObject d) {
        JSONObject u = user(d);
        if (str(d, "content").isEmpty()) {
            throw new Refusal("请输入反馈内容");
        }
        insert("feedback", "userId", u.getIntValue("id"), "content", str(d, "content"), "pics", str(d, "pics"), "addTime", now());
        return ret("提交成功，感谢您的反馈");
    }

    /** Binds a member card once its number, password (and phone, when sent) match. */
    JSONObject addCard(JSONObject d) {
        JSONObject u = user(d);
        JSONObject card = card(str(d, "cardId"));
        if (card == null) {
            throw new Refusal("会员卡不存在");
        }
        if (!card.getString("password").equals(str(d, "password"))) {
            throw new Refusal("会员卡密码错误");
        }
        if (!str(d, "mobile").isEmpty() && !str(d, "mobile").equals(card.getString("mobile"))) {
            throw new Refusal("手机号与会员卡预留手机号不符");
        }
        if (card.containsKey("userId")) {
            throw new Refusal(card.getIntValue("userId") == u.getIntValue("id") ? "该会员卡已绑定" : "该会员卡已被其他用户绑定");
        }
        card.put("userId", u.getIntValue("id"));
        accountMessage(u, 1, "会员卡绑定成功", "会员卡" + card.getString("cardId") + "已绑定，余额" + card.getIntValue("balance") + "元");
        return ret("绑定成功");
    }

    JSONObject deleteCard(JSONObject d) {
        JSONObject u = user(d);
        JSONObject card = card(str(d, "cardId"));
        if (card == null || card.getIntValue("userId") != u.getIntValue("id")) {
            throw new Refusal("会员卡不存在");
        }
        card.remove("userId");
        return ret("删除成功");
    }

    JSONObject card(String cardId) {
        for (JSONObject c : rowsOf("memberCards")) {
            if (c.getString("cardId").equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    JSONObject userView(JSONObject u) {
        return obj("id", u.getIntValue("id"), "mobile", u.getString("mobile"), "realname", u.getString("realname"),
                "avatar", u.getString("avatar"), "score", score(u, 0)[0], "addTime", u.getLongValue("addTime"));
    }

    int unread(String table, JSONObject u) {
        int n = 0;
        for (JSONObject m : rowsOf(table)) {
            if (m.getIntValue("userId") == u.getIntValue("id") && m.getIntValue("isread") == 0) {
                n++;
            }
        }
        return n;
    }

    /** "Sends" a 4-digit code to the phone: stores it and prints it to the console. */
    String sendSms(String mobile, String purpose, int orderId, int memberCardId) {
        String code = String.format("%04d", random.nextInt(10000));
        insert("sms", "mobile", mobile, "code", code, "purpose", purpose, "orderId", orderId,
                "memberCardId", memberCardId, "time", now(), "used", false);
        System.out.println("[stub] SMS to " + mobile + ": code " + code + " (" + purpose + ")");
        return code;
    }

    /** The latest unused, 10 minutes fresh code of that purpose for the phone, if it matches. */
    JSONObject sms(String mobile, String purpose, String code) {
        JSONObject found = null;
        for (JSONObject s : rowsOf("sms")) {
            if (s.getString("mobile").equals(mobile) && s.getString("purpose").equals(purpose)) {
                found = s;
            }
        }
        boolean ok = found != null && !found.getBooleanValue("used") && found.getString("code").equals(code)
                && now() - found.getLongValue("time") <= 600;
        return ok ? found : null;
    }

    // ---- helpers ----

    List<JSONObject> rowsOf(String name) {
        List<JSONObject> list = tables.get(name);
        if (list == null) {
            list = new ArrayList<>();
            tables.put(name, list);
        }
        return list;
    }

    JSONObject row(String table, int id) {
        for (JSONObject o : rowsOf(table)) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    /** Adds a row with the next id; kv = key, value, key, value ... */
    JSONObject insert(String table, Object... kv) {
        int id = 0;
        for (JSONObject o : rowsOf(table)) {
            id = Math.max(id, o.getIntValue("id"));
        }
        JSONObject o = obj("id", id + 1);
        o.putAll(obj(kv));
        rowsOf(table).add(o);
        return o;
    }

    /** The logged-in user named by data.userId; refuses when there is none. */
    JSONObject user(JSONObject d) {
        JSONObject u = row("users", num(d, "userId"));
        if (u == null) {
            throw new Refusal("请先登录");
        }
        return u;
    }

    /** The rows of page `page` (1-based) of `pageSize` rows (all rows when pageSize is missing). */
    static <T> List<T> page(List<T> rows, JSONObject d) {
        int size = num(d, "pageSize") > 0 ? num(d, "pageSize") : Math.max(1, rows.size());
        int from = (Math.max(1, num(d, "page")) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    static Ret ret(String msg, Object... kv) {
        Ret r = new Ret(msg);
        r.putAll(obj(kv));
        return r;
    }

    /** A number the client sent as number or text ("12", 12, 12.0); 0 when missing or not a number. */
    static long lnum(JSONObject d, String key) {
        Object v = d.get(key);
        try {
            return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JSONObject d, String key) {
        return (int) lnum(d, key);
    }

    static double dnum(JSONObject d, String key) {
        Object v = d.get(key);
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JSONObject d, String key) {
        Object v = d.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed time "+Nd hh:mm": today (default time zone) plus N days at hh:mm, in Unix seconds. */
    private long seedTime(String s) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now() * 1000);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(s.indexOf(' ') + 1, s.indexOf(':'))));
        c.set(Calendar.MINUTE, Integer.parseInt(s.substring(s.indexOf(':') + 1)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(s.charAt(0) == '+' ? 1 : 0, s.indexOf('d'))));
        return c.getTimeInMillis() / 1000;
    }
}
