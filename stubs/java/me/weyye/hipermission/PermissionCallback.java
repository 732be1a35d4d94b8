/*
 * Stand-in for HiPermission (me.weyye.hipermission) written for this app,
 * with only the members the app calls.
 */
package me.weyye.hipermission;

public interface PermissionCallback {

    /** 检查结束, 还有权限没有授予 */
    void onClose();

    /** 全部权限都已授予 */
    void onFinish();

    /** 这项权限没有授予 */
    void onDeny(String permission, int position);

    /** 这项权限已授予 */
    void onGuarantee(String permission, int position);
}
