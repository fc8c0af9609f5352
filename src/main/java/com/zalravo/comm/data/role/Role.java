/*
 * Lists the account roles, each with an id, a display name and a level: 2 marks the senior roles,
 * CHILD_HZ included, and 1 the primary ones. getRole maps the server's user type and examine type
 * strings to a single role. toString renders all three fields.
 */
package com.zalravo.comm.data.role;

import android.text.TextUtils;

/**
 * 用户角色枚举
 */

public enum Role {
    VIP_HZ("1", "高级货主", 2),
    VIP_CYR("2", "个体司机", 2),
    VIP_CYS("3", "物流企业", 2),
    VIP_SHIP_ZOOID("4", "个体船舶", 2),
    VIP_SHIP_UNIT("5", "单位船舶", 2),
    VIP_JJR("9", "经纪人", 2),
    VIP_BOSS("10", "车队老板", 2),
    VIP_FRAN("13", "加盟商", 2),

    CHILD_HZ("-2", "货主子账号", 2),

    PRI_HZ("6", "初级货主", 1),
    PRI_CYR("7", "初级个体司机", 1),
    PRI_BOSS("12", "初级车队老板", 1),
    PRI_CYS("11", "初级证物流企业", 1),
    PRI_FRAN("14", "初级加盟商", 1),
    PRI_SHIP("8", "初级船舶会员", 1),
    PRI_YWY("-1", "业务员", 1),
    ;

    private String id;
    private String name;
    private int leve;

    Role(String id, String name, int leve) {
        this.id = id;
        this.name = name;
        this.leve = leve;
    }

    @Override
    public String toString() {
        return "{id:" + id + " leve:" + leve + " name:" + name + "}";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLeve() {
        return leve;
    }

    /**
     * For user types "1", "2", "3", "10" and "13", examine type "1" picks the senior role, and any
     * other value, null included, picks the primary one. The other listed types map to a fixed
     * role whatever the examine type, and an unlisted or null user type falls back to PRI_HZ.
     * Examples: ("10", "0") gives PRI_BOSS, ("9", null) gives VIP_JJR, ("99", "1") gives PRI_HZ.
     * CHILD_HZ and PRI_YWY are never returned.
     */
    public static Role getRole(String userType, String examineType) {
        Role role = PRI_HZ;
        if (TextUtils.equals("2", userType)) {
            role = TextUtils.equals("1", examineType) ? VIP_CYR : PRI_CYR;
        } else if (TextUtils.equals("1", userType)) {
            role = TextUtils.equals("1", examineType) ? VIP_HZ : PRI_HZ;
        } else if (TextUtils.equals("3", userType)) {
            role = TextUtils.equals("1", examineType) ? VIP_CYS : PRI_CYS;
        } else if (TextUtils.equals("10", userType)) {
            role = TextUtils.equals("1", examineType) ? VIP_BOSS : PRI_BOSS;
        } else if (TextUtils.equals("13", userType)) {
            role = TextUtils.equals("1", examineType) ? VIP_FRAN : PRI_FRAN;
        } else if (TextUtils.equals("6", userType)) {
            role = PRI_HZ;
        } else if (TextUtils.equals("7", userType)) {
            role = PRI_CYR;
        } else if (TextUtils.equals("8", userType)) {
            role = PRI_SHIP;
        } else if (TextUtils.equals("14", userType)) {
            role = PRI_FRAN;
        } else if (TextUtils.equals("11", userType)) {
            role = PRI_CYS;
        }
        else if (TextUtils.equals("12", userType)) {
            role = PRI_BOSS;
        }
        else if (TextUtils.equals("9", userType)) {
            role = VIP_JJR;
        }else if (TextUtils.equals("4", userType)) {
            role = VIP_SHIP_ZOOID;
        }else if (TextUtils.equals("5", userType)) {
            role = VIP_SHIP_UNIT;
        }
        return role;
    }
}
