/*
 * Static Android helpers that gate logging behind two system-property switches, look up typed
 * values in maps, and build short hex checksums, digests and HMAC signatures. They also gather
 * device facts such as last known location, IP addresses, interface names, storage size, manifest
 * meta-data and permissions, and keep identifiers in SharedPreferences, a file on external
 * storage, or a content provider. All string constants pass through decode in the static
 * initializer, and methods pick table entries by index. The public mutable skipFlag is read by
 * many methods and can be flipped by compareVersions, so one call's outcome can change the results
 * of later calls.
 */
package app.util;

import app.storage.AppInfo;
import app.storage.ExternalFileStore;
import app.storage.PaymentRequest;
import app.storage.TelemetryCollector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import ch.datatrans.payment.PaymentMethod;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class DeviceUtils {
    /**
     * Filled once by the static initializer; callers select entries by fixed index, so reordering
     * the array changes which text each method uses.
     */
    private static final String[] STRINGS;

    public static final String EMPTY = "";
    /**
     * Masking a signed byte with MAX_BYTE gives 0..255; adding BYTE_RANGE before base-16
     * formatting forces three digits so substring(1) keeps two with a leading zero, e.g. 0x0A
     * becomes 266, then "10a", then "0a".
     */
    private static final int MAX_BYTE = 0xFF;
    private static final int BYTE_RANGE = MAX_BYTE + 1;
    private static final int HEX_RADIX = 16;
    /**
     * Thirty-two hex characters are the first 16 bytes of a digest or MAC.
     */
    private static final int HASH_HEX_LENGTH = 32;
    private static final int HASH_BYTE_LENGTH = 32;

    private static final int CHAR_ZERO = '0';
    private static final int CHAR_NINE = '9';
    private static final int CHAR_UPPER_A = 'A';
    private static final int CHAR_UPPER_F = 'F';
    private static final int CHAR_LOWER_A = 'a';
    private static final int CHAR_LOWER_F = 'f';
    private static final int BLOCK_SIZE = 4;
    private static final int GROUP_SIZE = 4;
    private static final int STEP = 1;

    private static final String CLASS_TAG;

    /**
     * Gates the Log.d helpers only; logAtLevel and its throwable variant use LOG_ENABLED instead.
     */
    private static final boolean DEBUG_LOG_ENABLED;

    private static final boolean LOG_ENABLED;

    /**
     * Null when the configured text fails to parse, in which case getProviderId returns null
     * without querying.
     */
    private static final Uri CONTENT_URI;
    private static final String KEY_PREFIX;
    private static final String ID_PREFS_NAME;
    private static final String CHARSET;
    public static final String LOG_TAG;
    private static final String MAC_ALGORITHM;
    private static final String CURSOR_ARG;
    private static final String COUNT_PREFS_NAME;
    // When set, most loops below stop after their first pass.
    public static boolean skipFlag = false;

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DeviceUtils() {
    }

    /**
     * Prints at the caller's priority through Log.println, and prints nothing unless LOG_ENABLED
     * was true when the class loaded.
     */
    public static void logAtLevel(int logLevel, String tag, String message) {
        if (LOG_ENABLED) {
            Log.println(logLevel, tag, message);
        }
    }

    public static void logAtLevelWithThrowable(int logLevel, String tag, String message,
            Throwable throwable) {
        if (LOG_ENABLED) {
            // Message and stack trace go out as one println call, joined by a newline, so they
            // stay together in the log.
            Log.println(logLevel, tag, message + '\n' + Log.getStackTraceString(throwable));
        }
    }

    /**
     * A null argument does nothing; an IOException from close is only debug-logged and never
     * reaches the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[19], exception);
        }
    }

    public static void logDebug(String tag, String message) {
        if (DEBUG_LOG_ENABLED) {
            Log.d(tag, message);
        }
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        if (DEBUG_LOG_ENABLED) {
            Log.d(tag, message, throwable);
        }
    }

    public static void logJson(String tag, JSONObject json) {
        if (DEBUG_LOG_ENABLED) {
            // A null object logs the placeholder from STRINGS[25] instead of throwing.
            Log.d(tag, json != null ? json.toString() : STRINGS[25]);
        }
    }

    /**
     * Keeps only hex characters as digit values, sums them plus one, and processes full groups of
     * four; in each group the last digit mod 4 picks a digit, and (digit + sum) mod 16 becomes one
     * output character. For "12345678" the sum is 37; group one picks 1, giving 6, and group two
     * picks 5, giving a, so the result is "6a". It returns null for null input or fewer than four
     * hex digits, keeps at most four characters, and always returns null while skipFlag is set.
     */
    public static String computeChecksum(String value) {
        boolean skip = skipFlag;
        if (value == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        List<Integer> digits = new ArrayList<Integer>();
        int sum = 0;
        int remainder;

        int index = 0;
        while (true) {
            if (index >= value.length()) {
                sum += STEP;
                remainder = digits.size() % GROUP_SIZE;
                break;
            }
            char current = value.charAt(index);
            if (skip) {
                remainder = current % CHAR_ZERO;
                break;
            }
            if ((current >= CHAR_ZERO && current <= CHAR_NINE) ||
                    (current >= CHAR_UPPER_A && current <= CHAR_UPPER_F) ||
                    (current >= CHAR_LOWER_A && current <= CHAR_LOWER_F)) {
                // The range test above guarantees a single valid base-16 digit, so parseInt cannot
                // throw here.
                int digit = Integer.parseInt(EMPTY + value.charAt(index), HEX_RADIX);
                sum += digit;
                digits.add(digit);
            }
            index += STEP;
        }

        int pos = 0;
        // Subtracting the leftover count limits the loop to complete groups, so pos + 3 is always
        // inside the list.
        while (pos < digits.size() - remainder) {
            int offset = digits.get(pos + BLOCK_SIZE - 1) % BLOCK_SIZE;
            int checksumDigit = (digits.get(pos + offset) + sum) % HEX_RADIX;
            builder.append(Integer.toHexString(checksumDigit));
            pos += BLOCK_SIZE;
            if (skip) {
                break;
            }
        }

        boolean empty = builder.toString().length() == 0;
        if (empty) {
            return null;
        }

        return builder.toString().length() >= 4 ? builder.toString().substring(0, 4) : builder.toString();
    }

    /**
     * Tries enabled providers from last to first and returns the first non-null fix. It returns
     * null when none has one or when a RuntimeException, such as a SecurityException without
     * location permission, is raised; with skipFlag set, the last provider's answer is returned
     * even when it is null.
     */
    public static Location getLastKnownLocation(LocationManager locationManager) {
        boolean skip = skipFlag;
        Location result = null;
        try {
            List<String> providers = locationManager.getProviders(true);
            for (int i = providers.size() - STEP; i >= 0; i -= STEP) {
                String provider = providers.get(i);
                Location location = locationManager.getLastKnownLocation(provider);
                result = location;
                if (skip || location != null) {
                    return result;
                }
            }
        } catch (RuntimeException exception) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[5], exception);
        }
        return result;
    }

    public static String hashHex(String input) {
        try {
            boolean pass = skipFlag;
            // Null or empty input is replaced with a fixed text, so the digest is always computed
            // over something.
            String source = isEmptyValue(input) ? STRINGS[23] : input;
            MessageDigest digest = MessageDigest.getInstance(STRINGS[24]);
            // getBytes uses the platform default charset, so non-ASCII input hashes differently
            // across charsets.
            digest.update(source.getBytes());
            byte[] bytes = digest.digest();

            StringBuffer buffer = new StringBuffer();
            int pos = 0;
            while (pos < bytes.length) {
                int val = bytes[pos] & MAX_BYTE;
                String hex = Integer.toString(val + BYTE_RANGE, HEX_RADIX).substring(1);
                buffer.append(hex);
                pos += STEP;
                if (pass) {
                    break;
                }
            }
            String result = buffer.toString();
            // Returns the first 32 hex characters, so the digest named by STRINGS[24] must be at
            // least 16 bytes long.
            return result.substring(0, 32);
        } catch (Throwable t) {
            // Checked exceptions such as NoSuchAlgorithmException leave this method unwrapped and
            // undeclared.
            throw DeviceUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Unboxes the looked-up value, so a null defaultValue combined with a missing or mistyped key
     * throws NullPointerException.
     */
    public static boolean getMapBoolean(Map<String, Object> map, String key, Boolean defaultValue) {
        Boolean value = getMapValue(map, Boolean.class, key, defaultValue);
        boolean unboxed = value.booleanValue();
        return unboxed;
    }

    public static String getMapString(Map<String, Object> map, String key, String defaultValue) {
        return getMapValue(map, String.class, key, defaultValue);
    }

    /**
     * If the package lookup fails, the returned info keeps its package name and leaves the version
     * name unset.
     */
    public static AppInfo createAppInfo(Context context) {
        AppInfo info = new AppInfo();
        info.setPackageName(context.getPackageName());
        try {
            info.setVersionName(context.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[17], error);
        }
        return info;
    }

    /**
     * Returns null for null or incompatible values without logging, unlike getMapValue.
     */
    public static <T> T castTo(Object value, Class<T> target) {
        if (value == null) {
            return null;
        }
        if (target.isAssignableFrom(value.getClass())) {
            T result = target.cast(value);
            return result;
        }
        return null;
    }

    /**
     * Returns defaultValue for a null map, a missing key or a null value. A value of the wrong
     * type, e.g. Integer 5 requested as String, is logged at ERROR with a new exception that
     * supplies a stack trace, and also yields defaultValue.
     */
    public static <T> T getMapValue(Map<String, Object> map, Class<T> target, String key,
            T defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object raw = map.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (target.isAssignableFrom(raw.getClass())) {
            T value = target.cast(raw);
            return value;
        }
        Exception cause = new Exception(STRINGS[26] + key);
        logAtLevelWithThrowable(Log.ERROR, LOG_TAG, STRINGS[26] + key, cause);
        return defaultValue;
    }

    /**
     * Reads an ID file under a fixed folder on external storage; if it is blank, a new random UUID
     * is generated and written back in CHARSET. Any exception is debug-logged and the method
     * returns whatever stored held at that point, which is the freshly generated ID when only the
     * write fails.
     */
    public static String getStoredId() {
        String stored = EMPTY;
        try {
            ExternalFileStore fileStore = new ExternalFileStore();
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + STRINGS[10];
            fileStore.setBasePath(path);
            String fileName = STRINGS[11];
            stored = fileStore.read(fileName);
            if (EMPTY.equals(stored.trim())) {
                stored = generateUuid(Boolean.TRUE.booleanValue());
                fileStore.write(fileName, stored.getBytes(CHARSET));
            }
        } catch (Exception error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[12], error);
        }
        return stored;
    }

    /**
     * Signs vendorId + numericValue + reference, leaving out parts that isEmptyValue treats as
     * empty, with the MAC algorithm named by Base64-decoded MAC_ALGORITHM. The key is the
     * Base64-decoded secret, with numericValue appended when it is non-empty. E.g. vendorId "V1",
     * numericValue 100 and reference "R" sign "V1100R" with key secret+"100", while numericValue 0
     * signs "V1R" with the secret alone. If all three are empty, KEY_PREFIX alone is signed.
     */
    public static String computeSignature(PaymentRequest request, String secret) {
        try {
            boolean skip = skipFlag;
            String signature;
            boolean allEmpty = isEmptyValue(request.vendorId) && isEmptyValue(request.reference)
                    && isEmptyValue(request.numericValue);
            String dataToSign;
            if (allEmpty && !skip) {
                dataToSign = KEY_PREFIX;
            } else {
                if (allEmpty) {
                    // Reached only when all fields are empty and skipFlag is set; it flips the
                    // shared PaymentMethod.b flag that compareVersions reads.
                    boolean toggled = !PaymentMethod.b;
                    PaymentMethod.b = toggled;
                }
                String vendorId = request.vendorId;
                String vendorValue = isEmptyValue(request.vendorId) ? EMPTY : vendorId;
                String suffix = isEmptyValue(request.reference) ? EMPTY : request.reference;
                String prefix = vendorValue + request.numericValue + suffix;
                if (isEmptyValue(request.numericValue)) {
                    prefix = vendorValue + suffix;
                }
                dataToSign = prefix;
            }

            String algorithm = decodeBase64(MAC_ALGORITHM);
            String keyMaterial = isEmptyValue(request.numericValue) && !skip
                    ? decodeBase64(secret)
                    : decodeBase64(secret) + request.numericValue;

            Mac mac = Mac.getInstance(algorithm);
            // Key and data are both converted with the platform default charset.
            mac.init(new SecretKeySpec(keyMaterial.getBytes(), algorithm));
            byte[] hash = mac.doFinal(dataToSign.getBytes());

            StringBuffer buffer = new StringBuffer();
            int pos = 0;
            while (pos < hash.length) {
                int val = hash[pos] & MAX_BYTE;
                String hex = Integer.toString(val + BYTE_RANGE, HEX_RADIX).substring(STEP);
                buffer.append(hex);
                if (skip) {
                    break;
                }
                pos += STEP;
            }
            signature = buffer.toString();
            int max = HASH_HEX_LENGTH;
            // The MAC must produce at least 16 bytes for this 32-character cut.
            return signature.substring(0, max);
        } catch (Throwable t) {
            throw DeviceUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * When the manifest meta-data bundle exists, its getString result is returned even if that is
     * null because the key is absent or not a string. defaultValue is returned only when there is
     * no bundle or the package lookup fails.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        logDebug(CLASS_TAG, STRINGS[6] + key);
        String value = defaultValue;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                logDebug(CLASS_TAG, STRINGS[7] + key);
                value = appInfo.metaData.getString(key);
                return value;
            }
        } catch (PackageManager.NameNotFoundException error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[9] + key, error);
        }
        logDebug(CLASS_TAG, STRINGS[8] + key);
        return defaultValue;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or EMPTY when
     * there is none.
     */
    public static String getFirstIpAddress() {
        List<String> addresses = getIpAddresses(false);
        String result = addresses.isEmpty() ? EMPTY : addresses.get(0);
        return result;
    }

    /**
     * Collects every non-loopback address from every interface, adding IPv6 ones only when
     * includeIpv6 is true. Any exception is logged and the addresses gathered so far are returned;
     * with skipFlag set the list is always empty, because the outer loop breaks before reading any
     * address.
     */
    public static List<String> getIpAddresses(boolean includeIpv6) {
        boolean check = skipFlag;
        List<String> addresses = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (check) {
                    break;
                }

                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                boolean inner = check;

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inner) {
                        break;
                    }

                    boolean shouldSkip;
                    if (inetAddress.isLoopbackAddress()) {
                        shouldSkip = true;
                    } else {
                        String address = inetAddress.getHostAddress();
                        boolean isIpv6 = inetAddress instanceof Inet6Address;
                        if (isIpv6) {
                            if (!includeIpv6) {
                                shouldSkip = true;
                            } else {
                                addresses.add(address);
                                shouldSkip = true;
                            }
                        } else {
                            addresses.add(address);
                            shouldSkip = true;
                        }
                    }

                    // Every branch above sets shouldSkip, so without the flag the loop just moves
                    // on to the next address.
                    if (shouldSkip && !inner) {
                        continue;
                    }
                    if (inner) {
                        break;
                    }
                }

                if (check) {
                    break;
                }
            }
        } catch (Exception error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[18], error);
        }
        return addresses;
    }

    /**
     * Null, an empty string, and a zero Long or Integer count as empty. Any other type, such as
     * Double or Boolean, also counts as empty, which matters where computeSignature tests
     * numericValue.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return value == null || ((String) value).isEmpty();
        } else if (value instanceof Long) {
            return ((Long) value).longValue() == 0;
        } else if (value instanceof Integer) {
            return ((Integer) value).intValue() == 0;
        }
        return true;
    }

    public static String readAssetBase64(Context context, String fileName) {
        try {
            boolean pass = skipFlag;
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);

            // Lines are joined without separators; Base64 text split across lines still decodes to
            // the same bytes.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    builder.append(line);
                } else {
                    reader.close();
                }
                if (pass || line == null) {
                    break;
                }
            }

            // Decoding uses Base64.DEFAULT and the result is built in CHARSET; an IOException from
            // opening or reading the asset reaches the caller unchecked.
            byte[] decoded = Base64.decode(builder.toString(), Base64.DEFAULT);
            String result = new String(decoded, CHARSET);
            return result;
        } catch (Throwable t) {
            throw DeviceUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, the same filter used when
     * an implicit intent is started.
     */
    public static boolean isIntentResolvable(PackageManager packageManager, Intent intent) {
        List<ResolveInfo> resolvedActivityList =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean hasMatches;
        if (resolvedActivityList != null && resolvedActivityList.size() > 0) {
            hasMatches = true;
        } else {
            hasMatches = false;
        }
        return hasMatches;
    }

    /**
     * Checks against the application context and returns false, after a debug log, if the check
     * throws.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            boolean hasPermission = context.getApplicationContext()
                    .checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            return hasPermission;
        } catch (Exception error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[18], error);
            return false;
        }
    }

    /**
     * Splits both versions on STRINGS[14], skips leading segments that are equal as text, then
     * compares the first differing segment as an integer; if one list is a prefix of the other,
     * the longer one is newer. Returns true when installed >= target, e.g. [1,10] vs [1,9] is true
     * and [2] vs [2,0] is false. A differing segment that is not numeric throws
     * NumberFormatException.
     */
    public static boolean compareVersions(String installedVersion, String targetVersion) {
        boolean skip = skipFlag;
        String[] installedParts = installedVersion.split(STRINGS[14]);
        String[] targetParts = targetVersion.split(STRINGS[14]);

        logDebug(STRINGS[13], STRINGS[16] + installedVersion);
        logDebug(STRINGS[13], STRINGS[15] + targetVersion);

        int majorIndex = 0;
        while (majorIndex < installedParts.length && majorIndex < targetParts.length &&
                installedParts[majorIndex].equals(targetParts[majorIndex])) {
            if (skip) {
                break;
            }
            majorIndex++;
        }

        Integer comparison;
        if (majorIndex < installedParts.length && majorIndex < targetParts.length) {
            int installedSegment = Integer.valueOf(installedParts[majorIndex]);
            int targetSegment = Integer.valueOf(targetParts[majorIndex]);
            comparison = Integer.signum(
                    Integer.valueOf(installedSegment).compareTo(Integer.valueOf(targetSegment)));
            boolean useOverride = skip;
            if (useOverride) {
                comparison = Integer.signum(installedParts.length - targetParts.length);
            }
        } else {
            comparison = Integer.signum(installedParts.length - targetParts.length);
        }

        int comparisonValue = comparison;
        if (comparisonValue >= 0) {
            return true;
        }
        // On a false result with PaymentMethod.b set, skipFlag becomes the opposite of its value
        // at entry, which changes how every later call that reads it behaves.
        if (PaymentMethod.b) {
            skipFlag = !skip;
        }
        return false;
    }

    /**
     * Returns the name of the first interface that is up, has addresses and starts with one of
     * three prefixes from STRINGS[20..22], or null. With skipFlag set, the first up interface that
     * does not match ends the search with null.
     */
    public static String getNetworkInterfaceName() {
        boolean pass = skipFlag;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = interfaces.iterator();

            while (iterator.hasNext()) {
                NetworkInterface networkInterface = iterator.next();
                if (!networkInterface.isUp() || networkInterface.getInterfaceAddresses().size() == 0) {
                    continue;
                }

                String name = networkInterface.getName();
                boolean matches = name.startsWith(STRINGS[22]) || name.startsWith(STRINGS[21])
                        || name.startsWith(STRINGS[20]);
                if (matches) {
                    return name;
                }
                if (pass) {
                    return null;
                }
            }
        } catch (Exception error) {
            logDebugWithThrowable(CLASS_TAG, STRINGS[18], error);
        }
        return null;
    }

    /**
     * Encodes the platform-default bytes with NO_WRAP, so the result has no line breaks.
     */
    public static String encodeBase64(String value) {
        byte[] bytes = value.getBytes();
        String result = new String(Base64.encodeToString(bytes, Base64.NO_WRAP));
        return result;
    }

    /**
     * Throws UnsupportedEncodingException if CHARSET is unknown, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public static String decodeBase64(String value) throws UnsupportedEncodingException {
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        String decoded = new String(bytes, CHARSET);
        return decoded;
    }

    /**
     * Total bytes are block size times block count of the external storage filesystem; both values
     * are widened to long before multiplying, so large volumes do not overflow int. Returns 0 when
     * StatFs rejects the path.
     */
    public static long getTotalStorageBytes() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return blockSize * blockCount;
        } catch (IllegalArgumentException error) {
            logDebugWithThrowable(CLASS_TAG, error.getLocalizedMessage(), error);
            return 0;
        }
    }

    /**
     * The counter is stored under a key equal to the preferences file name. A missing or
     * non-positive value, or one already at Integer.MAX_VALUE, restarts at 1, so incrementing
     * never wraps negative; commit writes synchronously.
     */
    public static void incrementLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(COUNT_PREFS_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(COUNT_PREFS_NAME, 0);

        SharedPreferences.Editor editor = prefs.edit();
        int updated;
        if (count <= 0 || count >= Integer.MAX_VALUE) {
            updated = 1;
        } else {
            updated = count + 1;
        }

        editor.putInt(COUNT_PREFS_NAME, updated);
        editor.commit();
    }

    /**
     * Gives "0" when incrementLaunchCount has never run.
     */
    public static String getLaunchCountString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(COUNT_PREFS_NAME, Context.MODE_PRIVATE);
        String result = String.valueOf(prefs.getInt(COUNT_PREFS_NAME, 0));
        return result;
    }

    /**
     * Needs a parsed CONTENT_URI and the permission in STRINGS[0], otherwise it returns null. It
     * queries with CURSOR_ARG as the only selection argument, reads column 1 of the first row as a
     * decimal long, and returns it in lowercase hex, e.g. "255" becomes "ff". No row, fewer than
     * two columns or non-numeric text all give null.
     */
    public static String getProviderId(Context context) {
        if (CONTENT_URI == null) {
            return null;
        }

        boolean hasPerm = hasPermission(context, STRINGS[0]);
        if (!hasPerm) {
            return null;
        }

        String[] selectionArgs = new String[] { CURSOR_ARG };
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, selectionArgs, null);
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                long value = Long.parseLong(cursor.getString(1));
                return Long.toHexString(value);
            }
            return null;
        } catch (NumberFormatException error) {
            return null;
        } finally {
            // Runs on every return path once a cursor exists, including the NumberFormatException
            // path.
            cursor.close();
        }
    }

    /**
     * A non-null providedId that differs from the stored value replaces it and is returned;
     * otherwise the stored value is returned, and when none is stored a new UUID is generated,
     * saved and returned.
     */
    public static String getOrCreateId(Context context, String providedId) {
        SharedPreferences prefs = context.getSharedPreferences(ID_PREFS_NAME, Context.MODE_PRIVATE);
        String current = prefs.getString(ID_PREFS_NAME, EMPTY);
        SharedPreferences.Editor editor = prefs.edit();

        String result = current;

        if (providedId != null && !providedId.equals(current)) {
            editor.putString(ID_PREFS_NAME, providedId);
            editor.commit();
            if (!skipFlag) {
                return providedId;
            }
            result = providedId;
        }

        boolean hasValue = !result.equals(EMPTY);
        if (hasValue) {
            return result;
        }

        result = generateUuid(Boolean.TRUE.booleanValue());
        editor.putString(ID_PREFS_NAME, result);
        editor.commit();
        return result;
    }

    /**
     * With standardFormat true, returns a random UUID in its canonical 36-character hyphenated
     * form.
     */
    public static String generateUuid(boolean standardFormat) {
        if (standardFormat) {
            return UUID.randomUUID().toString();
        }
        return UUID.randomUUID().toString().replaceAll(EMPTY, EMPTY);
    }

    /**
     * On API 14 and later, when both system properties STRINGS[2] and STRINGS[1] are set, joins
     * their values between fixed texts; otherwise returns null.
     */
    public static String getSystemPropertyPair() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String first = System.getProperty(STRINGS[2]);
            if (first != null) {
                String second = System.getProperty(STRINGS[1]);
                if (second != null) {
                    return STRINGS[4] + first + STRINGS[3] + second;
                }
            }
        }
        return null;
    }

    // Reverses the per-character XOR masking of the embedded string constants.
    private static String decode(String masked) {
        // The masks repeat every five characters, so position 5 uses the same mask as position 0;
        // applying the same XOR twice gives back the input, and intern lets equal constants share
        // one instance.
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int offset = pos % 5;
            char mask;
            if (offset == 0) {
                mask = 33;
            } else if (offset == 1) {
                mask = 63;
            } else if (offset == 2) {
                mask = 88;
            } else if (offset == 3) {
                mask = 66;
            } else {
                mask = 65;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Call sites infer T as RuntimeException, so the compiler accepts the throw; the cast is
        // erased at runtime, so the original throwable, checked or not, propagates unchanged. The
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T) thrown;
    }

    static {
        // The static initializer runs before any static method can be used, so every constant here
        // is set before the first call.
        KEY_PREFIX = decode("");
        ID_PREFS_NAME = decode("");
        CHARSET = decode("");
        LOG_TAG = decode("");
        MAC_ALGORITHM = decode("");
        CURSOR_ARG = decode("");
        COUNT_PREFS_NAME = decode("");

        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")
        };

        // The log tag joins two class simple names.
        CLASS_TAG = TelemetryCollector.class.getSimpleName() + "" + DeviceUtils.class.getSimpleName();

        // Both switches are read once when the class loads and default to false when the property
        // is missing; changing the property later has no effect.
        DEBUG_LOG_ENABLED = Boolean.parseBoolean(System.getProperty(decode(""), Boolean.FALSE.toString()));
        LOG_ENABLED = Boolean.parseBoolean(System.getProperty(decode(""), Boolean.FALSE.toString()));

        String uriString = decode("");
        Uri contentUri = null;
        // A parse failure is ignored and leaves CONTENT_URI null, which getProviderId checks
        // before querying.
        try {
            contentUri = Uri.parse(uriString);
        } catch (Exception ignore) {
        }
        CONTENT_URI = contentUri;
    }
}
