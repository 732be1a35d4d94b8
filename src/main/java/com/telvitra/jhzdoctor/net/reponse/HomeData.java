/*
 * Holds home-page content from one response: a list of doctor notices and a list of banner
 * entries, each a nested bean. The two lists are independent, and either stays null if it is never
 * set. No method here combines them or checks their contents.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.util.List;

/**
 * 首页数据：公告和轮播图
 */
public class HomeData {

    private List<DoctornoticeBean> doctornotice;
    private List<BannerlistBean> bannerlist;

    public List<DoctornoticeBean> getDoctornotice() {
        return doctornotice;
    }

    public void setDoctornotice(List<DoctornoticeBean> doctornotice) {
        this.doctornotice = doctornotice;
    }

    public List<BannerlistBean> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<BannerlistBean> bannerlist) {
        this.bannerlist = bannerlist;
    }

    /**
     * A notice has a name and a comment. noticComment has no setter, so it can only be filled
     * reflectively.
     */
    public static class DoctornoticeBean {
        private String noticName;
        private String noticComment;

        public String getNoticName() {
            return noticName;
        }

        public void setNoticName(String noticName) {
            this.noticName = noticName;
        }

        public String getNoticComment() {
            return noticComment;
        }
    }

    /**
     * A banner entry pairs an image URL with a content URL and a display name. All three are plain
     * strings, and nothing here checks that they are valid URLs.
     */
    public static class BannerlistBean {
        private String imgurl;
        private String contenturl;
        private String appbannername;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getContenturl() {
            return contenturl;
        }

        public void setContenturl(String contenturl) {
            this.contenturl = contenturl;
        }

        public String getAppbannername() {
            return appbannername;
        }

        public void setAppbannername(String appbannername) {
            this.appbannername = appbannername;
        }
    }
}
