package shopserver;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the server stand-in where R.string.webserviceUrl points, for tests that run the app itself:
 * as a rule around each test, or by start(). The port may be held for a moment by a server that
 * another test run is stopping, so binding is retried for up to a minute.
 */
public final class TestServer extends ExternalResource {
    private ShopServer server;

    @Override
    protected void before() throws Throwable {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Serves the feature of that name switched on, whatever the data file sets. */
    public void switchOn(String feature) {
        for (ShopData.Feature each : server.data.features) {
            each.enabled |= each.name.equals(feature);
        }
    }

    /** The data that the server serves, for a test to change before the app asks. */
    public ShopData data() {
        return server.data;
    }

    public static ShopServer start() throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return ShopServer.start(ShopServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (i >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
