/*
 * Wraps one text value as a custom message extension. Callers set the value before sending, and
 * toXML writes it as the whole text content of a bodyType element in its own namespace. The
 * incoming listener reads it back as that element's text.
 */
package com.telvitra.jhzdoctor.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class BodyType implements ExtensionElement {

    public static final String ELEMENTNAME = "bodyType";
    public static final String NAMESPACE = "urn:xmpp:bodyType";

    private String bodyType;

    public BodyType(){

    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // An unset value is written as the text null.
        buf.append(bodyType);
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
}
