package shopserver;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the server stand-in where R.string.webserviceUrl points, for tests that run the app itself.
 * The port may be held for a moment by a server that another test run is stopping, so binding is
 * retried for up to a minute.
 */
public final class TestServer {
    private TestServer() {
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
