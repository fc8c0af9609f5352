package com.calvidor.lib.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs shell commands (the network monitors' ping).
 */
public class UtilRxHttp {

    public static class CommandResult {
        /** The shell's exit code; -1 when it could not be run. */
        public int result = -1;
    }

    /**
     * Runs the commands in one sh (su when isRoot) and waits for it. The output is read to the
     * end so the shell never blocks on it; no caller keeps it (isNeedResultMsg).
     */
    public static CommandResult execCmd(String[] cmds, boolean isRoot, boolean isNeedResultMsg) {
        CommandResult commandResult = new CommandResult();
        Process process = null;
        try {
            // redirectErrorStream merges stderr into the single stream drained below, so neither
            // pipe can fill and stall the shell.
            process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            // Closing stdin after the trailing exit lets the shell end even if a command waits for
            // input.
            try (OutputStream os = process.getOutputStream()) {
                for (String cmd : cmds) {
                    os.write((cmd + "\n").getBytes(StandardCharsets.UTF_8));
                }
                os.write("exit\n".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream is = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (is.read(buffer) != -1) ;
            }
            commandResult.result = process.waitFor();
        } catch (Exception e) {
            // Any failure, such as su not being present, yields -1.
            commandResult.result = -1;
        } finally {
            if (process != null) {
                // destroy does nothing once the shell has exited. It ends the shell when an
                // exception left it running.
                process.destroy();
            }
        }
        return commandResult;
    }
}
