/*
 * Shows a list of consultation orders and turns a tap on one into a dialog or a chat screen. The
 * presenter loads the list on every resume and on pull-to-refresh and hands it back through
 * showConsultList. A tap asks the presenter for the order's state, which comes back through
 * showisConsult. The static instance field is set in initData and cleared in onDestroy, so other
 * code can reach a live fragment to call movetoTop, movenewtoTop or refreash.
 */
package com.telvitra.jhzdoctor.patient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.blankj.utilcode.util.LogUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpFragment;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.activity.PatientSearchActivity;
import com.telvitra.jhzdoctor.patient.adapter.PatientAdapter;
import com.telvitra.jhzdoctor.patient.contract.ConsultContract;
import com.telvitra.jhzdoctor.patient.presenter.ConsultPresenter;
import com.telvitra.jhzdoctor.utils.DialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PatientFragment extends BaseMvpFragment<ConsultContract.Presenter> implements ConsultContract.View {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
    
    private PatientAdapter patientAdapter;
    /**
     * The adapter receives this list in initData, and the click handler and movetoTop index into
     * it, so positions here must line up with adapter positions.
     */
    private List<ConsultationorderlistBean> patientList = new ArrayList<>();
    
    public static PatientFragment instance;

    private AlertDialog showDialog;

    /**
     * New instance patient fragment.
     * 
     * @return the patient fragment
     */
    public static PatientFragment newInstance() {
        return new PatientFragment();
    }
    
    @Override
    public void initView() {
        setTile("咨询患者");
        setTv_tabbar_right("搜索");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
    }

    @Override
    public void bindEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull only asks the presenter for data; the spinner keeps running until the
                // result reaches showConsultList or showError.
                presenter.getConsultList();
            }
        });
        //搜索患者
        tv_tabbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAct(PatientSearchActivity.class);
            }
        });

        // patientAdapter is created in initData, which must already have run, or this call throws
        // on a null adapter.
        patientAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //咨询详情
                if(!TextUtils.isEmpty(patientList.get(position).getUserid())){
                    presenter.getConsultState(patientList.get(position));
                }
            }
        });
    }

    @Override
    protected ConsultContract.Presenter loadPresenter() {
        return new ConsultPresenter(mContext);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_patient;
    }

    @Override
    protected void initData() {
        // The static reference is published here rather than in the constructor, so it only points
        // at a fragment whose adapter and views are ready.
        instance=this;
        patientAdapter = new PatientAdapter(mContext, patientList);
        recyclerView.setAdapter(patientAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time the fragment returns to the foreground, for example
        // after coming back from ChatActivity.
        presenter.getConsultList();
    }

    /**
     * 展示咨询列表
     *
     * @param list the list
     */
    @Override
    public void showConsultList(List<ConsultationorderlistBean> list) {
        refreshLayout.finishRefresh();
        if (list != null) {
            patientAdapter.replaceAllItem(list);
        }else{
            patientAdapter.clearItems();
            patientAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showisConsult(boolean isConsult, final ConsultationorderlistBean consultbean) {
        // The status string picks the action: "5" asks for confirmation, "0" to "4" each open
        // ChatActivity, and any other value does nothing.
        if(consultbean.getConsultationstatus().equals("5")){
            //询问是否受理
            if(showDialog==null){
                showDialog = DialogUtils.showConfirmDialog(mContext, "提醒", "是否受理【"+consultbean.getUsername() + "】?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only asks the presenter to update the state; the chat screen
                        // opens later, from showUpdateConsultSuccess.
                        presenter.updateConsultState(consultbean);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog.dismiss();
                    }
                });
                showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showDialog=null;
                    }
                });
            }
        }else if(consultbean.getConsultationstatus().equals("4")){
            // Each chat branch clears the new mark and redraws the list before leaving, so the
            // entry no longer shows as new on return.
            consultbean.setNew(false);
            patientAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putSerializable("patient", consultbean);
            // "4" and "0" put isChat false, "1" puts true, and "2" or "3" leave the isChat key out
            // of the bundle.
            bundle.putBoolean("isChat",false);
            skipAct(ChatActivity.class, bundle);
        }else if(consultbean.getConsultationstatus().equals("1")){
            consultbean.setNew(false);
            patientAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isChat",true);
            bundle.putSerializable("patient", consultbean);
            skipAct(ChatActivity.class, bundle);
        }else if(consultbean.getConsultationstatus().equals("2") || consultbean.getConsultationstatus().equals("3") ){
            consultbean.setNew(false);
            patientAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putSerializable("patient", consultbean);
            skipAct(ChatActivity.class, bundle);
        }else if(consultbean.getConsultationstatus().equals("0")){
            consultbean.setNew(false);
            patientAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isChat", false);
            bundle.putSerializable("patient", consultbean);
            skipAct(ChatActivity.class, bundle);
        }
    }

    @Override
    public void showUpdateConsultSuccess(ConsultationorderlistBean consultbean) {
        // Reached after the confirm dialog's update succeeds; like the status branches, it clears
        // the new mark and opens ChatActivity, here without an isChat key.
        consultbean.setNew(false);
        patientAdapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient", consultbean);
        skipAct(ChatActivity.class, bundle);
    }

    @Override
    public void showError() {
        refreshLayout.finishRefresh();
    }

    public void movetoTop(ConsultationorderlistBean consultationorderlistBean) {
        LogUtils.e(consultationorderlistBean.toString());
        //判断全部咨询人列表中是否有次咨询人，先移除，再添加到顶部
        for(int i=0;i<patientList.size();i++){
            if(patientList.get(i).getConsultationorderid().equals(consultationorderlistBean.getConsultationorderid())){
                patientList.remove(i);
                consultationorderlistBean.setNew(true);
                patientList.add(0,consultationorderlistBean);
                patientAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void movenewtoTop(ConsultationorderlistBean consultbean) {
        // Unlike movetoTop, nothing checks for an entry with the same order id, so a bean already
        // in the list appears twice.
        consultbean.setNew(true);
        patientList.add(0,consultbean);
        patientAdapter.notifyDataSetChanged();
    }

    public void refreash() {
        presenter.getConsultList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance=null;
    }
}
