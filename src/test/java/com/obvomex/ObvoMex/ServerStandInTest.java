package com.obvomex.ObvoMex;

import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** A test class of the app's jobs: the server stand-in trusted before the app starts, started before each test, stopped after it. */
public abstract class ServerStandInTest {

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
