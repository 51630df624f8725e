/*
 * Launches CourseApiServer as a child java process with this JVM's hosts file, classpath and the
 * stub.data and stub.keystore paths. It writes the child's output to server.log beside the
 * keystore, then polls port 80 until it accepts connections.
 */
package com.taldero.test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the course API stand-in (stubs/server) in its own JVM once per test JVM, unless something already
 * answers on port 80, and stops it when the test JVM exits. Paths come from surefire's system properties.
 */
public final class StubServer {
    private static Process process;

    private StubServer() {
    }

    public static synchronized void ensureStarted() throws Exception {
        // Either check skips a launch: a server that already answers, perhaps from another JVM, or
        // one this JVM started, even if it has not answered yet.
        if (answers() || process != null) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-cp", System.getProperty("java.class.path"),
                "com.taldero.stubserver.CourseApiServer", System.getProperty("stub.data"), System.getProperty("stub.keystore"));
        pb.redirectErrorStream(true).redirectOutput(new File(new File(System.getProperty("stub.keystore")).getParent(), "server.log"));
        process = pb.start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Waits at most 100 rounds of 100 ms plus each probe's timeout. A child that exits first
        // throws with its exit code, but one still silent after the last round ends the loop
        // without error.
        for (int i = 0; i < 100 && !answers(); i++) {
            if (!started.isAlive()) {
                throw new IllegalStateException("stub server exited with " + started.exitValue());
            }
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            // Any failure, including an api.example that cannot be resolved, counts as not
            // answering.
            s.connect(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
