/*
 * Shows the doctor's profile summary and routes taps to related screens. onSetLayoutId names the
 * layout, initView sets up the title bar, and loadPresenter supplies a UserInfoPresenter. initData
 * publishes this fragment in the static instance and asks the presenter for user info, which comes
 * back through showUserInfo to fill the avatar, name, hospital and two totals. Other code can
 * reach the live fragment through instance and call refreash to request the data again; onDestroy
 * clears instance.
 */
package com.telvitra.jhzdoctor.user.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpFragment;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserInfo;
import com.telvitra.jhzdoctor.order.activity.OrderListActivity;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.user.activity.SettingsActivity;
import com.telvitra.jhzdoctor.user.activity.UserInfoActivity;
import com.telvitra.jhzdoctor.user.contract.UserInfoContract;
import com.telvitra.jhzdoctor.user.presenter.UserInfoPresenter;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.web.BrowserActivity;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

/**
 * desc: 个人Fragment
 */

public class MeFragment extends BaseMvpFragment<UserInfoContract.Presenter> implements UserInfoContract.View {

    @Bind(R.id.civ_avatar)
    CircleImageView civAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_hospital)
    TextView tvHospital;
    @Bind(R.id.tv_allpatient)
    TextView tvAllpatient;
    @Bind(R.id.tv_allmoney)
    TextView tvAllmoney;
    @Bind(R.id.ll_patient_order)
    LinearLayout llPatientOrder;
    @Bind(R.id.ll_patient_case)
    LinearLayout llPatientCase;
    @Bind(R.id.ll_contracted_patient)
    LinearLayout llcontractedpatient;
    @Bind(R.id.ll_potential_users)
    LinearLayout llpotentialusers;

    /**
     * Static handle to the current fragment, set in initData and cleared in onDestroy; it is null
     * before initData runs, so callers must check it before calling refreash.
     */
    public static MeFragment instance;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView() {
        setWhiteTile("个人中心");
        setBackground();
        setRightImage(mContext.getResources().getDrawable(R.mipmap.icon_set));
    }

    @Override
    protected UserInfoContract.Presenter loadPresenter() {
        // Built with mContext; initData and refreash both reach it through the presenter field.
        return new UserInfoPresenter(mContext);
    }

    @Override
    protected void initData() {
        // Assigned before the request so refreash is reachable through instance as soon as loading
        // starts.
        instance = this;
        presenter.getUserInfo();
    }

    @Override
    public void bindEvent() {

    }

    /**
     * Handles all six clickable views bound by the view binder; an ID not listed in the switch
     * does nothing.
     */
    @OnClick({R.id.civ_avatar, R.id.ll_patient_order, R.id.ll_patient_case, R.id.iv_tabbar_right, R.id
            .ll_contracted_patient, R.id.ll_potential_users})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //个人信息页
            case R.id.civ_avatar:
                skipAct(UserInfoActivity.class);
                break;

            //订单页
            case R.id.ll_patient_order:
                skipAct(OrderListActivity.class);
                break;

            //病历页
            case R.id.ll_patient_case:
                skipAct(CaseListActivity.class);
                break;

            //设置页
            case R.id.iv_tabbar_right:
                skipAct(SettingsActivity.class);
                break;

            // 签约患者
            case R.id.ll_contracted_patient:

                // Opens BrowserActivity through skipAct with no URL or title, unlike the
                // potential-users case, which passes both through startAction.
                skipAct(BrowserActivity.class);

                break;

            //潜在患者
            case R.id.ll_potential_users:
                // Loads a page bundled in the app's assets folder, titled 潜在用户.
                BrowserActivity.startAction(mContext, "file:///android_asset/userpotential/userlist.html", "潜在用户");
                break;
        }
    }

    /**
     * Left empty; nothing in this fragment requests the detailed info.
     */
    @Override
    public void showUserDetailInfo(User.DoctordetailedBean detailedBean) {

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Expects getDoctorinfo() to be non-null, since each of the first three lines dereferences
        // it.
        GlideUtils.showDoctorHead(mContext, userInfo.getDoctorinfo().getFaceimages(), civAvatar);
        tvName.setText(userInfo.getDoctorinfo().getDoctorsname());
        tvHospital.setText(userInfo.getDoctorinfo().getHospitalname());
        // Concatenating with an empty string turns the totals into text, so setText(CharSequence)
        // is used rather than setText(int), which would treat a number as a string resource ID.
        tvAllmoney.setText(userInfo.getTatolprice() + "");
        tvAllpatient.setText(userInfo.getTatolsum() + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static handle keeps instance from pointing at a destroyed fragment.
        instance = null;
    }

    /**
     * Re-requests user info; the result arrives through showUserInfo just as on first load.
     */
    public void refreash() {
        presenter.getUserInfo();
    }

}
