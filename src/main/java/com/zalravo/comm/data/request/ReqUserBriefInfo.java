/*
 * Fetches the user's brief info. On success it copies member name, examine type, user type and
 * mobile into the login cached under "LOGIN_KEY". That cache entry is rewritten only when at least
 * one of the four fields differs.
 */
package com.zalravo.comm.data.request;

import android.text.TextUtils;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.EUser;
import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;

/**
 * 说明：用户简要信息
 */

public class ReqUserBriefInfo extends BaseNewRequest<BaseRsp<EUser>> {

    public ReqUserBriefInfo() {
        super("mms-app/mms/upgrade/queryUserBriefInfo");
        setDecheckcode(true);
    }

    @Override
    public void cacheResponse(BaseRsp<EUser> baseRsp) {
        if (baseRsp.success()) {
            EUser user = baseRsp.getData();
            isRelationType(user);
        }
    }

    /**
     * Returns without writing when there is no user or no cached login. TextUtils.equals treats
     * two nulls as equal, so a field null on both sides is no change. A field null only in the
     * reply does overwrite the cached value: with cached mobile "A" and reply mobile null, update
     * becomes true and the login is saved with a null mobile.
     */
    private void isRelationType(EUser user) {
        if (user == null) {
            return;
        }
        ELogin login = AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
        if (login == null) {
            return;
        }
        boolean update = false;//缓存的登录信息有变化时才更新
        if (!TextUtils.equals(login.getMemberName(), user.getMemberName())) {
            login.setMemberName(user.getMemberName());
            update = true;
        }
        if (!TextUtils.equals(login.getExamineType(), user.getExamineType())) {
            login.setExamineType(user.getExamineType());
            update = true;
        }
        if (!TextUtils.equals(login.getUserType(), user.getUserType())) {
            login.setUserType(user.getUserType());
            update = true;
        }
        if (!TextUtils.equals(login.getMobile(), user.getMobile())) {
            login.setMobile(user.getMobile());
            update = true;
        }
        if (update) {
            AppCacheManager.putCache("LOGIN_KEY", login, true);
        }
    }
}
