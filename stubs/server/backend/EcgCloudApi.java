package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Back-end stand-in, the ECG cloud that the SDK talks to (under /ecgcloud/, the SDK's setting
 * cloud_url): accounts (seed "ecgUsers" with plain passwords, and those registered), ECGs sent for
 * reading, and recorded sessions uploaded. Sign-in and registration are a plain stand-in: they keep
 * no app key and check none. Passwords arrive as the SDK's SHA-256 hex. A file arrives as base64
 * with its name and MD5 (fileDigest), which is checked; files are kept in the uploads folder.
 * A report is 1 sent, 2 read (with a reply and its time); a reader enters the reading with
 * report/read, a caller replies to a report shared for replies (test) with report/reply. A file
 * sent again (same digest, same user) answers 919 (unread) or 915 (read) with its report; a session
 * uploaded again (same recordKey) answers 911. Error codes are the SDK's own: 30001 name taken,
 * 40001 wrong password, 40002 no such user, 50008 file damaged, 60002 / 70003 no such report,
 * 70004 a report not shared, 918 already replied.
 */
final class EcgCloudApi {

    private EcgCloudApi() {
    }

    static void register(final BackendServer s) {
        final JsonArray users = s.seed.getAsJsonArray("ecgUsers");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", sha256(BackendServer.str(u, "password")));
        }

        s.cloud.put("user/register", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                if (s.find("ecgUsers", "userName", BackendServer.str(body, "userName")) != null) {
                    throw new BackendServer.Fail(30001, "用户已存在");
                }
                JsonObject user = new JsonObject();
                user.addProperty("userId", String.valueOf(501 + users.size()));
                for (String key : new String[]{"userName", "password", "sex", "age", "phone", "email"}) {
                    user.addProperty(key, BackendServer.str(body, key));
                }
                users.add(user);
                return new JsonObject();
            }
        });

        registerReports(s);

        s.cloud.put("user/login", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject user = s.find("ecgUsers", "userName", BackendServer.str(body, "userName"));
                if (user == null) {
                    throw new BackendServer.Fail(40002, "用户不存在");
                }
                if (!BackendServer.str(user, "password").equals(BackendServer.str(body, "password"))) {
                    throw new BackendServer.Fail(40001, "用户名或密码错误");
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", s.newToken(user));
                data.addProperty("userId", BackendServer.str(user, "userId"));
                data.addProperty("userName", BackendServer.str(user, "userName"));
                return data;
            }
        });
    }

    static void registerReports(final BackendServer s) {
        // reports in the order sent; user id + recordKey of the sessions uploaded
        final List<JsonObject> reports = new ArrayList<JsonObject>();
        final Set<String> uploaded = new HashSet<String>();
        s.cloud.put("report/send", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String name = keep(s, body, "ecg");
                for (JsonObject report : reports) {
                    if (BackendServer.str(report, "digest").equals(BackendServer.str(body, "digest"))
                            && BackendServer.str(report, "userId").equals(BackendServer.str(body, "userId"))) {
                        boolean read = "2".equals(BackendServer.str(report, "status"));
                        throw new BackendServer.Fail(read ? 915 : 919, read ? "已发送已回复" : "已发送未回复", answer(report));
                    }
                }
                JsonObject report = body.deepCopy();
                report.remove("file");
                report.addProperty("reportId", "R" + (1001 + reports.size()));
                report.addProperty("status", 1);
                report.addProperty("url", s.url(name));
                reports.add(report);
                System.out.println("ECG report " + BackendServer.str(report, "reportId") + " sent: " + s.url(name));
                return answer(report);
            }
        });

        s.cloud.put("report/query", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                return answer(report(reports, body, 60002));
            }
        });

        s.cloud.put("report/reply", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject report = report(reports, body, 70003);
                if (!report.get("test").getAsBoolean()) {
                    throw new BackendServer.Fail(70004, "非测试报告不可回复");
                }
                return reply(report, body);
            }
        });

        // the reader's side: enters the reading of a report
        s.cloud.put("report/read", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                return reply(report(reports, body, 60002), body);
            }
        });

        s.cloud.put("record/upload", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String key = BackendServer.str(body, "userId") + "/" + BackendServer.str(body, "recordKey");
                if (uploaded.contains(key)) {
                    throw new BackendServer.Fail(911, "已上传");
                }
                String name = keep(s, body, "record");
                uploaded.add(key);
                System.out.println("ECG session " + key + " uploaded: " + s.url(name));
                return new JsonObject();
            }
        });
    }

    /** Keeps the body's file, whose digest must match, under prefix and a number; its name. */
    private static String keep(BackendServer s, JsonObject body, String prefix) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(BackendServer.str(body, "file"));
        } catch (IllegalArgumentException e) {
            throw new BackendServer.Fail(50008, "文件上传失败");
        }
        if (!md5(bytes).equals(BackendServer.str(body, "fileDigest"))) {
            throw new BackendServer.Fail(50008, "文件上传失败");
        }
        String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "") + "_"
                + BackendServer.str(body, "fileName");
        try {
            s.store(name, bytes);
        } catch (IOException e) {
            throw new BackendServer.Fail(50008, "文件上传失败");
        }
        return name;
    }

    private static JsonObject report(List<JsonObject> reports, JsonObject body, int notFoundCode) {
        for (JsonObject report : reports) {
            if (BackendServer.str(report, "reportId").equals(BackendServer.str(body, "reportId"))) {
                return report;
            }
        }
        throw new BackendServer.Fail(notFoundCode, "报告不存在");
    }

    /** Keeps the reply of a report not yet replied to; one replied to answers 918. */
    private static JsonObject reply(JsonObject report, JsonObject body) {
        if ("2".equals(BackendServer.str(report, "status"))) {
            throw new BackendServer.Fail(918, "报告已被回复", answer(report));
        }
        report.addProperty("status", 2);
        report.addProperty("replyContent", BackendServer.str(body, "replyContent"));
        report.addProperty("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return answer(report);
    }

    private static JsonObject answer(JsonObject report) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"reportId", "status", "replyTime", "replyContent"}) {
            if (report.has(key)) {
                data.add(key, report.get(key));
            }
        }
        return data;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
