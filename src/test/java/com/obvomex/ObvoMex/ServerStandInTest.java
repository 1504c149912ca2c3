package com.obvomex.ObvoMex;

import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** A test class of the app's jobs: the server stand-in trusted before the app starts, started before each test, stopped after it. */
public abstract class ServerStandInTest {

    /** ada's user id in the stand-in's data (core.json). */
    protected static final String ADA = "5f1e0c2a9b3d4e5f60718293";

    protected ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @Before
    public void startTheServer() throws Exception {
        server = AppUnderTest.startServer();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }
}
