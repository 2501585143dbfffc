// Stand-in for the Datatrans payment SDK: the payment servers' answer to an alias status request (the stand-in has no payment servers, so none is ever read).
package ch.datatrans.payment;

class AliasStatusResponse {
}
