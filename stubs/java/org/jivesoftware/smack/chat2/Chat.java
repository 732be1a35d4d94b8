/*
 * Stand-in for Smack 4.2.4's org.jivesoftware.smack.chat2.Chat, written for this app. Same API
 * as the library class for what the app calls, but send(Message) accepts every Message.Type (the
 * app sends its own types such as image or order through a chat). Compiled into target/classes,
 * which comes before the smack-extensions jar on the class path.
 */
package org.jivesoftware.smack.chat2;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

public final class Chat extends Manager {

    private final EntityBareJid jid;

    Chat(XMPPConnection connection, EntityBareJid jid) {
        super(connection);
        this.jid = jid;
    }

    /** Sends the message to the chat partner's bare JID, keeping the message's type. */
    public void send(Message message) throws NotConnectedException, InterruptedException {
        message.setTo(jid);
        connection().sendStanza(message);
    }
}
