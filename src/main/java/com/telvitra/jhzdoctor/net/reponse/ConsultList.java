package com.telvitra.jhzdoctor.net.reponse;

import java.io.Serializable;

/**
 * 咨询订单详情
 */
public class ConsultList {

    public static class ConsultationorderlistBean implements Serializable {
        private String consultationorderid;
        private String username;

        public String getConsultationorderid() {
            return consultationorderid;
        }

        public void setConsultationorderid(String consultationorderid) {
            this.consultationorderid = consultationorderid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
