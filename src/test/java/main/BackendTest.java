package main;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/** Base of the tests that run the app on the host against the back-end stand-in, started fresh for each test. */
public abstract class BackendTest {
    protected AppHost host;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        host = new AppHost();
        backend = Backend.start().pointApp(AppHost.app());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
