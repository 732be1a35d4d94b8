/*
 * Holds a token, a device MAC address string and a packageid. There is no explicit constructor, so
 * these are filled only through setters.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * Every field stays null until its setter runs.
 */
public class DeviceParams {
    /**
     * packageid : 包名（1200000，2400000）
     * token : 1
     * equipmentmac : mac地址
     */
    private String token;
    private String equipmentmac;
    private String packageid;

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEquipmentmac() {
        return equipmentmac;
    }

    public void setEquipmentmac(String equipmentmac) {
        this.equipmentmac = equipmentmac;
    }

    @Override
    public String toString() {
        // Prints all three quoted fields, so any left unset shows as 'null'.
        return "DeviceParams{" +
                "token='" + token + '\'' +
                ", equipmentmac='" + equipmentmac + '\'' +
                ", packageid='" + packageid + '\'' +
                '}';
    }
}
