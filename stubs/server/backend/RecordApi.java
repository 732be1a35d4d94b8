package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Back-end stand-in, patients' records: case records (seed "cases", to which settled orders add),
 * family members (seed "family") and ECG records (seed "ecgs"). An ECG record in the seed holds
 * only its parameters (sample rate, length in seconds, heart rate); its samples (microvolts,
 * 1 mV = 1000) are made at start by a P-QRS-T generator, and its list picture is drawn from them
 * into the uploads folder.
 */
final class RecordApi {

    private RecordApi() {
    }

    static void register(final BackendServer s) {
        // id -> samples of each ECG record
        final Map<String, int[]> samples = new HashMap<String, int[]>();
        for (JsonElement e : s.seed.getAsJsonArray("ecgs")) {
            JsonObject ecg = e.getAsJsonObject();
            int[] data = generate(ecg);
            samples.put(BackendServer.str(ecg, "id"), data);
            writePicture(new File(s.uploads, "ecg_" + BackendServer.str(ecg, "id") + ".png"), data,
                    Integer.parseInt(BackendServer.str(ecg, "sample")));
        }

        // 病历列表: userid 非空为一个患者 (type "0" 本人, 其他为 associatedid 所指家庭成员), 空为医生的全部患者
        s.php.put("Personal/get_electronicfiles_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject doctor = s.doctorOf(body);
                String userid = BackendServer.str(body, "userid");
                String type = BackendServer.str(body, "type");
                String associatedid = BackendServer.str(body, "associatedid");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement e : s.seed.getAsJsonArray("cases")) {
                    JsonObject c = e.getAsJsonObject();
                    String familyid = familyOf(s, c);
                    if (userid.isEmpty()) {
                        if (!hasOrder(s, doctor, BackendServer.str(c, "userid"))) {
                            continue;
                        }
                    } else if (!userid.equals(BackendServer.str(c, "userid"))
                            || ("0".equals(type) ? !familyid.isEmpty() : !familyid.equals(associatedid))) {
                        continue;
                    }
                    JsonObject p = s.find("patients", "userid", BackendServer.str(c, "userid"));
                    JsonObject f = familyid.isEmpty() ? null : s.find("family", "familymembersid", familyid);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", BackendServer.str(c, "id"));
                    row.addProperty("archivesdetailedkey", BackendServer.str(c, "archivesdetailedkey"));
                    row.addProperty("archivesdetailed", BackendServer.str(c, "archivesdetailed"));
                    row.addProperty("create_time", BackendServer.str(c, "create_time"));
                    row.addProperty("username", BackendServer.str(p, "username"));
                    row.addProperty("phone", BackendServer.str(p, "phone"));
                    row.addProperty("age", BackendServer.str(p, "birthday"));
                    row.addProperty("faceimage", BackendServer.str(p, "faceimage"));
                    row.addProperty("sex", sexCode(BackendServer.str(p, "sex")));
                    row.addProperty("type", f == null ? "0" : "1");
                    row.addProperty("familyname", f == null ? "" : BackendServer.str(f, "familyname"));
                    row.addProperty("familysex", f == null ? "" : sexCode(BackendServer.str(f, "sex")));
                    rows.add(row);
                }
                sortDesc(rows, "create_time");
                JsonObject data = new JsonObject();
                data.add("electronicfiles_list", page(rows, body));
                return data;
            }
        });

        // 病历详情: 家庭成员的病历显示该成员的姓名、性别、电话
        s.php.put("Personal/get_electronicfiles_info", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                JsonObject c = s.find("cases", "id", BackendServer.str(body, "electronicfilesid"));
                if (c == null) {
                    throw new BackendServer.Fail(1003, "病历不存在");
                }
                String familyid = familyOf(s, c);
                JsonObject who = familyid.isEmpty() ? s.find("patients", "userid", BackendServer.str(c, "userid"))
                        : s.find("family", "familymembersid", familyid);
                JsonObject data = new JsonObject();
                data.addProperty("faceimage", BackendServer.str(who, "faceimage"));
                data.addProperty("username", BackendServer.str(who, familyid.isEmpty() ? "username" : "familyname"));
                data.addProperty("sex", BackendServer.str(who, "sex"));
                data.addProperty("phone", BackendServer.str(who, "phone"));
                data.addProperty("archivesdetailedkey", BackendServer.str(c, "archivesdetailedkey"));
                data.addProperty("archivesdetailed", BackendServer.str(c, "archivesdetailed"));
                return data;
            }
        });

        // 家庭成员列表
        s.php.put("familymembers/get_familymembers_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("family")) {
                    JsonObject f = e.getAsJsonObject();
                    if (BackendServer.str(f, "userid").equals(BackendServer.str(body, "userid"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("familymembersid", BackendServer.str(f, "familymembersid"));
                        row.addProperty("familyname", BackendServer.str(f, "familyname"));
                        row.addProperty("userid", BackendServer.str(f, "userid"));
                        list.add(row);
                    }
                }
                return list;
            }
        });

        // 心电列表: 本人 (type "0") 或家庭成员 (associatedid), selecttime (yyyy-M-d) 为检测日期
        s.php.put("Personal/get_targetecgdata_list", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                String selecttime = BackendServer.str(body, "selecttime");
                SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement e : s.seed.getAsJsonArray("ecgs")) {
                    JsonObject ecg = e.getAsJsonObject();
                    if (!isOf(ecg, body) || !selecttime.isEmpty()
                            && !selecttime.equals(day.format(new Date(Long.parseLong(BackendServer.str(ecg, "testtime")))))) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", BackendServer.str(ecg, "id"));
                    row.addProperty("userid", BackendServer.str(ecg, "userid"));
                    row.addProperty("testtime", BackendServer.str(ecg, "testtime"));
                    row.addProperty("testlong", BackendServer.str(ecg, "testlong"));
                    row.addProperty("ecgimagefile", s.url("ecg_" + BackendServer.str(ecg, "id") + ".png"));
                    rows.add(row);
                }
                sortDesc(rows, "testtime");
                return page(rows, body);
            }
        });

        // 心电详情: 按 userid + testtime (列表的 ecgid) 找记录; 平均心率和两个正常率由样本的 R 波间期算出
        s.php.put("Personal/get_targetecgdata_info", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                JsonObject ecg = null;
                for (JsonElement e : s.seed.getAsJsonArray("ecgs")) {
                    JsonObject o = e.getAsJsonObject();
                    if (BackendServer.str(o, "userid").equals(BackendServer.str(body, "userid"))
                            && BackendServer.str(o, "testtime").equals(BackendServer.str(body, "testtime"))) {
                        ecg = o;
                    }
                }
                if (ecg == null) {
                    throw new BackendServer.Fail(1003, "心电记录不存在");
                }
                String familyid = BackendServer.str(ecg, "familymembersid");
                JsonObject who = familyid.isEmpty() ? s.find("patients", "userid", BackendServer.str(ecg, "userid"))
                        : s.find("family", "familymembersid", familyid);
                int[] data = samples.get(BackendServer.str(ecg, "id"));
                int sampleRate = Integer.parseInt(BackendServer.str(ecg, "sample"));
                StringBuilder sb = new StringBuilder(data.length * 5);
                for (int i = 0; i < data.length; i++) {
                    if (i > 0) {
                        sb.append('_');
                    }
                    sb.append(data[i]);
                }
                List<Double> rr = rrIntervals(data, sampleRate);
                double sum = 0;
                for (double d : rr) {
                    sum += d;
                }
                double mean = rr.isEmpty() ? 0 : sum / rr.size();
                int rateNormal = 0;
                int rhythmNormal = 0;
                for (double d : rr) {
                    if (60 / d >= 60 && 60 / d <= 100) {
                        rateNormal++;
                    }
                    if (Math.abs(d - mean) <= 0.12 * mean) {
                        rhythmNormal++;
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("id", BackendServer.str(ecg, "id"));
                out.addProperty("testtime", BackendServer.str(ecg, "testtime"));
                out.addProperty("sample", String.valueOf(sampleRate));
                out.addProperty("testlong", BackendServer.str(ecg, "testlong"));
                out.addProperty("devicenumber", BackendServer.str(ecg, "devicenumber"));
                out.addProperty("datastring", sb.toString());
                out.addProperty("ecgimagefile", s.url("ecg_" + BackendServer.str(ecg, "id") + ".png"));
                out.addProperty("username", BackendServer.str(who, familyid.isEmpty() ? "username" : "familyname"));
                out.addProperty("sex", sexCode(BackendServer.str(who, "sex")));
                out.addProperty("phone", BackendServer.str(who, "phone"));
                out.addProperty("age", BackendServer.str(who, "birthday"));
                out.addProperty("faceimage", BackendServer.str(who, "faceimage"));
                out.addProperty("rate", rr.isEmpty() ? "" : String.valueOf(Math.round(60 / mean)));
                out.addProperty("ratenormalrange", rr.isEmpty() ? "" : String.valueOf(100 * rateNormal / rr.size()));
                out.addProperty("jlnormalrange", rr.isEmpty() ? "" : String.valueOf(100 * rhythmNormal / rr.size()));
                return out;
            }
        });
    }

    /** 病历所属家庭成员 id: 病历自己的, 或其订单的; 本人的为 "" */
    private static String familyOf(BackendServer s, JsonObject c) {
        String id = BackendServer.str(c, "familymembersid");
        if (id.isEmpty() && !BackendServer.str(c, "consultationorderid").isEmpty()) {
            JsonObject o = s.find("orders", "consultationorderid", BackendServer.str(c, "consultationorderid"));
            if (o != null && "1".equals(BackendServer.str(o, "type"))) {
                id = BackendServer.str(o, "familymembersid");
            }
        }
        return id;
    }

    /** 列表和心电详情的性别用代码: "0" 保密, "1" 男, "2" 女 */
    private static String sexCode(String sex) {
        return "男".equals(sex) ? "1" : "女".equals(sex) ? "2" : "0";
    }

    private static boolean hasOrder(BackendServer s, JsonObject doctor, String userid) {
        for (JsonObject o : s.ordersOf(doctor)) {
            if (userid.equals(BackendServer.str(o, "userid"))) {
                return true;
            }
        }
        return false;
    }

    /** 心电记录属于请求的患者本人 (type "0") 或其家庭成员 associatedid */
    private static boolean isOf(JsonObject ecg, JsonObject body) {
        String familyid = BackendServer.str(ecg, "familymembersid");
        return BackendServer.str(ecg, "userid").equals(BackendServer.str(body, "userid"))
                && ("0".equals(BackendServer.str(body, "type")) ? familyid.isEmpty()
                : familyid.equals(BackendServer.str(body, "associatedid")));
    }

    private static void sortDesc(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = BackendServer.str(a, key);
                String y = BackendServer.str(b, key);
                return x.length() != y.length() ? y.length() - x.length() : y.compareTo(x);
            }
        });
    }

    /** pageSize 条一页, pageCurrent 从 1 起 */
    private static JsonArray page(List<JsonObject> rows, JsonObject body) {
        int size = Integer.parseInt(BackendServer.str(body, "pageSize"));
        int from = (Integer.parseInt(BackendServer.str(body, "pageCurrent")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    // ---- ECG generator ----

    // 波形成分 (相对 R 波的时间 s, 宽度 s, 幅度 µV): P, Q, R, S, T
    private static final double[][] WAVES = {
            {-0.20, 0.025, 150}, {-0.035, 0.010, -120}, {0, 0.011, 1200}, {0.035, 0.010, -280}, {0.28, 0.045, 320}};

    /** testlong 秒、sample Hz 的单导心电 (µV): 平均心率 rate, 心率有轻微变异, 带基线漂移和噪声 */
    static int[] generate(JsonObject ecg) {
        int sampleRate = Integer.parseInt(BackendServer.str(ecg, "sample"));
        int n = sampleRate * Integer.parseInt(BackendServer.str(ecg, "testlong"));
        double rr0 = 60.0 / Double.parseDouble(BackendServer.str(ecg, "rate"));
        Random random = new Random(Long.parseLong(BackendServer.str(ecg, "testtime")));
        double[] v = new double[n];
        double seconds = (double) n / sampleRate;
        for (double r = 0.3 + random.nextDouble() * rr0; r < seconds + 0.5; ) {
            double rr = rr0 * (1 + 0.04 * Math.sin(2 * Math.PI * r / 4.0) + 0.02 * random.nextGaussian());
            // T 波随 RR 间期伸缩
            double qt = Math.sqrt(rr);
            for (double[] w : WAVES) {
                double center = r + (w[0] > 0.1 ? w[0] * qt : w[0]);
                int from = Math.max(0, (int) ((center - 4 * w[1]) * sampleRate));
                int to = Math.min(n - 1, (int) ((center + 4 * w[1]) * sampleRate));
                for (int i = from; i <= to; i++) {
                    double t = (double) i / sampleRate - center;
                    v[i] += w[2] * Math.exp(-t * t / (2 * w[1] * w[1]));
                }
            }
            r += rr;
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            double t = (double) i / sampleRate;
            out[i] = (int) Math.round(v[i] + 60 * Math.sin(2 * Math.PI * 0.25 * t) + 8 * random.nextGaussian());
        }
        return out;
    }

    /** R 波间期 (s): 超过 600 µV 的局部最大, 间隔至少 0.25 s */
    static List<Double> rrIntervals(int[] data, int sampleRate) {
        List<Double> rr = new ArrayList<Double>();
        int last = -1;
        int refractory = sampleRate / 4;
        for (int i = 1; i + 1 < data.length; i++) {
            if (data[i] > 600 && data[i] >= data[i - 1] && data[i] > data[i + 1] && (last < 0 || i - last > refractory)) {
                if (last >= 0) {
                    rr.add((double) (i - last) / sampleRate);
                }
                last = i;
            }
        }
        return rr;
    }

    /** 列表缩略图: 心电纸上前 4 秒, 25 mm/s、10 mm/mV, 每毫米 4 像素 */
    private static void writePicture(File file, int[] data, int sampleRate) {
        int mm = 4;
        int w = 4 * 25 * mm;
        int h = 30 * mm;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i * mm <= w; i++) {
            g.setColor(i % 5 == 0 ? new Color(240, 140, 155) : new Color(250, 210, 215));
            g.drawLine(i * mm, 0, i * mm, h);
        }
        for (int j = 0; j * mm <= h; j++) {
            g.setColor(j % 5 == 0 ? new Color(240, 140, 155) : new Color(250, 210, 215));
            g.drawLine(0, j * mm, w, j * mm);
        }
        int count = Math.min(data.length, 4 * sampleRate);
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += data[i];
        }
        double base = count > 0 ? (double) sum / count : 0;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.5f));
        g.setColor(Color.BLACK);
        double dx = 25.0 * mm / sampleRate;
        double dy = 10.0 * mm / 1000;
        for (int i = 0; i + 1 < count; i++) {
            g.drawLine((int) Math.round(i * dx), (int) Math.round(h * 0.6 - (data[i] - base) * dy),
                    (int) Math.round((i + 1) * dx), (int) Math.round(h * 0.6 - (data[i + 1] - base) * dy));
        }
        g.dispose();
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
