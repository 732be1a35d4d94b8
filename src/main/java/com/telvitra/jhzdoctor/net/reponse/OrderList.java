/*
 * Holds one row of the doctor's order list, all as unparsed strings. The patient fields are face
 * image, name, age, phone and address; the order fields are end time, price, status and
 * advisorytype. Beyond getters and setters, toString renders every field on one line.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 我的订单列表项
 */
public class OrderList {

    private String faceimage;
    private String username;
    private String endtime;
    private String age;
    private String phone;
    private String address;
    /**
     * price is a string, so it must be parsed before any arithmetic. A null or non-numeric value
     * is passed through unchanged.
     */
    private String price;
    /**
     * status and advisorytype are kept as the raw response values; this class does not map them to
     * labels.
     */
    private String status;
    private String advisorytype;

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

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdvisorytype() {
        return advisorytype;
    }

    public void setAdvisorytype(String advisorytype) {
        this.advisorytype = advisorytype;
    }

    /**
     * Builds a line such as OrderList{faceimage='a.jpg', username='x', ...}. A null field prints
     * as the text null inside the quotes, for example price='null'.
     */
    @Override
    public String toString() {
        return "OrderList{" +
                "faceimage='" + faceimage + '\'' +
                ", username='" + username + '\'' +
                ", endtime='" + endtime + '\'' +
                ", age='" + age + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", price='" + price + '\'' +
                ", status='" + status + '\'' +
                ", advisorytype='" + advisorytype + '\'' +
                '}';
    }
}
