/*
 * Second registration step. It receives the params built by RegisterActivity, collects name,
 * hospital, birthday, an avatar and a qualification image, and submits all of them through the
 * presenter. onActivityResult turns the picked image into a base64 data URI and sends it to one of
 * two presenter uploads, chosen by imagetype. Their success callbacks store the returned URL in
 * registerParams and display it. The title-bar arrow and the back key both ask for confirmation
 * before going back to RegisterActivity.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;
import com.telvitra.jhzdoctor.user.contract.RegisterContract;
import com.telvitra.jhzdoctor.user.presenter.RegisterPresenter;
import com.telvitra.jhzdoctor.utils.DialogUtils;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.web.WebActivity;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.telvitra.jhzdoctor.widgets.DateFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class RegisterInfoActivity extends BaseMvpActivity<RegisterContract.Presenter> implements RegisterContract.View {


    @Bind(R.id.edt_username)
    EditText edtUsername;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_ok)
    TextView tvOk;
    @Bind(R.id.tv_nocauseme)
    TextView tvNocauseme;
    @Bind(R.id.edt_hospital)
    EditText edtHospital;
    @Bind(R.id.civ_avatar)
    CircleImageView civAvatar;
    @Bind(R.id.tv_upload)
    TextView tvUpload;
    @Bind(R.id.iv_upload)
    ImageView ivUpload;
    @Bind(R.id.ll_upload)
    LinearLayout llUpload;

    /**
     * Read from "userinfo" in initData and filled in by the setters below. The screen must be
     * started with this extra, since no null check guards its uses.
     */
    private RegisterParams registerParams;
    private DateFragment datedialog;
    /**
     * Replaced by each picker result; only its first entry is read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Set to "avatar" or "upload" just before the picker opens and read in onActivityResult to
     * pick the upload. Any other value, null included, goes to the qualification-image upload.
     */
    private String imagetype;

    @Override
    protected RegisterContract.Presenter loadPresenter() {
        return new RegisterPresenter(mContext);
    }

    @Override
    protected void initView() {
        setLeftBackImage();
        setTile("填写资料");
        tvOk.setActivated(true);
    }

    @Override
    protected void initData() {
        registerParams = (RegisterParams) getIntent().getSerializableExtra("userinfo");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void registerOk() {
        showMessage("注册申请提交成功");
        finish();
    }

    @Override
    public void upLoadAvatarSuccess(String url) {
        // The URL is kept in the params that the later register call sends.
        registerParams.setFaceimg(url);
        GlideUtils.showDoctorHead(mContext, url, civAvatar);
    }

    @Override
    public void upLoadQuaimageSuccess(String url) {
        registerParams.setQuaimg(url);
        tvUpload.setVisibility(View.GONE);
        ivUpload.setVisibility(View.VISIBLE);
        GlideUtils.showPic(mContext, url, ivUpload);
    }

    @OnClick({R.id.civ_avatar, R.id.iv_tabbar_left, R.id.ll_upload, R.id.tv_birthday, R.id.tv_ok, R.id.tv_nocauseme})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tabbar_left:
                showDialog();
                break;
            case R.id.tv_ok:
                // Name and hospital are copied from the fields only at submit time. Birthday and
                // image URLs are already in registerParams from their own callbacks.
                registerParams.setDoctorname(edtUsername.getText().toString());
                registerParams.setHospitalname(edtHospital.getText().toString());
                mPresenter.register(registerParams);
                break;
            case R.id.tv_nocauseme:
                WebActivity.startAction(mContext, "http://www.clinic-site.example/index.php/Home_index/disclaimer", "免责声明");
                break;
            case R.id.tv_birthday:
                // The label's current text is the dialog's starting value; on OK, both the label
                // and registerParams get the chosen date.
                datedialog = DateFragment.newInstance("生日", "birthday", tvBirthday.getText().toString());
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (datedialog != null) {
                    datedialog.show(fragmentManager, "date");
                    datedialog.setOnOkListener(new DateFragment.OnOkListener() {
                        @Override
                        public void onOk(String key, String birthday) {
                            tvBirthday.setText(birthday);
                            registerParams.setBorthday(birthday);
                        }
                    });
                }
                break;
            case R.id.civ_avatar:
                imagetype = "avatar";
                // true turns on cropping, so the avatar is cropped to the 1:1 ratio set in
                // openGallery; the qualification image is taken uncropped.
                openGallery(true);
                break;
            case R.id.ll_upload:
                imagetype = "upload";
                openGallery(false);
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog, so auto-repeat does not stack
        // dialogs. The return value is still true for every back event, so back never finishes
        // this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    private void showDialog() {
        DialogUtils.showConfirmDialog(mContext, "提示", "确定要返回吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming relaunches RegisterActivity because that step finished itself when it
                // opened this one. Values entered here are dropped.
                skipAct(RegisterActivity.class);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens a single-selection image gallery with camera and compression. Request code 188 must
     * match the check in onActivityResult.
     */
    private void openGallery(boolean enable) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(enable)
                .withAspectRatio(1, 1)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            selectList = PictureSelector.obtainMultipleResult(data);
            // Reads the compressed file, decodes it and re-encodes it as JPEG at quality 100.
            // NO_WRAP keeps the base64 on one line, so with the "data:image/jpeg;base64," prefix
            // it forms one data URI string.
            Bitmap bitmap = ImageUtils.getBitmap(selectList.get(0).getCompressPath());
            byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
            String encodedImage = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
            if ("avatar".equals(imagetype)) {
                mPresenter.upLoadDoctorAvatar(encodedImage);
            } else {
                mPresenter.upLoadQuaimg(encodedImage);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_info;
    }


}
