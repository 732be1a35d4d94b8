/*
 * Records the state of one consultation order: the order, package, user, doctor, hospital and
 * commission ids, several type codes, a status and start and end times. Ids and codes are ints and
 * times are Strings. Every getter returns its field unchanged, so any interpretation of the codes
 * happens in callers.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class DoctorState {

    private int consultationorderid;
    private int userorderid;
    /**
     * Declared as Object, so its runtime type is whatever the deserializer produces; callers must
     * check the type before casting.
     */
    private Object usermemberid;
    private int userpackageid;
    private int customertype;
    private int advisorytype;
    private int paidtype;
    /**
     * Start and end times are kept as unparsed Strings; no ordering or format check is done here.
     */
    private String starttime;
    private String endtime;
    /**
     * A bare int; this class defines no constants for its values, so every comparison against it
     * is written in callers.
     */
    private int status;
    private int hospitalid;
    private int doctorsid;
    private int userid;
    private int doctorscommissionid;
    private int hospitalcommissionid;
    private int hospitaltype;

    public int getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(int consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    public int getUserorderid() {
        return userorderid;
    }

    public void setUserorderid(int userorderid) {
        this.userorderid = userorderid;
    }

    public Object getUsermemberid() {
        return usermemberid;
    }

    public void setUsermemberid(Object usermemberid) {
        this.usermemberid = usermemberid;
    }

    public int getCustomertype() {
        return customertype;
    }

    public void setCustomertype(int customertype) {
        this.customertype = customertype;
    }

    public int getAdvisorytype() {
        return advisorytype;
    }

    public void setAdvisorytype(int advisorytype) {
        this.advisorytype = advisorytype;
    }

    public int getPaidtype() {
        return paidtype;
    }

    public void setPaidtype(int paidtype) {
        this.paidtype = paidtype;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    public int getDoctorsid() {
        return doctorsid;
    }

    public void setDoctorsid(int doctorsid) {
        this.doctorsid = doctorsid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getDoctorscommissionid() {
        return doctorscommissionid;
    }

    public void setDoctorscommissionid(int doctorscommissionid) {
        this.doctorscommissionid = doctorscommissionid;
    }

    public int getHospitalcommissionid() {
        return hospitalcommissionid;
    }

    public void setHospitalcommissionid(int hospitalcommissionid) {
        this.hospitalcommissionid = hospitalcommissionid;
    }

    public int getHospitaltype() {
        return hospitaltype;
    }

    public void setHospitaltype(int hospitaltype) {
        this.hospitaltype = hospitaltype;
    }

    public int getUserpackageid() {
        return userpackageid;
    }

    public void setUserpackageid(int userpackageid) {
        this.userpackageid = userpackageid;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Prints all sixteen fields in declaration order, quoting only the two time strings.
     */
    @Override
    public String toString() {
        return "DoctorState{" +
                "consultationorderid=" + consultationorderid +
                ", userorderid=" + userorderid +
                ", usermemberid=" + usermemberid +
                ", userpackageid=" + userpackageid +
                ", customertype=" + customertype +
                ", advisorytype=" + advisorytype +
                ", paidtype=" + paidtype +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", status=" + status +
                ", hospitalid=" + hospitalid +
                ", doctorsid=" + doctorsid +
                ", userid=" + userid +
                ", doctorscommissionid=" + doctorscommissionid +
                ", hospitalcommissionid=" + hospitalcommissionid +
                ", hospitaltype=" + hospitaltype +
                '}';
    }
}
