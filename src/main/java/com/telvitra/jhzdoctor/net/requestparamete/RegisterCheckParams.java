/*
 * Pairs an account with the phonecode entered for it, both set by the constructor, for a
 * registration check request.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

public class RegisterCheckParams {

    /**
     * account : 邮箱
     * phonecode : 3411
     */

    private String account;
    private String phonecode;

    public RegisterCheckParams(String account, String phonecode) {
        this.account = account;
        this.phonecode = phonecode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    @Override
    public String toString() {
        // Includes phonecode in plain text, so logging the object writes the code out.
        return "RegisterCheckParams{" +
                "account='" + account + '\'' +
                ", phonecode='" + phonecode + '\'' +
                '}';
    }
}
