package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Back-end stand-in, consultations: the doctor's consultation list (orders joined with the
 * patient's fields, last message in "consultation"), a patient's current order, accepting an
 * order (5 -> 1) or checking that it still awaits acceptance, and one order's detail.
 */
final class ConsultApi {

    /** consultationorder_status ctype "check": the order still awaits acceptance */
    static final String AWAITING = "1100";

    private ConsultApi() {
    }

    static void register(final BackendServer s) {
        // 咨询列表: 最近一条消息在前
        s.php.put("Consultationorder/getConsultationListByDoctor", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject o : s.ordersOf(s.doctorOf(body))) {
                    rows.add(row(s, o));
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(time(b), time(a));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject r : rows) {
                    list.add(r);
                }
                return list;
            }
        });

        // 患者当前咨询状态: 该患者在本医生处最新的订单
        s.php.put("Consultationorder/getConsultationStatusWithUser", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject current = null;
                for (JsonObject o : s.ordersOf(s.doctorOf(body))) {
                    if (BackendServer.str(o, "userid").equals(BackendServer.str(body, "userid"))
                            && (current == null || BackendServer.str(o, "createtime")
                                    .compareTo(BackendServer.str(current, "createtime")) > 0)) {
                        current = o;
                    }
                }
                if (current == null) {
                    throw new BackendServer.Fail(1003, "该患者没有咨询订单");
                }
                return row(s, current);
            }
        });

        // 受理 (ctype "upstatus": 5 -> 1) 或查询是否仍待受理 (ctype "check": "1100" = 待受理)
        s.php.put("Consultationorder/consultationorder_status", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject o = s.orderOf(body);
                String status = BackendServer.str(o, "consultationstatus");
                if ("check".equals(BackendServer.str(body, "ctype"))) {
                    return new JsonPrimitive("5".equals(status) ? AWAITING : status);
                }
                if (!"5".equals(status)) {
                    throw new BackendServer.Fail(1003, "该订单已受理或已结束");
                }
                o.addProperty("consultationstatus", "1");
                return new JsonPrimitive("受理成功");
            }
        });

        // 咨询详情
        s.php.put("Consultationorder/get_consultationorder_info", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                return row(s, s.orderOf(body));
            }
        });
    }

    /** An order joined with its patient's fields, as the app's ConsultationorderlistBean reads it. */
    private static JsonObject row(BackendServer s, JsonObject o) {
        JsonObject p = s.find("patients", "userid", BackendServer.str(o, "userid"));
        JsonObject r = new JsonObject();
        for (String key : new String[]{"consultationorderid", "consultationstatus", "userid", "advisorytype",
                "type", "familyname", "familymembersid"}) {
            r.addProperty(key, BackendServer.str(o, key));
        }
        r.add("video", o.get("video"));
        r.addProperty("useruuid", BackendServer.str(p, "useruuid"));
        r.addProperty("username", BackendServer.str(p, "username"));
        r.addProperty("name", BackendServer.str(p, "username"));
        r.addProperty("faceimage", BackendServer.str(p, "faceimage"));
        r.addProperty("phone", BackendServer.str(p, "phone"));
        r.addProperty("address", BackendServer.str(p, "address"));
        r.addProperty("age", BackendServer.str(p, "birthday"));
        r.add("consultation", o.get("consultation").deepCopy());
        return r;
    }

    private static long time(JsonObject row) {
        String t = BackendServer.str(row.getAsJsonObject("consultation"), "timestamp");
        return t.isEmpty() ? 0 : Long.parseLong(t);
    }
}
