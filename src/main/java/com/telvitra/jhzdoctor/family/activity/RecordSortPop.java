/*
 * Shows a single-choice popup list whose first row is the patient and whose later rows are that
 * patient's family members, fetched over the network after the popup is built. The names list
 * feeds the adapter, while members holds the matching FamilyList objects one position behind it,
 * since row 0 has no member. A tap reports the choice through OnExchangeListener and then closes
 * the popup. Row 0 passes a null member with the patient's user id, and any other row passes the
 * member with its family member id.
 */
package com.telvitra.jhzdoctor.family.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpManager;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.FamilyList;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.FamilyParams;
import com.telvitra.jhzdoctor.net.service.FamilyService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择看患者本人还是其家庭成员的记录: 第一行是患者本人, 其后是家庭成员
 */
public class RecordSortPop extends PopupWindow {

    private ConsultationorderlistBean patient;
    private FamilyList selected;
    private ListView listView;
    /**
     * members.get(i) always pairs with names.get(i + 1), because both lists grow together in
     * onNext and only names holds the patient.
     */
    private List<FamilyList> members = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnExchangeListener onExchangeListener;

    public RecordSortPop(Context context, Activity activity, ConsultationorderlistBean patient, FamilyList selected) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_record_sort, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.patient = patient;
        this.selected = selected;
        setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable lets taps outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        names.add(patient.getUsername());
        listView = (ListView) getContentView().findViewById(R.id.lv_record_sort);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked only when no family member was passed in; a matching member row is
        // checked later in onNext.
        listView.setItemChecked(0, selected == null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onExchangeListener != null) {
                    if (position == 0) {
                        onExchangeListener.onExchange(null, RecordSortPop.this.patient.getUserid());
                    } else {
                        FamilyList member = members.get(position - 1);
                        onExchangeListener.onExchange(member, member.getFamilymembersid());
                    }
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });

        loadFamily(context);
    }

    // 取患者的家庭成员
    private void loadFamily(Context context) {
        User user = UserInfoSP.getUser(context);
        FamilyParams params = new FamilyParams(patient.getUserid(), user.getDoctordetailed().getDoctoraccount(), user.getToken());
        FamilyService familyService = RetrofitServiceManager.getInstance().create(FamilyService.class);
        HttpManager.getInstance().with(context).showProgress(false).showToast(true)
                .setObservable(familyService.getFamilyList(params))
                .setHttpOnNextNoComposeListener(new HttpOnNextListener<List<FamilyList>>() {
                    @Override
                    public void onNext(List<FamilyList> list) {
                        for (FamilyList member : list) {
                            members.add(member);
                            names.add(member.getFamilyname());
                            if (selected != null && member.getFamilymembersid().equals(selected.getFamilymembersid())) {
                                // names.size() - 1 is the position of the name just added. With
                                // selected id "7" and members [A id 3, B id 7], names becomes
                                // [patient, A, B] and row 2 is checked, which a tap maps back to
                                // members.get(1).
                                listView.setItemChecked(names.size() - 1, true);
                            }
                        }
                        // Until this refresh only the patient row is listed, so a tap before the
                        // request returns can only choose row 0.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void setOnExchangeListener(OnExchangeListener onExchangeListener) {
        this.onExchangeListener = onExchangeListener;
    }

    public interface OnExchangeListener {
        void onExchange(FamilyList member, String id);
    }
}
