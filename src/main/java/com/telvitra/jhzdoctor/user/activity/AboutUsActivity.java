/*
 * About screen built on BaseMvpActivity. initView sets the title, adds the back control and shows
 * "V" followed by the app version name. Tapping the contact row opens ContractDialogFragment.
 * loadPresenter returns null, so this screen has no presenter. initData and initListener do
 * nothing because the single click handler is bound through @OnClick.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.widgets.ContractDialogFragment;

public class AboutUsActivity extends BaseMvpActivity {
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.ll_contact)
    LinearLayout llContact;

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_aboutus;
    }

    @Override
    protected void initView() {
        setTile("关于");
        setBackImage();
        // A version name of 1.2.0, for example, is shown as V1.2.0.
        tvVersion.setText("V"+ AppUtils.getAppVersionName());
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.ll_contact)
    public void onViewClicked() {
        FragmentManager fm = getSupportFragmentManager();
        ContractDialogFragment fragment= ContractDialogFragment.newInstance();
        // Shown with the tag "contract" in the support fragment manager.
        fragment.show(fm, "contract");
    }
}
