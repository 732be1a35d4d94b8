package com.telvitra.jhzdoctor.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The other party in tests: a seeded patient logged in at prosody with plain Smack. */
public final class TestPatient implements AutoCloseable {

    public static final String DOCTOR = "da1b2c3d4e5f60718293a4b5c6d7e8f90m@127.0.0.1/ecg";

    private final XMPPTCPConnection connection;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

    public TestPatient(String useruuid) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("127.0.0.1").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource("ecg").build());
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) {
                received.add((Message) packet);
            }
        }, new StanzaTypeFilter(Message.class));
        connection.connect().login("u" + useruuid + "m", useruuid);
    }

    /** Sends the doctor a message of the app's type with the body. */
    public void send(Message.Type type, String body) throws Exception {
        Message m = new Message(JidCreate.from(DOCTOR), type);
        m.setBody(body);
        connection.sendStanza(m);
    }

    /** The next message from the doctor, or null after 10 s. */
    public Message next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
