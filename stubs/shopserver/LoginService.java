// Stand-in of the shop's server: the login web service (LoginPortType) at /server-{version}/LoginService/Login.
package shopserver;

import org.kxml2.kdom.Element;

/**
 * login opens a session for the account when the password matches (else an
 * AuthenticationException fault); loginWithToken knows no token, since the stand-in issues none;
 * logout ends the session.
 */
public class LoginService extends SoapService {

    public LoginService(CompanySync sync) {
        operation("login", (request, response) -> {
            String username = text(request, "username");
            byte[] sessionId = sync.openSession(username, text(request, "password"));
            if (sessionId == null) {
                throw new Fault("Wrong user name or password", "AuthenticationException", String.valueOf(username));
            }
            answer(response, sessionId, username);
        });
        operation("loginWithToken", (request, response) -> {
            throw new Fault("Unknown token", "AuthenticationException", String.valueOf(text(request, "token")));
        });
        operation("logout", (request, response) -> {
            byte[] sessionId = bytes(request, "sessionId");
            if (sessionId != null) {
                sync.closeSession(sessionId);
            }
        });
    }

    /** sessionId (Base64) and username, as LoginUserResponse reads them */
    private static void answer(Element response, byte[] sessionId, String username) {
        addText(response, response.getNamespace(), "sessionId", base64(sessionId));
        addText(response, response.getNamespace(), "username", username);
    }
}
