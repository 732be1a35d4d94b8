/*
 * Shows one patient's case record: initData reads caseid and type from the launching intent and
 * asks CasePresenter for the details, and showCaseDetail then fills the avatar, name, phone, age
 * view and the case label and text. initView sets the background, a white title and the white back
 * icon.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.widget.TextView;

import butterknife.Bind;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.net.reponse.CaseDetail;
import com.telvitra.jhzdoctor.patient.contract.CaseContract;
import com.telvitra.jhzdoctor.patient.presenter.CasePresenter;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

public class CaseDetailActivity extends BaseMvpActivity<CaseContract.Presenter> implements CaseContract.View {
    /**
     * These fields are filled by CaseDetailActivity$$ViewBinder; they are null before bind and
     * after unbind.
     */
    @Bind(R.id.civ_patient_avatar)
    CircleImageView civPatientAvatar;
    @Bind(R.id.tv_patient_name)
    TextView tvPatientName;
    @Bind(R.id.tv_patient_age)
    TextView tvPatientAge;
    @Bind(R.id.tv_patient_mobile)
    TextView tvPatientMobile;
    @Bind(R.id.tv_patient_address)
    TextView tvPatientAddress;
    @Bind(R.id.tv_case_label)
    TextView tvCaseLabel;
    @Bind(R.id.tv_case_detail)
    TextView tvCaseDetail;
    private String caseid;
    private String type;

    @Override
    protected CaseContract.Presenter loadPresenter() {
        // Supplies the CasePresenter that answers the detail request through showCaseDetail.
        return new CasePresenter(mContext);
    }

    @Override
    protected void initView() {
        setBackground();
        setWhiteTile("病历详情");
        setLeftBackImage(getResources().getDrawable(R.mipmap.icon_back_white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_detail;
    }

    @Override
    protected void initData() {
        // Both extras come from the intent; a missing extra is null and is passed on to the
        // presenter as it is.
        caseid = getIntent().getStringExtra("caseid");
        type = getIntent().getStringExtra("type");
        mPresenter.getCaseDetail(caseid, type);
        setLeftBackImage(getResources().getDrawable(R.mipmap.icon_back_white));
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showCaseDetail(CaseDetail caseDetail) {
        // Each TextView takes the CaseDetail value as returned, and the avatar is loaded through
        // GlideUtils.showHead into the circular image view.
        GlideUtils.showHead(mContext, caseDetail.getFaceimage(), civPatientAvatar);
        tvPatientName.setText(caseDetail.getUsername());
        tvPatientAge.setText(caseDetail.getSex());
        tvPatientMobile.setText(caseDetail.getPhone());
        tvCaseLabel.setText(caseDetail.getArchivesdetailedkey());
        tvCaseDetail.setText(caseDetail.getArchivesdetailed());
    }
}
