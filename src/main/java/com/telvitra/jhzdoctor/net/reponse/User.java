/*
 * Login result pairing a token with a nested doctor detail record. Both classes implement
 * Serializable and hold only Strings or each other, so a whole User can be written with Java
 * serialization. The outer and inner token fields are independent of each other. Most getters
 * return their stored value; getDoctoraccount lower-cases its value.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.io.Serializable;

public class User implements Serializable {

    private DoctordetailedBean doctordetailed;
    /**
     * Separate from DoctordetailedBean.token; setting either one leaves the other unchanged.
     */
    private String token;

    public DoctordetailedBean getDoctordetailed() {
        return doctordetailed;
    }

    public void setDoctordetailed(DoctordetailedBean doctordetailed) {
        this.doctordetailed = doctordetailed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Includes the token and delegates to DoctordetailedBean.toString; a null detail record prints
     * as the text null.
     */
    @Override
    public String toString() {
        return "User{" +
                "doctordetailed=" + doctordetailed +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Static nested class, so it carries no reference to an outer User and can be serialized or
     * stored on its own.
     */
    public static class DoctordetailedBean implements Serializable {
        private String doctoruuid;
        private String doctorid;
        private String doctorname;
        private String doctoraccount;
        private String doctorage;
        private String doctorimg;
        private String doctoradministrativename;
        private String doctoradministrativeid;
        private String hospitalid;
        private String hospitalname;
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDoctoruuid() {
            return doctoruuid;
        }

        public void setDoctoruuid(String doctoruuid) {
            this.doctoruuid = doctoruuid;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        /**
         * Lower-cases the stored account on every read, using the default locale; for example
         * "AbC01" returns "abc01". If the account was never set, this throws NullPointerException.
         * The field itself keeps its original case.
         */
        public String getDoctoraccount() {
            return doctoraccount.toLowerCase();
        }

        public void setDoctoraccount(String doctoraccount) {
            this.doctoraccount = doctoraccount;
        }

        public String getDoctorage() {
            return doctorage;
        }

        public void setDoctorage(String doctorage) {
            this.doctorage = doctorage;
        }

        public String getDoctorimg() {
            return doctorimg;
        }

        /**
         * Returns the same raw value as getDoctorimg, with no prefix added.
         */
        public String getDoctorimgURL() {
            return doctorimg;
        }

        public void setDoctorimg(String doctorimg) {
            this.doctorimg = doctorimg;
        }

        public String getDoctoradministrativename() {
            return doctoradministrativename;
        }

        public void setDoctoradministrativename(String doctoradministrativename) {
            this.doctoradministrativename = doctoradministrativename;
        }

        public String getDoctoradministrativeid() {
            return doctoradministrativeid;
        }

        public void setDoctoradministrativeid(String doctoradministrativeid) {
            this.doctoradministrativeid = doctoradministrativeid;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getHospitalname() {
            return hospitalname;
        }

        public void setHospitalname(String hospitalname) {
            this.hospitalname = hospitalname;
        }

        /**
         * Leaves out doctoruuid and token, and prints the account in its stored case rather than
         * lower-cased.
         */
        @Override
        public String toString() {
            return "DoctordetailedBean{" +
                    "doctorid='" + doctorid + '\'' +
                    ", doctorname='" + doctorname + '\'' +
                    ", doctoraccount='" + doctoraccount + '\'' +
                    ", doctorage='" + doctorage + '\'' +
                    ", doctorimg='" + doctorimg + '\'' +
                    ", doctoradministrativename='" + doctoradministrativename + '\'' +
                    ", doctoradministrativeid='" + doctoradministrativeid + '\'' +
                    ", hospitalid='" + hospitalid + '\'' +
                    ", hospitalname='" + hospitalname + '\'' +
                    '}';
        }
    }
}
