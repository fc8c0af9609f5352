/*
 * Yes/no role checks for a login or user: shipper, carrier, boss, Cys and Fran each come as a
 * primary, a senior and a general check, followed by a child-account check and several single
 * flags.
 */
package com.zalravo.comm.data.role;

/**
 * The role checks of a login or user (see Relation).
 */
public interface IRelation {
    boolean isSeniorShipper();

    boolean isPrimaryShipper();

    boolean isShipper();

    boolean isSeniorCarrier();

    boolean isPrimaryCarrier();

    boolean isCarrier();

    boolean isPrimaryBoss();

    boolean isSeniorBoss();

    boolean isBoss();

    boolean isPrimaryCys();

    boolean isSeniorCYS();

    boolean isCys();

    boolean isPrimaryFran();

    boolean isSeniorFran();

    boolean isFran();

    boolean isChildAccount();

    boolean isZYJJR();

    boolean isPersonageShip();

    boolean isUnitShip();

    boolean isPrimaryShip();

    boolean isCyfChildOnly();

    boolean isSeniorVip();

    boolean isSaleUser();
}
