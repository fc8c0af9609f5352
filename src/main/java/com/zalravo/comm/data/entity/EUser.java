/*
 * Reply body of the brief user profile; its fields have getters only, and the sub-account check is
 * derived from subFlag rather than stored as a boolean.
 */
package com.zalravo.comm.data.entity;

import android.text.TextUtils;

import com.zalravo.comm.http.entity.ResultData;

/**
 * The brief user profile (ReqUserBriefInfo).
 */
public class EUser extends ResultData {

    private String memberName;
    private String examineType;
    private String userType;
    private String mobile;
    private String subFlag;

    public String getMemberName() {
        return memberName;
    }

    public String getExamineType() {
        return examineType;
    }

    public String getUserType() {
        return userType;
    }

    public String getMobile() {
        return mobile;
    }

    /** A sub-account when subFlag is "1", as ELogin.isChild. */
    public boolean isChild() {
        // TextUtils.equals is null-safe, so an absent subFlag means not a sub-account.
        return TextUtils.equals("1", subFlag);
    }
}
