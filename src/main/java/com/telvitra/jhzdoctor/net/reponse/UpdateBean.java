/*
 * Describes an available app version: when it was added, its id and edition number, comment,
 * download URL, version number and a mandatory flag. All fields are Strings; only the mandatory
 * flag is converted, to a boolean.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class UpdateBean {

    private String addtime;
    private String appeditionid;
    private String appeditionsn;
    private String comment;
    private String downloadurl;
    private String versionsn;
    private String ismandatory;

    /**
     * True only for the exact string "1". For example, "0", null, "true" and " 1" all return
     * false.
     */
    public boolean getIsmandatory() {
        return "1".equals(ismandatory);
    }

    public void setIsmandatory(String ismandatory) {
        this.ismandatory = ismandatory;
    }

    public String getAppeditionid() {
        return appeditionid;
    }

    public void setAppeditionid(String appeditionid) {
        this.appeditionid = appeditionid;
    }

    public String getAppeditionsn() {
        return appeditionsn;
    }

    public void setAppeditionsn(String appeditionsn) {
        this.appeditionsn = appeditionsn;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getVersionsn() {
        return versionsn;
    }

    public void setVersionsn(String versionsn) {
        this.versionsn = versionsn;
    }

    /**
     * Prints ismandatory as the raw stored string rather than the boolean that getIsmandatory
     * returns.
     */
    @Override
    public String toString() {
        return "UpdateBean{" +
                "appeditionid='" + appeditionid + '\'' +
                ", appeditionsn='" + appeditionsn + '\'' +
                ", addtime='" + addtime + '\'' +
                ", comment='" + comment + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", versionsn='" + versionsn + '\'' +
                ", ismandatory='" + ismandatory + '\'' +
                '}';
    }
}
