package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Back-end stand-in, the ECG cloud that the SDK talks to (under /ecgcloud/, the SDK's setting
 * cloud_url): accounts (seed "ecgUsers" with plain passwords, and those registered). Sign-in and
 * registration are a plain stand-in: they keep no app key and check none. Passwords arrive as the
 * SDK's SHA-256 hex. Error codes are the SDK's own: 30001 name taken, 40001 wrong password, 40002
 * no such user.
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
