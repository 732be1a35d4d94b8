/*
 * Shows a dialog with two contact rows. Tapping either row runs a phone-call permission check
 * through HiPermission. When the check finishes, it dials the number from the matching string
 * resource and closes the dialog. Views are bound in onCreateView and released in onDestroyView
 * through ButterKnife, and each check uses the permission list built in onCreateView.
 */
package com.telvitra.jhzdoctor.widgets;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class ContractDialogFragment extends DialogFragment {
    @Bind(R.id.ll_consult1)
    LinearLayout llConsult1;
    @Bind(R.id.ll_consult2)
    LinearLayout llConsult2;
    /**
     * Filled in onCreateView with the CALL_PHONE item that both click branches pass to
     * HiPermission.
     */
    private List<PermissionItem> permissionItems = new ArrayList<>();

    public static ContractDialogFragment newInstance() {

        return new ContractDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so removing the title comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_contact, container, false);
        ButterKnife.bind(this, view);
        // The label and icon describe the permission in HiPermission's request prompt.
        permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_contacts));
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment keeps no references to the destroyed view
        // hierarchy.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.ll_consult1, R.id.ll_consult2})
    public void onViewClicked(View view) {
        // The two branches differ only in which string resource supplies the number.
        switch (view.getId()) {
            case R.id.ll_consult1:
                // The check uses the application context. Only onFinish acts, so closing the
                // prompt or denying leaves the dialog open with no call placed.
                HiPermission.create(MyApplication.getContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {
                                // Reached once the permission check completes. It dials the tel1
                                // number, then dismisses the dialog.
                                PhoneUtils.call(getResources().getString(R.string.tel1));
                                dismiss();
                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        });
                break;
            case R.id.ll_consult2:
                HiPermission.create(MyApplication.getContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {
                                // Same as the first row, but dials the tel2 number.
                                PhoneUtils.call(getResources().getString(R.string.tel2));
                                dismiss();
                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        });
                break;
        }
    }
}
