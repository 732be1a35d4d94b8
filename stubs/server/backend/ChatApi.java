package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Chat endpoints of the back-end stand-in: the chat-history servlet, answered from prosody's
 * message archive (mod_mam in SQLite, table prosodyarchive, in $PROSODY_DATA, default
 * /tmp/jhz-prosody), and the upload of chat pictures (imImage).
 */
final class ChatApi {

    private ChatApi() {
    }

    static void register(final BackendServer s) {
        // 聊天记录: uuid = 医生 uuid, speaker = 患者 useruuid, start/limit 分页, 最新的一页在前
        s.chat.put("plugins/sendmsg/sendservlet", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                String doctor = "d" + BackendServer.str(body, "uuid") + "m";
                String patient = "u" + BackendServer.str(body, "speaker") + "m@127.0.0.1";
                String dataDir = System.getenv("PROSODY_DATA");
                File db = new File(dataDir == null ? "/tmp/jhz-prosody" : dataDir, "prosody.sqlite");
                // 一页按时间先后排列
                List<JsonObject> page = new ArrayList<JsonObject>();
                String sql = "SELECT \"when\", value FROM prosodyarchive WHERE host = ? AND user = ? AND store = 'archive'"
                        + " AND \"with\" = ? AND type = 'xml' ORDER BY sort_id DESC LIMIT ? OFFSET ?";
                try (Connection c = DriverManager.getConnection("jdbc:sqlite:file:" + db.getPath() + "?mode=ro");
                     PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setString(1, "127.0.0.1");
                    ps.setString(2, doctor);
                    ps.setString(3, patient);
                    ps.setInt(4, Integer.parseInt(BackendServer.str(body, "limit")));
                    ps.setInt(5, Integer.parseInt(BackendServer.str(body, "start")));
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Element m = parse(rs.getString(2));
                            NodeList bodies = m.getElementsByTagName("body");
                            NodeList bodyType = m.getElementsByTagNameNS("urn:xmpp:bodyType", "bodyType");
                            // 忙碌提示只是状态, 不算聊天记录
                            if (bodies.getLength() == 0 || bodyType.getLength() > 0
                                    && "busy".equals(bodyType.item(0).getTextContent())) {
                                continue;
                            }
                            JsonObject record = new JsonObject();
                            String type = m.getAttribute("type");
                            record.addProperty("type", type.isEmpty() ? "normal" : type);
                            record.addProperty("record", bodies.item(0).getTextContent());
                            record.addProperty("timestamp", String.valueOf(Math.round(rs.getDouble(1) * 1000)));
                            // 发给患者的是医生发出的
                            record.addProperty("direction", m.getAttribute("to").startsWith(patient) ? "to" : "from");
                            JsonObject one = new JsonObject();
                            one.add("chatRecord", record);
                            page.add(0, one);
                        }
                    }
                } catch (SQLException e) {
                    throw new BackendServer.Fail(1003, "读取聊天记录失败");
                }
                JsonArray list = new JsonArray();
                for (JsonObject one : page) {
                    list.add(one);
                }
                return list;
            }
        });

        // 聊天图片: base64 的 JPEG 存成文件, 回答它的地址
        s.php.put("imImage", new BackendServer.Api() {
            @Override
            public JsonElement call(JsonObject body) {
                s.doctorOf(body);
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                JsonObject image = new JsonObject();
                try {
                    image.addProperty("url", s.store(name, Base64.getDecoder().decode(BackendServer.str(body, "baseimg"))));
                } catch (IOException e) {
                    throw new BackendServer.Fail(1003, "图片保存失败");
                }
                return image;
            }
        });
    }

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("archived stanza: " + xml, e);
        }
    }
}
