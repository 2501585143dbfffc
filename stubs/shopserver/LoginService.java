// Stand-in of the shop's server: the login web service (LoginPortType) at /server-{version}/LoginService/Login.
package shopserver;

import org.kxml2.kdom.Element;

/**
 * login opens a session for the account when the password matches (else an
 * AuthenticationException fault), unless the account is linked to a partner sign-in
 * (userAlreadyLinkedException); loginWithToken opens a session for the account that is linked to
 * the token's sign-in (the token is the sign-in, as the AppAuth stand-in issues it), else a
 * UserNotLinkedException fault; logout ends the session.
 */
public class LoginService extends SoapService {

    public LoginService(CompanySync sync) {
        operation("login", (request, response) -> {
            String username = text(request, "username");
            byte[] sessionId = sync.openSession(username, text(request, "password"));
            if (sessionId == null) {
                throw new Fault("Wrong user name or password", "AuthenticationException", String.valueOf(username));
            }
            if (sync.accounts.account(username).signIn != null) {
                sync.closeSession(sessionId);
                throw new Fault("The account is linked to a partner sign-in", "userAlreadyLinkedException", username);
            }
            answer(response, sessionId, username);
        });
        operation("loginWithToken", (request, response) -> {
            String token = text(request, "token");
            if (token == null || token.isEmpty()) {
                throw new Fault("No token", "AuthenticationException", "");
            }
            Accounts.Account account = sync.accounts.linkedTo(token);
            if (account == null) {
                throw new Fault("No account is linked to this sign-in", "UserNotLinkedException", token);
            }
            // a new session, as the password login opens one
            answer(response, sync.openSession(account.username, account.data.password), account.username);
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
