/*
 * Pairs an account with a sendtype string for a code request; the constructor sets both, and the
 * setters can change them later.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

public class CodeParams {

    /**
     * account : 邮箱
     * sendtype : 1
     */

    private String account;
    private String sendtype;

    public CodeParams(String account, String sendtype) {
        this.account = account;
        this.sendtype = sendtype;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    @Override
    public String toString() {
        // Shows both fields quoted, so an unset value prints as 'null'.
        return "CodeParams{" +
                "account='" + account + '\'' +
                ", sendtype='" + sendtype + '\'' +
                '}';
    }
}
