/*
 * Wraps a single doctor identifier as a custom message extension, written as a doctor element in
 * its own namespace with the value in a doctorid child.
 */
package com.telvitra.jhzdoctor.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class DoctorMessage implements ExtensionElement {

    public static final String ELEMENTNAME = "doctor";
    public static final String NAMESPACE = "urn:xmpp:doctor";

    private String doctorid;

    public DoctorMessage(){

    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // The incoming listener looks up this child by the name doctorid, so the two must stay in
        // step; an unset id is written as null.
        buf.append("<doctorid>").append(doctorid).append("</doctorid>");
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
