package com.zalravo.comm.http;

public class LiveNetworkMonitor implements NetworkMonitor {

    @Override
    public boolean isConnected() {
        // One ping to a fixed public IP, used as a reachability probe that bypasses DNS.
        String command = String.format("ping -c 1 %s", "223.5.5.5");
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd(new String[]{command}, false, true);
        // A zero exit status means the ping got a reply; any failure to run or reach the host
        // reads as disconnected.
        return commandResult.result == 0;
    }

}
