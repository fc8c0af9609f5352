package com.calvidor.lib.http;

public class DefaultLiveNetworkMonitor implements NetworkMonitor {
    @Override
    public boolean isConnected() {
        return UtilRxHttp.execCmd(new String[]{
                String.format("ping -c 1 %s", "223.5.5.5")
        },false,true).result==0;
    }
}
