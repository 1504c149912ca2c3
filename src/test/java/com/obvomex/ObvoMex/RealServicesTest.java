package com.obvomex.ObvoMex;

import org.junit.BeforeClass;

/** A test class whose app binds RestDataService, which Android creates (its handler stores the lists' answers). */
public abstract class RealServicesTest extends ServerStandInTest {

    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }
}
