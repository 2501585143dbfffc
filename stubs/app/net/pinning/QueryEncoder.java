// Stand-in for the payment SDK's app.net.pinning: writes parameters as an application/x-www-form-urlencoded query.
package app.net.pinning;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class QueryEncoder {

    /**
     * Each value of each key as key=value, both URL-encoded in the given charset, joined by '&',
     * in the map's order. A null value is left out.
     */
    public static String encode(Map<String, List<String>> params, String charset) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                if (value == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
            }
        }
        return query.toString();
    }
}
