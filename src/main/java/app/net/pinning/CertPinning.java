/*
 * Builds the trust managers used for TLS: either the platform's default X509 trust manager alone,
 * or that manager wrapped in a PinningTrustManager together with byte-array pins parsed from a hex
 * string. The trust manager later calls pinHash, which digests part or all of each certificate's
 * encoded public key. The result is compared with those pins. The digest algorithm name, log tag
 * and print texts come from the STRINGS table, which decode fills when the class loads, so decode
 * must be declared before any use of STRINGS.
 */
package app.net.pinning;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertPinning {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded and decoded on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key cycles through five values by index mod 5; for example, index 7 gives k = 2
            // and is XORed with 89.
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 58 : k == 1 ? 2 : k == 2 ? 89 : k == 3 ? 26 : 105));
        }
        // Interning returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    private static List<byte[]> parseHexList(String hexPins) {
        String[] tokens = hexPins.split("");
        List<byte[]> pinList = new ArrayList<>();

        for (String token : tokens) {
            // Each token becomes one pin; tokens are not trimmed or checked for length.
            byte[] pinBytes = hexToBytes(token);
            pinList.add(pinBytes);
        }

        return pinList;
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each byte is the high hex digit shifted left 4 plus the low one; for example, "a1"
            // gives (10 << 4) + 1 = 161, which is stored as byte -95. An odd-length token makes
            // charAt(i + 1) throw StringIndexOutOfBoundsException.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    private static void printBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte aByte : bytes) {
            sb.append(String.format(STRINGS[3], aByte));
        }

        System.out.println(STRINGS[2] + sb.toString());
    }

    private static byte[] computePinHash(X509Certificate certificate) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance(STRINGS[0]);
            byte[] publicKeyBytes = certificate.getPublicKey().getEncoded();
            // Keys longer than 512 encoded bytes hash their last 526 bytes, and others their last
            // 270. For example, a 550-byte key hashes bytes 24 to 549, and a 300-byte key hashes
            // bytes 30 to 299.
            boolean largeKey = publicKeyBytes.length > 512;
            int hashLength = largeKey ? 526 : 270;
            if (publicKeyBytes.length >= hashLength) {
                digest.update(publicKeyBytes, publicKeyBytes.length - hashLength, hashLength);
                // A non-zero mode also feeds the whole key after the tail, which yields a
                // different digest.
                if (Checks.mode != 0) digest.update(publicKeyBytes);
            } else {
                digest.update(publicKeyBytes);
            }
        } catch (Exception e) {
            // An exception here meens the crypto is somehow broken.
            Log.e(STRINGS[1], e.getLocalizedMessage());
            // The null result never equals a parsed pin under Arrays.equals, because hexToBytes
            // always returns an array.
            return null;
        }

        return digest.digest();
    }

    private static X509TrustManager getDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificate store.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Only the first manager is used, and it is cast on the assumption that it is an
        // X509TrustManager.
        return (X509TrustManager) trustManagers[0];
    }

    static TrustManager[] createPinnedTrustManagers(String hexPins) throws KeyStoreException, NoSuchAlgorithmException {
        List<byte[]> pins = parseHexList(hexPins);
        X509TrustManager trustManager = getDefaultTrustManager();
        PinningTrustManager pinningTrustManager = new PinningTrustManager(trustManager, pins);
        return (new TrustManager[] { pinningTrustManager });
    }

    static TrustManager[] createDefaultTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {
        X509TrustManager trustManager = getDefaultTrustManager();
        return (new TrustManager[] { trustManager });
    }

    static byte[] pinHash(X509Certificate certificate) {
        return computePinHash(certificate);
    }
}
