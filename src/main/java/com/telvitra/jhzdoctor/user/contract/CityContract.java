/*
 * Defines the MVP pair for city selection: the presenter's getCity asks for the cities the user
 * can add, and the view receives them through showCitys as a List of City.
 */
package com.telvitra.jhzdoctor.user.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.City;

import java.util.List;

public interface CityContract {
    interface Presenter extends IPresenter {
        /*
                 * 获取用户要添加的城市
         */
        void getCity();
    }

    interface View extends IView {
        /**
         * 显示要添加的城市
         *
         * @param city
         */
        void showCitys(List<City> city);
    }
}
