package com.mimetix.finance.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Run by Start through JUnit so that Robolectric hosts the app: one device, driven by commands
 * read from standard input, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Console {

    /** Marks the end of standard input. */
    private static final String END = new String("");
    private static final long TICK_MS = 250;

    @Test
    public void run() throws InterruptedException {
        Device device = new Device(System.out);
        device.start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try {
                for (String read; (read = in.readLine()) != null; ) {
                    lines.add(read);
                }
            } catch (IOException e) {
                // Standard input closed: as at its end.
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(TICK_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                // While the user looks at the screen, the phone's time goes on.
                device.elapse(TICK_MS / 1000.0);
                continue;
            }
            if (line == END) {
                return;
            }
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
