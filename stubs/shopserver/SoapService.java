// Stand-in of the shop's server: the SOAP 1.1 web services (login, account, checkout) that the app's port types call.
package shopserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the request element from the soap:Body of a posted envelope, hands it to the operation of
 * that name and writes the answer: soap:Body/{operation}Response in the request's namespace, or a
 * soap:Fault (status 500) whose detail holds {operation}Fault with the exception's element, whose
 * name the port types map to their exceptions.
 */
public class SoapService {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** An operation: reads the request element and fills the response element. */
    public interface Operation {
        void answer(Element request, Element response) throws Fault;
    }

    /** A failed call, sent as a soap:Fault naming the exception in its detail. */
    public static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final String exception;
        final String parameters;

        public Fault(String message, String exception, String parameters) {
            super(message);
            this.exception = exception;
            this.parameters = parameters;
        }

        /** Adds what the exception's element holds beside its text. */
        void fill(Element exception) {
        }
    }

    /** An answer: the HTTP status and the envelope. */
    public static class Answer {
        public final int status;
        public final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Operation> operations = new HashMap<>();

    protected void operation(String name, Operation operation) {
        operations.put(name, operation);
    }

    public Answer answer(byte[] envelope) {
        Element request;
        try {
            request = requestElement(envelope);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            return fault("soap:Client", "No SOAP 1.1 request: " + e.getMessage(), null, null);
        }
        Operation operation = operations.get(request.getName());
        if (operation == null) {
            return fault("soap:Client", "Unknown operation " + request.getName(), null, null);
        }
        Element response = new Element().createElement(request.getNamespace(), request.getName() + "Response");
        try {
            operation.answer(request, response);
        } catch (Fault f) {
            return fault("soap:Server", f.getMessage(), request, f);
        }
        return new Answer(200, write(response));
    }

    private static Element requestElement(byte[] envelope) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(envelope), null);
        Document document = new Document();
        document.parse(parser);
        Element body = child(document.getRootElement(), "Body");
        for (int i = 0; body != null && i < body.getChildCount(); i++) {
            if (body.getType(i) == Node.ELEMENT) {
                return body.getElement(i);
            }
        }
        throw new XmlPullParserException("no request element in the soap:Body");
    }

    /** faultcode and faultstring, and for an exception detail/{operation}Fault/{exception}. */
    private static Answer fault(String code, String message, Element request, Fault f) {
        Element fault = new Element().createElement(ENV, "Fault");
        addText(fault, null, "faultcode", code);
        addText(fault, null, "faultstring", message);
        if (f != null) {
            Element detail = fault.createElement(null, "detail");
            Element operationFault = detail.createElement(request.getNamespace(), request.getName() + "Fault");
            f.fill(addText(operationFault, request.getNamespace(), f.exception, f.parameters));
            detail.addChild(Node.ELEMENT, operationFault);
            fault.addChild(Node.ELEMENT, detail);
        }
        return new Answer(500, write(fault));
    }

    private static byte[] write(Element content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            KXmlSerializer out = new KXmlSerializer();
            out.setOutput(bytes, "UTF-8");
            out.startDocument("UTF-8", null);
            out.setPrefix("soap", ENV);
            if (content.getNamespace() != null && !content.getNamespace().isEmpty() && !ENV.equals(content.getNamespace())) {
                out.setPrefix("ns", content.getNamespace());
            }
            out.startTag(ENV, "Envelope");
            out.startTag(ENV, "Body");
            content.write(out);
            out.endTag(ENV, "Body");
            out.endTag(ENV, "Envelope");
            out.endDocument();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // --- reading requests and writing answers

    /** The first child element of that name, whatever its namespace, or null. */
    static Element child(Element parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getType(i) == Node.ELEMENT && parent.getElement(i).getName().equals(name)) {
                return parent.getElement(i);
            }
        }
        return null;
    }

    /** The text of the first child element of that name, or null. */
    static String text(Element parent, String name) {
        Element child = child(parent, name);
        if (child == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < child.getChildCount(); i++) {
            if (child.isText(i)) {
                text.append(child.getText(i));
            }
        }
        return text.toString().trim();
    }

    /** A Base64 id in a child element, or null. */
    static byte[] bytes(Element parent, String name) {
        String text = text(parent, name);
        return text == null || text.isEmpty() ? null : Base64.getDecoder().decode(text);
    }

    static String attribute(Element element, String name) {
        return element.getAttributeValue("", name);
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Adds a child element with text, in the parent's namespace when none is given. */
    static Element addText(Element parent, String namespace, String name, String text) {
        Element child = addElement(parent, namespace, name);
        if (text != null) {
            child.addChild(Node.TEXT, text);
        }
        return child;
    }

    static Element addElement(Element parent, String namespace, String name) {
        Element child = parent.createElement(namespace, name);
        parent.addChild(Node.ELEMENT, child);
        return child;
    }
}
