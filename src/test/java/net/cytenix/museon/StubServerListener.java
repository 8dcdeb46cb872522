package net.cytenix.museon;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.MuseumServer;

/**
 * Starts the local stub server once for the whole run, before Robolectric sets up its security
 * providers (the server's TLS must be made first), outside Robolectric's class loaders.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        MuseumServer.start();
    }
}
