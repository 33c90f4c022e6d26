package com.fenrebex.personneltreasure.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and gives back what it printed.
 */
public class CommandUtil {

    /**
     * Made lazily on first use; getSingleInstance is synchronized so only one is ever created.
     */
    private static CommandUtil instance;

    public static synchronized CommandUtil getSingleInstance() {
        if (instance == null) {
            instance = new CommandUtil();
        }
        return instance;
    }

    /**
     * The standard output of the command, line by line; "" when it cannot be run.
     */
    public String exec(String command) {
        Process process = null;
        StringBuilder sb = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(command);
            // Only standard output is read, until the process closes it.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line gets a '\n', the last one too, so non-empty output always ends
                    // with a newline.
                    sb.append(line).append('\n');
                }
            }
            // Waits only after the output has ended; the exit code is not looked at.
            process.waitFor();
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
            return "";
        } finally {
            if (process != null) {
                // Runs on success and failure alike, so the process is released either way.
                process.destroy();
            }
        }
        return sb.toString();
    }

    /**
     * The system property's value as getprop prints it, "" when it is not set or cannot be read.
     */
    public String getProperty(String key) {
        // trim drops the newline exec adds after the last line, and any spaces getprop printed.
        return exec("getprop " + key).trim();
    }
}
