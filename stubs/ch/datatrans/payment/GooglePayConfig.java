// Stand-in for the Datatrans payment SDK: the Google Pay settings of a payment; the stand-in offers no Google Pay, so none are set.
package ch.datatrans.payment;

import java.io.Serializable;

public class GooglePayConfig implements Serializable {
}
