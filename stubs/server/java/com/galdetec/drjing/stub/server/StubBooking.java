/*
 * StubBooking: the booking side of the backend stand-in (see StubServer): stores, staff,
 * projects, service addresses, free times, coupons, orders and card payment, computed from the
 * tables of StubState.
 */
package com.galdetec.drjing.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galdetec.drjing.stub.server.StubState.dnum;
import static com.galdetec.drjing.stub.server.StubState.num;
import static com.galdetec.drjing.stub.server.StubState.obj;
import static com.galdetec.drjing.stub.server.StubState.page;
import static com.galdetec.drjing.stub.server.StubState.ret;
import static com.galdetec.drjing.stub.server.StubState.str;

class StubBooking {

    /** Length of one bookable slot (s); slots start 09:30 ... 21:00 on today and the next 7 days. */
    static final int SLOT = 1800;
    /** How far (m) a beautician goes for a door visit. */
    static final int DOOR_RANGE = 30000;

    private final StubState state;

    StubBooking(StubState state) {
        this.state = state;
    }

    void register(Map<String, StubServer.Api> r) {
        r.put("api/project/getprojectby.do", this::getProjectBy);
        r.put("api/customeraddress/getcustomeraddress.do", this::getAddresses);
        r.put("api/customeraddress/addcustomeraddress.do", this::addAddress);
        r.put("api/customeraddress/deletecustomeraddress.do", this::deleteAddress);
        r.put("api/project/getprojecttimer.do", this::getProjectTimer);
        r.put("api/staff/getprojectstaff.do", this::getProjectStaff);
        r.put("api/store/getrecommend.do", this::getRecommend);
        r.put("api/comments/getcomments.do", this::getComments);
        r.put("api/coupon/getcoupon.do", this::getCoupon);
        r.put("api/coupon/bind.do", this::bindCoupon);
        r.put("api/coupon/checkcouponbycode.do", this::checkCouponByCode);
        r.put("api/coupon/del.do", this::deleteCoupon);
        r.put("api/neworder/add.do", this::addOrder);
        r.put("api/pay/sms.do", this::paySms);
        r.put("api/pay/newcardpay.do", this::cardPay);
        r.put("api/pay/cardpay.do", this::oldCardPay);
        r.put("api/lotto/lotto.do", this::lotto);
        r.put("api/store/getstore.do", this::getStore);
        r.put("api/store/getstoretime.do", this::getStoreTime);
        r.put("api/staff/getstafftime.do", this::getStaffTime);
        r.put("api/staff/getstaffschedulelist.do", this::getStaffScheduleList);
        r.put("api/store/getnewstorestaff.do", this::getNewStoreStaff);
        r.put("api/store/getstoreindex.do", d -> ret("ok", "index", storeView(store(d), 0, 0)));
        r.put("api/store/getstorestaff.do", this::getStoreStaff);
        r.put("api/order/getorder.do", this::getOrder);
        r.put("api/order/getorderindex.do", d -> orderReply(order(null, d)));
        r.put("api/neworder/save.do", this::saveOrder);
        r.put("api/order/canjiadan.do", this::canAddOn);
        r.put("api/staff/getstaffproject.do", this::getStaffProject);
        r.put("api/neworder/jiadan.do", this::addOn);
        r.put("api/order/start.do", this::startOrder);
        r.put("api/order/end.do", this::endOrder);
        r.put("api/order/cancel.do", this::cancelOrder);
        r.put("api/comments/add.do", this::addComment);
        new StubOldHome(state, this).register(r);
    }

    // ---- projects, staff, stores ----

    /** Door-service projects some beautician of that city offers (all cities when none is named). */
    JSONObject getProjectBy(JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : state.rowsOf("projects")) {
            for (JSONObject st : state.rowsOf("staff")) {
                JSONObject store = storeOf(st);
                if (st.getBooleanValue("doorService") && canDo(st, p)
                        && (str(d, "city").isEmpty() || str(d, "city").equals(store.getString("city")))
                        && (str(d, "province").isEmpty() || str(d, "province").equals(store.getString("province")))) {
                    rows.add(p);
                    break;
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : page(rows, d)) {
            list.add(projectView(p));
        }
        return ret("ok", "project_list", list, "totalCount", rows.size());
    }

    JSONObject projectView(JSONObject p) {
        int sales = 0;
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("projectId") == p.getIntValue("id") && o.getIntValue("payStatus") == 1) {
                sales++;
            }
        }
        JSONArray advert = p.getJSONArray("advertImage");
        return obj("id", p.getIntValue("id"), "name", p.getString("name"), "price", p.getIntValue("price"),
                "marketPrice", p.getIntValue("marketPrice"), "takeTime", p.getIntValue("takeTime"), "saleCount", sales,
                "summary", p.getString("summary"), "notices", p.getString("notices"), "scopes", p.getString("scopes"),
                "content", p.getString("content"), "image", advert.isEmpty() ? "" : advert.getString(0),
                "advertImage", advert.toJSONString(), "steps", p.getJSONArray("steps").toJSONString(),
                "product", p.getJSONArray("product").toJSONString(), "products", p.getJSONArray("product").toJSONString(),
                "type", 0);
    }

    boolean canDo(JSONObject staff, JSONObject project) {
        return project != null && staff.getJSONArray("projectIds").contains(project.getIntValue("id"));
    }

    JSONObject storeOf(JSONObject staff) {
        return state.row("stores", staff.getIntValue("storeId"));
    }

    /** A beautician as the app shows one; counts come from the orders, distance from (lat, lon) if given. */
    JSONObject staffView(JSONObject st, double lat, double lon) {
        int finished = 0;
        int judgeSum = 0;
        java.util.Set<Integer> recent = new java.util.HashSet<>();
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("staffId") == st.getIntValue("id") && o.getIntValue("status") == 3) {
                finished++;
                judgeSum += o.getIntValue("judge");
                if (o.getLongValue("clockTimeEnd") > state.now() - 30 * 86400L) {
                    recent.add(o.getIntValue("userId"));
                }
            }
        }
        JSONObject store = storeOf(st);
        return obj("id", st.getIntValue("id"), "name", st.getString("name"), "avatar", st.getJSONArray("avatar").toJSONString(),
                "summary", st.getString("summary"), "workYear", st.getIntValue("workYear"), "workArea", st.getString("workArea"),
                "orderCount", finished, "judgeScore", judgeSum, "recentOrderCount", recent.size(),
                "storeId", store.getIntValue("id"), "storeName", store.getString("name"), "companyid", store.getIntValue("companyid"),
                "doorService", st.getBooleanValue("doorService"), "inStore", st.getBooleanValue("inStore"),
                "distance", lat == 0 && lon == 0 ? null : distance(store, lat, lon));
    }

    JSONObject storeView(JSONObject st, double lat, double lon) {
        return obj("id", st.getIntValue("id"), "companyid", st.getIntValue("companyid"), "name", st.getString("name"),
                "province", st.getString("province"), "city", st.getString("city"), "district", st.getString("district"),
                "address", st.getString("address"), "phone", st.getString("phone"),
                "longitude", st.getString("longitude"), "latitude", st.getString("latitude"),
                "headImage", st.getString("headImage"), "coverImage", st.getJSONArray("coverImage").toJSONString(),
                "thumbnail", st.getString("headImage"), "imgArray", st.getJSONArray("coverImage").toJSONString(),
                "distance", lat == 0 && lon == 0 ? 0 : distance(st, lat, lon),
                "addTime", st.getLongValue("addTime"), "updateTime", st.getLongValue("addTime"), "del", 0);
    }

    /** Whole metres from the store to (lat, lon), along the great circle. */
    static int distance(JSONObject store, double lat, double lon) {
        double la1 = Math.toRadians(store.getDoubleValue("latitude"));
        double la2 = Math.toRadians(lat);
        double dLon = Math.toRadians(lon - store.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Door staff who can do the project and reach (lat, lon) (anywhere when no position is given). */
    List<JSONObject> doorStaff(JSONObject project, double lat, double lon) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject st : state.rowsOf("staff")) {
            if (st.getBooleanValue("doorService") && canDo(st, project)
                    && (lat == 0 && lon == 0 || distance(storeOf(st), lat, lon) <= DOOR_RANGE)) {
                list.add(st);
            }
        }
        return list;
    }

    JSONObject getProjectStaff(JSONObject d) {
        JSONObject project = state.row("projects", num(d, "projectId"));
        if (project == null) {
            throw new StubState.Refusal("项目不存在");
        }
        long at = secs(d, "appointTime");
        JSONObject c = content(d);
        int userId = num(c, "userId") > 0 ? num(c, "userId") : num(d, "userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : doorStaff(project, dnum(d, "lat"), dnum(d, "lon"))) {
            if ((at == 0 || free(st, at, at + project.getIntValue("takeTime") * 60L, 0))
                    && (num(d, "type") != 2 || servedBefore(st, userId))) {
                rows.add(staffView(st, dnum(d, "lat"), dnum(d, "lon")));
            }
        }
        rows.sort((a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount"));
        return ret("ok", "staff_list", new JSONArray(new ArrayList<>(rows)));
    }

    /** The request's `content`, sent as an object or as JSON text (the request itself when absent). */
    static JSONObject content(JSONObject d) {
        Object content = d.get("content");
        return content instanceof JSONObject ? (JSONObject) content
                : content instanceof String && ((String) content).startsWith("{") ? JSON.parseObject((String) content) : d;
    }

    /** Stores near the position (type 0/1: of the city, nearest first) or booked before (type 2). */
    JSONObject getStore(JSONObject d) {
        JSONObject c = content(d);
        double lat = dnum(c, "lat");
        double lon = dnum(c, "lon");
        List<JSONObject> rows = new ArrayList<>();
        if (num(d, "type") == 2) {
            JSONObject u = state.user(c.containsKey("userId") ? c : d);
            java.util.Set<Integer> booked = new java.util.LinkedHashSet<>();
            for (JSONObject o : state.rowsOf("orders")) {
                if (o.getIntValue("userId") == u.getIntValue("id")) {
                    booked.add(storeOf(state.row("staff", o.getIntValue("staffId"))).getIntValue("id"));
                }
            }
            for (int id : booked) {
                rows.add(storeView(state.row("stores", id), lat, lon));
            }
        } else {
            for (JSONObject st : state.rowsOf("stores")) {
                if ((str(c, "city").isEmpty() || str(c, "city").equals(st.getString("city")))
                        && (str(c, "province").isEmpty() || str(c, "province").equals(st.getString("province")))) {
                    rows.add(storeView(st, lat, lon));
                }
            }
            rows.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
        }
        return ret("ok", "store_list", new JSONArray(new ArrayList<>(page(rows, d))), "totalCount", rows.size());
    }

    /** In-store slots of the store in which at least one of its beauticians is free. */
    JSONObject getStoreTime(JSONObject d) {
        JSONObject store = store(d);
        JSONArray times = new JSONArray();
        for (long slot : slots()) {
            for (JSONObject st : storeStaff(store)) {
                if (free(st, slot, slot + SLOT, 0)) {
                    times.add(slot);
                    break;
                }
            }
        }
        return ret("ok", "time_list", times);
    }

    /** One beautician's free in-store slots within [startDate, endDate). */
    JSONObject getStaffTime(JSONObject d) {
        JSONObject st = state.row("staff", num(d, "staffId"));
        if (st == null || !st.getBooleanValue("inStore")) {
            throw new StubState.Refusal("美容师不存在");
        }
        long to = secs(d, "endDate") > 0 ? secs(d, "endDate") : Long.MAX_VALUE;
        JSONArray times = new JSONArray();
        for (long slot : slots()) {
            if (slot >= secs(d, "startDate") && slot < to && free(st, slot, slot + SLOT, 0)) {
                times.add(slot);
            }
        }
        return ret("ok", "time_list", times);
    }

    List<JSONObject> storeStaff(JSONObject store) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject st : state.rowsOf("staff")) {
            if (st.getIntValue("storeId") == store.getIntValue("id") && st.getBooleanValue("inStore")) {
                list.add(st);
            }
        }
        return list;
    }

    JSONObject store(JSONObject d) {
        JSONObject store = state.row("stores", num(d, "storeId"));
        if (store == null) {
            throw new StubState.Refusal("门店不存在");
        }
        return store;
    }

    JSONObject staff(JSONObject d) {
        JSONObject st = state.row("staff", num(d, "staffId"));
        if (st == null) {
            throw new StubState.Refusal("美容师不存在");
        }
        return st;
    }

    /** The old store page's beauticians: the store's in-store (onCall 1) or door (onCall 0) ones, with a thumbnail. */
    JSONObject getStoreStaff(JSONObject d) {
        JSONObject store = store(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : state.rowsOf("staff")) {
            if (st.getIntValue("storeId") == store.getIntValue("id") && st.getBooleanValue(num(d, "onCall") == 1 ? "inStore" : "doorService")) {
                JSONObject v = staffView(st, 0, 0);
                v.put("thumbnail", st.getJSONArray("avatar").isEmpty() ? "" : st.getJSONArray("avatar").getString(0));
                rows.add(v);
            }
        }
        return ret("ok", "staff_list", new JSONArray(new ArrayList<>(page(rows, d))), "totalCount", rows.size());
    }

    /** The store's in-store beauticians: free over [appointTime, endTime + slot) when given; type 2 = served the user before. */
    JSONObject getNewStoreStaff(JSONObject d) {
        JSONObject store = store(d);
        long from = secs(d, "appointTime");
        long to = Math.max(secs(d, "endTime"), from) + SLOT;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : storeStaff(store)) {
            if ((from == 0 || free(st, from, to, 0)) && (num(d, "type") != 2 || servedBefore(st, num(d, "userId")))) {
                rows.add(staffView(st, 0, 0));
            }
        }
        rows.sort((a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount"));
        return ret("ok", "staff_list", new JSONArray(new ArrayList<>(rows)));
    }

    boolean servedBefore(JSONObject staff, int userId) {
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("staffId") == staff.getIntValue("id") && o.getIntValue("userId") == userId
                    && o.getIntValue("status") >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The city's stores (all when none is named), nearest first. */
    JSONObject getRecommend(JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : state.rowsOf("stores")) {
            if (str(d, "city").isEmpty() || str(d, "city").equals(st.getString("city"))) {
                rows.add(storeView(st, dnum(d, "lat"), dnum(d, "lon")));
            }
        }
        rows.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
        return ret("ok", "list", new JSONArray(new ArrayList<>(rows)));
    }

    /** A beautician's labels (counted from the reviews' "#label" parts), average judge and profile. */
    JSONObject getComments(JSONObject d) {
        JSONObject st = staff(d);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object label : state.labels) {
            counts.put((String) label, 0);
        }
        int judged = 0;
        int sum = 0;
        int finished = 0;
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("staffId") == st.getIntValue("id") && o.getIntValue("status") == 3) {
                finished++;
                if (o.getIntValue("judge") > 0) {
                    judged++;
                    sum += o.getIntValue("judge");
                    String[] parts = str(o, "judgeContent").split("#");
                    for (int i = 1; i < parts.length; i++) {
                        if (!parts[i].trim().isEmpty()) {
                            counts.merge(parts[i].trim(), 1, Integer::sum);
                        }
                    }
                }
            }
        }
        JSONArray labels = new JSONArray();
        counts.forEach((label, n) -> labels.add(obj("label", label, "num", n)));
        return ret("ok", "judge_list", labels, "judge_score", judged == 0 ? 0.0 : (double) sum / judged,
                "service_num", finished, "staff", staffView(st, 0, 0));
    }

    // ---- addresses ----

    JSONObject getAddresses(JSONObject d) {
        JSONArray list = new JSONArray();
        for (JSONObject a : state.rowsOf("addresses")) {
            if (a.getIntValue("userId") == num(d, "userId") && num(d, "userId") > 0) {
                JSONObject v = a.clone();
                v.put("latitude", a.get("lat"));
                v.put("longitude", a.get("lon"));
                list.add(v);
            }
        }
        return ret("ok", "list", list);
    }

    /** Adds an address, or changes the user's address `Id`. */
    JSONObject addAddress(JSONObject d) {
        JSONObject u = state.user(d);
        if (str(d, "address").isEmpty()) {
            throw new StubState.Refusal("请选择服务地址");
        }
        JSONObject a;
        if (num(d, "Id") > 0) {
            a = state.row("addresses", num(d, "Id"));
            if (a == null || a.getIntValue("userId") != u.getIntValue("id")) {
                throw new StubState.Refusal("地址不存在");
            }
        } else {
            a = state.insert("addresses", "userId", u.getIntValue("id"));
        }
        for (String k : new String[]{"name", "mobile", "province", "city", "district", "address", "addressDetail"}) {
            a.put(k, str(d, k));
        }
        a.put("lat", dnum(d, "lat"));
        a.put("lon", dnum(d, "lon"));
        return ret("保存成功", "id", a.getIntValue("id"));
    }

    JSONObject deleteAddress(JSONObject d) {
        JSONObject a = state.row("addresses", num(d, "customerAddressId"));
        if (a == null) {
            throw new StubState.Refusal("地址不存在");
        }
        state.rowsOf("addresses").remove(a);
        return ret("删除成功");
    }

    // ---- free times ----

    /** Slot starts from now on: 09:30, 10:00 ... 21:00 on today and the next 7 days (default time zone). */
    List<Long> slots() {
        List<Long> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(state.now() * 1000);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int day = 0; day < 8; day++) {
            long first = c.getTimeInMillis() / 1000;
            for (int i = 0; i < 24; i++) {
                if (first + i * SLOT > state.now()) {
                    list.add(first + i * SLOT);
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    static boolean active(JSONObject o) {
        return o.getIntValue("status") >= 0 && o.getIntValue("status") <= 2;
    }

    /** The beautician has no active order overlapping [from, to) (order `except` left out). */
    boolean free(JSONObject staff, long from, long to, int except) {
        return booking(staff, from, to, except) == null;
    }

    /** The beautician's active order overlapping [from, to) (order `except` left out), or null. */
    JSONObject booking(JSONObject staff, long from, long to, int except) {
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("staffId") == staff.getIntValue("id") && active(o) && o.getIntValue("id") != except
                    && o.getLongValue("startTime") < to && from < o.getLongValue("endTime")) {
                return o;
            }
        }
        return null;
    }

    /**
     * The old screens' schedule: the beautician's slots in [startDate, endDate) by day (schedule_list,
     * paged by day), each {id, day, dayStr, isExt, customerId}. The id is the slot's start / SLOT, so
     * a day's slots have consecutive ids; customerId is the booking user's (0 = free).
     */
    JSONObject getStaffScheduleList(JSONObject d) {
        JSONObject st = staff(d);
        long to = secs(d, "endDate") > 0 ? secs(d, "endDate") : Long.MAX_VALUE;
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (long slot : slots()) {
            if (slot >= secs(d, "startDate") && slot < to) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(slot * 1000));
                JSONObject o = booking(st, slot, slot + SLOT, 0);
                days.computeIfAbsent(day, k -> new JSONArray()).add(obj("id", slot / SLOT, "day", slot, "dayStr", day,
                        "isExt", 0, "customerId", o == null ? 0 : o.getIntValue("userId")));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        days.forEach((day, list) -> rows.add(obj("dayStr", day, "list", list)));
        return ret("ok", "schedule_list", new JSONArray(new ArrayList<>(page(rows, d))));
    }

    /** The slots an old client books by their schedule ids ("[4, 5, 6]" or "4"): {first, last} start, 0s for none. */
    long[] scheduled(JSONObject d) {
        long first = 0;
        long last = 0;
        for (String id : str(d, "scheduledIds").replaceAll("[\\[\\]\\s]", "").split(",")) {
            Long found = null;
            for (long slot : slots()) {
                if (String.valueOf(slot / SLOT).equals(id)) {
                    found = slot;
                }
            }
            if (found == null && !id.isEmpty()) {
                throw new StubState.Refusal("预约时间已过，请重新选择");
            }
            first = found == null ? first : first == 0 ? found : Math.min(first, found);
            last = found == null ? last : Math.max(last, found);
        }
        return new long[]{first, last};
    }

    /** Door visits: slots from startTime on when some beautician for the project near (lat, lon) is free. */
    JSONObject getProjectTimer(JSONObject d) {
        JSONObject project = state.row("projects", num(d, "projectId"));
        if (project == null) {
            throw new StubState.Refusal("项目不存在");
        }
        JSONArray times = new JSONArray();
        for (long slot : slots()) {
            if (slot >= secs(d, "startTime")) {
                for (JSONObject st : doorStaff(project, dnum(d, "lat"), dnum(d, "lon"))) {
                    if (free(st, slot, slot + project.getIntValue("takeTime") * 60L, 0)) {
                        times.add(slot);
                        break;
                    }
                }
            }
        }
        return ret("ok", "time_list", times);
    }

    /** Unix seconds the client sent (milliseconds are brought down to seconds). */
    static long secs(JSONObject d, String key) {
        long v = StubState.lnum(d, key);
        return v > 100000000000L ? v / 1000 : v;
    }

    // ---- coupons ----

    JSONObject getCoupon(JSONObject d) {
        JSONObject u = state.user(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : state.rowsOf("customerCoupons")) {
            JSONObject c = state.row("couponTemplates", b.getIntValue("couponId"));
            if (b.getIntValue("userId") == u.getIntValue("id") && b.getIntValue("status") == 0
                    && c.getLongValue("endTime") > state.now()) {
                rows.add(couponView(b));
            }
        }
        rows.sort((a, b) -> Long.compare(a.getLongValue("endTime"), b.getLongValue("endTime")));
        return ret("ok", "coupon_list", new JSONArray(new ArrayList<>(page(rows, d))));
    }

    /** A user's coupon: its id is the binding's, the rest from the template. */
    JSONObject couponView(JSONObject b) {
        JSONObject c = state.row("couponTemplates", b.getIntValue("couponId"));
        StringBuilder names = new StringBuilder();
        for (Object id : c.getJSONArray("projectIds")) {
            names.append(names.length() == 0 ? "" : ",").append(state.row("projects", (Integer) id).getString("name"));
        }
        return obj("id", b.getIntValue("id"), "couponId", c.getIntValue("id"), "userId", b.getIntValue("userId"),
                "code", c.getString("code"), "couponName", c.getString("couponName"), "price", c.getIntValue("price"),
                "consumePrice", c.getIntValue("consumePrice"), "type", c.getIntValue("type"), "status", b.getIntValue("status"),
                "startTime", c.getLongValue("startTime"), "endTime", c.getLongValue("endTime"),
                "projectName", names.length() == 0 ? "全部项目" : names.toString(), "addTime", b.getLongValue("addTime"));
    }

    /** Redeems a coupon code for the user. */
    JSONObject bindCoupon(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject c = null;
        for (JSONObject t : state.rowsOf("couponTemplates")) {
            if (t.getString("code").equalsIgnoreCase(str(d, "code"))) {
                c = t;
            }
        }
        if (c == null) {
            throw new StubState.Refusal("优惠码不存在");
        }
        if (c.getLongValue("endTime") <= state.now()) {
            throw new StubState.Refusal("优惠码已过期");
        }
        for (JSONObject b : state.rowsOf("customerCoupons")) {
            if (b.getIntValue("userId") == u.getIntValue("id") && b.getIntValue("couponId") == c.getIntValue("id")) {
                throw new StubState.Refusal("您已领取过该优惠券");
            }
        }
        JSONObject b = state.insert("customerCoupons", "userId", u.getIntValue("id"), "couponId", c.getIntValue("id"),
                "status", 0, "addTime", state.now());
        state.message(u, 4, "优惠券到账", "优惠码" + c.getString("code") + "：" + c.getString("couponName") + "已放入您的账户");
        return ret("领取成功", "coupon", couponView(b));
    }

    /** A code checked for a project: type 0 usable, 1 no such code for it, 2 expired, 3 below its minimum spend. */
    JSONObject checkCouponByCode(JSONObject d) {
        JSONObject project = state.row("projects", num(d, "projectId"));
        for (JSONObject c : state.rowsOf("couponTemplates")) {
            JSONArray projects = c.getJSONArray("projectIds");
            if (c.getString("code").equalsIgnoreCase(str(d, "code")) && (projects.isEmpty() || projects.contains(num(d, "projectId")))) {
                int type = c.getLongValue("endTime") <= state.now() ? 2
                        : project != null && project.getIntValue("price") < c.getIntValue("consumePrice") ? 3 : 0;
                return ret("ok", "type", type, "coupon", obj("id", c.getIntValue("id"), "code", c.getString("code"),
                        "couponName", c.getString("couponName"), "price", c.getIntValue("price"),
                        "consumePrice", c.getIntValue("consumePrice"), "startTime", c.getLongValue("startTime")));
            }
        }
        return ret("ok", "type", 1);
    }

    /** Deletes one of the user's coupons (couponCustomerId: its binding). */
    JSONObject deleteCoupon(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject b = state.row("customerCoupons", num(d, "couponCustomerId"));
        if (b == null || b.getIntValue("userId") != u.getIntValue("id")) {
            throw new StubState.Refusal("优惠券不存在");
        }
        state.rowsOf("customerCoupons").remove(b);
        return ret("删除成功");
    }

    /** The user's unused coupon `id` (binding id, or template id) if it applies to the project and fee. */
    JSONObject usableCoupon(JSONObject u, int id, JSONObject project, int fee) {
        if (id <= 0) {
            return null;
        }
        JSONObject found = null;
        for (JSONObject b : state.rowsOf("customerCoupons")) {
            if (b.getIntValue("userId") == u.getIntValue("id") && b.getIntValue("status") == 0
                    && (b.getIntValue("id") == id || found == null && b.getIntValue("couponId") == id)) {
                found = b;
            }
        }
        if (found == null) {
            throw new StubState.Refusal("优惠券不存在或已使用");
        }
        JSONObject c = state.row("couponTemplates", found.getIntValue("couponId"));
        JSONArray projects = c.getJSONArray("projectIds");
        if (c.getLongValue("endTime") <= state.now() || fee < c.getIntValue("consumePrice")
                || !projects.isEmpty() && (project == null || !projects.contains(project.getIntValue("id")))) {
            throw new StubState.Refusal("该优惠券不能用于此订单");
        }
        return found;
    }

    // ---- orders ----

    /**
     * Creates a door (onCall 0) or in-store (onCall 1) order for the user, at startTime(-endTime) or,
     * from the old screens, at the slots scheduledIds (in-store: of the store storeId when sent).
     */
    JSONObject addOrder(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject staff = state.row("staff", num(d, "staffId"));
        if (staff == null) {
            throw new StubState.Refusal("请选择美容师");
        }
        int onCall = d.containsKey("onCall") ? num(d, "onCall") : num(d, "type");
        long[] slots = scheduled(d);
        long start = slots[0] > 0 ? slots[0] : secs(d, "startTime");
        if (start <= state.now()) {
            throw new StubState.Refusal("预约时间已过，请重新选择");
        }
        JSONObject o;
        if (onCall == 0) {
            JSONObject project = state.row("projects", num(d, "projectId"));
            if (!staff.getBooleanValue("doorService") || !canDo(staff, project)) {
                throw new StubState.Refusal("该美容师不提供此项目的上门服务");
            }
            o = newOrder(u, staff, project, 0, start, start + project.getIntValue("takeTime") * 60L, d);
        } else {
            if (!staff.getBooleanValue("inStore")) {
                throw new StubState.Refusal("该美容师不提供到店服务");
            }
            if (num(d, "storeId") > 0 && num(d, "storeId") != staff.getIntValue("storeId")) {
                throw new StubState.Refusal("该美容师不在此门店");
            }
            o = newOrder(u, staff, null, 1, start, Math.max(slots[0] > 0 ? slots[1] : secs(d, "endTime"), start) + SLOT, d);
        }
        return orderReply(o);
    }

    /** Books the beautician for [start, end): checks the time, prices the project with the coupon, stores the order. */
    JSONObject newOrder(JSONObject u, JSONObject staff, JSONObject project, int type, long start, long end, JSONObject d) {
        if (!free(staff, start, end, 0)) {
            throw new StubState.Refusal("该时间段美容师已有预约，请重新选择");
        }
        int fee = project == null ? 0 : project.getIntValue("price");
        JSONObject coupon = usableCoupon(u, num(d, "couponId"), project, fee);
        double lastFee = Math.max(0, fee - (coupon == null ? 0 : state.row("couponTemplates", coupon.getIntValue("couponId")).getIntValue("price")));
        String content = project != null ? project.getString("name") : str(d, "content");
        JSONObject o = state.insert("orders", "userId", u.getIntValue("id"), "staffId", staff.getIntValue("id"),
                "projectId", project == null ? null : project.getIntValue("id"), "type", type,
                "status", lastFee == 0 ? 1 : 0, "content", content, "address", str(d, "address"),
                "customerName", str(d, "customerName"), "mobile", str(d, "mobile"), "startTime", start, "endTime", end,
                "fee", fee, "lastFee", lastFee, "couponId", coupon == null ? 0 : coupon.getIntValue("id"),
                "payType", num(d, "payType"), "payStatus", project != null && lastFee == 0 ? 1 : 0, "memberPayStatus", 0,
                "insure", num(d, "insure"), "insured", str(d, "insured"),
                "insureIdentity", d.containsKey("insureIdentity") ? str(d, "insureIdentity") : str(d, "insureIdentify"),
                "isFree", num(d, "isFree"), "judge", 0, "clockTimeStart", 0, "clockTimeEnd", 0, "addTime", state.now());
        o.put("code", (type == 0 ? "D" : "S") + new SimpleDateFormat("yyyyMMdd").format(new Date(state.now() * 1000))
                + String.format("%04d", o.getIntValue("id")));
        if (coupon != null) {
            coupon.put("status", 1);
            coupon.put("orderId", o.getIntValue("id"));
        }
        payRequest(o);
        state.message(u, 0, "预约成功", "您已预约" + (content.isEmpty() ? storeOf(staff).getString("name") : content)
                + "，时间 " + timeText(start) + "，美容师 " + staff.getString("name"));
        return o;
    }

    /** The WeChat pay request of an unpaid WeChat order (JSON text), "0" for every other one. */
    void payRequest(JSONObject o) {
        if (o.getIntValue("payType") != 2 || o.getIntValue("status") != 0) {
            o.put("weixinPayRequest", "0");
            return;
        }
        // Unlike a real backend, which gets the prepayid from WeChat Pay's own order call, this
        // stub builds every field locally. It uses a fixed appid and partnerid, a prepayid made of
        // "wx", the order code and the current second, and a noncestr cut from an MD5 of the code
        // and System.nanoTime().
        JSONObject w = obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + o.getString("code") + state.now(),
                "noncestr", StubState.md5(o.getString("code") + System.nanoTime()).substring(0, 16),
                "timestamp", String.valueOf(state.now()), "package", "Sign=WXPay");
        // The sign here is the upper-case MD5 of the request's JSON text, with no merchant key.
        // WeChat Pay computes its signature over the sorted key=value pairs together with the
        // merchant's key, so this request only has the shape of a real one.
        w.put("sign", StubState.md5(w.toJSONString()).toUpperCase());
        o.put("weixinPayRequest", w.toJSONString());
    }

    static String timeText(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
    }

    JSONObject orderView(JSONObject o) {
        JSONObject v = o.clone();
        JSONObject staff = state.row("staff", o.getIntValue("staffId"));
        // a door order whose beautician is not assigned yet has neither
        JSONObject store = staff == null ? new JSONObject() : storeOf(staff);
        v.put("customerId", o.getIntValue("userId"));
        v.put("staffName", staff == null ? null : staff.getString("name"));
        v.put("storeId", store.getIntValue("id"));
        v.put("storeName", store.getString("name"));
        v.put("companyid", store.getIntValue("companyid"));
        v.put("orderTimeStr", timeText(o.getLongValue("startTime")));
        v.put("updateTime", o.containsKey("updateTime") ? o.getLongValue("updateTime") : o.getLongValue("addTime"));
        v.put("del", 0);
        for (String k : new String[]{"judge", "insure", "isFree", "clockTimeStart", "clockTimeEnd", "couponId", "payStatus",
                "memberPayStatus", "refundStatus", "phoneReminder", "wxShareStatus"}) {
            v.put(k, o.getIntValue(k));
        }
        if (!v.containsKey("weixinPayRequest")) {
            v.put("weixinPayRequest", "0");
        }
        return v;
    }

    /** ret{order, project, staff, coupon, store} of one order. */
    JSONObject orderReply(JSONObject o) {
        JSONObject staff = state.row("staff", o.getIntValue("staffId"));
        JSONObject project = state.row("projects", o.getIntValue("projectId"));
        JSONObject coupon = state.row("customerCoupons", o.getIntValue("couponId"));
        return ret("ok", "order", orderView(o), "project", project == null ? null : projectView(project),
                "staff", staff == null ? null : staffView(staff, 0, 0), "coupon", coupon == null ? null : couponView(coupon),
                "store", staff == null ? null : storeView(storeOf(staff), 0, 0));
    }

    /** The user's order `orderId` (any user's when u is null), or a refusal. */
    JSONObject order(JSONObject u, JSONObject d) {
        JSONObject o = state.row("orders", num(d, "orderId"));
        if (o == null || u != null && o.getIntValue("userId") != u.getIntValue("id")) {
            throw new StubState.Refusal("订单不存在");
        }
        return o;
    }

    /** Once its time has come, an in-store order waiting for service is in service. */
    void tick() {
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("type") == 1 && o.getIntValue("status") == 1 && o.getLongValue("startTime") <= state.now()) {
                o.put("status", 2);
                o.put("clockTimeStart", o.getLongValue("startTime"));
            }
        }
    }

    /** The user's orders, newest first; status 5 = all, 6 = not finished (0, 1, 2), else that status. */
    JSONObject getOrder(JSONObject d) {
        JSONObject u = state.user(d);
        int status = num(d, "status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("userId") == u.getIntValue("id")
                    && (status == 5 || status == 6 && active(o) || o.getIntValue("status") == status)) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> a.getLongValue("addTime") != b.getLongValue("addTime")
                ? Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")) : b.getIntValue("id") - a.getIntValue("id"));
        JSONArray list = new JSONArray();
        for (JSONObject o : page(rows, d)) {
            list.add(orderView(o));
        }
        return ret("ok", "order_list", list);
    }

    /**
     * Pays an unpaid order again: new pay type or coupon, fee computed anew. The old version's
     * payload (it carries judge) keeps the order's coupon, or asks for a status (oldStatus).
     */
    JSONObject saveOrder(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject o = order(u, d);
        if (d.containsKey("judge") && num(d, "status") != 0) {
            return oldStatus(o, d);
        }
        if (d.containsKey("judge") && !d.containsKey("couponId")) {
            d.put("couponId", o.getIntValue("couponId"));
        }
        if (o.getIntValue("status") != 0) {
            throw new StubState.Refusal("该订单无需支付");
        }
        JSONObject project = state.row("projects", o.getIntValue("projectId"));
        int couponId = num(d, "couponId");
        JSONObject old = state.row("customerCoupons", o.getIntValue("couponId"));
        JSONObject coupon = old != null && (couponId == old.getIntValue("id") || couponId == old.getIntValue("couponId")) ? old
                : usableCoupon(u, couponId, project, o.getIntValue("fee"));
        if (old != null && old != coupon) {
            old.put("status", 0);
            old.remove("orderId");
        }
        if (coupon != null) {
            coupon.put("status", 1);
            coupon.put("orderId", o.getIntValue("id"));
        }
        int off = coupon == null ? 0 : state.row("couponTemplates", coupon.getIntValue("couponId")).getIntValue("price");
        o.put("couponId", coupon == null ? 0 : coupon.getIntValue("id"));
        o.put("lastFee", (double) Math.max(0, o.getIntValue("fee") - off));
        o.put("payType", num(d, "payType"));
        if (d.containsKey("insure")) {
            o.put("insure", num(d, "insure"));
            o.put("insured", str(d, "insured"));
            o.put("insureIdentity", d.containsKey("insureIdentity") ? str(d, "insureIdentity") : str(d, "insureIdentify"));
        }
        if (o.getDoubleValue("lastFee") == 0) {
            o.put("status", 1);
            o.put("payStatus", 1);
        }
        o.put("updateTime", state.now());
        payRequest(o);
        state.message(u, 1, "订单已更新", "订单" + o.getString("code") + "的支付方式已更新，应付" + (int) o.getDoubleValue("lastFee") + "元");
        return orderReply(o);
    }

    /** The old version's status changes: -2 cancel with a reason, 2 service started, 3 service ended and judged. */
    JSONObject oldStatus(JSONObject o, JSONObject d) {
        int status = num(d, "status");
        if (status == -2) {
            return cancelOrder(d);
        }
        if (status == 2 && o.getIntValue("status") == 1) {
            o.put("status", 2);
            o.put("clockTimeStart", secs(d, "startTime") > 0 ? secs(d, "startTime") : state.now());
        } else if (status == 3) {
            if (dnum(d, "judge") <= 0) {
                throw new StubState.Refusal("请为本次服务评分");
            }
            endOrder(d);
            addComment(d);
        } else if (status != 2 || o.getIntValue("status") != 2) {
            throw new StubState.Refusal("该订单不能" + (status == 2 ? "开始服务" : "改为此状态"));
        }
        o.put("wxShareStatus", num(d, "wxShareStatus"));
        o.put("updateTime", state.now());
        return orderReply(o);
    }

    /** A project can be added to the user's door order while it waits for or is in service. */
    JSONObject canAddOn(JSONObject d) {
        JSONObject o = order(state.user(d), d);
        if (o.getIntValue("type") != 0 || o.getIntValue("status") < 1 || o.getIntValue("status") > 2) {
            throw new StubState.Refusal("该订单不能加单");
        }
        return ret("可以加单");
    }

    /** The projects the beautician does. */
    JSONObject getStaffProject(JSONObject d) {
        JSONObject st = staff(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : state.rowsOf("projects")) {
            if (canDo(st, p)) {
                rows.add(p);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : page(rows, d)) {
            list.add(projectView(p));
        }
        return ret("ok", "project_list", list, "totalCount", rows.size());
    }

    /** An add-on order: the same beautician, place and customer, right after the order and its add-ons. */
    JSONObject addOn(JSONObject d) {
        JSONObject u = state.user(d);
        canAddOn(d);
        JSONObject parent = order(u, d);
        JSONObject staff = state.row("staff", parent.getIntValue("staffId"));
        JSONObject project = state.row("projects", num(d, "projectId"));
        if (!canDo(staff, project)) {
            throw new StubState.Refusal("该美容师不提供此项目");
        }
        long start = parent.getLongValue("endTime");
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("parentOrderId") == parent.getIntValue("id") && active(o)) {
                start = Math.max(start, o.getLongValue("endTime"));
            }
        }
        JSONObject req = d.clone();
        for (String k : new String[]{"address", "customerName", "mobile"}) {
            req.put(k, parent.getString(k));
        }
        JSONObject o = newOrder(u, staff, project, 0, start, start + project.getIntValue("takeTime") * 60L, req);
        o.put("parentOrderId", parent.getIntValue("id"));
        return orderReply(o);
    }

    JSONObject startOrder(JSONObject d) {
        JSONObject o = order(state.user(d), d);
        if (o.getIntValue("type") != 0 || o.getIntValue("status") != 1) {
            throw new StubState.Refusal("该订单不能开始服务");
        }
        o.put("status", 2);
        o.put("clockTimeStart", state.now());
        o.put("updateTime", state.now());
        return ret("服务已开始", "order", orderView(o));
    }

    /** Ends a service (door "finish", in-store "confirm"): the order is finished and counts for points. */
    JSONObject endOrder(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject o = order(u, d);
        if (o.getIntValue("status") != 2) {
            throw new StubState.Refusal("该订单不在服务中");
        }
        o.put("status", 3);
        o.put("clockTimeEnd", state.now());
        o.put("updateTime", state.now());
        state.message(u, 1, "服务完成", "订单" + o.getString("code") + "已完成，欢迎评价");
        return ret("服务已完成", "order", orderView(o));
    }

    /** Cancels an unpaid order, or puts a paid one under refund review; its time is free again. */
    JSONObject cancelOrder(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject o = order(u, d);
        int status = o.getIntValue("status");
        if (status != 0 && status != 1) {
            throw new StubState.Refusal("该订单不能取消");
        }
        o.put("status", status == 0 ? -1 : -2);
        o.put("refundStatus", status == 0 ? 0 : 1);
        o.put("cancelReason", str(d, "cancelReason"));
        o.put("updateTime", state.now());
        JSONObject coupon = state.row("customerCoupons", o.getIntValue("couponId"));
        if (status == 0 && coupon != null) {
            coupon.put("status", 0);
            coupon.remove("orderId");
        }
        state.message(u, status == 0 ? 3 : 2, status == 0 ? "订单已取消" : "退款审核中", "订单" + o.getString("code")
                + (status == 0 ? "已取消" : "已申请取消，退款审核中") + "：" + str(d, "cancelReason"));
        return ret(status == 0 ? "订单已取消" : "已提交取消申请，等待退款审核");
    }

    /** Reviews a finished order: judge (1-5) and "text#label#label". */
    JSONObject addComment(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject o = order(u, d);
        if (o.getIntValue("status") != 3 || o.getIntValue("judge") != 0) {
            throw new StubState.Refusal("该订单不能评价");
        }
        if (dnum(d, "judge") <= 0) {
            throw new StubState.Refusal("请为本次服务评分");
        }
        o.put("judge", (int) Math.max(1, Math.min(5, Math.round(dnum(d, "judge")))));
        o.put("judgeContent", str(d, "judgeContent"));
        o.put("judgeTime", state.now());
        o.put("updateTime", state.now());
        state.accountMessage(u, 4, "评价有礼", "感谢评价订单" + o.getString("code") + "，获得" + StubState.REVIEW_POINTS + "互动积分");
        return ret("评价成功");
    }

    /** The gift page opened after a review. */
    String giftPage(String userId, String orderId) {
        JSONObject o = state.row("orders", num(obj("id", orderId), "id"));
        boolean judged = o != null && String.valueOf(o.getIntValue("userId")).equals(userId) && o.getIntValue("judge") > 0;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>评价有礼</title></head><body><h3>评价有礼</h3><p>"
                + (judged ? "感谢您对订单" + o.getString("code") + "的评价，已获得" + StubState.REVIEW_POINTS + "互动积分。"
                : "暂无可领取的礼品。") + "</p></body></html>";
    }

    /** The old version's draw after a service: the gift of the user's finished, judged order (its review points). */
    JSONObject lotto(JSONObject d) {
        JSONObject o = order(state.user(d), d);
        if (o.getIntValue("status") != 3 || o.getIntValue("judge") == 0) {
            throw new StubState.Refusal("暂无可领取的礼品");
        }
        return ret("ok", "result", StubState.REVIEW_POINTS);
    }

    // ---- member-card payment ----

    JSONObject card(JSONObject u, JSONObject d) {
        JSONObject card = state.row("memberCards", num(d, "memberCardId"));
        if (card == null || card.getIntValue("userId") != u.getIntValue("id")) {
            throw new StubState.Refusal("会员卡不存在");
        }
        return card;
    }

    JSONObject unpaid(JSONObject u, JSONObject d, JSONObject card) {
        JSONObject o = order(u, d);
        if (o.getIntValue("status") != 0) {
            throw new StubState.Refusal("该订单无需支付");
        }
        if (card.getDoubleValue("balance") < o.getDoubleValue("lastFee")) {
            throw new StubState.Refusal("会员卡余额不足");
        }
        return o;
    }

    /** Sends a payment code for (order, card) to the card's phone. */
    JSONObject paySms(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject card = card(u, d);
        JSONObject o = unpaid(u, d, card);
        state.sendSms(card.getString("mobile"), "cardpay", o.getIntValue("id"), card.getIntValue("id"));
        String m = card.getString("mobile");
        return ret("验证码已发送至" + m.substring(0, 3) + "****" + m.substring(m.length() - 4));
    }

    /** Pays the order from the card once the code sent for them matches. */
    JSONObject cardPay(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject card = card(u, d);
        JSONObject o = unpaid(u, d, card);
        JSONObject sms = null;
        for (JSONObject m : state.rowsOf("sms")) {
            if ("cardpay".equals(m.getString("purpose")) && m.getIntValue("orderId") == o.getIntValue("id")
                    && m.getIntValue("memberCardId") == card.getIntValue("id")) {
                sms = m;
            }
        }
        if (sms == null || sms.getBooleanValue("used") || !sms.getString("code").equals(str(d, "mobileCode"))
                || state.now() - sms.getLongValue("time") > 600) {
            throw new StubState.Refusal("验证码错误");
        }
        sms.put("used", true);
        double fee = o.getDoubleValue("lastFee");
        card.put("balance", card.getIntValue("balance") - (int) Math.round(fee));
        o.put("status", 1);
        o.put("payStatus", 1);
        o.put("memberPayStatus", 1);
        o.put("payType", num(d, "type") == 4 ? 4 : 3);
        o.put("cardNumber", card.getString("cardId"));
        o.put("updateTime", state.now());
        payRequest(o);
        state.accountMessage(u, 2, "会员卡消费", "会员卡" + card.getString("cardId") + "支付订单" + o.getString("code") + " "
                + (int) Math.round(fee) + "元，余额" + card.getIntValue("balance") + "元");
        return ret("支付成功");
    }

    /**
     * The old version's card payment: it names no card, so the user's first card that covers the
     * order pays. Without mobileCode a code is sent; with it (a number: leading zeros lost) it pays.
     */
    JSONObject oldCardPay(JSONObject d) {
        JSONObject u = state.user(d);
        JSONObject o = order(u, d);
        for (JSONObject c : state.rowsOf("memberCards")) {
            if (c.getIntValue("userId") == u.getIntValue("id") && c.getDoubleValue("balance") >= o.getDoubleValue("lastFee")) {
                d.put("memberCardId", c.getIntValue("id"));
                break;
            }
        }
        if (!d.containsKey("mobileCode")) {
            return paySms(d);
        }
        d.put("mobileCode", String.format("%04d", num(d, "mobileCode")));
        return cardPay(d);
    }
}
