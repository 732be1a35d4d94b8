/*
 * Serializable profile of a doctor together with their hospital and department data. Ids and type
 * codes are ints and text fields are Strings. Almost every accessor passes the stored value
 * through unchanged; only the face image getter derives a value. toString lists every field with
 * its raw stored value.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.io.Serializable;

/**
 * Every field is an int or a String, both of which Java can serialize, so an instance serializes
 * with all of its data.
 */
public class DoctorInfo implements Serializable {

    /**
     * Int fields default to 0 when never set, so a 0 read here cannot be told apart from a value
     * that was absent.
     */
    private int cityid;
    private String address;
    private String contactperson;
    private String contactphone;
    private int hospitalid;
    private String hospitalname;
    private int hospitaltype;
    private String labelname;
    private String level;
    private String logoimage;
    private String shortintroduction;
    private int administrativeid;
    private String doctornick;
    private String doctornotice;
    private String doctorsname;
    private String faceimages;
    private int id;
    private String dintroduce;
    private String profession;
    private String introduce;
    private int isvideo;
    private String administrativename;
    private String dshortintroduce;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactperson() {
        return contactperson;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public int getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public int getHospitaltype() {
        return hospitaltype;
    }

    public void setHospitaltype(int hospitaltype) {
        this.hospitaltype = hospitaltype;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLogoimage() {
        return logoimage;
    }

    public void setLogoimage(String logoimage) {
        this.logoimage = logoimage;
    }

    public String getShortintroduction() {
        return shortintroduction;
    }

    public void setShortintroduction(String shortintroduction) {
        this.shortintroduction = shortintroduction;
    }

    public int getAdministrativeid() {
        return administrativeid;
    }

    public void setAdministrativeid(int administrativeid) {
        this.administrativeid = administrativeid;
    }

    public String getDoctornick() {
        return doctornick;
    }

    public void setDoctornick(String doctornick) {
        this.doctornick = doctornick;
    }

    public String getDoctornotice() {
        return doctornotice;
    }

    public void setDoctornotice(String doctornotice) {
        this.doctornotice = doctornotice;
    }

    public String getDoctorsname() {
        return doctorsname;
    }

    public void setDoctorsname(String doctorsname) {
        this.doctorsname = doctorsname;
    }

    /**
     * Prepends a fixed image host to the stored name. For example, a stored "a.jpg" returns the
     * host followed by "a.jpg". A null field returns the host followed by the text null. A value
     * that is already a full URL gets the host added in front of it anyway.
     */
    public String getFaceimages() {
        return "https://image.vendor.example/" + faceimages;
    }

    /**
     * Stores the bare name exactly as given. Passing getFaceimages() output back into this setter
     * would add the host prefix a second time on the next read.
     */
    public void setFaceimages(String faceimages) {
        this.faceimages = faceimages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDintroduce() {
        return dintroduce;
    }

    public void setDintroduce(String dintroduce) {
        this.dintroduce = dintroduce;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public String getAdministrativename() {
        return administrativename;
    }

    public void setAdministrativename(String administrativename) {
        this.administrativename = administrativename;
    }

    public String getDshortintroduce() {
        return dshortintroduce;
    }

    public void setDshortintroduce(String dshortintroduce) {
        this.dshortintroduce = dshortintroduce;
    }

    /**
     * Prints faceimages as stored, without the host prefix that getFaceimages adds.
     */
    @Override
    public String toString() {
        return "DoctorInfo{" +
                "cityid=" + cityid +
                ", address='" + address + '\'' +
                ", contactperson='" + contactperson + '\'' +
                ", contactphone='" + contactphone + '\'' +
                ", hospitalid=" + hospitalid +
                ", hospitalname='" + hospitalname + '\'' +
                ", hospitaltype=" + hospitaltype +
                ", labelname='" + labelname + '\'' +
                ", level='" + level + '\'' +
                ", logoimage='" + logoimage + '\'' +
                ", shortintroduction='" + shortintroduction + '\'' +
                ", administrativeid=" + administrativeid +
                ", doctornick='" + doctornick + '\'' +
                ", doctornotice='" + doctornotice + '\'' +
                ", doctorsname='" + doctorsname + '\'' +
                ", faceimages='" + faceimages + '\'' +
                ", id=" + id +
                ", dintroduce='" + dintroduce + '\'' +
                ", profession='" + profession + '\'' +
                ", introduce='" + introduce + '\'' +
                ", isvideo=" + isvideo +
                ", administrativename='" + administrativename + '\'' +
                ", dshortintroduce='" + dshortintroduce + '\'' +
                '}';
    }
}
