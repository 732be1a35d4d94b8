/*
 * Settings screen that wires four rows to actions. The update check and cache clearing go through
 * AppPresenter, the about row opens another screen, and logout opens LoginActivity and finishes
 * this one. The presenter calls back showUpdateData, which compares versions segment by segment.
 * It then shows either a toast or an update dialog whose button opens the download URL.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.home.contract.AppContract;
import com.telvitra.jhzdoctor.home.presenter.AppPresenter;
import com.telvitra.jhzdoctor.net.reponse.UpdateBean;
import com.telvitra.jhzdoctor.utils.ToastUtils;

/**
 * 设置页：检查更新、清除缓存、关于我们、退出登录
 */
public class SettingsActivity extends BaseMvpActivity<AppContract.Presenter> implements AppContract.View,
        View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        setTile("设置");
        setBackImage();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_check_update).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected AppContract.Presenter loadPresenter() {
        return new AppPresenter(mContext);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_check_update:
                mPresenter.checkUpdate();
                break;
            case R.id.ll_clear_cache:
                mPresenter.clearCache();
                // The toast shows as soon as clearCache returns, without waiting for any result
                // from the presenter.
                ToastUtils.showShort("缓存已清除");
                break;
            case R.id.ll_about:
                skipAct(AboutUsActivity.class);
                break;
            case R.id.tv_logout:
                // LoginActivity.initData 清除用户信息并停止 ChatService
                skipAct(LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void showUpdateData(final UpdateBean data) {
        // When the remote version is equal or older, this shows only the up-to-date toast and no
        // dialog.
        if (!isNewer(data.getVersionsn(), AppUtils.getAppVersionName())) {
            ToastUtils.showShort("已是最新版本");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 V" + data.getVersionsn())
                .setMessage(data.getComment())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This hands downloadurl to whatever app handles ACTION_VIEW for that URI;
                        // startActivity throws ActivityNotFoundException if none does.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadurl())));
                    }
                });
        // 强制更新没有取消按钮
        if (data.getIsmandatory()) {
            // With cancelable false, back presses and outside taps do not dismiss the dialog. With
            // no negative button, the only action offered is the update button.
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    // 按 "." 分段逐段比较版本号
    private boolean isNewer(String remote, String local) {
        // split takes a regex, so the dot is escaped. Missing segments count as 0, so remote
        // 1.2.10 against local 1.2.9 compares 10 > 9 and returns true, and 1.2 against 1.2.0
        // returns false. A non-numeric segment makes parseInt throw NumberFormatException.
        String[] r = remote.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? Integer.parseInt(r[i]) : 0;
            int b = i < l.length ? Integer.parseInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
