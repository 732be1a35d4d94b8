/*
 * First registration step: the user enters a mobile number, asks the presenter for an SMS code,
 * then submits the number and code for checking. When the presenter calls registerOk, the params
 * it built go on to RegisterInfoActivity and this screen closes.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.user.contract.RegisterContract;
import com.telvitra.jhzdoctor.user.presenter.RegisterPresenter;
import com.telvitra.jhzdoctor.web.WebActivity;

public class RegisterActivity extends BaseMvpActivity<RegisterContract.Presenter> implements RegisterContract.View {


    @Bind(R.id.edt_mobile)
    EditText edtMobile;
    @Bind(R.id.edt_code)
    EditText edtCode;
    @Bind(R.id.tv_getcode)
    TextView tvMsgcode;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.tv_nocauseme)
    TextView tvNocauseme;


    @Override
    protected RegisterContract.Presenter loadPresenter() {
        return new RegisterPresenter(mContext);
    }

    @Override
    protected void initView() {
        setTile("注册申请");
        setBackImage();
        tvNext.setActivated(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * These two callbacks satisfy the RegisterContract.View shared with RegisterInfoActivity; this
     * step uploads no images, so they do nothing.
     */
    @Override
    public void upLoadAvatarSuccess(String url) {
    }

    @Override
    public void upLoadQuaimageSuccess(String url) {

    }

    @Override
    public void registerOk() {
        Bundle bundle = new Bundle();
        // The key "userinfo" must match the one RegisterInfoActivity.initData reads, or the next
        // screen receives null params.
        bundle.putSerializable("userinfo", mPresenter.getRegisterParams());
        skipAct(RegisterInfoActivity.class, bundle);
        // Finishing takes this step off the back stack; RegisterInfoActivity relaunches it when
        // the user confirms going back.
        finish();
    }


    @OnClick({R.id.tv_getcode, R.id.tv_next, R.id.tv_nocauseme})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                mPresenter.getsmscode(edtMobile.getText().toString(),tvMsgcode);
                break;
            case R.id.tv_next:
                mPresenter.checkRegistration(edtMobile.getText().toString(), edtCode.getText().toString());
                break;
            case R.id.tv_nocauseme:
                WebActivity.startAction(mContext, "http://www.clinic-site.example/index.php/Home_index/disclaimer", "免责声明");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }


}
