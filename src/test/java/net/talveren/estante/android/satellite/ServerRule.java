package net.talveren.estante.android.satellite;

import org.junit.rules.ExternalResource;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import net.talveren.estante.server.SatelliteServer;

/**
 * Starts the server stand-in (stubs/server) on localhost:18089 before the tests and stops it after.
 * Use as {@code @Rule} (fresh state per test) or {@code @ClassRule}.
 */
public class ServerRule extends ExternalResource {

    private SatelliteServer mServer;
    private FileLock mPortLock;

    @Override
    protected void before() throws Throwable {
        // The port is fixed by the url_api_base setting: runs in other processes wait for it.
        mPortLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "satellite-server.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        mServer = new SatelliteServer();
        mServer.start();
    }

    @Override
    protected void after() {
        // The server stops before the lock is released, so the next holder finds the port free.
        mServer.stop();
        try {
            mPortLock.channel().close();
        } catch (java.io.IOException e) {
            // the lock goes with the process anyway
        }
    }

    /** The running server, for its test hooks. */
    public SatelliteServer getServer() {
        return mServer;
    }
}
