// Stand-in for AppAuth's RegistrationResponse: a client registration; there is no registration service here, so none is ever made.
package net.openid.appauth;

public final class RegistrationResponse {

    private RegistrationResponse() {
    }
}
