package com.telvitra.jhzdoctor.web.Model;

/**
 * js 打开患者的心电列表或病历 (type 0 本人, 1 家庭成员)
 * Gson 读入后整体转成 ConsultationorderlistBean (字段名相同)
 */
public class EcgModel {
    private String userid;
    private String useruuid;
    private String username;
    private String type = "0";
    private String familymembersid;
}
