/*
 * Holds the six strings of a registration profile submission: account, doctor name, birthday, face
 * image, qualification image and hospital name. It is Serializable, so an instance can be passed
 * whole where Java serialization is used. It can be built empty and filled through setters, or
 * built at once by the six-argument constructor.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

import java.io.Serializable;

public class RegisterParams implements Serializable {

    /**
     * account : 邮箱
     * doctorname : 测试
     * borthday : 198 --生日
     * faceimg : 12101121 --头像
     * quaimg : 12101121 --资格证
     * hospitalname : 测试医院
     */
//提交资料
    private String account ;
    private String doctorname ;
    private String borthday ;
    private String faceimg ;
    private String quaimg ;
    private String hospitalname ;

    /**
     * Leaves all six fields null, for filling one at a time through setters.
     */
    public RegisterParams() {
    }

    /**
     * Takes six positional Strings, so the order account, doctorname, borthday, faceimg, quaimg,
     * hospitalname must be kept; a swap still compiles.
     */
    public RegisterParams(String account, String doctorname, String borthday, String faceimg, String quaimg, String hospitalname) {
        this.account = account;
        this.doctorname = doctorname;
        this.borthday = borthday;
        this.faceimg = faceimg;
        this.quaimg = quaimg;
        this.hospitalname = hospitalname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getBorthday() {
        return borthday;
    }

    public void setBorthday(String borthday) {
        this.borthday = borthday;
    }

    public String getFaceimg() {
        return faceimg;
    }

    public void setFaceimg(String faceimg) {
        this.faceimg = faceimg;
    }

    public String getQuaimg() {
        return quaimg;
    }

    public void setQuaimg(String quaimg) {
        this.quaimg = quaimg;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    @Override
    public String toString() {
        // Prints all six fields quoted, so one left unset shows as 'null'.
        return "RegisterParams{" +
                "account='" + account + '\'' +
                ", doctorname='" + doctorname + '\'' +
                ", borthday='" + borthday + '\'' +
                ", faceimg='" + faceimg + '\'' +
                ", quaimg='" + quaimg + '\'' +
                ", hospitalname='" + hospitalname + '\'' +
                '}';
    }
}
