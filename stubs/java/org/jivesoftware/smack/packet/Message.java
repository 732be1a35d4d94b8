/*
 * Stand-in for Smack 4.2.4's org.jivesoftware.smack.packet.Message, written for this app.
 * Same public API as the library class (other Smack classes call it), but Message.Type also
 * carries the app's own message kinds (image, voicetalk, order, ...). It is compiled into
 * target/classes, which comes before the smack-core jar on the class path.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.TypedCloneable;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Message extends Stanza implements TypedCloneable<Message> {

    public static final String ELEMENT = "message";
    public static final String BODY = "body";

    private Type type;
    private String thread = null;

    private final Set<Subject> subjects = new HashSet<Subject>();
    private final Set<Body> bodies = new HashSet<Body>();

    public Message() {
    }

    public Message(Jid to) {
        setTo(to);
    }

    public Message(Jid to, Type type) {
        this(to);
        setType(type);
    }

    public Message(Jid to, String body) {
        this(to);
        setBody(body);
    }

    public Message(String to, String body) throws XmppStringprepException {
        this(JidCreate.from(to), body);
    }

    public Message(Jid to, ExtensionElement extensionElement) {
        this(to);
        addExtension(extensionElement);
    }

    // 复制构造 (clone 用)
    public Message(Message other) {
        super(other);
        this.type = other.type;
        this.thread = other.thread;
        this.subjects.addAll(other.subjects);
        this.bodies.addAll(other.bodies);
    }

    /** Type of the message; normal when none was set. */
    public Type getType() {
        if (type == null) {
            return Type.normal;
        }
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    // ---- subject ----

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        Subject subject = getMessageSubject(language);
        return subject == null ? null : subject.subject;
    }

    private Subject getMessageSubject(String language) {
        language = determineLanguage(language);
        for (Subject subject : subjects) {
            if (language.equals(subject.language)) {
                return subject;
            }
        }
        return null;
    }

    public Set<Subject> getSubjects() {
        return Collections.unmodifiableSet(subjects);
    }

    public void setSubject(String subject) {
        if (subject == null) {
            removeSubject("");
            return;
        }
        addSubject(null, subject);
    }

    public Subject addSubject(String language, String subject) {
        language = determineLanguage(language);
        removeSubject(language);
        Subject messageSubject = new Subject(language, subject);
        subjects.add(messageSubject);
        return messageSubject;
    }

    public boolean removeSubject(String language) {
        Subject subject = getMessageSubject(language);
        return subject != null && subjects.remove(subject);
    }

    public boolean removeSubject(Subject subject) {
        return subjects.remove(subject);
    }

    /** Languages of the subjects other than the message's own language. */
    public List<String> getSubjectLanguages() {
        Subject defaultSubject = getMessageSubject(null);
        List<String> languages = new ArrayList<String>();
        for (Subject subject : subjects) {
            if (!subject.equals(defaultSubject)) {
                languages.add(subject.language);
            }
        }
        return Collections.unmodifiableList(languages);
    }

    // ---- body ----

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        Body body = getMessageBody(language);
        return body == null ? null : body.message;
    }

    private Body getMessageBody(String language) {
        language = determineLanguage(language);
        for (Body body : bodies) {
            if (language.equals(body.language)) {
                return body;
            }
        }
        return null;
    }

    public Set<Body> getBodies() {
        return Collections.unmodifiableSet(bodies);
    }

    public void setBody(CharSequence body) {
        setBody(body == null ? null : body.toString());
    }

    public void setBody(String body) {
        if (body == null) {
            removeBody("");
            return;
        }
        addBody(null, body);
    }

    public Body addBody(String language, String body) {
        language = determineLanguage(language);
        removeBody(language);
        Body messageBody = new Body(language, body);
        bodies.add(messageBody);
        return messageBody;
    }

    public boolean removeBody(String language) {
        Body body = getMessageBody(language);
        return body != null && bodies.remove(body);
    }

    public boolean removeBody(Body body) {
        return bodies.remove(body);
    }

    /** Languages of the bodies other than the message's own language. */
    public List<String> getBodyLanguages() {
        Body defaultBody = getMessageBody(null);
        List<String> languages = new ArrayList<String>();
        for (Body body : bodies) {
            if (!body.equals(defaultBody)) {
                languages.add(body.language);
            }
        }
        return Collections.unmodifiableList(languages);
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    // null 或 "" 表示消息自身的语言, 没有时用默认语言
    private String determineLanguage(String language) {
        if ("".equals(language)) {
            language = null;
        }
        if (language != null) {
            return language;
        }
        if (this.language != null) {
            return this.language;
        }
        return getDefaultLanguage();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Message Stanza [");
        logCommonAttributes(sb);
        if (type != null) {
            sb.append("type=").append(type).append(',');
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        addCommonAttributes(buf);
        if (type != null) {
            buf.attribute("type", type.toString());
        }
        buf.rightAngleBracket();

        // 消息自身语言的 subject/body 不带 xml:lang, 其他语言的带上
        Subject defaultSubject = getMessageSubject(null);
        if (defaultSubject != null) {
            buf.element("subject", defaultSubject.subject);
        }
        for (Subject subject : subjects) {
            if (subject.equals(defaultSubject)) {
                continue;
            }
            buf.halfOpenElement("subject").xmllangAttribute(subject.language).rightAngleBracket();
            buf.escape(subject.subject);
            buf.closeElement("subject");
        }
        Body defaultBody = getMessageBody(null);
        if (defaultBody != null) {
            buf.element(BODY, defaultBody.message);
        }
        for (Body body : bodies) {
            if (body.equals(defaultBody)) {
                continue;
            }
            buf.halfOpenElement(BODY).xmllangAttribute(body.language).rightAngleBracket();
            buf.escape(body.message);
            buf.closeElement(BODY);
        }
        buf.optElement("thread", thread);
        if (type == Type.error) {
            appendErrorIfExists(buf);
        }
        buf.append(getExtensionsXML());
        buf.closeElement(ELEMENT);
        return buf;
    }

    @Override
    public Message clone() {
        return new Message(this);
    }

    public static final class Subject {

        private final String subject;
        private final String language;

        private Subject(String language, String subject) {
            if (language == null) {
                throw new NullPointerException("Language cannot be null.");
            }
            if (subject == null) {
                throw new NullPointerException("Subject cannot be null.");
            }
            this.language = language;
            this.subject = subject;
        }

        public String getLanguage() {
            return language;
        }

        public String getSubject() {
            return subject;
        }

        @Override
        public int hashCode() {
            return 31 * language.hashCode() + subject.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Subject)) {
                return false;
            }
            Subject other = (Subject) obj;
            return language.equals(other.language) && subject.equals(other.subject);
        }
    }

    public static final class Body {

        private final String message;
        private final String language;

        private Body(String language, String message) {
            if (language == null) {
                throw new NullPointerException("Language cannot be null.");
            }
            if (message == null) {
                throw new NullPointerException("Message cannot be null.");
            }
            this.language = language;
            this.message = message;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public int hashCode() {
            return 31 * language.hashCode() + message.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Body)) {
                return false;
            }
            Body other = (Body) obj;
            return language.equals(other.language) && message.equals(other.message);
        }
    }

    /**
     * The message type, written as the "type" attribute. Besides the XMPP types the app uses its
     * own values to tell its kinds of messages apart.
     */
    public enum Type {
        normal,
        chat,
        groupchat,
        headline,
        error,
        // app 自定义的消息类型
        image,
        voicetalk,
        order,
        acceptorder,
        closeorder,
        thenvideo,
        rejectvideo,
        hangingvideo,
        sendvideo,
        isstate,
        thenvoice,
        rejectvoice,
        hangingvoice,
        voiceing,
        videoing;

        /** Parses the type attribute; an unknown value gives normal. */
        public static Type fromString(String string) {
            if (string == null) {
                return normal;
            }
            // Smack's own fromString lowercases the value and calls valueOf with no guard, so a
            // null or unknown value throws there. Here both give normal. For example, "Image"
            // becomes image, and "photo" becomes normal.
            try {
                return Type.valueOf(string.toLowerCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return normal;
            }
        }
    }
}
