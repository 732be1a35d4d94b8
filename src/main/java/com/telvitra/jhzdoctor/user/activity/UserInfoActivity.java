/*
 * Profile screen. initData asks the presenter for the doctor's details, and the presenter calls
 * back showUserDetailInfo, which fills the avatar and text fields. The city row opens CityActivity
 * for a result, and onActivityResult writes the chosen province and city into tv_city. The
 * showUserInfo callback does nothing here.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserInfo;
import com.telvitra.jhzdoctor.user.contract.UserInfoContract;
import com.telvitra.jhzdoctor.user.presenter.UserInfoPresenter;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

/**
 * 个人信息页：显示本地保存的医生信息
 */
public class UserInfoActivity extends BaseMvpActivity<UserInfoContract.Presenter> implements UserInfoContract.View {

    /**
     * This request code is checked again in onActivityResult, so results from other requests are
     * ignored.
     */
    private static final int REQUEST_CITY = 10001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setTile("个人信息");
        setBackImage();
    }

    @Override
    protected void initData() {
        mPresenter.getUserDetailInfo();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, CityActivity.class), REQUEST_CITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base activity still sees every result. The extra keys
        // citiygroupname and citiyname must match those the sender puts; a missing extra shows as
        // the text null.
        super.onActivityResult(requestCode, resultCode, data);
        // CityActivity 选中城市后以 10002 返回
        if (requestCode == REQUEST_CITY && resultCode == 10002) {
            ((TextView) findViewById(R.id.tv_city)).setText(data.getStringExtra("citiygroupname") + " " + data.getStringExtra("citiyname"));
        }
    }

    @Override
    protected UserInfoContract.Presenter loadPresenter() {
        return new UserInfoPresenter(mContext);
    }

    @Override
    public void showUserDetailInfo(User.DoctordetailedBean detailedBean) {
        // Each view is looked up on every call, and each bean value goes straight to setText or
        // the image loader.
        GlideUtils.showDoctorHead(mContext, detailedBean.getDoctorimg(), (CircleImageView) findViewById(R.id.civ_avatar));
        ((TextView) findViewById(R.id.tv_name)).setText(detailedBean.getDoctorname());
        ((TextView) findViewById(R.id.tv_hospital)).setText(detailedBean.getHospitalname());
        ((TextView) findViewById(R.id.tv_department)).setText(detailedBean.getDoctoradministrativename());
        ((TextView) findViewById(R.id.tv_account)).setText(detailedBean.getDoctoraccount());
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {

    }
}
