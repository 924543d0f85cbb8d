/*
 * Describes one permission to request, with its grant state, display group, description and
 * option; grantResult starts as denied unless a constructor sets it.
 */
package kr.co.callalin.mdev.android.permission;

import android.content.pm.PackageManager;

/**
 * 요청할 권한 하나: 이름, 허용 결과, 화면에 보일 그룹 이름과 설명, option (1 = 필수)
 */
public class NXPPermission {

    private String permission;
    /**
     * Defaults to PERMISSION_DENIED, so a permission built with only its name counts as not
     * granted.
     */
    private int grantResult = PackageManager.PERMISSION_DENIED;
    private String groupName;
    private String description;
    private int option;

    public NXPPermission(String permission) {
        this.permission = permission;
    }

    public NXPPermission(String permission, int grantResult) {
        this(permission);
        this.grantResult = grantResult;
    }

    /**
     * Chains through the shorter constructors, so the name and grant result are set before the
     * description.
     */
    public NXPPermission(String permission, int grantResult, String description) {
        this(permission, grantResult);
        this.description = description;
    }

    public int getGrantResult() {
        return grantResult;
    }

    // 그룹 이름이 없으면 권한 이름
    public String getGroupName() {
        return groupName != null ? groupName : permission;
    }

    public String getDescription() {
        return description;
    }

    public int getOption() {
        return option;
    }
}
