package com.zalravo.comm.http;

import com.calvidor.lib.http.DefaultLiveNetworkMonitor;
import com.calvidor.lib.http.NetworkMonitor;
import com.calvidor.lib.http.UtilRxHttp;

public class LiveNetworkMonitor implements NetworkMonitor {

    @Override
    public boolean isConnected() {
        // One ping to an IP (a setting, by default a public one), used as a reachability probe that
        // bypasses DNS.
        String command = String.format("ping -c 1 %s", DefaultLiveNetworkMonitor.pingAddress);
        UtilRxHttp.CommandResult commandResult = UtilRxHttp.execCmd(new String[]{command}, false, true);
        // A zero exit status means the ping got a reply; any failure to run or reach the host
        // reads as disconnected.
        return commandResult.result == 0;
    }

}
