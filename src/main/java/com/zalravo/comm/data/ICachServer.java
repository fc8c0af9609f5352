/*
 * Shared cached data: the server time is returned directly as a long, while the city list and
 * service phone are delivered to an IResult with a Disposable to cancel.
 */
package com.zalravo.comm.data;

import com.calvidor.lib.rx.IResult;
import com.zalravo.comm.data.entity.ECity;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 公共缓存：服务器时间、城市列表、客服电话
 */
public interface ICachServer {

    void launcherCache();

    Disposable getCity(IResult<List<ECity>> result);

    long getSystemTime();

    Disposable getCustomerPhone(IResult<String> result);
}
