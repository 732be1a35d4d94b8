/*
 * Stand-in for HiPermission (me.weyye.hipermission) written for this app,
 * with only the members the app calls.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查一组权限. 全部已授予 -> 每项 onGuarantee, 然后 onFinish.
 * 否则向系统申请 (Activity 用权限对话框, 其他 Context 打开本应用的设置页让用户授予),
 * 没授予的每项 onDeny, 然后 onClose; 用户授予后再次检查就会 onFinish.
 */
public class HiPermission {

    private static final int REQUEST_CODE = 0x4850;

    private final Context mContext;
    private List<PermissionItem> mPermissions = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        mPermissions = permissions;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<Integer> denied = new ArrayList<>();
        for (int i = 0; i < mPermissions.size(); i++) {
            String permission = mPermissions.get(i).permission;
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permission, i);
            } else {
                denied.add(i);
            }
        }
        if (denied.isEmpty()) {
            callback.onFinish();
            return;
        }

        if (mContext instanceof Activity) {
            String[] request = new String[denied.size()];
            for (int i = 0; i < denied.size(); i++) {
                request[i] = mPermissions.get(denied.get(i)).permission;
            }
            ActivityCompat.requestPermissions((Activity) mContext, request, REQUEST_CODE);
        } else {
            // 没有 Activity 弹不出权限对话框, 打开应用设置页
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        // onDeny and onClose follow right after the request, before the user answers, so a later
        // grant reports nothing until the check runs again; HiPermission itself reports them from
        // its permission screen once the user has answered.
        for (Integer position : denied) {
            callback.onDeny(mPermissions.get(position).permission, position);
        }
        callback.onClose();
    }
}
