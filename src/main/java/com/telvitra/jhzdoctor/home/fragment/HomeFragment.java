/*
 * Home tab showing a rotating banner, a scrolling line of notices and the first three consultation
 * orders, each leading to other screens. Data comes from the HomeContract presenter. A pull to
 * refresh, started once by autoRefresh in initView, asks for home data and the consultation list,
 * and onResume asks for the list again. The presenter answers through the show methods. Tapping an
 * order asks the presenter for its state, and showisConsult then opens either an accept dialog or
 * the chat screen. A Handler shared by showBannerData and onDestroy drives the banner's
 * auto-scroll.
 */
package com.telvitra.jhzdoctor.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpFragment;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.home.adapter.BannerAdapter;
import com.telvitra.jhzdoctor.home.adapter.ConsultAdapter;
import com.telvitra.jhzdoctor.home.contract.HomeContract;
import com.telvitra.jhzdoctor.home.presenter.HomePresenter;
import com.telvitra.jhzdoctor.notice.activity.NoticeListActivity;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.HomeData;
import com.telvitra.jhzdoctor.utils.DialogUtils;
import com.telvitra.jhzdoctor.web.WebActivity;
import com.telvitra.jhzdoctor.widgets.ImageCountView;
import com.telvitra.jhzdoctor.widgets.MarqueeTextView;
import com.telvitra.jhzdoctor.widgets.NoScrollListView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMvpFragment<HomeContract.Presenter> implements HomeContract.View {

    @Bind(R.id.vp_home_banner)
    ViewPager vpHomeBanner;             //轮播图
    @Bind(R.id.icv_home_banner)
    ImageCountView icvHomeBanner;       //轮播图
    @Bind(R.id.mtv_home_notice)
    MarqueeTextView tvHomeNotice;       //滚动新闻
    @Bind(R.id.ll_home_gotoconsult)
    LinearLayout llHomeGotoconsult;
    @Bind(R.id.ll_home_notice)
    LinearLayout llHomeNotice;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.home_consulting)
    NoScrollListView homeConsulting;
    private ConsultAdapter consultAdapter;                          //咨询列表
    private BannerAdapter adapter;                                  //轮播适配器
    /**
     * The same list backs the adapter and the item click listener, so a click position indexes
     * straight into it. refreashnew edits its entries in place.
     */
    private List<ConsultationorderlistBean> patientList = new ArrayList<>();
    private AlertDialog confirmDialog;
    private String noticetitle;
    private String noticecomment;
    /**
     * Runs parallel to the marquee texts: entry i is the notice whose name shows at marquee
     * position i. It starts empty, so a notice tap finds nothing before data arrives.
     */
    private List<HomeData.DoctornoticeBean> notices = new ArrayList<>();
    /**
     * Set in initData and cleared in onDestroy.
     */
    public static HomeFragment instance;

    /**
     * Banner count, kept for the page listener, which maps the large ViewPager position back to a
     * dot index.
     */
    private int bannernum;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        setTile("示例健康");
        setTv_tabbar_right("消息");
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        // autoRefresh triggers the OnRefreshListener set in bindEvent, so the first load takes the
        // same path as a pull-down.
        refreshLayout.autoRefresh();
    }

    @Override
    public void bindEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // These are two separate requests. showBannerData and showConsultList both call
                // finishRefresh, so the indicator stops when either of them runs.
                presenter.getHomeData();
                presenter.getConsultList();
            }
        });
        //消息中心
        tv_tabbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAct(NoticeListActivity.class);
            }
        });

    }


    @Override
    protected HomeContract.Presenter loadPresenter() {
        return new HomePresenter(mContext);
    }

    @Override
    protected void initData() {
        instance = this;
        // showBannerData and onDestroy both call removeCallbacks on this Handler, so it has to
        // exist before either runs.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the consultation list each time the fragment comes back to the foreground.
        presenter.getConsultList();
    }

    @OnClick({R.id.ll_home_gotoconsult, R.id.ll_home_notice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home_gotoconsult:
                // The consult row switches the host to tab 1 through HomeActivity's static field.
                // When that field is null the tap does nothing.
                if(HomeActivity.instense != null ){
                    HomeActivity.instense.bottomNavigationBar.selectTab(1,true);
                    HomeActivity.instense.onTabUnselected(0);
                }
                break;
            case R.id.ll_home_notice:
                // The row opens the notice that the marquee shows.
                int shown = ((ViewFlipper) tvHomeNotice.findViewById(R.id.viewFlipper)).getDisplayedChild();
                // Skips a marquee position past the end of notices. The title and content from the
                // last successful lookup then stay in use. With three notices and child 1 shown,
                // the second notice's name and comment are taken.
                if (shown < notices.size()) {
                    noticetitle = notices.get(shown).getNoticName();
                    noticecomment = notices.get(shown).getNoticComment();
                }
                // Both strings must be non-empty, so before any lookup has succeeded, while both
                // are null, the tap does nothing.
                if(!TextUtils.isEmpty(noticecomment) && !TextUtils.isEmpty(noticetitle) ){
                    WebActivity.startContentAction(mContext,noticecomment,noticetitle);
                }

                break;
        }
    }


    @Override
    public void showHomeData(List<HomeData.DoctornoticeBean> doctornotice) {
        // Marquee texts are the notice names in list order, so marquee position i matches
        // notices.get(i).
        String[] strings = new String[doctornotice.size()];
        for (int i = 0; i < doctornotice.size(); i++) {
            strings[i] = doctornotice.get(i).getNoticName();
        }
        tvHomeNotice.setTextArrays(strings);
        // An empty answer leaves notices as it was.
        if (strings.length > 0) {
            notices = doctornotice;
        }
        tvHomeNotice.setMarqueeTextViewClickListener(new MarqueeTextView.MarqueeTextViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The tapped notice is the one shown, so the row's handler opens it.
                onViewClicked(llHomeNotice);
            }
        });
    }

    /**
     * Auto-scroll state. currentIndex is the pager position that the page listener and the
     * runnable both write, and runnable is the one pending scroll task.
     */
    private Handler handler;
    private int currentIndex ;
    private Runnable runnable;
    @Override
    public void showBannerData(List<HomeData.BannerlistBean> bannerlist) {
        refreshLayout.finishRefresh();
        bannernum = bannerlist.size();
        // Cancels the previous auto-scroll before a new one is posted, so repeated refreshes do
        // not leave two runnables advancing the banner.
        handler.removeCallbacks(runnable);
        adapter = new BannerAdapter(mContext,bannerlist);
        vpHomeBanner.setAdapter(adapter);
        icvHomeBanner.setCountNum(bannerlist.size());
        // The start is a multiple of the count, so start modulo count is 0 and matches
        // setSelectOrder(0). With 4 banners the pager opens at 400, and 400 % 4 = 0.
        currentIndex = bannerlist.size() * 100;
        vpHomeBanner.setCurrentItem(currentIndex);
        icvHomeBanner.setSelectOrder(0);
        vpHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Maps the pager position to a dot: with 4 banners, position 403 gives dot 403 % 4
                // = 3.
                icvHomeBanner.setSelectOrder(currentIndex % bannernum);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        runnable  = new Runnable() {
            @Override
            public void run() {
                // Re-posts itself every 5000 ms. The removeCallbacks at the start of
                // showBannerData and in onDestroy cancel it.
                handler.postDelayed(this, 5000);
                // onPageSelected also writes currentIndex, so after a manual swipe the auto-scroll
                // goes on from the swiped page.
                currentIndex++;
                adapter.notifyDataSetChanged();
                // After unbind the field is null, so the scroll step is skipped while the runnable
                // keeps re-posting.
                if(vpHomeBanner != null){
                    vpHomeBanner.setCurrentItem(currentIndex);
                }

            }
        };

        // The first automatic step comes 5000 ms after the banner data arrives.
        handler.postDelayed(runnable, 5000);

    }

    @Override
    public void showConsultList(List<ConsultationorderlistBean> consultList) {
        refreshLayout.finishRefresh();
        // Keeps at most the first three orders: from five orders, indices 0, 1 and 2 are copied.
        List<ConsultationorderlistBean> patientsList = new ArrayList<>();
        for (int i = 0; i < consultList.size(); i++) {
            if (i < 3) {
                patientsList.add(consultList.get(i));
            }
        }
        if (patientsList != null) {
            // Each answer gets a new adapter and click listener. The listener reads patientList,
            // which now holds these same rows, so a click position matches a visible row.
            patientList = patientsList;
            consultAdapter = new ConsultAdapter(mContext, patientList);
            homeConsulting.setAdapter(consultAdapter);
            homeConsulting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    presenter.getConsultState(patientList.get(position));
                }
            });
        } else {
            consultAdapter.clearItems();
            consultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showisConsult(boolean isConsult, final ConsultationorderlistBean consultationorderlistBean) {
        // The order's status code string picks the action, and a code that matches no branch does
        // nothing. For code 5, the dialog's confirm button asks the presenter to update the order,
        // and showUpdateConsultSuccess opens the chat afterwards.
        if (consultationorderlistBean.getConsultationstatus().equals("5")) {
            // A non-null confirmDialog means a dialog is open. The dismiss listener resets it, so
            // only one confirm dialog shows at a time.
            if (confirmDialog == null) {
                confirmDialog = DialogUtils.showConfirmDialog(mContext, "提醒", "是否受理【" + consultationorderlistBean.getUsername() + "】?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.updateConsultState(consultationorderlistBean);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        confirmDialog = null;
                    }
                });
            }
        } else if (consultationorderlistBean.getConsultationstatus().equals("4")) {
            // Clears the order's new mark before opening the chat. Codes 4 and 0 pass isChat
            // false, code 1 passes true, and codes 2 and 3 pass no isChat entry.
            consultationorderlistBean.setNew(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("patient", consultationorderlistBean);
            bundle.putBoolean("isChat", false);
            skipAct(ChatActivity.class, bundle);
        } else if (consultationorderlistBean.getConsultationstatus().equals("1")) {
            consultationorderlistBean.setNew(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isChat", true);
            bundle.putSerializable("patient", consultationorderlistBean);
            skipAct(ChatActivity.class, bundle);
        } else if (consultationorderlistBean.getConsultationstatus().equals("2") || consultationorderlistBean.getConsultationstatus().equals("3")) {
            consultationorderlistBean.setNew(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("patient", consultationorderlistBean);
            skipAct(ChatActivity.class, bundle);
        } else if (consultationorderlistBean.getConsultationstatus().equals("0")) {
            consultationorderlistBean.setNew(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isChat", false);
            bundle.putSerializable("patient", consultationorderlistBean);
            skipAct(ChatActivity.class, bundle);
        }
    }

    @Override
    public void showUpdateConsultSuccess(ConsultationorderlistBean consultationorderlistBean) {
        // Opens the chat with the order passed in, with no isChat entry.
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient", consultationorderlistBean);
        skipAct(ChatActivity.class, bundle);
    }

    @Override
    public void showError() {
        refreshLayout.finishRefresh();
    }

    //刷新咨询列表
    public void refreash() {
        presenter.getConsultList();
    }

    public void refreashnew(ConsultationorderlistBean consultationorderlistBean) {
        // Nothing to update before a list has arrived.
        if(patientList == null || patientList.size() <= 0 ){
            return;
        }
        for (int i = 0; i < patientList.size(); i++) {
            // Matches by order id and updates only the first match, copying the record, timestamp
            // and user uuid and then redrawing. An order not in the shown list is ignored.
            if (patientList.get(i).getConsultationorderid().equals(consultationorderlistBean.getConsultationorderid())) {
                patientList.get(i).getConsultation().setRecord(consultationorderlistBean.getConsultation().getRecord());
                patientList.get(i).getConsultation().setTimestamp(consultationorderlistBean.getConsultation().getTimestamp());
                patientList.get(i).setUseruuid(consultationorderlistBean.getUseruuid());
                consultAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep the destroyed fragment.
        instance = null;
        // Stops the banner's auto-scroll, which would otherwise re-post itself for ever.
        handler.removeCallbacks(runnable);
    }
}
