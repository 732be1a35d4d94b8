/*
 * Manages one XMPP TCP connection and its chat manager for this client. conServer configures and
 * opens the connection, and login authenticates it, sets up the chat manager and announces
 * availability. sendChatMessage sends through that manager, so the three must run in that order.
 * Connection and chat events are only written to the log.
 */
package com.telvitra.jhzdoctor.xmpp;

import android.util.Log;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

public class XmppUtils {
    private XMPPTCPConnection xmpptcpConnection;
    private ChatManager chatManager;

    protected void conServer(String user, String paint) {
        try {
            // TLS is required and compression is off; the initial presence is held back, so the
            // client stays unavailable until login sends it.
            XMPPTCPConnectionConfiguration tcpConfig =
                    XMPPTCPConnectionConfiguration.builder()
                            .setXmppDomain("127.0.0.1")
                            .setHostAddress(InetAddress.getByName("203.0.113.10"))
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .setCompressionEnabled(false)
                            .setSendPresence(false)
                            .setDebuggerEnabled(true)
                            .setResource("Android")
                            .setPort(5222).build();
            // Kept in the field so that login and sendChatMessage use the same connection.
            xmpptcpConnection = new XMPPTCPConnection(tcpConfig);
            xmpptcpConnection.connect();
            // This listener only writes each connection event to the log.
            xmpptcpConnection.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection connection) {
                    Log.e("TAG", "connected--" + connection.toString());
                }

                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    Log.e("TAG", "authenticated--" + connection.toString());
                }

                @Override
                public void connectionClosed() {
                    Log.e("TAG", "connectionClosed");

                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    Log.e("TAG", "connectionClosed--" + e.toString());

                }

                @Override
                public void reconnectionSuccessful() {
                    Log.e("TAG", "reconnectionSuccessful");

                }

                @Override
                public void reconnectingIn(int seconds) {
                    Log.e("TAG", "reconnectingIn---" + seconds);

                }

                @Override
                public void reconnectionFailed(Exception e) {
                    Log.e("TAG", "reconnectionFailed---" + e.toString());

                }
            });

        } catch (Exception e) {
            // Any failure while building or connecting is logged and swallowed. The field may then
            // hold a connection that is not connected, or stay null.
            Log.e("TAG", "connect failed!" + e.toString());
            e.printStackTrace();
        }

    }

    private boolean login(String user, String pwd) {
        boolean isLogin = false;
        // Returns false without trying when there is no connected connection and also when it is
        // already authenticated, so true means this call performed the login.
        if (xmpptcpConnection != null && xmpptcpConnection.isConnected()) {
            try {
                if (!xmpptcpConnection.isAuthenticated()) {
                    xmpptcpConnection.login("demo_user", "PASSWORD_PLACEHOLDER");
                    // The chat manager is created before the offline step, so its incoming
                    // listener already exists when presence is announced.
                    getChatManager(xmpptcpConnection);
                    getofflineinfo(xmpptcpConnection);
                    isLogin = true;
                }

            } catch (Exception e) {
                isLogin = false;
                Log.e("TAG", "login failed!" + e.toString());
                e.printStackTrace();
            }
        }
        return isLogin;
    }

    private void getofflineinfo(final XMPPTCPConnection con) {

        // Offline messages stored on the server are deleted unread, and only then is available
        // presence sent.
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(con);
        try {
            offlineMessageManager.deleteMessages();
            // Sending available presence here makes the server treat the client as online, since
            // presence was turned off at connect.
            con.sendStanza(new Presence(Presence.Type.available));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ChatManager getChatManager(XMPPTCPConnection con) {
        // Built once and cached; later calls return it even for a different connection, and the
        // logging listeners are added only once.
        if (chatManager == null) {
            chatManager = ChatManager.getInstanceFor(con);
            chatManager.addIncomingListener(new IncomingChatMessageListener() {
                @Override
                public void newIncomingMessage(EntityBareJid entityBareJid, final Message message, Chat chat) {
                    Log.e("TAG", entityBareJid.toString());
                    Log.e("TAG", message.getBody());
                    Log.e("TAG", "" + message.getType());
                }
            });

            chatManager.addOutgoingListener(new OutgoingChatMessageListener() {
                @Override
                public void newOutgoingMessage(EntityBareJid entityBareJid, final Message message, Chat chat) {
                    Log.e("TAG", entityBareJid.toString());
                    Log.e("TAG", message.getBody());
                }
            });
        }
        return chatManager;
    }

    /**
     * toJid must be a bare JID such as user@domain. A malformed one makes JidCreate
     * throw before anything is sent.
     */
    public void sendChatMessage(String toJid, String msg) throws Exception {

        final EntityBareJid to = JidCreate.entityBareFrom(toJid);
        // Needs conServer to have run first, since the chat manager is built from the stored
        // connection on first use; chatWith gives the chat for that address.
        Chat chat = getChatManager(xmpptcpConnection).chatWith(to);
        // The message is typed chat and carries msg as its body.
        Message message = new Message(to, Message.Type.chat);
        message.setBody(msg);
        chat.send(message);
    }

}
