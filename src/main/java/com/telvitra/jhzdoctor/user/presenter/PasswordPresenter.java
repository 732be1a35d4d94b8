/*
 * Drives the password-reset screen. getsmscode requests a code with purpose "find", and
 * resetPassword validates the input before calling usersetpwd on UserModel. Results come back
 * through HttpOnNextListener callbacks, which update the view only on success.
 */
package com.telvitra.jhzdoctor.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.requestparamete.PasswordParams;
import com.telvitra.jhzdoctor.user.contract.PasswordContract;
import com.telvitra.jhzdoctor.user.model.UserModel;
import com.telvitra.jhzdoctor.utils.TimeCount;

public class PasswordPresenter extends BasePresenter<UserModel, PasswordContract.View>
        implements PasswordContract.Presenter {

    private TimeCount timeCount;

    public PasswordPresenter(Context context) {
        super(context);
    }

    @Override
    public void resetPassword(String mobile, String pwd, String code) {
        // Checks run in the order mobile, code, password, then the 6–16 letter-or-digit pattern,
        // and stop at the first failure.
        if (TextUtils.isEmpty(mobile)) {
            getIView().showMessage("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            getIView().showMessage("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            getIView().showMessage("请输入密码");
        } else if (!RegexUtils.isMatch("^[a-zA-Z0-9]{6,16}$", pwd)) {
            getIView().showMessage("请输入6-11英文字符或数字");
        } else {
            getIModel().usersetpwd(new PasswordParams(mobile, pwd, code), new HttpOnNextListener<HttpResult>() {
                @Override
                public void onNext(HttpResult httpResult) {
                    // The success text and resetSuccess are shown only from onNext; no other
                    // callback is overridden here.
                    getIView().showMessage("重置成功！");
                    getIView().resetSuccess();
                }
            });
        }
    }

    @Override
    public void getsmscode(String phone, final TextView textView) {
        // An empty number and one that fails RegexUtils.isMobileSimple get the same prompt, and no
        // request is sent.
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            getIView().showMessage("请输入手机号");
        } else {
            getIModel().getcode(phone, "find", new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    // The TimeCount is created only after the server accepts the request, and each
                    // call replaces the instance held in the field.
                    timeCount = new TimeCount(mContext, textView, 60000, 1000);
                    timeCount.start();
                }
            });
        }
    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }
}
