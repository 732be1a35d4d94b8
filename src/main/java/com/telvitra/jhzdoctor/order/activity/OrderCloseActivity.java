/*
 * Closes a consultation order for the patient passed in the launch intent. initData fills the
 * header from that patient. The activity acts as text watcher for both case fields and keeps the
 * close button inactive until both hold text. A click sends the two case texts to the presenter's
 * orderclose. The orderclose view callback then broadcasts a close-order chat message when the
 * chat service is connected, asks the presenter to change a quantity, finishes, and refreshes or
 * closes other open screens.
 */
package com.telvitra.jhzdoctor.order.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.OrderList;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;
import com.telvitra.jhzdoctor.order.contract.OrderContract;
import com.telvitra.jhzdoctor.order.presenter.OrderPresenter;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.user.fragment.MeFragment;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class OrderCloseActivity extends BaseMvpActivity<OrderContract.Presenter>
        implements OrderContract.View, TextWatcher {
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
    @Bind(R.id.edt_case_label)
    EditText edtCaseLabel;
    @Bind(R.id.edt_case_detail)
    EditText edtCaseDetail;
    @Bind(R.id.tv_order_close)
    TextView tvOrderClose;
    /**
     * Set from the intent in initData; every later step reads it without a null check.
     */
    private ConsultationorderlistBean patient;
    private User user;

    @Override
    protected OrderContract.Presenter loadPresenter() {
        return new OrderPresenter(mContext);
    }

    @Override
    protected void initListener() {
        edtCaseLabel.addTextChangedListener(this);
        edtCaseDetail.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        setBackground();
        setWhiteTile("结单");
        setLeftBackImage(getResources().getDrawable(R.mipmap.icon_back_white));
        // Starts inactive; afterTextChanged turns it on only once both case fields hold text.
        tvOrderClose.setActivated(false);
        tvOrderClose.setClickable(false);
    }

    @Override
    protected void initData() {
        // The launching screen must put a serializable ConsultationorderlistBean under the key
        // patient; if the extra is absent, the calls below throw.
        patient = (ConsultationorderlistBean) getIntent().getSerializableExtra("patient");
        GlideUtils.showHead(mContext, patient.getFaceimage(), civPatientAvatar);
        tvPatientName.setText(patient.getUsername());
        if (patient.getAge() != null) {
            // The age field holds a yyyy-MM-dd date, which is parsed to a time and converted to
            // years before the unit suffix is appended.
            tvPatientAge.setText(TimeUtils.getAge(TimeUtils.getTimeFromString(patient.getAge(), "yyyy-MM-dd")) + "岁");
        }
        tvPatientMobile.setText(patient.getPhone());
        tvPatientAddress.setText(patient.getAddress());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_close;
    }

    @OnClick(R.id.tv_order_close)
    public void onViewClicked() {
        // The six empty strings fill parameters this screen does not collect; only the case label
        // and detail carry input.
        mPresenter.orderclose(patient, "", "",
                "", "",
                "", edtCaseLabel.getText().toString(), edtCaseDetail.getText().toString());
    }

    @Override
    public void showError() {

    }

    @Override
    public void showOrderList(List<OrderList> list) {

    }

    @Override
    public void orderclose() {
        // The stored user must have doctor details, because both the broadcast and the quantity
        // call read the doctor id from them.
        user = UserInfoSP.getUser(mContext);
        // The chat notice goes out only on a live connection; otherwise the quantity call, finish
        // and screen updates below still run.
        if (ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            closeorder closeOrder = new closeorder();
            closeOrder.setDoctorid(user.getDoctordetailed().getDoctorid());
            closeOrder.setConsultationorderid(patient.getConsultationorderid());
            // The broadcast carries the JSON body in b_body, the patient's chat address in b_to
            // and the message type in b_type for whatever receiver sends it.
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", closeorder.toJson(closeOrder));
            // Address format: u, then the patient's uuid, then m@, the server domain and the /ecg
            // resource.
            intent.putExtra("b_to", "u" + patient.getUseruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg");
            intent.putExtra("b_type", Message.Type.closeorder);
            sendBroadcast(intent);
        }
        mPresenter.changequantity("" + user.getDoctordetailed().getDoctorid(), "1");
        // finish only schedules the close, so the refresh and chat check below still run.
        finish();
        if (MeFragment.instance != null) {
            MeFragment.instance.refreash();
        }
        if (ChatActivity.instance != null) {
            // An open chat with this same patient is closed too; equals is called on getUserid, so
            // that value must be non-null.
            if (patient.getUserid().equals(ChatActivity.instance.patientUserid)) {
                ChatActivity.instance.finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit first switches the button off; afterTextChanged switches it back on only if
        // both fields still hold text, so clearing either field leaves it off.
        tvOrderClose.setActivated(false);
        tvOrderClose.setClickable(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are read directly because the editable argument may belong to either one.
        if (!TextUtils.isEmpty(edtCaseLabel.getText().toString()) && !TextUtils.isEmpty(edtCaseDetail.getText().toString())) {
            tvOrderClose.setActivated(true);
            tvOrderClose.setClickable(true);
        }
    }
}
