/*
 * One heart-rhythm test result together with the profile of the person tested. Every field is a
 * String. getSex converts a stored code into a label; every other getter returns its value as
 * stored. toString prints the stored values of every field except sex.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class EcgDetail {

    /**
     * Values that look numeric, such as rate, testlong and age, are Strings here, so arithmetic or
     * comparison needs parsing by the caller.
     */
    private String testtime;
    /**
     * Image fields are returned exactly as stored, with no host prefix, unlike
     * DoctorInfo.getFaceimages.
     */
    private String ecgimagefile;
    private String testlong;
    private String id;
    /**
     * The rate and its normal range are separate Strings; nothing in this class checks the rate
     * against the range.
     */
    private String rate;
    private String jlnormalrange;
    /**
     * Held whole in memory and included in toString, so logging this object writes the entire data
     * string.
     */
    private String datastring;
    private String datafilename;
    private String ratenormalrange;
    private String devicenumber;
    private String createtime;
    private String remark;
    private String sample;
    private String littlerapidslow;
    private String tooapidslow;
    private String risktype;
    private String faceimage;
    private String username;
    private String phone;
    private String age;
    private String sex;

    /**
     * "0" gives 保密, "1" gives 男, and anything else, including null, gives 女. For example, a stored
     * "2" returns 女.
     */
    public String getSex() {
        return "0".equals(sex) ? "保密" : ("1".equals(sex) ? "男" : "女");
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getEcgimagefile() {
        return ecgimagefile;
    }

    public void setEcgimagefile(String ecgimagefile) {
        this.ecgimagefile = ecgimagefile;
    }

    public String getTestlong() {
        return testlong;
    }

    public void setTestlong(String testlong) {
        this.testlong = testlong;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getJlnormalrange() {
        return jlnormalrange;
    }

    public void setJlnormalrange(String jlnormalrange) {
        this.jlnormalrange = jlnormalrange;
    }

    public String getDatastring() {
        return datastring;
    }

    public void setDatastring(String datastring) {
        this.datastring = datastring;
    }

    public String getDatafilename() {
        return datafilename;
    }

    public void setDatafilename(String datafilename) {
        this.datafilename = datafilename;
    }

    public String getRatenormalrange() {
        return ratenormalrange;
    }

    public void setRatenormalrange(String ratenormalrange) {
        this.ratenormalrange = ratenormalrange;
    }

    public String getDevicenumber() {
        return devicenumber;
    }

    public void setDevicenumber(String devicenumber) {
        this.devicenumber = devicenumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getLittlerapidslow() {
        return littlerapidslow;
    }

    public void setLittlerapidslow(String littlerapidslow) {
        this.littlerapidslow = littlerapidslow;
    }

    public String getTooapidslow() {
        return tooapidslow;
    }

    public void setTooapidslow(String tooapidslow) {
        this.tooapidslow = tooapidslow;
    }

    public String getRisktype() {
        return risktype;
    }

    public void setRisktype(String risktype) {
        this.risktype = risktype;
    }

    public String getFaceimage() {
        return faceimage;
    }

    public void setFaceimage(String faceimage) {
        this.faceimage = faceimage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Covers twenty fields in declaration order; sex is the only field left out.
     */
    @Override
    public String toString() {
        return "EcgDetail{" +
                "testtime='" + testtime + '\'' +
                ", ecgimagefile='" + ecgimagefile + '\'' +
                ", testlong='" + testlong + '\'' +
                ", id='" + id + '\'' +
                ", rate='" + rate + '\'' +
                ", jlnormalrange='" + jlnormalrange + '\'' +
                ", datastring='" + datastring + '\'' +
                ", datafilename='" + datafilename + '\'' +
                ", ratenormalrange='" + ratenormalrange + '\'' +
                ", devicenumber='" + devicenumber + '\'' +
                ", createtime='" + createtime + '\'' +
                ", remark='" + remark + '\'' +
                ", sample='" + sample + '\'' +
                ", littlerapidslow='" + littlerapidslow + '\'' +
                ", tooapidslow='" + tooapidslow + '\'' +
                ", risktype='" + risktype + '\'' +
                ", faceimage='" + faceimage + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", age='" + age + '\'' +
                '}';
    }
}
