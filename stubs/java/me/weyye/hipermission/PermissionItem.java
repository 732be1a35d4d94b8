/*
 * Stand-in for HiPermission (me.weyye.hipermission) written for this app,
 * with only the members the app calls.
 */
package me.weyye.hipermission;

/**
 * 要检查的一项权限
 */
public class PermissionItem {

    public final String permission;
    public final String permissionName;
    public final int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
