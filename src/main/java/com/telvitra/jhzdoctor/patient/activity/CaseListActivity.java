/*
 * Shows one patient's case records in a pull-to-refresh, load-more list, or every patient's
 * records when the intent carries no patient. initData picks the mode, works out type and
 * associatedid, and asks the presenter for page 1. Refresh, load-more and the sort popup ask again
 * with new values. The presenter answers through showCaseList or showError, which read page and
 * loadingMore to choose between replacing and appending rows and to pick which spinner to stop.
 * Tapping a row opens CaseDetailActivity with the case id and a type.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.family.activity.RecordSortPop;
import com.telvitra.jhzdoctor.net.reponse.CaseList;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.FamilyList;
import com.telvitra.jhzdoctor.patient.adapter.CaseAdapter;
import com.telvitra.jhzdoctor.patient.contract.CaseListContract;
import com.telvitra.jhzdoctor.patient.presenter.CaseListPresenter;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class CaseListActivity extends BaseMvpActivity<CaseListContract.Presenter> implements CaseListContract.View {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    @Bind(R.id.ll_nodata)
    LinearLayout llNodata;
    @Bind(R.id.tabbar_main)
    LinearLayout tabbarMain;

    private CaseAdapter caseAdapter;
    /**
     * Handed to CaseAdapter in initData; a row click reads this list at the clicked position.
     */
    private List<CaseList.ElectronicfilesListBean> caseList = new ArrayList<>();
    /**
     * Page number of the last request. When it is 1 the result replaces the rows; any higher value
     * appends them.
     */
    private int page = 1;
    private ConsultationorderlistBean patient;
    /**
     * Sent with each single-patient request. It is set from the patient in initData and set to "0"
     * or "1" by the sort popup.
     */
    private String type = "0";
    private String associatedid;
    private RecordSortPop recordSortPop;
    /**
     * Kept from the last onExchange and handed to the next RecordSortPop.
     */
    private FamilyList choosefamily;
    /**
     * "one" when a patient was passed in and "all" otherwise. It is also given to CaseAdapter and
     * decides which type a row click sends.
     */
    private String familytype;
    /**
     * True from a load-more request until its page arrives; still true in showError means the
     * request brought no page.
     */
    private boolean loadingMore;

    @Override
    protected CaseListContract.Presenter loadPresenter() {
        return new CaseListPresenter(mContext);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes showCaseList replace the rows instead of appending them.
                page = 1;
                if (patient != null) {
                    mPresenter.getCaseList(false, page, patient.getUserid(), type, associatedid);
                } else {
                    mPresenter.getAllCaseList(false, page);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                loadingMore = true;
                if (patient != null) {
                    // Sends the same query as refresh with the next page number, so the last
                    // chosen type and associatedid stay in force.
                    mPresenter.getCaseList(false, page, patient.getUserid(), type, associatedid);
                } else {
                    mPresenter.getAllCaseList(false, page);
                }
            }
        });
        // caseAdapter is created in initData, so initData must have run before this line or the
        // call throws NullPointerException.
        caseAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // In the all-patients list each row sends its own type; for a single patient the
                // screen-wide type is sent instead.
                if ("all".equals(familytype)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("caseid", caseList.get(position).getId());
                    bundle.putString("type", caseList.get(position).getType());
                    skipAct(CaseDetailActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("caseid", caseList.get(position).getId());
                    bundle.putString("type", type);
                    skipAct(CaseDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTile("患者病历");
        setBackImage();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
    }

    @Override
    protected void initData() {
        patient = (ConsultationorderlistBean) getIntent().getSerializableExtra("patient");
        if (patient != null) {
            setRightImage(mContext.getResources().getDrawable(R.mipmap.icon_record_type));
            // An empty consultation order id falls back to type "0"; otherwise the patient's type
            // is used. Type "0" looks records up by user id and any other type by family member
            // id. For example, order id "" gives type "0" and associatedid = userid.
            if (patient.getConsultationorderid().equals("")) {
                type = "0";
            } else {
                type = patient.getType();
            }
            if ("0".equals(type)) {
                associatedid = patient.getUserid();
            } else {
                associatedid = patient.getFamilymembersid();
            }
            // Only this first load and the sort change pass true as the first argument; refresh
            // and load-more pass false.
            mPresenter.getCaseList(true, page, patient.getUserid(), type, associatedid);
            familytype = "one";
        } else {
            mPresenter.getAllCaseList(true, page);
            familytype = "all";
            //全部患者时可搜索病历
            setTv_tabbar_right("搜索");
            tv_tabbar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAct(CaseSearchActivity.class);
                }
            });
        }
        // The adapter gets caseList itself and familytype, so it has to be built after familytype
        // is set above.
        caseAdapter = new CaseAdapter(mContext, caseList, familytype);
        recyclerView.setAdapter(caseAdapter);
    }

    @OnClick(R.id.iv_tabbar_right)
    public void onViewClicked() {
        // A new popup is built on every click, given the last chosen family, and shown below the
        // tab bar.
        recordSortPop = new RecordSortPop(mContext, this, patient, choosefamily);
        recordSortPop.showAsDropDown(tabbarMain);
        recordSortPop.setOnExchangeListener(new RecordSortPop.OnExchangeListener() {
            @Override
            public void onExchange(FamilyList familyList, String id) {
                choosefamily = familyList;
                associatedid = id;
                // Choosing the patient's own user id selects type "0" and any other id selects
                // "1". page returns to 1 so the answer replaces the list.
                if (id.equals(patient.getUserid())) {
                    type = "0";
                } else {
                    type = "1";
                }
                page = 1;
                mPresenter.getCaseList(true, page, patient.getUserid(), type, associatedid);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refreshlist;
    }

    @Override
    public void showCaseList(List<CaseList.ElectronicfilesListBean> list) {
        // A first page replaces all rows, and a null first page empties the list.
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (list != null) {
                caseAdapter.replaceAllItem(list);
            } else {
                caseAdapter.clearItems();
                caseAdapter.notifyDataSetChanged();
            }
        } else {
            // Later pages are appended. Clearing loadingMore here keeps a following showError from
            // stepping page back.
            loadingMore = false;
            refreshLayout.finishLoadmore();
            caseAdapter.addAllItem(list);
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
    protected void onDestroy() {
        // Tell the patient over XMPP that this screen was left
        if (patient != null && ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            // Sent only for a single patient while ChatService reports CONNECTED. The recipient is
            // "u" + phone + "@" + domain, so phone 123 gives u123@ followed by the domain.
            Intent broadcast = new Intent("com.jinhuazedoctor.sendmessage");
            broadcast.putExtra("b_body", "10");
            broadcast.putExtra("b_to", "u" + patient.getPhone() + "@" + ConnectionManager.getDOMAIN());
            broadcast.putExtra("b_messagetype", "busy");
            broadcast.putExtra("b_type", Message.Type.normal);
            mContext.sendBroadcast(broadcast);
        }
        super.onDestroy();
    }
}
