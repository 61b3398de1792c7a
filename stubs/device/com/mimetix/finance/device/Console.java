package com.mimetix.finance.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Run by Start through JUnit so that Robolectric hosts the app: one device, driven by commands
 * read from standard input, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Console {

    @Test
    public void run() throws IOException {
        Device device = new Device(System.out);
        device.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!device.command(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                // A mistyped command or a crash of the app: shown down to the device's own frames,
                // and the session goes on.
                System.out.println(e);
                for (StackTraceElement frame : e.getStackTrace()) {
                    if (frame.getClassName().startsWith(Console.class.getPackage().getName())) {
                        break;
                    }
                    System.out.println("\tat " + frame);
                }
            }
        }
    }
}
