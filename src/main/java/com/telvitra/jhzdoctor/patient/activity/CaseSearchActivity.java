/*
 * Shows a case search screen: a list backed by CaseAdapter in "all" mode, a search box whose text
 * is kept in keyword, and a cancel text that closes the screen. No presenter is created and
 * initData loads nothing. The adapter starts with an empty list, and nothing here adds to it.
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
import com.telvitra.jhzdoctor.net.reponse.CaseList;
import com.telvitra.jhzdoctor.patient.adapter.CaseAdapter;
import com.telvitra.jhzdoctor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class CaseSearchActivity extends BaseMvpActivity {


    @Bind(R.id.clt_search)
    ClearEditText cltSearch;
    @Bind(R.id.tv_search_cancel)
    TextView tvSearchCancel;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private CaseAdapter caseAdapter;
    private String keyword = "";
    /**
     * A list of strings separate from the list given to the adapter; only the text watcher touches
     * it, by clearing it.
     */
    private List<String> caseList = new ArrayList<>();

    @Override
    protected IPresenter loadPresenter() {
        // Returning null means this screen has no presenter to call.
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
                // keyword follows every edit, and emptying the box also clears caseList.
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    caseList.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        caseAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets a fresh list of its own and the "all" mode that the all-patients case
        // list also uses.
        caseAdapter = new CaseAdapter(mContext, new ArrayList<CaseList.ElectronicfilesListBean>(), "all");
        recyclerView.setAdapter(caseAdapter);
        cltSearch.setHint("咨询患者");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_search_list;
    }

    @OnClick(R.id.tv_search_cancel)
    public void onViewClicked() {
        // Cancel only closes this screen, returning to whatever started it.
        finish();
    }
}
