package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Back-end stand-in for the app's servers: the PHP API (/index.php/), the chat-history servlet
 * (/chat/), the Java API (/java/) and the SDK's ECG cloud (/ecgcloud/), all answering in the envelope {"code","msg","data"}
 * (1000 = success, 1002 = token expired, 1003 = failure with a Chinese message). Uploaded files
 * are served under /files/. Data lives in memory, loaded at start from a seed file (seed.json).
 */
public class BackendServer {

    /** One endpoint: takes the JSON request body, returns the "data" of the envelope. */
    public interface Api {
        JsonElement call(JsonObject body);
    }

    /** Thrown by an endpoint to answer with a code other than 1000. */
    public static class Fail extends RuntimeException {
        final int code;
        final JsonElement data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        /** A code other than 1000 that still answers with data. */
        public Fail(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    final JsonObject seed;
    final File uploads = new File("target/uploads");
    private final int port;
    // path after the prefix -> endpoint; each area's class adds its endpoints in register(this)
    final Map<String, Api> php = new HashMap<String, Api>();
    final Map<String, Api> chat = new HashMap<String, Api>();
    final Map<String, Api> java = new HashMap<String, Api>();
    final Map<String, Api> cloud = new HashMap<String, Api>();
    // token -> doctor
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();

    private BackendServer(int port, String seedPath) throws IOException {
        this.port = port;
        try (Reader r = Files.newBufferedReader(new File(seedPath).toPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        registerPhp();
        HomeApi.register(this);
        OrderApi.register(this);
        UserApi.register(this);
        ConsultApi.register(this);
        RecordApi.register(this);
        ChatApi.register(this);
        EcgCloudApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/index.php/", new ApiHandler("/index.php/", php));
        server.createContext("/chat/", new ApiHandler("/chat/", chat));
        server.createContext("/java/", new ApiHandler("/java/", java));
        server.createContext("/ecgcloud/", new ApiHandler("/ecgcloud/", cloud));
        server.createContext("/files/", new FilesHandler());
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer s = new BackendServer(port, seedPath);
        s.server.start();
        System.out.println("backend listening on 127.0.0.1:" + port);
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String seedPath = args.length > 1 ? args[1] : "stubs/server/seed.json";
        start(port, seedPath);
    }

    // ---- PHP API ----

    private void registerPhp() {
        php.put("Login/signin", new Api() {
            @Override
            public JsonElement call(JsonObject body) {
                JsonObject doctor = find("doctors", "doctoraccount", str(body, "account"));
                if (doctor == null) {
                    throw new Fail(1003, "账号不存在");
                }
                if (!str(doctor, "password").equals(str(body, "password"))) {
                    throw new Fail(1003, "密码错误");
                }
                String token = newToken(doctor);
                JsonObject detailed = doctor.deepCopy();
                detailed.remove("password");
                detailed.addProperty("token", token);
                JsonObject user = new JsonObject();
                user.add("doctordetailed", detailed);
                user.addProperty("token", token);
                return user;
            }
        });
    }

    // ---- helpers for endpoints ----

    /** A new token for that account. */
    String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** The doctor logged in with the body's "token", or 1002. */
    JsonObject doctorOf(JsonObject body) {
        JsonObject doctor = tokens.get(str(body, "token"));
        if (doctor == null) {
            throw new Fail(1002, "登录已过期，请重新登录");
        }
        return doctor;
    }

    /** Keeps the bytes as a file in the uploads folder and answers where it is served. */
    String store(String name, byte[] bytes) throws IOException {
        uploads.mkdirs();
        Files.write(new File(uploads, name).toPath(), bytes);
        return url(name);
    }

    /** Where the uploads folder's file of that name is served. */
    String url(String name) {
        return "http://127.0.0.1:" + port + "/files/" + name;
    }

    /** The orders of that doctor, in seed order. */
    List<JsonObject> ordersOf(JsonObject doctor) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "doctorid").equals(str(doctor, "doctorid"))) {
                orders.add(e.getAsJsonObject());
            }
        }
        return orders;
    }

    /** The body's order (consultationorderid) of the body's doctor, or 1003. */
    JsonObject orderOf(JsonObject body) {
        JsonObject doctor = doctorOf(body);
        JsonObject o = find("orders", "consultationorderid", str(body, "consultationorderid"));
        if (o == null || !str(o, "doctorid").equals(str(doctor, "doctorid"))) {
            throw new Fail(1003, "订单不存在");
        }
        return o;
    }

    /** First element of seed list `list` whose `key` equals `value`, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- HTTP plumbing ----

    private class ApiHandler implements HttpHandler {
        private final String prefix;
        private final Map<String, Api> apis;

        ApiHandler(String prefix, Map<String, Api> apis) {
            this.prefix = prefix;
            this.apis = apis;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            JsonObject envelope = new JsonObject();
            try {
                Api api = apis.get(path);
                // path parameters: an endpoint registered as "a/b/" takes "a/b/x/y", the rest as "path"
                String rest = null;
                for (String p = path; api == null && p.lastIndexOf('/') > 0; ) {
                    p = p.substring(0, p.lastIndexOf('/'));
                    api = apis.get(p + "/");
                    rest = path.substring(p.length() + 1);
                }
                if (api == null) {
                    throw new Fail(1003, "未实现");
                }
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject body = text.trim().isEmpty() ? new JsonObject()
                        : JsonParser.parseString(text).getAsJsonObject();
                if (rest != null) {
                    body.addProperty("path", rest);
                }
                // GET parameters join the body
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        body.addProperty(URLDecoder.decode(kv[0], "UTF-8"),
                                kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                JsonElement data;
                synchronized (BackendServer.this) {
                    data = api.call(body);
                }
                envelope.addProperty("code", 1000);
                envelope.addProperty("msg", "成功");
                envelope.add("data", data);
            } catch (Fail f) {
                envelope.addProperty("code", f.code);
                envelope.addProperty("msg", f.getMessage());
                envelope.add("data", f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.addProperty("code", 1003);
                envelope.addProperty("msg", "服务器错误");
                envelope.add("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private class FilesHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            File f = new File(uploads, name);
            if (!f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = Files.probeContentType(f.toPath());
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
