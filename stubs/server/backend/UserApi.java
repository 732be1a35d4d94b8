/*
 * Puts five handlers into the server's php map, and they share two in-memory stores: verification
 * codes keyed by sendtype and phone, and the set of phones that passed register_phone.
 * Registration runs in this order: Sendsms/sendsms with sendtype register, then register_phone
 * uses up the matching code and marks the phone checked, then register opens a prosody chat
 * account, appends the doctor to the seed's doctors array with the next doctorid and clears the
 * mark. change_password uses up a code sent with sendtype find.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 注册、找回密码、上传图片 (PHP API, Login/ and Sendsms/).
 * 短信不真的发出: 验证码和初始密码打印到标准输出 (stand-in 的日志).
 */
class UserApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final BackendServer s) {
        // "<sendtype>:<phone>" -> 验证码
        final Map<String, String> codes = new HashMap<String, String>();
        // 通过了第一步 (register_phone) 的手机号
        final Set<String> checked = new HashSet<String>();

        s.php.put("Sendsms/sendsms", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String phone = BackendServer.str(body, "account");
                String type = BackendServer.str(body, "sendtype");
                String code = digits(6);
                codes.put(type + ":" + phone, code);
                System.out.println("SMS to " + phone + " (" + type + "): 验证码 " + code);
                return null;
            }
        });

        s.php.put("Login/register_phone", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String phone = BackendServer.str(body, "account");
                if (s.find("doctors", "doctoraccount", phone) != null) {
                    throw new BackendServer.Fail(1003, "该手机号已注册");
                }
                if (!BackendServer.str(body, "phonecode").equals(codes.get("register:" + phone))) {
                    throw new BackendServer.Fail(1003, "验证码错误");
                }
                codes.remove("register:" + phone);
                checked.add(phone);
                return null;
            }
        });

        s.php.put("Login/upload_imgfie", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String data = BackendServer.str(body, "data");
                int base64At = data.indexOf("base64,");
                if (base64At < 0) {
                    throw new BackendServer.Fail(1003, "图片格式错误");
                }
                String name = BackendServer.str(body, "type") + "_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
                JsonObject image = new JsonObject();
                try {
                    image.addProperty("faceimg", s.store(name,
                            Base64.getDecoder().decode(data.substring(base64At + "base64,".length()))));
                } catch (IOException | IllegalArgumentException e) {
                    throw new BackendServer.Fail(1003, "图片上传失败");
                }
                return image;
            }
        });

        s.php.put("Login/register", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String phone = BackendServer.str(body, "account");
                if (s.find("doctors", "doctoraccount", phone) != null) {
                    throw new BackendServer.Fail(1003, "该手机号已注册");
                }
                if (!checked.contains(phone)) {
                    throw new BackendServer.Fail(1003, "请先验证手机号");
                }
                String uuid = UUID.randomUUID().toString().replace("-", "");
                // 注册资料里没有密码: 初始密码以短信发给医生
                String password = digits(6);
                prosodyRegister("d" + uuid + "m", uuid);
                int id = 0;
                for (JsonElement e : s.seed.getAsJsonArray("doctors")) {
                    id = Math.max(id, Integer.parseInt(BackendServer.str(e.getAsJsonObject(), "doctorid")));
                }
                JsonObject doctor = new JsonObject();
                doctor.addProperty("doctoruuid", uuid);
                doctor.addProperty("doctorid", String.valueOf(id + 1));
                doctor.addProperty("doctorname", BackendServer.str(body, "doctorname"));
                doctor.addProperty("doctoraccount", phone);
                doctor.addProperty("password", password);
                doctor.addProperty("doctorage", age(BackendServer.str(body, "borthday")));
                doctor.addProperty("doctorimg", BackendServer.str(body, "faceimg"));
                doctor.addProperty("quaimg", BackendServer.str(body, "quaimg"));
                doctor.addProperty("doctoradministrativename", "");
                doctor.addProperty("doctoradministrativeid", "");
                doctor.addProperty("hospitalid", "");
                doctor.addProperty("hospitalname", BackendServer.str(body, "hospitalname"));
                s.seed.getAsJsonArray("doctors").add(doctor);
                checked.remove(phone);
                System.out.println("SMS to " + phone + " (register): 注册成功, 初始密码 " + password);
                return null;
            }
        });

        s.php.put("Login/change_password", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String phone = BackendServer.str(body, "mobile");
                JsonObject doctor = s.find("doctors", "doctoraccount", phone);
                if (doctor == null) {
                    throw new BackendServer.Fail(1003, "账号不存在");
                }
                if (!BackendServer.str(body, "code").equals(codes.get("find:" + phone))) {
                    throw new BackendServer.Fail(1003, "验证码错误");
                }
                codes.remove("find:" + phone);
                doctor.add("password", new JsonPrimitive(BackendServer.str(body, "pwd")));
                return null;
            }
        });
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** 生日 yyyy-M-d -> 周岁 */
    private static String age(String birthday) {
        String[] parts = birthday.split("-");
        if (parts.length != 3) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
        int month = now.get(Calendar.MONTH) + 1;
        if (month < Integer.parseInt(parts[1])
                || month == Integer.parseInt(parts[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(parts[2])) {
            age--;
        }
        return String.valueOf(age);
    }

    /** 在 prosody 里开医生的聊天账号 d<uuid>m / <uuid> */
    private static void prosodyRegister(String user, String password) {
        String dataDir = System.getenv("PROSODY_DATA");
        ProcessBuilder pb = new ProcessBuilder("prosodyctl", "--config",
                new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath(), "register", user, "127.0.0.1", password);
        pb.environment().put("PROSODY_DATA", dataDir == null ? "/tmp/jhz-prosody" : dataDir);
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            InputStream in = p.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            if (p.waitFor() != 0) {
                System.out.println("prosodyctl register " + user + ": " + new String(out.toByteArray(), StandardCharsets.UTF_8));
                throw new BackendServer.Fail(1003, "聊天账号开通失败");
            }
        } catch (IOException e) {
            throw new BackendServer.Fail(1003, "聊天账号开通失败");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BackendServer.Fail(1003, "聊天账号开通失败");
        }
    }
}
