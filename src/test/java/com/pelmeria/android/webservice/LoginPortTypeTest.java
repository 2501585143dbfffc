/*
 * Starts a JDK HttpServer on a free local port. Its single handler records the request's
 * Content-Type, SOAPAction and body, then replies with the status and answer the test set
 * beforehand. Each test therefore sets status and answer first and only then calls LoginPortType.
 * The success test parses the recorded request with kXML to check the SOAP body. The fault tests
 * check how a fault's detail, or its absence, decides between AuthenticationException and a
 * RemoteException that carries the HTTP status.
 */
package com.pelmeria.android.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.DevicePlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2x.RemoteException;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * LoginPortType against a local HTTP endpoint: the SOAP request it posts, and the answer, the
 * fault and the error status it reads back.
 */
public class LoginPortTypeTest {

    /**
     * SOAP 1.1 envelope namespace: the request's Body is looked up in it, and the answers declare
     * it.
     */
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Namespace of the login elements, both in the request and in the answers.
     */
    private static final String NS = "urn:com/pelmeria/sync/xml";

    private HttpServer server;
    /**
     * status and answer are set by each test before the call and read by the handler when the
     * request arrives.
     */
    private int status;
    private String answer;
    private String contentType;
    /**
     * contentType, soapAction and request are captured by the handler so the test can check what
     * the port sent.
     */
    private String soapAction;
    private byte[] request;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back through getAddress(). A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            request = exchange.getRequestBody().readAllBytes();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // A length of -1 tells HttpServer that no body follows, so an empty answer sends none;
            // otherwise the exact byte length is declared.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private LoginPortType port() {
        // Every call goes to the root path, which the single "/" context serves.
        return new LoginPortType("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Wraps a body fragment in an envelope whose soap prefix is bound to ENV, as a server answer
     * would be.
     */
    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\">\n  <soap:Body>\n    " + body
                + "\n  </soap:Body>\n</soap:Envelope>";
    }

    @Test
    public void loginPostsTheRequestAndReadsTheAnswer() throws Exception {
        status = 200;
        // The session id arrives as text and is expected back as the bytes 1, 2, 3.
        answer = envelope("<ns:loginResponse xmlns:ns=\"" + NS + "\">\n"
                + "      <ns:sessionId>AQID</ns:sessionId>\n      <ns:username>anna</ns:username>\n"
                + "    </ns:loginResponse>");
        Device device = new Device();
        device.setPlatform(DevicePlatform.ANDROID);

        // The ampersand in the password must survive the XML round trip: the parsed request has to
        // give back "s&cret".
        LoginUserResponse response = port().login("anna", "s&cret", 42, device);

        assertArrayEquals(new byte[] {1, 2, 3}, response.getSessionId());
        assertEquals("anna", response.getUsername());
        assertEquals("text/xml; charset=utf-8", contentType);
        assertEquals("\"urn:com/pelmeria/sync/login\"", soapAction);
        KXmlParser parser = new KXmlParser();
        // Namespace processing is on, so elements are matched by namespace URI rather than by
        // prefix.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(request), null);
        Document document = new Document();
        document.parse(parser);
        Element login = SoapUtil.getElement(SoapUtil.getElement(document.getRootElement(), ENV, "Body"), NS, "login");
        assertEquals("anna", SoapUtil.getText(SoapUtil.getElement(login, NS, "username")));
        assertEquals("s&cret", SoapUtil.getText(SoapUtil.getElement(login, NS, "password")));
        assertEquals("42", SoapUtil.getText(SoapUtil.getElement(login, NS, "shopId")));
        // The device is sent as an element, and its platform as an attribute with no namespace.
        assertEquals("ANDROID", SoapUtil.getElement(login, NS, "device").getAttributeValue("", "platform"));
    }

    @Test
    public void faultNamedInTheDetailBecomesAuthenticationException() throws Exception {
        // The answer is a 500 whose fault detail holds an AuthenticationException element inside
        // loginFault.
        status = 500;
        answer = envelope("<soap:Fault>\n      <faultcode>soap:Client</faultcode>\n"
                + "      <faultstring>Wrong password</faultstring>\n      <detail>\n"
                + "        <ns:loginFault xmlns:ns=\"" + NS + "\">\n"
                + "          <ns:AuthenticationException>anna</ns:AuthenticationException>\n"
                + "        </ns:loginFault>\n      </detail>\n    </soap:Fault>");
        try {
            port().login("anna", "wrong", 42, null);
            fail();
        } catch (AuthenticationException e) {
            // The message comes from faultstring, and the parameters come from the exception
            // element's text.
            assertEquals("Wrong password", e.getMessage());
            assertEquals("anna", e.getParameters());
        }
    }

    @Test
    public void faultWithAnEmptyExceptionElementBecomesAuthenticationException() throws Exception {
        // Here the detail wrapper is loginWithTokenFault and the exception element is empty.
        status = 500;
        answer = envelope("<soap:Fault>\n      <faultcode>soap:Server</faultcode>\n"
                + "      <faultstring>No token</faultstring>\n      <detail>\n"
                + "        <ns:loginWithTokenFault xmlns:ns=\"" + NS + "\">\n"
                + "          <ns:AuthenticationException/>\n"
                + "        </ns:loginWithTokenFault>\n      </detail>\n    </soap:Fault>");
        try {
            port().loginWithToken("", 42, null);
            fail();
        } catch (AuthenticationException e) {
            assertEquals("No token", e.getMessage());
            // An empty element still selects AuthenticationException, with null parameters.
            assertNull(e.getParameters());
        }
    }

    @Test
    public void faultWithoutDetailAndErrorPageKeepTheHttpStatus() throws Exception {
        // A fault without detail becomes a plain RemoteException that keeps the status 500 and the
        // parsed fault.
        status = 500;
        answer = envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                + "<faultstring>Database down</faultstring></soap:Fault>");
        try {
            port().login("anna", "s", 42, null);
            fail();
        } catch (RemoteException e) {
            assertEquals(500, e.getHttpStatus());
            assertEquals("Database down", e.getSoapFault().faultstring);
        }
        // A non-SOAP page with a different error status still raises RemoteException with that
        // status, and with no SOAP fault.
        status = 410;
        answer = "<html><body>Out of service</body></html>";
        try {
            port().login("anna", "s", 42, null);
            fail();
        } catch (RemoteException e) {
            assertEquals(410, e.getHttpStatus());
            assertNull(e.getSoapFault());
        }
    }
}
