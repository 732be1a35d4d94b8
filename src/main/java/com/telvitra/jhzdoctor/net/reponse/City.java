/*
 * Holds one province-level area name with its list of child cities, as read from a response.
 * CityAdapter uses areaname as a group label and cityList as the children under it.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.util.List;

/**
 * 省份及其城市
 */
public class City {

    private String areaname;
    /**
     * CityAdapter reads this list without a null check, so a province must arrive with a list,
     * even an empty one.
     */
    private List<CityListBean> cityList;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    public static class CityListBean {
        private String areaid;
        private String areaname;

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }
    }
}
