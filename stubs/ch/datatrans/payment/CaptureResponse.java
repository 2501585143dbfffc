// Stand-in for the Datatrans payment SDK: the payment servers' answer to a capture (the stand-in has no payment servers, so none is ever read).
package ch.datatrans.payment;

class CaptureResponse {
}
