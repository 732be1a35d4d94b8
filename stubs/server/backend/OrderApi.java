package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Back-end stand-in, orders: the doctor's order list, closing (settling) an order, and the Java
 * API's changequantity. A settled order gets state "2" and a new end time, and its case label and
 * text become a record in the seed's "cases".
 */
final class OrderApi {

    private OrderApi() {
    }

    static void register(final BackendServer s) {
        // 订单列表: adtype "other" = 全部, "comp" = 文本咨询 (advisorytype "0"), "vide" = 视频咨询 ("1")
        s.php.put("Personal/get_myconsultationorder_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String adtype = BackendServer.str(body, "adtype");
                JsonArray list = new JsonArray();
                for (JsonObject o : s.ordersOf(s.doctorOf(body))) {
                    String advisorytype = BackendServer.str(o, "advisorytype");
                    if ("comp".equals(adtype) && !"0".equals(advisorytype)
                            || "vide".equals(adtype) && !"1".equals(advisorytype)) {
                        continue;
                    }
                    JsonObject p = s.find("patients", "userid", BackendServer.str(o, "userid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("consultationorderid", BackendServer.str(o, "consultationorderid"));
                    row.addProperty("username", BackendServer.str(p, "username"));
                    row.addProperty("faceimage", BackendServer.str(p, "faceimage"));
                    row.addProperty("age", BackendServer.str(p, "birthday"));
                    row.addProperty("phone", BackendServer.str(p, "phone"));
                    row.addProperty("address", BackendServer.str(p, "address"));
                    row.addProperty("endtime", BackendServer.str(o, "endtime"));
                    row.addProperty("price", BackendServer.str(o, "price"));
                    row.addProperty("status", BackendServer.str(o, "consultationstatus"));
                    row.addProperty("advisorytype", advisorytype);
                    list.add(row);
                }
                return list;
            }
        });

        // 结单: 订单置为已结束 ("2"), 病历标签和内容记入患者病历
        s.php.put("Consultationorder/settlement_consultationorder", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject o = s.orderOf(body);
                String status = BackendServer.str(o, "consultationstatus");
                if ("2".equals(status) || "3".equals(status)) {
                    throw new BackendServer.Fail(1003, "订单已结束");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                o.addProperty("consultationstatus", "2");
                o.addProperty("endtime", now);
                if (!s.seed.has("cases")) {
                    s.seed.add("cases", new JsonArray());
                }
                JsonArray cases = s.seed.getAsJsonArray("cases");
                int id = 300;
                for (JsonElement e : cases) {
                    id = Math.max(id, Integer.parseInt(BackendServer.str(e.getAsJsonObject(), "id")));
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(id + 1));
                c.addProperty("userid", BackendServer.str(o, "userid"));
                c.addProperty("familymembersid", BackendServer.str(o, "familymembersid"));
                c.addProperty("archivesdetailedkey", BackendServer.str(body, "archivesdetailedkey"));
                c.addProperty("archivesdetailed", BackendServer.str(body, "archivesdetailed"));
                c.addProperty("create_time", now);
                c.addProperty("consultationorderid", BackendServer.str(o, "consultationorderid"));
                cases.add(c);
                return new JsonPrimitive(BackendServer.str(o, "consultationorderid"));
            }
        });

        // Java API: 医生接诊人数变化 (path ecgServer/changequantity/{doctorid}/{type}, type "1" = 结单);
        // quantity 为进行中 ("1") 的订单数
        s.java.put("ecgServer/changequantity/", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String doctorid = BackendServer.str(body, "path").split("/")[0];
                JsonObject doctor = s.find("doctors", "doctorid", doctorid);
                if (doctor == null) {
                    throw new BackendServer.Fail(1003, "医生不存在");
                }
                int quantity = 0;
                for (JsonObject o : s.ordersOf(doctor)) {
                    if ("1".equals(BackendServer.str(o, "consultationstatus"))) {
                        quantity++;
                    }
                }
                doctor.addProperty("quantity", String.valueOf(quantity));
                return new JsonPrimitive(quantity);
            }
        });
    }
}
