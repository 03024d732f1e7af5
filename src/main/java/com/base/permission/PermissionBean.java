/*
 * Plain holder for one permission request's options: whether it is forced, whether the SDK window
 * shows first, a request type and the permission names. toMap copies these into a raw map keyed by
 * the field names, with the booleans and int boxed and the name array stored as the same array
 * reference.
 */
package com.base.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于动态权限传递的无侵入式的毁掉其他个参数
 */
public class PermissionBean {
    private boolean isForce;
    private boolean isSdkWindowFirst;
    private int type;
    private String[] permissionName;

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public boolean isSdkWindowFirst() {
        return isSdkWindowFirst;
    }

    public void setSdkWindowFirst(boolean sdkWindowFirst) {
        isSdkWindowFirst = sdkWindowFirst;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String[] permissionName) {
        this.permissionName = permissionName;
    }

    public Map toMap() {
        Map map = new HashMap<>();
        map.put("isForce", isForce);
        map.put("isSdkWindowFirst", isSdkWindowFirst);
        map.put("type", type);
        map.put("permissionName", permissionName);
        return map;
    }
}
