/*
 * A patient search screen: it keeps keyword in step with the search box, lists patients through
 * PatientAdapter, opens ChatActivity when a row is tapped and closes when cancel is tapped. It
 * makes no presenter calls, since loadPresenter returns null. initListener sets the click listener
 * on the adapter that initView creates, so initView must have run first.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.net.reponse.ConsultList;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.adapter.PatientAdapter;
import com.telvitra.jhzdoctor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class PatientSearchActivity extends BaseMvpActivity {

    @Bind(R.id.clt_search)
    ClearEditText cltSearch;
    @Bind(R.id.tv_search_cancel)
    TextView tvSearchCancel;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Starts empty and is rewritten on every edit of the search box.
     */
    private String keyword = "";
    private List<ConsultList.ConsultationorderlistBean> patientList = new ArrayList<>();
    private PatientAdapter patientAdapter;


    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initListener() {
        cltSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword follows the box text on every change, including when the text is
                // cleared.
                keyword = s.toString();
                // Emptying the box clears patientList.
                if (TextUtils.isEmpty(keyword)) {
                    patientList.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        patientAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every row opens the same chat screen with no extras, whatever the position.
                skipAct(ChatActivity.class);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_search_list;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with its own empty list.
        patientAdapter = new PatientAdapter(mContext, new ArrayList<ConsultationorderlistBean>());
        recyclerView.setAdapter(patientAdapter);
        // The hint is set in code, after the layout has been inflated.
        cltSearch.setHint("咨询患者");
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.tv_search_cancel)
    public void onViewClicked() {
        // Cancel closes the screen and does nothing else.
        finish();
    }
}
