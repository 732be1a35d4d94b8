/*
 * Stand-in for Smack 4.2.4's org.jivesoftware.smack.chat2.ChatManager, written for this app.
 * Same API as the library class for what the app calls, but it hands messages of EVERY type that
 * carry a body to the incoming and outgoing listeners (the library passes only normal and chat
 * messages), since the app sends its own message types. Compiled into target/classes, which
 * comes before the smack-extensions jar on the class path.
 */
package org.jivesoftware.smack.chat2;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ChatManager extends Manager {

    private static final Map<XMPPConnection, ChatManager> INSTANCES = new WeakHashMap<XMPPConnection, ChatManager>();

    // 收到的消息: 有 body, 发送方带 local part (bare 或 full JID)
    private static final StanzaFilter INCOMING_MESSAGE_FILTER = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            return hasBody(stanza) && hasLocalpart(stanza.getFrom());
        }
    };

    // 发出的消息: 有 body, 接收方带 local part
    private static final StanzaFilter OUTGOING_MESSAGE_FILTER = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            return hasBody(stanza) && hasLocalpart(stanza.getTo());
        }
    };

    private final Map<EntityBareJid, Chat> chats = new ConcurrentHashMap<EntityBareJid, Chat>();
    private final Set<IncomingChatMessageListener> incomingListeners = new CopyOnWriteArraySet<IncomingChatMessageListener>();
    private final Set<OutgoingChatMessageListener> outgoingListeners = new CopyOnWriteArraySet<OutgoingChatMessageListener>();

    public static synchronized ChatManager getInstanceFor(XMPPConnection connection) {
        ChatManager chatManager = INSTANCES.get(connection);
        if (chatManager == null) {
            chatManager = new ChatManager(connection);
            INSTANCES.put(connection, chatManager);
        }
        return chatManager;
    }

    private ChatManager(XMPPConnection connection) {
        super(connection);
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message message = (Message) stanza;
                EntityBareJid from = message.getFrom().asEntityBareJidOrThrow();
                Chat chat = chatWith(from);
                for (IncomingChatMessageListener listener : incomingListeners) {
                    listener.newIncomingMessage(from, message, chat);
                }
            }
        }, INCOMING_MESSAGE_FILTER);

        connection.addStanzaInterceptor(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message message = (Message) stanza;
                EntityBareJid to = message.getTo().asEntityBareJidOrThrow();
                Chat chat = chatWith(to);
                for (OutgoingChatMessageListener listener : outgoingListeners) {
                    listener.newOutgoingMessage(to, message, chat);
                }
            }
        }, OUTGOING_MESSAGE_FILTER);
    }

    private static boolean hasBody(Stanza stanza) {
        return stanza instanceof Message && !((Message) stanza).getBodies().isEmpty();
    }

    private static boolean hasLocalpart(Jid jid) {
        return jid != null && jid.hasLocalpart();
    }

    public boolean addIncomingListener(IncomingChatMessageListener listener) {
        return incomingListeners.add(listener);
    }

    public boolean addOutgoingListener(OutgoingChatMessageListener listener) {
        return outgoingListeners.add(listener);
    }

    /** The chat with the given partner, made on first use. */
    public Chat chatWith(EntityBareJid jid) {
        Chat chat = chats.get(jid);
        if (chat == null) {
            synchronized (chats) {
                chat = chats.get(jid);
                if (chat != null) {
                    return chat;
                }
                chat = new Chat(connection(), jid);
                chats.put(jid, chat);
            }
        }
        return chat;
    }
}
