/*
 * Binds each electronic-file entry of a case list to an item_patient_case row, showing avatar,
 * name, the sex value, phone and the archive detail key as the label. The type string given at
 * construction decides, on every bind, whether the family line appears.
 */
package com.telvitra.jhzdoctor.patient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;
import com.telvitra.jhzdoctor.net.reponse.CaseList;
import com.telvitra.jhzdoctor.utils.GlideUtils;

import java.util.List;

public class CaseAdapter extends BaseRecylerAdapter<CaseList.ElectronicfilesListBean> {
    private String type;

    public CaseAdapter(Context context, List<CaseList.ElectronicfilesListBean> data, String type) {
        super(context, data, R.layout.item_patient_case);
        this.type = type;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        GlideUtils.showHead(context, getItem(position).getFaceimage(), (ImageView) holder.getView(R.id.civ_patient_avatar));
        holder.setText(R.id.tv_patient_name, getItem(position).getUsername());
        TextView textView = holder.getTextView(R.id.tv_patient_family);
        // Visibility is set in both branches, so the family line depends only on this adapter's
        // type and never on what the view showed before.
        if ("all".equals(type)) {
            textView.setVisibility(View.VISIBLE);
            // Only an item type of exactly "1" counts as a relative and shows the family name. Any
            // other value, null included, shows the patient's own name.
            if ("1".equals(getItem(position).getType())) {
                textView.setText("亲属：" + getItem(position).getFamilyname());
            } else {
                textView.setText("本人：" + getItem(position).getUsername());
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        // The sex value is written into the view with the age id.
        holder.setText(R.id.tv_patient_age, getItem(position).getSex());
        holder.setText(R.id.tv_patient_mobile, getItem(position).getPhone());
        holder.setText(R.id.tv_patient_label, getItem(position).getArchivesdetailedkey());
    }
}
