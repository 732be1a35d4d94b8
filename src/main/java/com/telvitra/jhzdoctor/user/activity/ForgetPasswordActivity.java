/*
 * Password-recovery screen. The get-code button passes the typed mobile number and tvGetcode to
 * PasswordPresenter.getsmscode. The OK button passes mobile number, new password and SMS code to
 * resetPassword, and the presenter calls resetSuccess, which closes the screen. The password row
 * toggles the password field between plain and masked text and marks the eye icon to match. Every
 * click arrives through one onViewClicked method bound by ButterKnife, so initData and
 * initListener do nothing.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.user.contract.PasswordContract;
import com.telvitra.jhzdoctor.user.presenter.PasswordPresenter;

/**
 *  找回密码
 */

public class ForgetPasswordActivity extends BaseMvpActivity<PasswordContract.Presenter> implements PasswordContract.View {

    @Bind(R.id.tv_getcode)
    TextView tvGetcode;
    @Bind(R.id.edt_password)
    EditText edtPassword;
    @Bind(R.id.tv_ok)
    TextView tvOk;
    @Bind(R.id.edt_mobile)
    EditText edtMobile;
    @Bind(R.id.edt_code)
    EditText edtCode;
    @Bind(R.id.iv_password)
    ImageView ivPassword;
    @Bind(R.id.ll_password)
    LinearLayout llPassword;
    /**
     * True means the next tap on ll_password reveals the password; each tap flips the value.
     */
    private Boolean showPassword = true;

    @Override
    protected PasswordContract.Presenter loadPresenter() {
        return new PasswordPresenter(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initView() {
        setTile("找回密码");
        setBackImage();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @OnClick({R.id.ll_password, R.id.tv_getcode, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                mPresenter.getsmscode(edtMobile.getText().toString(),tvGetcode);
                break;
            case R.id.tv_ok:
                // The argument order is mobile number, new password, then SMS code.
                mPresenter.resetPassword(edtMobile.getText().toString(),edtPassword.getText().toString(),edtCode.getText().toString());
                break;
            case R.id.ll_password:
                // Example: on the first tap the flag is true, so the icon is selected, the text
                // becomes plain and the flag becomes false. The second tap deselects the icon,
                // masks the text and sets the flag back to true.
                if (showPassword) {
                    ivPassword.setSelected(showPassword);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after the transformation method
                    // changes.
                    edtPassword.setSelection(edtPassword.getText().toString().length());
                    showPassword = !showPassword;
                } else {
                    ivPassword.setSelected(showPassword);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtPassword.setSelection(edtPassword.getText().toString().length());
                    showPassword = !showPassword;
                }
                break;
            // Only the three bound ids reach this method, so this branch does nothing.
            default:
                break;
        }
    }

    @Override
    public void resetSuccess() {
        finish();
    }


}
