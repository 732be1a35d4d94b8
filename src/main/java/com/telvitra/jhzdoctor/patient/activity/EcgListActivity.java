/*
 * Shows a paged, pull-to-refresh list of ECG records for a consultation patient or one of their
 * family members, fetched through the ECG presenter. Results come back through showEcgList or
 * showError. The fields page, selecttime, type and associatedid decide every request, and the
 * refresh, load-more, date, "all" and sort-popup handlers change them. initData reads the patient
 * from the intent, sends the first request and creates the adapter. initListener uses that
 * adapter, so initData must have run first. Tapping a row opens EcgDetailActivity with the record
 * and the current selection.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.family.activity.RecordSortPop;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.EcgDetail;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.net.reponse.FamilyList;
import com.telvitra.jhzdoctor.patient.adapter.EcgAdapter;
import com.telvitra.jhzdoctor.patient.contract.EcgContract;
import com.telvitra.jhzdoctor.patient.model.EcgDataSource;
import com.telvitra.jhzdoctor.patient.presenter.EcgPresenter;
import com.telvitra.jhzdoctor.widgets.DateFragment;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class EcgListActivity extends BaseMvpActivity<EcgContract.Presenter> implements
        EcgContract.View {

    @Bind(R.id.tv_ecg_date)
    TextView tvEcgDate;
    @Bind(R.id.tv_ecg_all)
    TextView tvEcgAll;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.tabbar_main)
    LinearLayout tabbarMain;
    private ConsultationorderlistBean patient;
    /**
     * 1-based page to request. Every new query resets it to 1, and showEcgList replaces the list
     * when it is 1 and appends otherwise.
     */
    private int page = 1;
    private List<EcgList> ecglist = new ArrayList<EcgList>();
    private EcgAdapter ecgAdapter;
    /**
     * Empty or null means the unfiltered list. A non-empty date sends refresh and load-more to
     * getEcgListByTime instead of getAllEcgList.
     */
    private String selecttime;
    private DateFragment datedialog;
    private RecordSortPop recordSortPop;
    /**
     * The family member last picked in the sort popup, null until a pick. It is handed back to the
     * popup each time it opens.
     */
    private FamilyList choosefamily;
    /**
     * Whose records are listed: the patient's userid when type is "0", otherwise a family member
     * id.
     */
    private String associatedid;
    /**
     * "0" for the patient themselves, "1" for a family member picked in the popup. initData
     * overwrites it with the patient's own type.
     */
    private String type = "0";
    /**
     * True from a load-more request until its page arrives; still true in showError means the
     * request brought no page.
     */
    private boolean loadingMore;

    @Override
    protected EcgContract.Presenter loadPresenter() {
        return new EcgPresenter(mContext);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes showEcgList replace the list rather than append to it.
                page = 1;
                if (!TextUtils.isEmpty(selecttime)) {
                    mPresenter.getEcgListByTime(false, page, patient.getUserid(), selecttime, type, associatedid);
                } else {
                    mPresenter.getAllEcgList(false, page, patient.getUserid(), type, associatedid);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If no page comes back, showError steps
                // it back.
                ++page;
                loadingMore = true;
                if (!TextUtils.isEmpty(selecttime)) {
                    mPresenter.getEcgListByTime(false, page, patient.getUserid(), selecttime, type, associatedid);
                } else {
                    mPresenter.getAllEcgList(false, page, patient.getUserid(), type, associatedid);
                }
            }
        });

        ecgAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // associatedid is the one the list was loaded for: the patient's default or the
                // one picked in the sort popup. The ecgid extra carries the record's test time.
                bundle.putString("ecgid", ecglist.get(position).getTesttime());
                bundle.putString("userid", ecglist.get(position).getUserid());
                bundle.putString("associatedid", associatedid);
                bundle.putString("type", type);
                skipAct(EcgDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecg_list;
    }

    @Override
    protected void initView() {
        setTile("心电图库");
        setBackImage();
        // The right-hand icon set here is the view the binder wires to onViewClicked, which opens
        // the sort popup.
        setRightImage(mContext.getResources().getDrawable(R.mipmap.icon_record_type));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));

    }

    @Override
    protected void initData() {
        // The intent must carry a "patient" extra; if it is absent, the getType call on the next
        // line throws.
        patient = (ConsultationorderlistBean) getIntent().getSerializableExtra("patient");
        type = patient.getType();
        // For example, type "0" lists the patient's own records by userid, and any other type uses
        // the familymembersid.
        if ("0".equals(type)){
            associatedid = patient.getUserid();
        }else {
            associatedid = patient.getFamilymembersid();
        }
        // The first load is always page 1 and unfiltered, because selecttime is still null here.
        mPresenter.getAllEcgList(true, page, patient.getUserid(), type, associatedid);
        ecgAdapter = new EcgAdapter(mContext, ecglist);
        recyclerView.setAdapter(ecgAdapter);
    }

    @OnClick({R.id.tv_ecg_all, R.id.tv_ecg_date, R.id.iv_tabbar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ecg_all:
                // Clearing the date makes later refreshes and load-mores unfiltered as well.
                selecttime = null;
                tvEcgDate.setText("选择日期");
                page = 1;
                mPresenter.getAllEcgList(true, page, patient.getUserid(), type, associatedid);
                break;
            case R.id.tv_ecg_date:
                // The dialog opens on the label's current text, which is the placeholder "选择日期"
                // when no date has been chosen.
                datedialog = DateFragment.newInstance("选择日期", "birthday", tvEcgDate.getText().toString());
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (datedialog != null){
                    datedialog.show(fragmentManager, "date");
                    // The picked date string becomes the filter as given, and the label shows that
                    // same text.
                    datedialog.setOnOkListener(new DateFragment.OnOkListener() {
                        @Override
                        public void onOk(String key, String date) {
                            selecttime = date;
                            tvEcgDate.setText(date);
                            page = 1;
                            mPresenter.getEcgListByTime(true, page, patient.getUserid(), selecttime, type, associatedid);
                        }
                    });
                }


                break;

            case R.id.iv_tabbar_right:
                // Passing choosefamily lets the popup start from the previous pick.
                recordSortPop = new RecordSortPop(mContext, this, patient, choosefamily);
                recordSortPop.showAsDropDown(tabbarMain);
                recordSortPop.setOnExchangeListener(new RecordSortPop.OnExchangeListener() {
                    @Override
                    public void onExchange(FamilyList familyList, String id) {
                        choosefamily = familyList;
                        associatedid = id;
                        // Choosing the patient's own id switches back to type "0". Any other id is
                        // treated as a family member, type "1".
                        if (id.equals(patient.getUserid())){
                            type = "0";
                        }else {
                            type = "1";
                        }
                        // Changing the person restarts from page 1 while keeping any chosen date.
                        page = 1;
                        mPresenter.getEcgListByTime(true, page, patient.getUserid(), selecttime, type, associatedid);
                    }
                });
                break;
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {

    }

    @Override
    public void showEcgList(List<EcgList> result) {
        // A first page ends the refresh header. A null result empties the adapter and redraws it,
        // so the list shows nothing.
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (result != null) {
                ecgAdapter.replaceAllItem(result);
            } else {
                ecgAdapter.clearItems();
                ecgAdapter.notifyDataSetChanged();
            }
        } else {
            // Any later page clears the load-more flag, ends the footer and appends the rows after
            // the existing ones.
            loadingMore = false;
            refreshLayout.finishLoadmore();
            ecgAdapter.addAllItem(result);
        }

    }

    @Override
    public void showError() {
        // Runs after every list request. A load-more that brought no page also ends its footer
        // and steps page back, so the next load-more asks for the same page again.
        refreshLayout.finishRefresh();
        if (loadingMore) {
            loadingMore = false;
            page--;
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showEcgDetail(EcgDetail result) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void ecgbrowser(EcgDataSource result) {

    }
}
