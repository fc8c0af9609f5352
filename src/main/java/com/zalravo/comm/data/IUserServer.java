/*
 * Login state and the brief user profile: the cached ELogin is read, replaced or checked here, and
 * the profile comes either into an IResult callback or as an Observable to compose.
 */
package com.zalravo.comm.data;

import com.calvidor.lib.rx.IResult;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.EUser;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 登录信息：缓存的登录与用户简要信息
 */
public interface IUserServer {

    ELogin getLogin();

    void putCache(ELogin login);

    boolean isLogin();

    Disposable queryUserInfo(IResult<EUser> result);

    Observable<EUser> queryUserInfo();

    void launcherCache();
}
