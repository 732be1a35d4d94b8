package com.telvitra.jhzdoctor.web.Model;

/**
 * js 打开与患者的聊天页 (没有订单时订单号为空串)
 * Gson 读入后整体转成 ConsultationorderlistBean (字段名相同)
 */
public class HchatModel {
    private String userid;
    private String useruuid;
    private String username;
    private String faceimage;
    private String consultationorderid = "";
}
