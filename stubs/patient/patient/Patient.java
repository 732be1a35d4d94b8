// The patient-side stand-in: a command line on Smack (the real 4.2.4, with the app's Message
// types from stubs/java) that logs in to prosody as a seeded patient (XMPP user u<useruuid>m,
// password <useruuid>, resource "ecg" as the patient app uses), sends messages to the doctor and
// prints every message that arrives. Run from /work/main after `mvn -q -B -o test-compile`:
//   java -cp target/test-classes:target/classes:$(cat target/classpath.txt) patient.Patient <useruuid>
// Input, one command a line:
//   <type> <body>   send a message of that type (chat, image, voicetalk, thenvideo, rejectvideo,
//                   isstate, hangingvideo, closeorder, ...) with that body to the doctor
//   busy <body>     a busy message: type normal with <bodyType>busy</bodyType>; 11 = viewing the
//                   case records, 12 = viewing the ECG, anything else clears it
//   to <jid>        send later messages to this full JID (default: the seeded doctor)
//   wait <ms> | quit
// Each message that arrives is printed as "<type> <from>: <body>" (type "busy" for busy ones).
// The tests use the same class as the other party.
package patient;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Patient {

    /** the seeded doctor's full JID, as the doctor app logs in */
    public static final String DOCTOR = "da1b2c3d4e5f60718293a4b5c6d7e8f90m@127.0.0.1/ecg";

    private final XMPPTCPConnection connection;
    private final BlockingQueue<Message> arrived = new LinkedBlockingQueue<Message>();
    private String to = DOCTOR;

    private Patient(String useruuid) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("127.0.0.1")
                .setHostAddress(InetAddress.getByName("127.0.0.1"))
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setResource("ecg")
                .build());
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message m = (Message) stanza;
                if (m.getBody() != null) {
                    arrived.add(m);
                }
            }
        }, StanzaTypeFilter.MESSAGE);
        connection.connect();
        connection.login("u" + useruuid + "m", useruuid);
    }

    /** logs in as the seeded patient with that useruuid */
    public static Patient logIn(String useruuid) throws Exception {
        return new Patient(useruuid);
    }

    /** sends a message of that type ("busy": a busy message) to the doctor */
    public void send(String type, String body) throws Exception {
        Message m = new Message(JidCreate.from(to), "busy".equals(type) ? Message.Type.normal : Message.Type.fromString(type));
        m.setBody(body);
        if ("busy".equals(type)) {
            m.addExtension(StandardExtensionElement.builder("bodyType", "urn:xmpp:bodyType").setText("busy").build());
        }
        connection.sendStanza(m);
    }

    /** the next message that arrives within 20 s, or null */
    public Message next() throws InterruptedException {
        return arrived.poll(20, TimeUnit.SECONDS);
    }

    /** the next message that arrives within ms, or null */
    public Message next(long ms) throws InterruptedException {
        return arrived.poll(ms, TimeUnit.MILLISECONDS);
    }

    public void logOut() {
        connection.disconnect();
    }

    public static void main(String[] args) throws Exception {
        final PrintStream out = new PrintStream(System.out, true, "UTF-8");
        if (args.length != 1) {
            out.println("usage: patient.Patient <useruuid>");
            System.exit(2);
        }
        final Patient patient = logIn(args[0]);
        out.println("logged in as " + patient.connection.getUser());
        Thread printer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Message m = patient.arrived.take();
                        StandardExtensionElement bodyType = (StandardExtensionElement) m.getExtension("bodyType", "urn:xmpp:bodyType");
                        String type = bodyType != null && "busy".equals(bodyType.getText()) ? "busy" : m.getType().toString();
                        out.println(type + " " + m.getFrom() + ": " + m.getBody());
                    }
                } catch (InterruptedException e) {
                    // 结束
                }
            }
        }, "patient-printer");
        printer.setDaemon(true);
        printer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("quit")) {
                break;
            } else if (words[0].equals("wait")) {
                Thread.sleep(Long.parseLong(rest.trim()));
            } else if (words[0].equals("to")) {
                patient.to = rest.trim();
                out.println("to " + patient.to);
            } else if (words[0].equals("busy") || Message.Type.fromString(words[0]).toString().equals(words[0])) {
                patient.send(words[0], rest);
                out.println("sent " + words[0] + " " + patient.to + ": " + rest);
            } else {
                out.println("? " + line);
            }
        }
        // 输入结束后再收一会儿
        Thread.sleep(1000);
        patient.logOut();
        System.exit(0);
    }
}
