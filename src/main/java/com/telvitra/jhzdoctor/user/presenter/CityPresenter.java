/*
 * Loads the city list bundled as the city.json asset and hands it to the view. getCity posts the
 * work through a Handler bound to the calling thread's Looper, so the read and the Gson parse run
 * later on that same thread, not in the background.
 */
package com.telvitra.jhzdoctor.user.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.net.reponse.City;
import com.telvitra.jhzdoctor.user.contract.CityContract;
import com.telvitra.jhzdoctor.user.model.UserModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CityPresenter extends BasePresenter<UserModel, CityContract.View>
        implements CityContract.Presenter {

    public CityPresenter(Context context) {
        super(context);
    }

    @Override
    public void getCity() {
        // 城市数据随应用打包 (assets/city.json); CityActivity 调用后才建 adapter, 所以放到消息队列里再显示
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the asset stream whether parsing succeeds or fails; an
                // IOException is only printed, so showCitys is not called in that case.
                try (InputStreamReader reader = new InputStreamReader(mContext.getAssets().open("city.json"), "UTF-8")) {
                    List<City> citys = new Gson().fromJson(reader, new TypeToken<List<City>>() {
                    }.getType());
                    getIView().showCitys(citys);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }

}
