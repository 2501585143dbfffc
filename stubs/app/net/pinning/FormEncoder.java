// Stand-in for the payment SDK's app.net.pinning: the form encoder of payment page URLs; it writes the same query as QueryEncoder.
package app.net.pinning;

public final class FormEncoder extends QueryEncoder {

    private FormEncoder() {
    }
}
