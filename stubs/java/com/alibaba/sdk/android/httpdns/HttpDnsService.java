// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns, not served): the service OkHttpsDns calls.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {
    void setPreResolveAfterNetworkChanged(boolean enable);

    /** The host's IP, or null when it cannot be resolved (the caller then asks the system DNS). */
    String getIpByHostAsync(String host);
}
