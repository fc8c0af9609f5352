/*
 * Turns a login or user record into a small set of Role values and answers role questions against
 * it. Each builder adds the one role that Role.getRole picks from user type and examine type, plus
 * CHILD_HZ when the record is a child account, so the set holds one or two roles. Each question
 * tests membership, and the combined ones such as isShipper accept either the primary or the
 * senior role of a kind.
 */
package com.zalravo.comm.data.role;

import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.EUser;

import java.util.HashSet;
import java.util.Set;

public class Relation implements IRelation {

    /**
     * Filled by assign during building. getRolesSet returns this same set, so changes made through
     * it alter every later answer.
     */
    private final Set<Role> mRolesSet = new HashSet<>();

    /**
     * Both builders read the record without a null check, so a null argument throws
     * NullPointerException.
     */
    public static IRelation builder(ELogin eLogin) {
        return new Relation().assign(eLogin.getUserType(), eLogin.getExamineType(), eLogin.isChild());
    }

    public static IRelation builder(EUser eUser) {
        return new Relation().assign(eUser.getUserType(), eUser.getExamineType(), eUser.isChild());
    }

    public Set<Role> getRolesSet() {
        return mRolesSet;
    }

    private Relation assign(String userType, String examineType, boolean isChild) {
        Role role = Role.getRole(userType, examineType);
        mRolesSet.add(role);
        if (isChild) {
            mRolesSet.add(Role.CHILD_HZ);
        }
        return this;
    }

    @Override
    public boolean isSeniorShipper() {
        return isContain(Role.VIP_HZ);
    }

    @Override
    public boolean isPrimaryShipper() {
        return isContain(Role.PRI_HZ);
    }

    @Override
    public boolean isShipper() {
        return isContain(Role.PRI_HZ) || isContain(Role.VIP_HZ);
    }

    @Override
    public boolean isSeniorCarrier() {
        return isContain(Role.VIP_CYR);
    }

    @Override
    public boolean isPrimaryCarrier() {
        return isContain(Role.PRI_CYR);
    }

    @Override
    public boolean isCarrier() {
        return isContain(Role.PRI_CYR) || isContain(Role.VIP_CYR);
    }

    @Override
    public boolean isPrimaryBoss() {
        return isContain(Role.PRI_BOSS);
    }

    @Override
    public boolean isSeniorBoss() {
        return isContain(Role.VIP_BOSS);
    }

    @Override
    public boolean isBoss() {
        return isContain(Role.VIP_BOSS) || isContain(Role.PRI_BOSS);
    }

    @Override
    public boolean isPrimaryCys() {
        return isContain(Role.PRI_CYS);
    }

    @Override
    public boolean isSeniorCYS() {
        return isContain(Role.VIP_CYS);
    }

    @Override
    public boolean isCys() {
        return isContain(Role.PRI_CYS) || isContain(Role.VIP_CYS);
    }

    @Override
    public boolean isPrimaryFran() {
        return isContain(Role.PRI_FRAN);
    }

    @Override
    public boolean isSeniorFran() {
        return isContain(Role.VIP_FRAN);
    }

    @Override
    public boolean isFran() {
        return isContain(Role.VIP_FRAN) || isContain(Role.PRI_FRAN);
    }

    @Override
    public boolean isChildAccount() {
        return isContain(Role.CHILD_HZ);
    }

    @Override
    public boolean isZYJJR() {
        return isContain(Role.VIP_JJR);
    }

    @Override
    public boolean isPersonageShip() {
        return isContain(Role.VIP_SHIP_ZOOID);
    }

    @Override
    public boolean isUnitShip() {
        return isContain(Role.VIP_SHIP_UNIT);
    }

    @Override
    public boolean isPrimaryShip() {
        return isContain(Role.PRI_SHIP);
    }

    @Override
    public boolean isCyfChildOnly() {
        // True only for a child account whose main role is broker or senior logistics enterprise
        // and which does not also hold VIP_HZ. Example: user type "9" with the child flag gives
        // {VIP_JJR, CHILD_HZ}, so this returns true. The same record without the flag returns
        // false.
        if (isChildAccount()) {
            boolean notSeniorShipper = !isSeniorShipper();
            boolean brokerOrSeniorCys = isZYJJR() || isSeniorCYS();
            if (notSeniorShipper && brokerOrSeniorCys) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSeniorVip() {
        // Tests the level rather than naming roles, so any role of level 2 counts. Because
        // CHILD_HZ has level 2, a child account counts as senior even when its main role is
        // primary. Example: user type "6" with the child flag gives {PRI_HZ, CHILD_HZ} and returns
        // true.
        for (Role role : getRolesSet()) {
            if (role.getLeve() == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSaleUser() {
        return  isContain(Role.PRI_YWY);
    }

    private boolean isContain(Role role) {
        // Enum constants are singletons, so == is an exact match. The linear scan covers at most
        // two roles.
        for (Role held : getRolesSet()) {
            if (held == role) {
                return true;
            }
        }
        return false;
    }
}
