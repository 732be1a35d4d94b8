package com.telvitra.jhzdoctor.net.reponse;


/**
 * 咨询订单详情
 */
public class ConsultList {

    /**
     * 与咨询列表的订单同一类型 (ChatActivity 以 net.reponse.ConsultationorderlistBean 读取 "patient")
     */
    public static class ConsultationorderlistBean extends com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean {
    }
}
