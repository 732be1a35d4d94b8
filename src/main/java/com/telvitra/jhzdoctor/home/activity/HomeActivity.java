/*
 * Main screen with three tabs whose fragments are created once and then shown or hidden rather
 * than replaced, so each tab keeps its state across switches. It starts the chat service on entry.
 * It refreshes the static isConnect flag from that service's state on resume and on every tab
 * selection. A static reference to the current instance is kept for use from outside the activity.
 */
package com.telvitra.jhzdoctor.home.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.home.fragment.HomeFragment;
import com.telvitra.jhzdoctor.patient.fragment.PatientFragment;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.user.fragment.MeFragment;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

/**
 * 主页：底部导航切换 首页 / 咨询 / 我的
 */
public class HomeActivity extends BaseMvpActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Set in initView and cleared in onDestroy.
     */
    public static HomeActivity instense;
    // xmpp 是否已连接，NetworkConnectChangedReceiver 据此决定是否重连
    public static boolean isConnect;

    public BottomNavigationBar bottomNavigationBar;
    /**
     * Indexes 0 to 2 match the tab positions added in initView.
     */
    private Fragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        instense = this;
        fragments = new Fragment[]{HomeFragment.newInstance(), PatientFragment.newInstance(),
                MeFragment.newInstance()};
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_launcher, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.ic_launcher, "咨询"))
                .addItem(new BottomNavigationItem(R.mipmap.ic_launcher, "我的"))
                .setFirstSelectedPosition(0)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
        // Tab 0 is set as first selected, so its fragment is added here directly.
        addFragmentToActivity(fragments[0], R.id.fl_home_content);
    }

    @Override
    protected void initData() {
        // 已登录用户直接进入主页时也要保持 xmpp 连接
        startService(new Intent(this, ChatService.class));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isConnect = ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED);
    }

    @Override
    public void onTabSelected(int position) {
        // Re-read here so the flag is current whenever the user changes tabs.
        isConnect = ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED);
        // 旧的 tab 在 onTabUnselected 里隐藏
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment added earlier is only shown again, so its views and state are kept; the first
        // visit adds it. Example: going from tab 0 to tab 2 hides fragment 0 and adds fragment 2,
        // and going back hides fragment 2 and shows fragment 0.
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            transaction.add(R.id.fl_home_content, fragments[position]);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState, but the change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments[position].isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragments[position]).commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance that is being destroyed from clearing the reference
        // held by a newer one.
        if (instense == this) {
            instense = null;
        }
    }
}
