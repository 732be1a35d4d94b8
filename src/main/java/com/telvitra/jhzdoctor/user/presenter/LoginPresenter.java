/*
 * Handles doctor sign-in in two stages. The credentials are checked locally and sent through
 * UserModel, then the returned user's chat account is tried on a worker thread. The outcome goes
 * back to the presenter's Handler as message code 10001 or 10002, and the Handler updates the
 * view, so the worker thread never calls the view itself. resumeInfo and clearInfo save or wipe
 * the stored user, and clearInfo also cancels notifications and stops ChatService.
 */
package com.telvitra.jhzdoctor.user.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.LoginParams;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.user.contract.LoginContract;
import com.telvitra.jhzdoctor.user.model.UserModel;
import com.telvitra.jhzdoctor.utils.TimeCount;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

public class LoginPresenter extends BasePresenter<UserModel, LoginContract.View>
        implements LoginContract.Presenter {

    private TimeCount timeCount;
    /**
     * These fields are reassigned by the worker thread each time the server returns a non-null
     * user.
     */
    private ConnectionManager connectionManager;
    private String mUsername, mPassword;

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void login(String username, String password) {
        // Checks run in order and stop at the first failure, so only one message is shown; the
        // server is called only when all of them pass.
        if (TextUtils.isEmpty(username)) {
            getIView().showMessage("请正确输入账号");
        } else if (TextUtils.isEmpty(password)) {
            getIView().showMessage("请输入密码");
        } else if (!RegexUtils.isMatch("^[a-zA-Z0-9]{6,16}$", password)) {
            getIView().showMessage("请输入6-11英文字符或数字");
        } else {
            getIModel().userLogin(new LoginParams(username, password, "Android"), new HttpOnNextListener<User>() {
                @Override
                public void onNext(User user) {

                    // A null user ends the flow without any message to the view.
                    if (user != null) {
                        // Verify the chat account on a background thread, then report back via the handler
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                connectionManager = new ConnectionManager(mContext);
                                String userid = user.getDoctordetailed().getDoctoruuid();
                                // The chat login is derived from the doctor uuid: uuid "42" gives
                                // username "d42m" and password "42".
                                mUsername = "d" + userid + "m";
                                if (!TextUtils.isEmpty(mUsername)) {
                                    mPassword = userid;
                                    if (connectionManager.login(mUsername, mPassword)) {
                                        // The connection is closed right after a successful login,
                                        // so it serves only as a check and no connection stays
                                        // open.
                                        connectionManager.disconnect();
                                        Message message = Message.obtain();
                                        message.what = 10001;
                                        message.obj = user;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = 10002;
                                        message.obj = user;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }).start();

                    }
                }
            });
        }
    }

    @Override
    public void clearInfo() {
        // The stored user is cleared only if one is present, but notifications are cancelled and
        // ChatService is stopped in every case.
        User user = UserInfoSP.getUser(mContext);
        if (user != null) {
            UserInfoSP.clear(mContext);
        }
        NotificationManager manager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        mContext.stopService(new Intent(mContext, ChatService.class));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 10000 comes from resumeInfo and triggers no view update.
                case 10000:
                    break;
                case 10001:
                    User user = (User) msg.obj;
                    getIView().loginSuccess(user);
                    getIView().showMessage("登录成功");
                    break;
                case 10002:
                    getIView().showMessage("登录失败");
                    break;
            }
        }
    };

    @Override
    public void resumeInfo(User user) {
        UserInfoSP.setUser(mContext, user);
        // The user is saved before the message is sent, so by the time 10000 is handled the stored
        // user is already in place.
        Message message = Message.obtain();
        message.what = 10000;
        message.obj = user;
        handler.sendMessage(message);
    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }


}
