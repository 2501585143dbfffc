// Stand-in for the Datatrans payment SDK: a request to the payment servers that failed on the network.
package ch.datatrans.payment;

class HttpException2 extends TechnicalException {

    HttpException2(String message, Throwable cause) {
        super(message, cause);
    }
}
