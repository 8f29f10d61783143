package com.jalteza.yiyou;

import org.junit.After;
import org.junit.AfterClass;

/**
 * The base of the app's test classes: each class starts its stand-in server in its own @BeforeClass
 * (with its own seeds); this stops it, and lets no request of one test answer into the next.
 */
public abstract class ServerCase {
    static StubServer server;

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void settle() {
        Idle.settle();
    }
}
