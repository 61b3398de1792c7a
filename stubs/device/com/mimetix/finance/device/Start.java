package com.mimetix.finance.device;

import com.mimetix.finance.server.Backend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the backend replacement, then the app from SplashActivity under Robolectric
 * (Console), taking commands on standard input.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        new Backend().start();
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
