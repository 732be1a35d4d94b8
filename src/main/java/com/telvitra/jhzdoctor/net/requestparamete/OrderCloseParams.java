/*
 * Carries the values of an order close request: ids, account, token, archive text and key, an ECG
 * record id, and five measurement strings. The eight-argument constructor sets everything except
 * the measurements. The measurement fields heartrate, rhythm, atrialfibrillation, bloodpressure
 * and bloodsugar get values only through their setters.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

public class OrderCloseParams {

    /**
     * doctorid : 1
     * doctoraccount :
     * token :
     * userid :
     * archivesdetailed :
     * ecgdata_id :
     * consultationorderid : 1
     * archivesdetailedkey :
     */
    private String heartrate;
    private String rhythm;
    private String atrialfibrillation;
    private String bloodpressure;
    private String bloodsugar;
    private String doctorid;
    private String doctoraccount;
    private String token;
    private String userid;
    private String archivesdetailed;
    /**
     * Uses an underscore unlike the other fields, which gives the accessor names getEcgdata_id and
     * setEcgdata_id.
     */
    private String ecgdata_id;
    private String consultationorderid;
    private String archivesdetailedkey;

    /**
     * Leaves all thirteen fields null, for filling one by one through setters.
     */
    public OrderCloseParams() {
    }

    /**
     * Sets eight fields positionally. All are Strings, so a swap such as userid with doctorid
     * still compiles, and the parameter order must be kept exactly. The five measurement fields
     * stay null until their setters run.
     */
    public OrderCloseParams(String doctorid, String doctoraccount, String token, String userid, String archivesdetailed, String ecgdata_id, String consultationorderid, String archivesdetailedkey) {
        this.doctorid = doctorid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.userid = userid;
        this.archivesdetailed = archivesdetailed;
        this.ecgdata_id = ecgdata_id;
        this.consultationorderid = consultationorderid;
        this.archivesdetailedkey = archivesdetailedkey;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getRhythm() {
        return rhythm;
    }

    public void setRhythm(String rhythm) {
        this.rhythm = rhythm;
    }

    public String getAtrialfibrillation() {
        return atrialfibrillation;
    }

    public void setAtrialfibrillation(String atrialfibrillation) {
        this.atrialfibrillation = atrialfibrillation;
    }

    public String getBloodpressure() {
        return bloodpressure;
    }

    public void setBloodpressure(String bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public String getBloodsugar() {
        return bloodsugar;
    }

    public void setBloodsugar(String bloodsugar) {
        this.bloodsugar = bloodsugar;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctoraccount() {
        return doctoraccount;
    }

    public void setDoctoraccount(String doctoraccount) {
        this.doctoraccount = doctoraccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getArchivesdetailed() {
        return archivesdetailed;
    }

    public void setArchivesdetailed(String archivesdetailed) {
        this.archivesdetailed = archivesdetailed;
    }

    public String getEcgdata_id() {
        return ecgdata_id;
    }

    public void setEcgdata_id(String ecgdata_id) {
        this.ecgdata_id = ecgdata_id;
    }

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    public String getArchivesdetailedkey() {
        return archivesdetailedkey;
    }

    public void setArchivesdetailedkey(String archivesdetailedkey) {
        this.archivesdetailedkey = archivesdetailedkey;
    }

    @Override
    public String toString() {
        // Prints the eight constructor fields in constructor order, quoted. The fields heartrate,
        // rhythm, atrialfibrillation, bloodpressure and bloodsugar never appear, so a log can't
        // show whether they were set.
        return "OrderCloseParams{" +
                "doctorid='" + doctorid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                ", userid='" + userid + '\'' +
                ", archivesdetailed='" + archivesdetailed + '\'' +
                ", ecgdata_id='" + ecgdata_id + '\'' +
                ", consultationorderid='" + consultationorderid + '\'' +
                ", archivesdetailedkey='" + archivesdetailedkey + '\'' +
                '}';
    }
}
