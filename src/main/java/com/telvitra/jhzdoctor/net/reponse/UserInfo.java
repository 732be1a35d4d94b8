/*
 * Holds a response of one nested doctor record and two integer totals, tatolprice and tatolsum,
 * with getters, setters and a toString for logging. Nothing here creates a DoctorinfoBean, so
 * doctorinfo stays null until it is set.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class UserInfo {

    /**
     * doctorinfo : {"doctorsname":"","faceimages":"https://xxx","hospitalname":"北京天坛医院"}
     * tatolprice : 20
     * tatolsum : 38
     */

    private DoctorinfoBean doctorinfo;
    /**
     * Primitive int, so an unset total reads 0 and can't be told apart from a real zero.
     */
    private int tatolprice;
    private int tatolsum;

    @Override
    public String toString() {
        // Embeds doctorinfo through its own toString, or the text null when no record is set.
        return "UserInfo{" +
                "doctorinfo=" + doctorinfo +
                ", tatolprice=" + tatolprice +
                ", tatolsum=" + tatolsum +
                '}';
    }

    public DoctorinfoBean getDoctorinfo() {
        return doctorinfo;
    }

    public void setDoctorinfo(DoctorinfoBean doctorinfo) {
        this.doctorinfo = doctorinfo;
    }

    public int getTatolprice() {
        return tatolprice;
    }

    public void setTatolprice(int tatolprice) {
        this.tatolprice = tatolprice;
    }

    public int getTatolsum() {
        return tatolsum;
    }

    public void setTatolsum(int tatolsum) {
        this.tatolsum = tatolsum;
    }

    /**
     * Static nested, so it can be built without a UserInfo; every field starts null until its
     * setter runs.
     */
    public static class DoctorinfoBean {
        /**
         * doctorsname :
         * faceimages : https://xxx
         * hospitalname : 北京天坛医院
         */

        private String doctorsname;
        private String faceimages;
        private String hospitalname;

        @Override
        public String toString() {
            // Quotes each string, so an unset field prints as 'null' and an empty one as ''.
            return "DoctorinfoBean{" +
                    "doctorsname='" + doctorsname + '\'' +
                    ", faceimages='" + faceimages + '\'' +
                    ", hospitalname='" + hospitalname + '\'' +
                    '}';
        }

        public String getDoctorsname() {
            return doctorsname;
        }

        public void setDoctorsname(String doctorsname) {
            this.doctorsname = doctorsname;
        }

        public String getFaceimages() {
            return faceimages;
        }

        public void setFaceimages(String faceimages) {
            this.faceimages = faceimages;
        }

        public String getHospitalname() {
            return hospitalname;
        }

        public void setHospitalname(String hospitalname) {
            this.hospitalname = hospitalname;
        }
    }
}
