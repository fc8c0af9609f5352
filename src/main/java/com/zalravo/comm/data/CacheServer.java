/*
 * Prefetches shared data at startup and serves it from local caches. The city list is stored as
 * JSON in city.json under the app cache directory, while the server clock and the customer-service
 * phone are kept in AppCacheManager. Each loader wraps blocking request code in an Observable,
 * runs it through RetrofitManager.executeSigin and reports to an IResult. The class is itself an
 * IResult that only logs, and instances come only from build().
 */
package com.zalravo.comm.data;

import android.text.TextUtils;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.rx.EmptyResult;
import com.calvidor.lib.rx.IResult;
import com.calvidor.lib.rx.RetrofitManager;
import com.calvidor.lib.utils.UtilLog;
import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.data.entity.ECommPhone;
import com.zalravo.comm.data.entity.ECommTime;
import com.zalravo.comm.data.request.ReqCityList;
import com.zalravo.comm.data.request.ReqCurrentTime;
import com.zalravo.comm.data.request.ReqCustomerServiceMobile;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.http.entity.PageList;
import com.zalravo.comm.utils.json.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CacheServer implements ICachServer, IResult {
    public static final ICachServer build() {
        return new CacheServer();
    }

    private CacheServer() {
    }

    @Override
    public void launcherCache() {
        getHttpSystemTime();
        RetrofitManager.executeSigin(new ReqCityList().getTask().map(reqPageListBaseRsp -> {
            if (reqPageListBaseRsp.success() && reqPageListBaseRsp.getData() != null) {
                List<ECity> rootArray = reqPageListBaseRsp.getData().getRootArray();
                if (rootArray != null && !rootArray.isEmpty()) {
                    File file = new File(AppCacheManager.getApplication().getCacheDir(), "city.json");
                    // The old file is deleted so that the new list fully replaces it. The map
                    // always returns true, so the caller only learns that the chain finished.
                    if( file.exists() )
                        file.delete();
                    file.createNewFile();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeUtf8(JsonUtil.toJson(rootArray));
                        sink.flush();
                    }
                }
            }
            return true;
        }), new EmptyResult());
        getCity(new EmptyResult<>());
    }

    @Override
    public Disposable getCity(IResult<List<ECity>> result) {
        // Observable.just(1) only supplies a trigger, so the file and network work run inside the
        // executeSigin chain.
        return RetrofitManager.executeSigin(Observable.just(1).map(integer -> {
            File file = new File(AppCacheManager.getApplication().getCacheDir(), "city.json");
            // Lookup order is a parseable city.json first, then the server, saving a non-empty
            // list back to the file, and finally an empty list when both fail.
            if( file.exists() ) {
                try (BufferedSource source = Okio.buffer(Okio.source(file));) {
                    String json = source.readUtf8();
                    if( !TextUtils.isEmpty(json) ) {
                        // A file that does not parse is read from the server again.
                        List<ECity> cities = JsonUtil.toJsonArray(json, ECity.class);
                        if( cities != null )
                            return cities;
                    }
                }
            }
            BaseRsp<PageList<ECity>> baseRsp = new ReqCityList().sendRequest();
            if (baseRsp.success() && baseRsp.getData() != null) {
                List<ECity> rootArray = baseRsp.getData().getRootArray();
                if (rootArray != null && !rootArray.isEmpty()) {
                    file.createNewFile();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file));) {
                        sink.writeUtf8(JsonUtil.toJson(rootArray));
                        sink.flush();
                    }
                    return rootArray;
                }
            }
            return Collections.EMPTY_LIST;
        }), result);
    }

    @Override
    public synchronized long getSystemTime() {
        Long time = AppCacheManager.getCache("COMM_SYSTEM_TIME_KEY", Long.class, -1l);
        if (time != -1l) {
            long last = AppCacheManager.getCache("COMM_SYSTEM_TIME_LAST_KEY", Long.class, 0l);
            long current = System.currentTimeMillis();
            return time + (current - last);
        }
        getHttpSystemTime();
        return System.currentTimeMillis();
    }

    private Disposable getHttpSystemTime() {
        return RetrofitManager.executeSigin(Observable.create(observableEmitter -> {
            BaseRsp<ECommTime> baseRsp = new ReqCurrentTime().sendRequest();
            // -1 is emitted when the request fails and nothing is stored, so getSystemTime keeps
            // using the previous value or the local clock.
            long result = -1;
            if (baseRsp.success()) {
                result = Long.valueOf(baseRsp.getData().getTime());
                AppCacheManager.putCache("COMM_SYSTEM_TIME_KEY", result);
                // Both values are saved together so that the elapsed-time arithmetic in
                // getSystemTime stays consistent.
                AppCacheManager.putCache("COMM_SYSTEM_TIME_LAST_KEY", System.currentTimeMillis());
            }
            observableEmitter.onNext(result);
        }), new EmptyResult());
    }

    @Override
    public Disposable getCustomerPhone(IResult<String> result) {
        return RetrofitManager.executeSigin(Observable.create(observableEmitter -> {
            // The server is asked only while no phone is cached; once one is stored, it is reused
            // without another request.
            String phone = AppCacheManager.getCache("COMM_PHONE_E_KEY", String.class);
            if (TextUtils.isEmpty(phone)) {
                BaseRsp<ECommPhone> baseRsp = new ReqCustomerServiceMobile().sendRequest();
                if (baseRsp.success()) {
                    phone = baseRsp.getData().getPhone();
                    AppCacheManager.putCache("COMM_PHONE_E_KEY", phone);
                }
            }
            observableEmitter.onNext(phone);
            observableEmitter.onComplete();
        }), result);
    }

    @Override
    public void onSuccess(Object o) throws Exception {
        String msg = o.toString();
        UtilLog.d(CacheServer.class, "缓存数据：" + msg);
    }

    @Override
    public void onFail(HandleException throwable) {
        String msg = throwable.toString();
        UtilLog.d(CacheServer.class, "缓存数据异常：" + msg);
    }

}
