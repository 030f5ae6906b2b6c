/*
 * Changes file permissions by running the system chmod command in a separate process.
 */
package com.dorvevia.project.browser_electric.utils;

import java.io.IOException;

/**
 * 工具类
 *
 */
public class BaseHelper {

    public static void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            // The process is started without waiting for it, so the mode may not have changed when
            // this returns.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
