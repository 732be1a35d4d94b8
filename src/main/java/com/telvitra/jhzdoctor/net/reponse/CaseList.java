/*
 * Holds a list of record entries parsed from a response, each entry carrying patient and family
 * fields as strings. The two sex getters translate stored codes into display labels, and every
 * other getter returns the stored value unchanged.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.util.List;

public class CaseList {

    /**
     * Stays null if the response never sets it. The getter returns this same list reference, so
     * changes a caller makes to the list are visible through this object.
     */
    private List<ElectronicfilesListBean> electronicfiles_list;

    public List<ElectronicfilesListBean> getElectronicfiles_list() {
        return electronicfiles_list;
    }

    public void setElectronicfiles_list(List<ElectronicfilesListBean> electronicfiles_list) {
        this.electronicfiles_list = electronicfiles_list;
    }

    @Override
    public String toString() {
        // String concatenation calls each element's toString; a null list prints as the text null.
        return "CaseList{" +
                "electronicfiles_list=" + electronicfiles_list +
                '}';
    }

    /**
     * Every field is a String, including id, age and create_time, so any numeric parsing or date
     * handling is left to callers.
     */
    public static class ElectronicfilesListBean {

        private String id;
        private String archivesdetailed;
        private String create_time;
        private String archivesdetailedkey;
        private String username;
        private String phone;
        private String age;
        private String faceimage;
        private String sex;
        private String type;
        private String familyname;
        private String familysex;

        /**
         * Maps the stored code to a label through a fixed chain: "0" gives 保密, "1" gives 男, and
         * any other value gives 女. Because "0".equals(null) is false, an unset sex also gives 女;
         * for example "2", "" and null all return 女.
         */
        public String getSex() {
            return "0".equals(sex) ? "保密" : ("1".equals(sex) ? "男" : "女");
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFamilyname() {
            return familyname;
        }

        public void setFamilyname(String familyname) {
            this.familyname = familyname;
        }

        /**
         * Uses the same chain as getSex: "0" gives 保密, "1" gives 男, and anything else, including
         * null, gives 女. For example, familysex "1" returns 男.
         */
        public String getFamilysex() {
            return "0".equals(familysex) ? "保密" : ("1".equals(familysex) ? "男" : "女");
        }

        public void setFamilysex(String familysex) {
            this.familysex = familysex;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getArchivesdetailed() {
            return archivesdetailed;
        }

        public void setArchivesdetailed(String archivesdetailed) {
            this.archivesdetailed = archivesdetailed;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getArchivesdetailedkey() {
            return archivesdetailedkey;
        }

        public void setArchivesdetailedkey(String archivesdetailedkey) {
            this.archivesdetailedkey = archivesdetailedkey;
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

        public String getFaceimage() {
            return faceimage;
        }

        public void setFaceimage(String faceimage) {
            this.faceimage = faceimage;
        }

        /**
         * Prints the raw stored values for id through faceimage only; sex, type, familyname and
         * familysex do not appear. archivesdetailedkey is printed without quotes.
         */
        @Override
        public String toString() {
            return "ElectronicfilesListBean{" +
                    "id='" + id + '\'' +
                    ", archivesdetailed='" + archivesdetailed + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", archivesdetailedkey=" + archivesdetailedkey +
                    ", username='" + username + '\'' +
                    ", phone='" + phone + '\'' +
                    ", age='" + age + '\'' +
                    ", faceimage='" + faceimage + '\'' +
                    '}';
        }
    }
}
