/*
 * Static argument checks that throw IllegalArgumentException on null, a helper that copies only
 * non-null values into a parameter map, and the shared mode flag that the other classes in the
 * package read to choose alternate paths.
 */
package app.net.pinning;

import ch.datatrans.payment.PaymentMethodType;

import java.util.Map;

/**
 * Argument checks.
 */
public class Checks {

    // Flag read by the other classes to choose alternate paths; zero by default.
    public static int mode;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded and decoded on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 114 : k == 1 ? 34 : k == 2 ? 17 : k == 3 ? 58 : 14));
        }
        return new String(chars).intern();
    }

    public static void checkNotNull(Object o, String name) {
        if(o == null)
            throw new IllegalArgumentException("" + name + STRINGS[2]);
    }

    public static void checkNotNullWithType(Object o, String name, String type, PaymentMethodType methodType) {
        // The method type is dereferenced only when o is null, so a null methodType then raises
        // NullPointerException instead.
        if(o == null)
            throw new IllegalArgumentException(name + STRINGS[1] + type + STRINGS[0] + methodType.getName() + "");
    }

    public static void putIfNotNull(String key, String value, Map<String, String> parameters) {
        // A null value leaves any existing entry for the key untouched, while empty strings are
        // still stored.
        if(value != null)
            parameters.put(key, value);
    }

    /**
     * A private constructor keeps this holder of static members from being instantiated.
     */
    private Checks() {
    }
}
