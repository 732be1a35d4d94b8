/*
 * City picker screen. initData asks CityPresenter for cities and attaches a CityAdapter built on
 * cityList to the expandable list. showCitys passes the presenter's result to the adapter. Tapping
 * a city returns its area id, its group's name and its own name to the caller with result code
 * 10002, then closes the screen.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.net.reponse.City;
import com.telvitra.jhzdoctor.user.adapter.CityAdapter;
import com.telvitra.jhzdoctor.user.contract.CityContract;
import com.telvitra.jhzdoctor.user.presenter.CityPresenter;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseMvpActivity<CityContract.Presenter> implements CityContract.View {


    @Bind(R.id.elv_drawer_city)
    ExpandableListView elvDrawerCity;
    /**
     * The child-click handler indexes this list by group position, so it must hold the same
     * entries the adapter displays.
     */
    private List<City> cityList = new ArrayList<>();
    private CityAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initView() {

        setBackImage();
        setTile("城市选择");
    }


    @Override
    protected void initData() {

        // The adapter is created after this call, so showCitys works only if the presenter
        // delivers its result later, not during this call.
        mPresenter.getCity();

        adapter = new CityAdapter(mContext, cityList);

        elvDrawerCity.setAdapter(adapter);

    }


    @Override
    public void showCitys(List<City> citys) {
        adapter.addAllItem(citys);
    }

    @Override
    protected CityContract.Presenter loadPresenter() {
        return new CityPresenter(mContext);
    }

    @Override
    protected void initListener() {


        elvDrawerCity.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        elvDrawerCity.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition picks the group from cityList; childPosition picks the city within
                // that group's list.
                City city = cityList.get(groupPosition);
                City.CityListBean cityListBean = city.getCityList().get(childPosition);
                Intent intent = new Intent();
                // The numeric area id is sent as a string, so an id of 12 becomes "12".
                intent.putExtra("citiyid", cityListBean.getAreaid() + "");
                intent.putExtra("citiygroupname", city.getAreaname());
                intent.putExtra("citiyname", cityListBean.getAreaname());
                // The calling activity has to check for result code 10002 to read these extras.
                setResult(10002, intent);
                finish();
                return false;
            }
        });
    }

}
