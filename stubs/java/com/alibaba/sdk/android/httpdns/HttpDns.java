// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns, not served): getService hands out a service that
// resolves hosts through the system resolver, as there is no HttpDNS server to ask; pre-resolving is therefore moot.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            @Override
            public void setPreResolveAfterNetworkChanged(boolean enable) {
            }

            @Override
            public String getIpByHostAsync(String host) {
                try {
                    // Resolves synchronously here; HttpDNS answers only from cache.
                    return InetAddress.getByName(host).getHostAddress();
                } catch (UnknownHostException e) {
                    return null;
                }
            }
        };
    }
}
