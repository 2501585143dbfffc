package app.net.pinning;

import ch.datatrans.payment.PaymentMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

/**
 * Call installPins() or installDefaultPins() to set up the socket factory
 * used by subsequent calls.
 */
public final class PinnedHttps {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static PinningSocketFactory sslSocketFactory;

    // Strings are stored XOR-encoded and decoded on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 3 : k == 1 ? 121 : k == 2 ? 41 : k == 3 ? 103 : 94));
        }
        return new String(chars).intern();
    }

    /**
     * Set up TLS with the platform's default trust manager.
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static void installDefaultPins() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        TrustManager[] trustManagers = CertPinning.createDefaultTrustManagers();
        setTrustManagers(trustManagers);
    }

    /**
     * Set up TLS with a specific set of certificate pins
     * @param pins Hex encoded certificate pins
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static void installPins(String pins) throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        TrustManager[] trustManagers = CertPinning.createPinnedTrustManagers(pins);
        setTrustManagers(trustManagers);
    }

    private static void setTrustManagers(TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
        sslSocketFactory = new PinningSocketFactory(trustManagers);
    }

    /**
     * Writes the body to the connection and returns the response stream.
     */
    public static InputStream post(URL url, String propertyValue, byte[] body) throws IOException {
        int mode = Checks.mode;
        checkNotInterrupted();
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

        if (sslSocketFactory != null)
            urlConnection.setSSLSocketFactory(sslSocketFactory);

        checkNotInterrupted();
        urlConnection.setRequestMethod(STRINGS[2]);
        urlConnection.setRequestProperty(STRINGS[3], propertyValue);
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);
        urlConnection.setDoOutput(true);

        checkNotInterrupted();
        OutputStream out = urlConnection.getOutputStream();
        checkNotInterrupted();
        out.write(body);
        out.flush();
        checkNotInterrupted();
        InputStream in = urlConnection.getInputStream();
        if (mode != 0) {
            PaymentMethod.b = !PaymentMethod.b;
        }
        return in;
    }

    private static void checkNotInterrupted() throws InterruptedIOException {
        if(Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException(STRINGS[1]);
        }
    }

    /**
     * Read Stream as a String.
     *
     * @param input A InputStream
     * @param enc   A charset name
     * @return the String data
     * @throws java.io.IOException
     */
    public static String readString(final InputStream input, final String enc) throws IOException {
        checkNotInterrupted();
        if (null == input) {
            return "";
        }
        final StringWriter sw = new StringWriter();
        final char[] buffer = new char[1024];
        try {
            final BufferedReader br = new BufferedReader(new InputStreamReader(input, enc));
            int n = 0;
            while (-1 != (n = br.read(buffer))) {
                checkNotInterrupted();
                sw.write(buffer, 0, n);
            }
        } finally {
            input.close();
        }
        return sw.toString();
    }

    public static String readStream(final InputStream input) throws IOException {
        return readString(input, STRINGS[0]);
    }

    private PinnedHttps() {
    }
}
