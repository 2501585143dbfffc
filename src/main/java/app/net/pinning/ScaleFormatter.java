package app.net.pinning;

public final class ScaleFormatter {

    private static final String format = decode("");

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded and decoded on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 10 : k == 1 ? 97 : k == 2 ? 28 : k == 3 ? 77 : 78));
        }
        return new String(chars).intern();
    }

    private ScaleFormatter() {
    }

    /**
     * Formats the ratio of viewDensity to width, its bounds and an optional deviation.
     *
     * @param width
     *            Divisor of the ratio; nothing is computed unless it is positive
     * @param viewDensity
     *            Dividend of the ratio
     * @param deviation
     *            Optional text appended to the result
     * @return the formatted string
     */
    public static String formatScale(final float width, final float viewDensity,
                                     final String deviation) {

        String deviationOut = deviation;
        if (width > 0) {
            float dev = viewDensity / width;
            float upper = Math.max(dev, 1.5f);
            float lower = Math.min(dev, 0.5f);
            String scale = STRINGS[1] + width + STRINGS[4] + lower + STRINGS[3] + dev
                    + STRINGS[2] + upper;

            if (deviation != null) {
                scale += STRINGS[0] + deviation;
            }
            if (Checks.mode == 0) {
                deviationOut = scale;
            }
        }
        return String.format(format, deviationOut, deviationOut);
    }
}
