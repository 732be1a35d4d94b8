/*
 * One page of the startup guide. newInstance builds it from an image resource and a flag that says
 * whether the page shows the enter button, and initView reads both back from the arguments once
 * the views are bound. A tap on the button clears the first-launch flag, opens the home screen if
 * a user is saved locally or the login screen if not, and then closes the host activity.
 */
package com.telvitra.jhzdoctor.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpFragment;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.common.BaseInfoSP;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.user.activity.LoginActivity;

/**    启动页面图片页面
 */

public class GuideFragment extends BaseMvpFragment {
    private boolean isShowIn;
    private int idImage;
    @Bind(R.id.iv_guide)
    ImageView ivGuide;
    @Bind(R.id.tv_use)
    TextView tvUse;

    /**
     * The values go into the arguments Bundle rather than a constructor, so the system can
     * re-create the fragment with them.
     */
    public static GuideFragment newInstance(int idImage, boolean isShowIn) {
        GuideFragment fragment = new GuideFragment();
        Bundle bun = new Bundle();
        bun.putInt("idImage", idImage);
        bun.putBoolean("isShowIn", isShowIn);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            idImage = bundle.getInt("idImage");
            isShowIn = bundle.getBoolean("isShowIn");
            // getInt returns 0 when the key is missing, and 0 leaves the layout's own image in
            // place.
            if (idImage != 0) {
                ivGuide.setImageResource(idImage);
            }
            if (isShowIn) {
                tvUse.setVisibility(View.VISIBLE);
            } else {
                tvUse.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void bindEvent() {
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }


    @OnClick(R.id.tv_use)
    public void onViewClicked() {
        BaseInfoSP.getInstance().setIsFirst(false);
        if(UserInfoSP.getUser(mContext) != null ){//根据本地保存数据  判断是否是登录状态
            skipAct(HomeActivity.class);
        }else{
            skipAct(LoginActivity.class);
        }
        // Finishing the host activity keeps the guide from staying behind the screen just opened.
        getActivity().finish();
    }
}
