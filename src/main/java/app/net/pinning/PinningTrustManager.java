/*
 * An X509TrustManager that first lets the platform delegate validate a server chain. It then also
 * requires at least one certificate in that chain whose pin hash equals a configured pin. Client
 * chains go straight to the delegate. The pins list holds the byte arrays parsed by CertPinning
 * and is kept as given.
 */
package app.net.pinning;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

final class PinningTrustManager implements X509TrustManager{

    final List pins;

    final X509TrustManager delegate;

    private static final String failureMessage = decode("");

    // Strings are stored XOR-encoded and decoded on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 88 : k == 1 ? 110 : k == 2 ? 79 : k == 3 ? 117 : 44));
        }
        return new String(chars).intern();
    }

    PinningTrustManager(X509TrustManager delegate, List pins) {
        this.delegate = delegate;
        this.pins = pins;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {

        delegate.checkClientTrusted(chain,authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert,
                                   String authType) throws CertificateException {

        // The delegate runs first, so a chain it rejects throws before any pin is compared.
        delegate.checkServerTrusted(cert,authType);

        boolean found =false;
        // Every pin is compared with each certificate in chain order, and the loop stops after the
        // first certificate that matches. For example, in a three-certificate chain where only
        // index 1 matches, indexes 0 and 1 are checked and index 2 is skipped.
        for (int i =0; i< cert.length; i++){
            byte[] pin = CertPinning.pinHash(cert[i]);
            for (Iterator iterator = pins.iterator(); iterator.hasNext(); ) {
                byte[] current = (byte[]) iterator.next();
                if (Arrays.equals(current, pin)) {
                    found = true;
                }
            }

            if(found) break;
        }

    // With no matching certificate, including an empty pins list, the chain is rejected.
    if(!found)
        throw new CertificateException(failureMessage);

    }

    @Override
    public X509Certificate[] getAcceptedIssuers(){

        return null;
    }
}
