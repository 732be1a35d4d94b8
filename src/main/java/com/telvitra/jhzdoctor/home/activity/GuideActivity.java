/*
 * Picks the start screen. After the first launch it jumps to home when a saved user exists, or to
 * login otherwise. On the first launch it shows three guide pages in a ViewPager, and only the
 * third page is created with the true flag.
 */
package com.telvitra.jhzdoctor.home.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.common.BaseInfoSP;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.fragment.GuideFragment;
import com.telvitra.jhzdoctor.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：首次启动显示引导图，否则直接进入首页或登录页
 */
public class GuideActivity extends BaseMvpActivity {

    private ViewPager vpGuide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        // isFirst stays true until false is stored, so a fresh install falls through to the guide
        // pages.
        if (!BaseInfoSP.getInstance().isFirst()) {
            // 与 GuideFragment 的 tv_use 点击相同的跳转
            if (UserInfoSP.getUser(this) != null) {
                skipAct(HomeActivity.class);
            } else {
                skipAct(LoginActivity.class);
            }
            // Finishing removes this screen from the back stack, and the return skips building
            // pages that would never be shown.
            finish();
            return;
        }
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(GuideFragment.newInstance(R.mipmap.guide_1, false));
        fragments.add(GuideFragment.newInstance(R.mipmap.guide_2, false));
        fragments.add(GuideFragment.newInstance(R.mipmap.guide_3, true));
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        // 引导页都保留，最后一页的按钮一开始就在
        vpGuide.setOffscreenPageLimit(fragments.size());
        vpGuide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the prebuilt instances, so each position always maps to the same
                // fragment object.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected IPresenter loadPresenter() {
        // Null means this screen runs without a presenter.
        return null;
    }
}
