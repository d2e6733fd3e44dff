package com.quaralia.workarea;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.StubServer;

/**
 * A test class that runs the app against the stand-in platform server: one server for the class, on a free
 * loopback port ({@code port}), stopped after the class.
 */
public abstract class ServerTest {
    protected static StubServer server;
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        port = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
