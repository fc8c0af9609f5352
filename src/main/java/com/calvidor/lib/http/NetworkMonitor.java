package com.calvidor.lib.http;

/**
 * IRxHttpConfig returns DefaultLiveNetworkMonitor unless a config supplies another implementation.
 */
public interface NetworkMonitor {
    /**
     * 网络监测
     * @return 网络是否连通
     */
    boolean isConnected();
}
