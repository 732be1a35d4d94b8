package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Back-end stand-in, home and profile: the home tab's banners and notices, the profile tab's
 * doctor info with patient count and income, the latest app version, and the patient list that
 * the app's user-list page (assets/userpotential/userlist.html) asks for.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(final BackendServer s) {
        // 首页: 轮播图和医生公告
        s.php.put("Indexinfo/get_banner_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                JsonObject data = new JsonObject();
                data.add("bannerlist", s.seed.getAsJsonArray("banners").deepCopy());
                data.add("doctornotice", s.seed.getAsJsonArray("doctornotices").deepCopy());
                return data;
            }
        });

        // 个人中心: 医生信息, 患者数 (有过订单的患者), 收入 (已结束订单 "2"/"3" 的金额之和)
        s.php.put("Personal/get_personal_info", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject doctor = s.doctorOf(body);
                Set<String> patients = new LinkedHashSet<String>();
                BigDecimal income = BigDecimal.ZERO;
                for (JsonObject o : s.ordersOf(doctor)) {
                    patients.add(BackendServer.str(o, "userid"));
                    String status = BackendServer.str(o, "consultationstatus");
                    if ("2".equals(status) || "3".equals(status)) {
                        income = income.add(new BigDecimal(BackendServer.str(o, "price")));
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("doctorsname", BackendServer.str(doctor, "doctorname"));
                info.addProperty("faceimages", BackendServer.str(doctor, "doctorimg"));
                info.addProperty("hospitalname", BackendServer.str(doctor, "hospitalname"));
                JsonObject data = new JsonObject();
                data.add("doctorinfo", info);
                data.addProperty("tatolprice", income.intValue());
                data.addProperty("tatolsum", patients.size());
                return data;
            }
        });

        // 最新版本 (GET, 无参数)
        s.php.put("Appedition/docotredition", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonArray editions = s.seed.getAsJsonArray("appeditions");
                return editions.get(editions.size() - 1).deepCopy();
            }
        });

        // 用户列表页: 医生的患者 (有过订单的)
        s.php.put("Personal/get_user_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                Set<String> ids = new LinkedHashSet<String>();
                for (JsonObject o : s.ordersOf(s.doctorOf(body))) {
                    ids.add(BackendServer.str(o, "userid"));
                }
                JsonArray list = new JsonArray();
                for (String id : ids) {
                    JsonObject p = s.find("patients", "userid", id);
                    JsonObject row = new JsonObject();
                    row.addProperty("userid", id);
                    row.addProperty("username", BackendServer.str(p, "username"));
                    row.addProperty("phone", BackendServer.str(p, "phone"));
                    row.addProperty("age", BackendServer.str(p, "birthday"));
                    list.add(row);
                }
                return list;
            }
        });
    }
}
