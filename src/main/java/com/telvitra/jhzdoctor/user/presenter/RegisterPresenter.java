/*
 * Backs doctor registration in two steps. checkRegistration validates the phone and code, starts a
 * new RegisterParams holding the phone as its account, and asks the server to verify them. The
 * view can then read that object through getRegisterParams, fill it in, and pass it to register.
 * The avatar and qualification images are uploaded separately, and their returned paths are handed
 * to the view.
 */
package com.telvitra.jhzdoctor.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ImageData;
import com.telvitra.jhzdoctor.net.reponse.UploadImgfie;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterCheckParams;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;
import com.telvitra.jhzdoctor.user.contract.RegisterContract;
import com.telvitra.jhzdoctor.user.model.UserModel;
import com.telvitra.jhzdoctor.utils.TimeCount;

public class RegisterPresenter extends BasePresenter<UserModel, RegisterContract.View>
        implements RegisterContract.Presenter {

    private TimeCount timeCount;
    /**
     * This is null until checkRegistration passes its empty checks. It is created before the
     * server answers, so it exists even if verification then fails.
     */
    private RegisterParams registerParams;

    public RegisterPresenter(Context context) {
        super(context);
    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }

    @Override
    public void checkRegistration(String mobile, String code) {
        if (TextUtils.isEmpty(mobile)) {
            getIView().showMessage("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            getIView().showMessage("请输入验证码");
        } else {
            registerParams = new RegisterParams();
            registerParams.setAccount(mobile);
            // Both a successful verification and a successful final registration end in
            // registerOk.
            getIModel().checkRegister(new RegisterCheckParams(mobile, code), new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    getIView().registerOk();
                }
            });
        }
    }

    @Override
    public void getsmscode(String phone, final TextView textView) {
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            getIView().showMessage("请输入手机号");
        } else {
            // Works like the reset flow but with purpose "register"; the TimeCount starts only
            // when the server reports success.
            getIModel().getcode(phone, "register", new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    timeCount = new TimeCount(mContext, textView, 60000, 1000);
                    timeCount.start();
                }
            });
        }
    }

    @Override
    public void register(RegisterParams params) {
        // Fields are checked in a fixed order: account, birthday, name, face image, qualification
        // image, hospital. The first empty one is reported and no request is made.
        if (TextUtils.isEmpty(params.getAccount())) {
            getIView().showMessage("请输入用户名");
        } else if (TextUtils.isEmpty(params.getBorthday())) {
            getIView().showMessage("请输入生日");
        } else if (TextUtils.isEmpty(params.getDoctorname())) {
            getIView().showMessage("请输入姓名");
        } else if (TextUtils.isEmpty(params.getFaceimg())) {
            getIView().showMessage("请上传头像");
        } else if (TextUtils.isEmpty(params.getQuaimg())) {
            getIView().showMessage("请上传相关资质");
        } else if (TextUtils.isEmpty(params.getHospitalname())) {
            getIView().showMessage("请输入所属医院");
        } else {
            getIModel().register(params, new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    getIView().registerOk();
                }
            });
        }
    }

    @Override
    public void upLoadDoctorAvatar(String filePath) {
        // Both uploads use uploadNomImage with a different type string, "doctorface" or
        // "qualifications", and both read the returned path from getFaceimg.
        getIModel().uploadNomImage(new UploadImgfie(filePath, "doctorface"), new HttpOnNextListener<ImageData>() {
            @Override
            public void onNext(ImageData imageData) {
                getIView().upLoadAvatarSuccess(imageData.getFaceimg());
            }
        });
    }

    @Override
    public void upLoadQuaimg(String filePath) {
        getIModel().uploadNomImage(new UploadImgfie(filePath, "qualifications"), new HttpOnNextListener<ImageData>() {
            @Override
            public void onNext(ImageData imageData) {
                // The qualification path is also read from getFaceimg because the ImageData
                // response type is shared by both uploads.
                getIView().upLoadQuaimageSuccess(imageData.getFaceimg());
            }
        });
    }

    @Override
    public RegisterParams getRegisterParams() {
        return registerParams;
    }
}
