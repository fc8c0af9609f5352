/*
 * Resolves host names for OkHttp through the Alibaba HTTPDNS service, which pre-resolves again
 * after network changes. When that service gives no IP for the host, it falls back to the system
 * resolver.
 */
package com.zalravo.comm.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpsDns implements Dns {


    private HttpDnsService dnsService;
    private static volatile OkHttpsDns instance;

    /**
     * Synchronized, so only one instance is built; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static synchronized OkHttpsDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpsDns(context);
        }
        return instance;
    }

    private OkHttpsDns(Context context) {
        dnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        //预解析
        dnsService.setPreResolveAfterNetworkChanged(true);
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (dnsService == null) {
            return Dns.SYSTEM.lookup(host);
        }
        final String ip = dnsService.getIpByHostAsync(host);
        // A null or empty answer falls back to system DNS; a literal IP passed to getAllByName is
        // parsed without a further lookup.
        if (!TextUtils.isEmpty(ip)) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
        return Dns.SYSTEM.lookup(host);
    }
}
