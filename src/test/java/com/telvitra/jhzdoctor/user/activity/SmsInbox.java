package com.telvitra.jhzdoctor.user.activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The doctor's phone for the tests: the back-end stand-in "sends" SMS by printing them to standard
 * output; this keeps a copy of that output and reads the latest message to a number.
 */
final class SmsInbox {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private SmsInbox() {
    }

    /** Starts keeping a copy of standard output (once per test run). */
    static synchronized void listen() {
        if (printed.size() > 0 || System.out instanceof Tee) {
            return;
        }
        System.setOut(new Tee(System.out));
    }

    /** The last 6 digits after word in an SMS to phone, or null. */
    static synchronized String latest(String phone, String word) {
        Matcher m = Pattern.compile("SMS to " + phone + " .*" + word + " (\\d{6})")
                .matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    private static class Tee extends PrintStream {
        Tee(final PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    synchronized (SmsInbox.class) {
                        printed.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    synchronized (SmsInbox.class) {
                        printed.write(b, off, len);
                    }
                }
            }, true, StandardCharsets.UTF_8);
        }
    }
}
