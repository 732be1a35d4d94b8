/*
 * Carries a send time as a message extension. ConnectionManager fills it with the current epoch
 * milliseconds and adds it to each sent message. toXML nests the value in a timestamp child, and
 * the nested provider reads that layout back into an object.
 */
package com.telvitra.jhzdoctor.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 时间戳扩展
 */
public class TimeMessage implements ExtensionElement {

    public static final String ELEMENTNAME = "time";
    public static final String NAMESPACE = "urn:xmpp:time";

    private String timestamp;

    public TimeMessage(){

    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        buf.append("<timestamp>").append(timestamp).append("</timestamp>");
        buf.append("</").append(ELEMENTNAME).append(">");
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class TimeMessageProvider extends ExtensionElementProvider<TimeMessage> {
        public TimeMessageProvider() {
            super();
        }


        @Override
        public TimeMessage parse(XmlPullParser parser , int initialDepth) throws Exception {
            // Stays null when no timestamp child is met, in which case the parser returns null.
            TimeMessage timeMessage = null;

            int eventType = parser.getEventType();

            // Walks parser events from the current one. For <time><timestamp>v</timestamp></time>,
            // the object is made at the timestamp start tag and nextText consumes through its end
            // tag. The loop returns at the time end tag, whose depth equals initialDepth.
            while (eventType != XmlPullParser.END_DOCUMENT){

                switch (eventType){
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // A repeated timestamp child replaces the earlier object.
                        if ("timestamp".equals(tag)){
                            timeMessage= new TimeMessage();
                            timeMessage.setTimestamp(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // the end of this element: the stanza's later content is not ours to read
                        if (parser.getDepth() == initialDepth) {
                            return timeMessage;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return  timeMessage;
        }
    }

}
