/*
 * Owns one XMPP TCP connection and links it to the rest of the app through broadcasts. The
 * constructor builds the connection and registers a receiver that turns in-app broadcasts for
 * sending, login and registration into calls here; connection() then attaches the listeners and
 * connects. Connecting fires connected(), which logs in through autologin with an account derived
 * from the stored user, and autologin pings the server, fetches offline messages where supported
 * and sends the first presence. Incoming chat messages, headlines and sent messages are unpacked
 * with their time, body-type and doctor extensions and rebroadcast inside the app's own package,
 * and each connection callback writes the shared ChatService.sConnectionState.
 */
package com.telvitra.jhzdoctor.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.telvitra.jhzdoctor.base.MyApplication;
import com.telvitra.jhzdoctor.common.Constant;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.service.ChatService;

import java.net.InetAddress;
import java.util.Timer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

/**
 * This instance becomes the connection's listener once connection() registers it, so the callbacks
 * below all concern mConnection.
 */
public class ConnectionManager implements ConnectionListener {

    private static final String TAG = "ConnectionManager";
    private static final String HOST = "203.0.113.10";
    public static final String DOMAIN = "127.0.0.1";
    public static final String TESTDOMAIN = "127.0.0.1";
    /**
     * 5222 is the standard XMPP client-to-server port.
     */
    private static final int PORT = 5222;
    private static final String TESTHOST = "203.0.113.20";
    /**
     * Resource part of this client's full JID, so its address takes the form user@domain/ecg.
     */
    private static final String RESOURCE = "ecg";
    private XMPPTCPConnection mConnection;
    /**
     * Application context, kept so that receiver registration and broadcasts do not depend on the
     * lifetime of the component that created this manager.
     */
    private final Context mApplicationContext;
    private final String mServiceName;
    private BroadcastReceiver uiThreadMessageReceiver;//接受来自UI的广播
    /**
     * Chooses between the test address and the configured host on each call; getmConnection reads
     * it once, when it builds the configuration.
     */
    public static String getHOST(){

        if (MyApplication.ISTEST){
            return TESTHOST;
        }else {
            // the host comes from the settings file (common.Constant)
            return Constant.getXmppHost();
        }
    }
    /**
     * Supplies the XMPP domain for the configuration and for mServiceName, selected by the same
     * test flag as the host.
     */
    public static String getDOMAIN(){

        if (MyApplication.ISTEST){
            return TESTDOMAIN;
        }else {
            return DOMAIN;
        }
    }
    private ChatManager chatManager; // 主要管理类
    private ChatMessageListener messageListener; // 接受消息的监听
    /**
     * Filled in by connected(); before that, connectionClosed and reconnectingIn hand null
     * credentials to autologin.
     */
    private String mUsername;
    private int logintime = 2 * 1000;
    private Timer tExit;
    private XMPPTCPConnectionConfiguration config;
    private String mPassword;


    /**
     * Builds the connection at once and swallows any exception, such as an unresolvable host. The
     * receiver is set up after the address lookup, so on that failure it is not registered either.
     * mConnection stays null, so connection() does nothing and login returns false.
     */
    public ConnectionManager(final Context context) {
        Log.d(TAG, "RoosterConnection Constructor called.");
        mApplicationContext = context.getApplicationContext();
        mServiceName = getDOMAIN();
        try {
            getmConnection();
        } catch (Exception e) {

        }

    }

    public XMPPTCPConnection getmConnection() throws Exception {
        // Plain-text stream with security and compression off, and no automatic presence on login:
        // getofflineinfo sends the first presence itself after the offline messages have been
        // fetched.
        config = XMPPTCPConnectionConfiguration
                .builder()
                .setXmppDomain(getDOMAIN())
                .setHostAddress(InetAddress.getByName(getHOST()))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setCompressionEnabled(false)
                .setSendPresence(false)
                .setDebuggerEnabled(true)
                .setResource(RESOURCE)
                .setPort(PORT)
                .build();
        // Registers a new UI receiver on every call and replaces the stored one, which is the only
        // one disconnect() can unregister.
        setupUiThreadBroadCastMessageReceiver();
        // A static default that the connection constructor reads, so it must be set before the
        // instance below is created.
        XMPPTCPConnection.setUseStreamManagementDefault(false);
        mConnection = new XMPPTCPConnection(config);
        return mConnection;
    }

    /**
     * Acts only on an existing connection that is not yet connected; connect() is synchronous
     * network I/O, which Android refuses on the main thread.
     */
    public void connection() throws Exception {
        if (mConnection != null && !mConnection.isConnected()) {

            Log.d(TAG, "连接");
            mConnection.addConnectionListener(this);
            // The listeners come first: connect() logs in (connected() below), and the messages
            // kept while offline arrive as soon as the presence goes out.
            addAsyncStanzaListener();
            // Enables automatic reconnection before the first connect, so a later close on error
            // is retried by the ReconnectionManager.
            reconnection();
            addOutgoingListener();
            addIncomingListener();
            mConnection.connect();
        }
    }

    /**
     * Listens for headline messages and rebroadcasts each as a new message. The sender is cut down
     * to its bare JID, and the time extension is the only extension read.
     */
    private void addAsyncStanzaListener() {
        if (mConnection != null) {
            final StanzaFilter filter = MessageTypeFilter.HEADLINE;

            mConnection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
                    // MessageTypeFilter passes only Message stanzas, which is what lets this cast
                    // hold.
                    Message headlineMessage = (Message) packet;

                    Log.d(TAG, "headlineMessage.getBody() :" + headlineMessage.getBody());
                    Log.d(TAG, "headlineMessage.getFrom() :" + headlineMessage.getFrom());
                    Log.d(TAG, "headlineMessage.getType() :" + headlineMessage.getType());
                    String timestamp = "";

                    if (headlineMessage.hasExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE)) {
                        StandardExtensionElement e = headlineMessage.getExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE);
                        // The stamp is the text of the timestamp child, the layout
                        // TimeMessage.toXML writes.
                        timestamp = e.getFirstElement("timestamp").getText();
                        Log.d(TAG, timestamp + "------");
                    }
                    String bareJid = "";
                    String fromJid = headlineMessage.getFrom().toString();

                    // Cuts off the resource: a sender d42m@example/ecg splits into d42m@example
                    // and ecg, and the first part becomes fromJid.
                    if (fromJid.contains("/")) {
                        String[] jidParts = fromJid.split("/");
                        bareJid = jidParts[0];
                        Log.d(TAG, "The real jid is :" + bareJid);
                        Log.d(TAG, "The message is from :" + fromJid);
                        fromJid = bareJid;
                    }

                    // 将消息发送到UI线程
                    final Intent i = new Intent("com.jinhuazedoctor.newmessage");
                    // Restricting the broadcast to this package keeps the message content inside
                    // the app.
                    i.setPackage(mApplicationContext.getPackageName());
                    i.putExtra("b_from", fromJid);
                    i.putExtra("b_time", timestamp);
                    i.putExtra("b_body", headlineMessage.getBody());
                    // Message.Type is an enum and so travels as a Serializable extra; receivers
                    // cast it back, as the UI receiver does for b_type.
                    i.putExtra("b_type", headlineMessage.getType());
                    mApplicationContext.sendBroadcast(i);
                    Log.d(TAG, "Received message from :" + fromJid + " broadcast sent.");

                }
            }, filter);
        }
    }

    /**
     * Enables reconnection for this connection, and the static setter also turns it on for
     * connections created later.
     */
    private void reconnection() throws Exception {
        if (mConnection != null) {
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mConnection);
            ReconnectionManager.setEnabledPerDefault(true);
            reconnectionManager.enableAutomaticReconnection();
        }
    }

    // 注册方法
    public boolean register(String username, String password) {
        boolean res = false;
        try {

            AccountManager accountManager = AccountManager.getInstance(mConnection);
            accountManager.sensitiveOperationOverInsecureConnection(true);// 允许在非加密连接情况下注册
            accountManager.createAccount(Localpart.from(username), password);
            res = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // 登录
    public boolean login(String username, String password) {
        try {
            connection();

            if (mConnection != null && mConnection.isConnected()) {
                // 已经验证通过了
                if (mConnection.isAuthenticated()) {
                    return true;
                }
                mConnection.login(username, password);

                if (mConnection.isAuthenticated()) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logs in only on a connection that is already connected and not yet authenticated; it never
     * connects, so on a closed or missing connection it returns false. After login it pings the
     * server and runs getofflineinfo, and an exception in either step makes it return false even
     * though the login went through.
     */
    public boolean autologin(String username, String password) {
        try {
            if (mConnection != null && mConnection.isConnected()) {
                // 已经验证通过了
                if (mConnection.isAuthenticated()) {
                    return true;
                }
                mConnection.login(username, password);

                PingManager pingManager = PingManager.getInstanceFor(mConnection);
                pingManager.pingMyServer();

                getofflineinfo(mConnection);

                if (mConnection.isAuthenticated()) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns three in-app actions into calls on this manager: send, login through autologin (so it
     * needs an existing connection) and register. No handler is passed when registering, so
     * onReceive runs on the main thread.
     */
    private void setupUiThreadBroadCastMessageReceiver() {
        uiThreadMessageReceiver = new BroadcastReceiver() {
            //当接受到消息要处理什么
            @Override
            public void onReceive(Context context, Intent intent) {

                // The filter below admits only these three actions, so no default branch is
                // needed.
                switch (intent.getAction()) {
                    case "com.jinhuazedoctor.sendmessage":
                        String to = intent.getStringExtra("b_to");//获取要发向的地址
                        String body = intent.getStringExtra("b_body");//获取要发送的数据
                        // The sender must put a Message.Type here; it comes back as a Serializable
                        // and is cast to the enum.
                        Message.Type type = (Message.Type) intent.getExtras().get("b_type");//消息类型
                        String messageType = intent.getStringExtra("b_messagetype");//数据类型
                        // Uses the four-argument overload, which sends on the connection directly
                        // and adds a body-type extension only when messagetype is non-empty.
                        sendMessage(body, to, type, messageType);
                        break;
                    case "com.jinhuazedoctor.login":
                        String name = intent.getStringExtra("username");
                        String pwd = intent.getStringExtra("password");
                        autologin(name, pwd);
                        break;
                    case "com.jinhuazedoctor.register":
                        try {
                            String name1 = intent.getStringExtra("username");
                            String pwd1 = intent.getStringExtra("password");
                            register(name1, pwd1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };
        //可以接受来自UI的sendmessage意图
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jinhuazedoctor.sendmessage");
        filter.addAction("com.jinhuazedoctor.login");
        filter.addAction("com.jinhuazedoctor.register");

        // Only senders holding the app's signature permission, that is the app itself, reach it.
        mApplicationContext.registerReceiver(uiThreadMessageReceiver, filter, ChatService.PERMISSION, null);
    }

    /**
     * Runs right after login in autologin; the presence it sends last is the session's first,
     * since the configuration turns automatic presence off.
     */
    private void getofflineinfo(XMPPTCPConnection connection) throws Exception {

        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(
                connection);

        // Fetched first, so they reach the listeners, and deleted after. A server without this
        // retrieval sends them once the presence below is available.
        if (offlineMessageManager.supportsFlexibleRetrieval()) {
            offlineMessageManager.getMessages();
            offlineMessageManager.deleteMessages();
        }

        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus("1");
        connection.sendStanza(presence);
    }

    /**
     * Nulls mConnection only when it was connected; afterwards getmConnection must be called again
     * before connection(), and that call registers the receiver anew. Nulling the receiver
     * prevents a second unregister, which Android rejects with IllegalArgumentException.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect");

        if (mConnection != null && mConnection.isConnected()) {
            mConnection.disconnect();
            mConnection = null;
        }

        if (uiThreadMessageReceiver != null) {
            mApplicationContext.unregisterReceiver(uiThreadMessageReceiver);
            uiThreadMessageReceiver = null;
        }
    }

    /**
     * Runs on every successful connect, including reconnects. The account is d, then the stored
     * doctor uuid, then m, with the uuid as password: uuid 42 gives user d42m and password 42.
     * With no stored user nothing logs in, and the state still reads CONNECTED.
     */
    @Override
    public void connected(XMPPConnection connection) {
        ChatService.sConnectionState = ConnectionState.CONNECTED;
        Log.d(TAG, "Connected Successfully");

        if (UserInfoSP.getUser(mApplicationContext) != null) {

            mUsername = "d" + UserInfoSP.getUser(mApplicationContext).getDoctordetailed().getDoctoruuid() + "m";

            if (!TextUtils.isEmpty(mUsername)) {
                //密码设置
                mPassword = UserInfoSP.getUser(mApplicationContext).getDoctordetailed().getDoctoruuid();
                autologin(mUsername, mPassword);


            }
        }

    }

    /**
     * AUTHENTICATED is never assigned in this class, so an authenticated connection also reads as
     * CONNECTED.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean reconnected) {
        ChatService.sConnectionState = ConnectionState.CONNECTED;
        Log.d(TAG, "authenticated()");

    }

    /**
     * Fires on a normal close such as disconnect(); the connection is then no longer connected, so
     * this autologin returns false.
     */
    @Override
    public void connectionClosed() {
        ChatService.sConnectionState = ConnectionState.DISCONNECTED;
        Log.d(TAG, "Connectionclosed()");
        autologin(mUsername, mPassword);
    }

    /**
     * Records the state only; retrying is left to the ReconnectionManager enabled in connection().
     */
    @Override
    public void connectionClosedOnError(Exception error) {
        ChatService.sConnectionState = ConnectionState.DISCONNECTED;

        Log.d(TAG, "ConnectionClosedOnError, error " + error.toString());
    }

    /**
     * Called during the wait before a reconnection attempt, while the connection is still down, so
     * this autologin returns false; after a successful reconnect, connected() logs in.
     */
    @Override
    public void reconnectingIn(int seconds) {
        ChatService.sConnectionState = ConnectionState.CONNECTING;
        Log.d(TAG, "ReconnectingIn() ");
        autologin(mUsername, mPassword);
    }

    @Override
    public void reconnectionSuccessful() {
        ChatService.sConnectionState = ConnectionState.CONNECTED;
        Log.d(TAG, "ReconnectionSuccessful()");

    }

    @Override
    public void reconnectionFailed(Exception error) {
        ChatService.sConnectionState = ConnectionState.DISCONNECTED;
        Log.d(TAG, "ReconnectionFailed()");

    }

    /**
     * FromMode.USER makes the connection set each outgoing stanza's from to this user's full JID,
     * the value the listener below reads. Each sent message is then echoed to the app under the
     * out action.
     */
    private void addOutgoingListener() {
        if (mConnection != null) {
            mConnection.setFromMode(XMPPConnection.FromMode.USER);
            chatManager = ChatManager.getInstanceFor(mConnection);
            OutgoingChatMessageListener listener = new OutgoingChatMessageListener() {

                @Override
                public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat2) {
                    Log.d(TAG, "OutgoingChatMessageListener");
                    Log.d(TAG, "message.getBody() :" + message.getBody());
                    Log.d(TAG, "message.getFrom() :" + message.getFrom());
                    Log.d(TAG, "message.getType() :" + message.getType());
                    String timestamp = "";

                    if (message.hasExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE)) {
                        // Read as a TimeMessage, unlike on the incoming side, because a sent
                        // message carries the object sendMessage attached rather than parsed XML.
                        TimeMessage timeExtension = message.getExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE);
                        timestamp = timeExtension.getTimestamp();
                        Log.d(TAG, timestamp + "------");
                    }
                    String bodyType = "";

                    if (message.hasExtension(BodyType.ELEMENTNAME, BodyType.NAMESPACE)) {
                        // The same holds for the body type, which is present only when sendMessage
                        // was given a non-empty messagetype.
                        BodyType bodyTypeMessage = message.getExtension(BodyType.ELEMENTNAME, BodyType.NAMESPACE);
                        bodyType = bodyTypeMessage.getBodyType();
                        Log.d(TAG, bodyType + "------");
                    }
                    String bareJid = "";
                    String bareJidto = "";
                    String fromJid = message.getFrom().toString();
                    String toJid = message.getTo().toString();

                    if (fromJid.contains("/")) {
                        bareJid = fromJid;
                        Log.d(TAG, "The real jid is :" + bareJid);
                        Log.d(TAG, "The message is from :" + fromJid);
                    }

                    if (toJid.contains("/")) {
                        bareJidto = toJid;

                        Log.d(TAG, "The real jid is :" + bareJidto);
                        Log.d(TAG, "The message is to :" + toJid);

                    }

                    // 将消息发送到UI线程
                    final Intent intent = new Intent("com.jinhuazedoctor.out");
                    // Both ends are passed as full JID strings; extras for absent extensions hold
                    // empty strings.
                    intent.setPackage(mApplicationContext.getPackageName());
                    intent.putExtra("b_from", fromJid);
                    intent.putExtra("b_to", toJid);
                    intent.putExtra("b_bodyType", bodyType);
                    intent.putExtra("b_time", timestamp);
                    intent.putExtra("b_body", message.getBody());
                    intent.putExtra("b_type", message.getType());
                    mApplicationContext.sendBroadcast(intent);
                    Log.d(TAG, "send message from :" + fromJid + " broadcast sent.");
                    Log.d(TAG, "send message to :" + toJid + " broadcast sent.");
                }
            };
            chatManager.addOutgoingListener(listener);
        }

    }

    /**
     * The extensions arrive as generic parsed elements, so the child names timestamp and doctorid,
     * and BodyType's plain text, must match what the sender wrote. Each extra is an empty string
     * when its extension is missing.
     */
    private void addIncomingListener() {
        if (mConnection != null) {
            chatManager = ChatManager.getInstanceFor(mConnection);
            IncomingChatMessageListener listener = new IncomingChatMessageListener() {
                @Override
                public void newIncomingMessage(EntityBareJid from, Message message, Chat chat2) {
                    Log.d(TAG, "IncomingChatMessageListener");
                    Log.d(TAG, "message.getBody() :" + message.getBody());
                    Log.d(TAG, "message.getFrom() :" + message.getFrom());
                    Log.d(TAG, "message.getType() :" + message.getType());
                    String timestamp = "";

                    if (message.hasExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE)) {
                        StandardExtensionElement e = message.getExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE);
                        timestamp = e.getFirstElement("timestamp").getText();
                        Log.d(TAG, timestamp + "------");
                    }
                    String doctorId = "";

                    if (message.hasExtension(DoctorMessage.ELEMENTNAME, DoctorMessage.NAMESPACE)) {
                        StandardExtensionElement e = message.getExtension(DoctorMessage.ELEMENTNAME, DoctorMessage.NAMESPACE);

                        doctorId = e.getFirstElement("doctorid").getText();
                        Log.d(TAG, doctorId + "------");
                    }

                    String bodyType = "";

                    Log.d(TAG, "" + message.hasExtension(BodyType.ELEMENTNAME, BodyType.NAMESPACE));
                    if (message.hasExtension(BodyType.ELEMENTNAME, BodyType.NAMESPACE)) {
                        StandardExtensionElement e = message.getExtension(BodyType.ELEMENTNAME, BodyType.NAMESPACE);

                        // BodyType has no child: its value is the element's own text, as
                        // BodyType.toXML writes it.
                        bodyType = e.getText();
                        Log.d(TAG, bodyType + "------");
                    }

                    String bareJid = "";
                    // Unlike the headline path, the sender is passed on with its resource.
                    String fromJid = message.getFrom().toString();

                    if (fromJid.contains("/")) {
                        bareJid = fromJid;
                        Log.d(TAG, "The real jid is :" + bareJid);
                        Log.d(TAG, "The message is from :" + fromJid);
                    }

                    // 将消息发送到UI线程
                    final Intent i = new Intent("com.jinhuazedoctor.newmessage");
                    // Same new-message action as headlines, with the sender's doctor id and body
                    // type added.
                    i.setPackage(mApplicationContext.getPackageName());
                    i.putExtra("b_from", fromJid);
                    i.putExtra("b_fromid", doctorId);
                    i.putExtra("b_time", timestamp);
                    i.putExtra("b_bodyType", bodyType);
                    i.putExtra("b_body", message.getBody());
                    i.putExtra("b_type", message.getType());
                    mApplicationContext.sendBroadcast(i);
                    Log.d(TAG, "Received message from :" + fromJid + " broadcast sent.");
                }
            };

            chatManager.addIncomingListener(listener);
        }

    }

    /**
     * Values the callbacks above store in ChatService.sConnectionState.
     */
    public enum ConnectionState {
        CONNECTED, AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED;
    }

    public enum LoggedInState {
        LOGGED_IN, LOGGED_OUT;
    }

    /**
     * Sends directly on the connection, with the recipient given as a string. Any failure, such as
     * a malformed recipient JID or a lost connection, is only logged and the message is dropped.
     */
    private void sendMessage(String body, String toid, Message.Type type, String messagetype) {
        ChatManager cMgr = ChatManager.getInstanceFor(mConnection);

        Chat chat = null;
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(toid);
            chat = cMgr.chatWith(jid);


            Message msg = new Message();
            TimeMessage timeMessage = new TimeMessage();
            // Epoch milliseconds at send time, as a decimal string.
            timeMessage.setTimestamp(TimeUtils.getNowMills() + "");
            msg.addExtension(timeMessage);
            if (!TextUtils.isEmpty(messagetype)) {
                BodyType bodyType = new BodyType();
                bodyType.setBodyType(messagetype);
                msg.addExtension(bodyType);
            }
            msg.setType(type);
            msg.setTo(toid);
            msg.setBody(body);

            Log.d(TAG, " message to :" + toid);
            mConnection.sendStanza(msg);
            Log.d(TAG, "Sending message to1 :" + msg.toString());

        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "senderr" + e.toString());
        }

    }

    /**
     * Headline messages go straight out on the connection; other types are sent through the Chat
     * for the bare recipient JID. Failures are only logged.
     */
    private void sendMessage(String body, String toid, Message.Type type) {
        Log.d(TAG, "Sending message to :" + toid);
        ChatManager cMgr = ChatManager.getInstanceFor(mConnection);

        Chat chat = null;
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(toid);
            chat = cMgr.chatWith(jid);

            org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
            TimeMessage timeMessage = new TimeMessage();
            timeMessage.setTimestamp(TimeUtils.getNowMills() + "");
            msg.addExtension(timeMessage);
            msg.setType(type);
            msg.setTo(jid);
            msg.setBody(body);
            if (type == Message.Type.headline) {

                mConnection.sendStanza(msg);
            } else {
                chat.send(msg);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "senderr" + e.toString());
        }

    }

    /**
     * Adds a headline listener like addAsyncStanzaListener, except that the sender keeps its
     * resource.
     */
    private void alltype() {
        final StanzaFilter filter = MessageTypeFilter.HEADLINE;

        mConnection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
                Message headlineMessage = (Message) packet;

                Log.d(TAG, "headlineMessage.getBody() :" + headlineMessage.getBody());
                Log.d(TAG, "headlineMessage.getFrom() :" + headlineMessage.getFrom());
                Log.d(TAG, "headlineMessage.getType() :" + headlineMessage.getType());
                String timestamp = "";

                if (headlineMessage.hasExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE)) {
                    StandardExtensionElement e = headlineMessage.getExtension(TimeMessage.ELEMENTNAME, TimeMessage.NAMESPACE);
                    timestamp = e.getFirstElement("timestamp").getText();
                    Log.d(TAG, timestamp + "------");
                }
                String bareJid = "";
                String fromJid = headlineMessage.getFrom().toString();

                if (fromJid.contains("/")) {
                    bareJid = fromJid;
                    Log.d(TAG, "The real jid is :" + bareJid);
                    Log.d(TAG, "The message is from :" + fromJid);
                }

                // 将消息发送到UI线程
                final Intent i = new Intent("com.jinhuazedoctor.newmessage");
                i.setPackage(mApplicationContext.getPackageName());
                i.putExtra("b_from", fromJid);
                i.putExtra("b_time", timestamp);
                i.putExtra("b_body", headlineMessage.getBody());
                i.putExtra("b_type", headlineMessage.getType());
                mApplicationContext.sendBroadcast(i);
                Log.d(TAG, "Received message from :" + fromJid + " broadcast sent.");

            }
        }, filter);

    }

}
