// Stand-in for the ksoap2x SOAP client: posts a SOAP 1.1 envelope over HttpURLConnection and reads the answer.
package org.ksoap2x.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2x.SoapEnvelope;
import org.ksoap2x.SoapFault;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportImpl {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public HttpTransportImpl(String url) {
        this.url = url;
    }

    /**
     * Posts envelope.bodyOut and sets envelope.bodyIn to the answer's soap:Body element, or to a
     * SoapFault when the body holds a soap:Fault. Connection failures and cancel() throw an
     * IOException; an answer that is no SOAP envelope, as an error page or an empty error status,
     * throws an XmlPullParserException or a RuntimeException, after which getConnection() still
     * gives the HTTP status.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer out = new KXmlSerializer();
        out.setOutput(request, "UTF-8");
        out.startDocument("UTF-8", null);
        out.setPrefix("soap", ENV);
        out.startTag(ENV, "Envelope");
        out.startTag(ENV, "Body");
        envelope.bodyOut.write(out);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
        byte[] body = request.toByteArray();

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        if (cancelled) {
            throw new IOException("Call cancelled");
        }
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(body.length);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        // A fault comes with an error status (500), so its envelope is on the error stream.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        if (in == null) {
            throw new XmlPullParserException("HTTP " + c.getResponseCode() + " without a SOAP envelope");
        }
        try {
            envelope.bodyIn = read(in);
        } finally {
            in.close();
        }
    }

    private static Object read(InputStream in) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        Document document = new Document();
        document.parse(parser);
        Element root = document.getRootElement();
        Element body = root.getName().equals("Envelope") ? SoapUtil.getElement(root, ENV, "Body") : null;
        if (!ENV.equals(root.getNamespace()) || body == null) {
            throw new XmlPullParserException("The answer is no SOAP 1.1 envelope: " + root.getName());
        }
        dropLayout(body);
        Element first = body.getChildCount() > 0 ? body.getElement(0) : null;
        if (first != null && ENV.equals(first.getNamespace()) && first.getName().equals("Fault")) {
            Element faultstring = SoapUtil.getElement(first, null, "faultstring");
            return new SoapFault(faultstring == null ? null : SoapUtil.getText(faultstring),
                    SoapUtil.getElement(first, null, "detail"));
        }
        return body;
    }

    /**
     * Removes the whitespace between child elements, so that an element's children by index are
     * its elements.
     */
    private static void dropLayout(Element element) {
        boolean hasElements = false;
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getType(i) == Node.ELEMENT) {
                hasElements = true;
                dropLayout(element.getElement(i));
            }
        }
        for (int i = element.getChildCount() - 1; hasElements && i >= 0; i--) {
            if (element.isText(i) && element.getText(i).trim().isEmpty()) {
                element.removeChild(i);
            }
        }
    }

    /**
     * Stops a running call: it ends with an IOException.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
