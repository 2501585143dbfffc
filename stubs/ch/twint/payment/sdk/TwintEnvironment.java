// Stand-in for the TWINT SDK's TwintEnvironment: the TWINT system a payment would go to; there is no TWINT app here, so none is named.
package ch.twint.payment.sdk;

public enum TwintEnvironment {
}
