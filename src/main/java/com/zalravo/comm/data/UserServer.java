/*
 * Keeps the logged-in state as an ELogin under LOGIN_KEY in AppCacheManager, so being logged in
 * just means that entry exists. It fetches brief user info either as a cold Observable or run
 * through RetrofitManager.executeSigin with an IResult callback. Instances come only from build().
 */
package com.zalravo.comm.data;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.rx.IResult;
import com.calvidor.lib.rx.RetrofitManager;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.EUser;
import com.zalravo.comm.data.request.ReqUserBriefInfo;
import com.zalravo.comm.http.entity.BaseRsp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class UserServer implements IUserServer {

    public static final IUserServer build() {
        return new UserServer();
    }

    private UserServer() {
    }

    @Override
    public ELogin getLogin() {
        // This is the same key that X5BaseJavascriptInterface.getUserInfo reads for the page.
        return AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
    }

    @Override
    public void putCache(ELogin login) {
        AppCacheManager.putCache("LOGIN_KEY", login, true);
    }

    @Override
    public boolean isLogin() {
        return getLogin() != null;
    }

    @Override
    public Disposable queryUserInfo(IResult<EUser> result) {
        return RetrofitManager.executeSigin(queryUserInfo(), result);
    }

    @Override
    public Observable<EUser> queryUserInfo() {
        // A failed response becomes an onError carrying the server message, so subscribers see it
        // as an error rather than a null user.
        return Observable.create(e -> {
            BaseRsp<EUser> baseRsp = new ReqUserBriefInfo().sendRequest();
            if (baseRsp.success()) {
                e.onNext(baseRsp.getData());
            } else {
                e.onError(new HandleException(HandleException.UNKNOWN, baseRsp.getMsg()));
            }
            e.onComplete();
        });
    }

    @Override
    public void launcherCache() {

    }
}
