/*
 * Login screen. On start it closes any open home screen, calls the presenter's clearInfo and shows
 * the app version. Tapping login hands the two field texts to the presenter, which answers through
 * loginSuccess. That callback passes the user to resumeInfo, opens home, starts the chat service
 * and finishes this screen. The back key needs two presses within two seconds to quit the app.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.MyApplication;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.user.contract.LoginContract;
import com.telvitra.jhzdoctor.user.presenter.LoginPresenter;
import com.telvitra.jhzdoctor.utils.ToastUtils;

public class LoginActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {


    @Bind(R.id.edt_username)
    EditText edtUsername;
    @Bind(R.id.edt_password)
    EditText edtPassword;
    @Bind(R.id.tv_forget)
    TextView tvForget;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.tv_version)
    TextView tvVersion;


    @Override
    protected LoginContract.Presenter loadPresenter() {
        return new LoginPresenter(mContext);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // HomeActivity.instense is a static reference, so a home screen still open from an earlier
        // session is finished before login continues.
        if (HomeActivity.instense != null) {
            HomeActivity.instense.finish();
        }
        mPresenter.clearInfo();
        tvVersion.setText("软件版本号：" + AppUtils.getAppVersionName());
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void loginSuccess(User user) {
        // resumeInfo runs before the home screen starts, and finish then takes login off the back
        // stack.
        mPresenter.resumeInfo(user);
        skipAct(HomeActivity.class);
        startService(new Intent(LoginActivity.this, ChatService.class));
        finish();
    }


    @OnClick({R.id.tv_forget, R.id.tv_login, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                skipAct(ForgetPasswordActivity.class);
                break;
            case R.id.tv_login:
                // Both texts are sent exactly as typed; nothing here trims them or checks them for
                // empty.
                mPresenter.login(edtUsername.getText().toString(), edtPassword.getText().toString());
                break;
            case R.id.tv_register:
                skipAct(RegisterActivity.class);
                break;
        }
    }

    /**
     * Time of the last back press that only showed the prompt; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms records that time; a press at 11,500 ms is 1,500 ms
            // later, not over 2000, so all notifications are cancelled and the app exits.
            // Returning true keeps the default back handling from closing just this screen.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                MyApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


}
