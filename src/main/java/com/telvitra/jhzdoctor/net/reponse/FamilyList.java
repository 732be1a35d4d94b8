/*
 * Read-only family member entry. It has getters but no setters or constructor, so its three fields
 * can only be filled reflectively, as a JSON deserializer does.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 家庭成员
 */
public class FamilyList {

    private String familymembersid;
    private String familyname;
    private String userid;

    public String getFamilymembersid() {
        return familymembersid;
    }

    public String getFamilyname() {
        return familyname;
    }

    public String getUserid() {
        return userid;
    }
}
