/*
 * StubOldHome: the endpoints of the old version's home tab and door booking in the backend
 * stand-in (see StubServer): banners, a project's page, the door beauticians near a position, a
 * beautician's page and reviews, and the Alipay check; computed from the tables of StubState.
 */
package com.galdetec.drjing.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galdetec.drjing.stub.server.StubState.dnum;
import static com.galdetec.drjing.stub.server.StubState.num;
import static com.galdetec.drjing.stub.server.StubState.page;
import static com.galdetec.drjing.stub.server.StubState.ret;

class StubOldHome {

    private final StubState state;
    private final StubBooking booking;

    StubOldHome(StubState state, StubBooking booking) {
        this.state = state;
        this.booking = booking;
    }

    void register(Map<String, StubServer.Api> r) {
        r.put("api/activity/getactivity.do", this::getActivity);
        r.put("api/pay/checkalipay.do", this::checkAliPay);
        r.put("api/project/getprojectindex.do", this::getProjectIndex);
        r.put("api/staff/getstaff.do", this::getStaff);
        r.put("api/staff/getstaffindex.do", d -> ret("ok", "index", booking.staffView(booking.staff(d), 0, 0)));
        r.put("api/staff/getstafforderjudgelist.do", this::getStaffOrderJudgeList);
    }

    /** The home banners: those opening a page, and those opening a project that still exists. */
    JSONObject getActivity(JSONObject d) {
        JSONArray list = new JSONArray();
        for (JSONObject b : state.rowsOf("banners")) {
            if (b.getIntValue("type") != 2 || state.row("projects", b.getIntValue("projectId")) != null) {
                list.add(b.clone());
            }
        }
        return ret("ok", "list", list);
    }

    /** The user's Alipay orders and whether each is paid (none when logged out). */
    JSONObject checkAliPay(JSONObject d) {
        JSONArray list = new JSONArray();
        for (JSONObject o : state.rowsOf("orders")) {
            if (num(d, "userId") > 0 && o.getIntValue("userId") == num(d, "userId") && o.getIntValue("payType") == 1) {
                list.add(StubState.obj("id", o.getIntValue("id"), "code", o.getString("code"), "payStatus", o.getIntValue("payStatus")));
            }
        }
        return ret("ok", "list", list);
    }

    JSONObject getProjectIndex(JSONObject d) {
        JSONObject p = state.row("projects", num(d, "projectId"));
        if (p == null) {
            throw new StubState.Refusal("项目不存在");
        }
        return ret("ok", "index", booking.projectView(p));
    }

    /**
     * Door beauticians within reach of (lat, lon) (all when no position is sent), with their
     * distance; type 0 most orders first, 2 best reviewed first, 1 nearest first.
     */
    JSONObject getStaff(JSONObject d) {
        double lat = dnum(d, "lat");
        double lon = dnum(d, "lon");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : state.rowsOf("staff")) {
            if (st.getBooleanValue("doorService")
                    && (lat == 0 && lon == 0 || StubBooking.distance(booking.storeOf(st), lat, lon) <= StubBooking.DOOR_RANGE)) {
                rows.add(booking.staffView(st, lat, lon));
            }
        }
        String key = num(d, "type") == 1 ? "distance" : num(d, "type") == 2 ? "judgeScore" : "orderCount";
        int sign = num(d, "type") == 1 ? 1 : -1;
        rows.sort((a, b) -> sign * (a.getIntValue(key) - b.getIntValue(key)));
        return ret("ok", "staff_list", new JSONArray(new ArrayList<>(page(rows, d))));
    }

    /** One page of the beautician's reviewed orders, the latest review first. */
    JSONObject getStaffOrderJudgeList(JSONObject d) {
        JSONObject st = booking.staff(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : state.rowsOf("orders")) {
            if (o.getIntValue("staffId") == st.getIntValue("id") && o.getIntValue("judge") > 0) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> a.getLongValue("judgeTime") != b.getLongValue("judgeTime")
                ? Long.compare(b.getLongValue("judgeTime"), a.getLongValue("judgeTime")) : b.getIntValue("id") - a.getIntValue("id"));
        JSONArray list = new JSONArray();
        for (JSONObject o : page(rows, d)) {
            JSONObject v = booking.orderView(o);
            v.put("updateTime", o.getLongValue("judgeTime"));
            list.add(v);
        }
        return ret("ok", "judge_list", list);
    }
}
