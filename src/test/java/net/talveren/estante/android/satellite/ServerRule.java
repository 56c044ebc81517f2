package net.talveren.estante.android.satellite;

import org.junit.rules.ExternalResource;

import net.talveren.estante.server.SatelliteServer;

/**
 * Starts the server stand-in (stubs/server) on localhost:18089 before the tests and stops it after.
 * Use as {@code @Rule} (fresh state per test) or {@code @ClassRule}.
 */
public class ServerRule extends ExternalResource {

    private SatelliteServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = new SatelliteServer();
        mServer.start();
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    /** The running server, for its test hooks. */
    public SatelliteServer getServer() {
        return mServer;
    }
}
