// Stand-in for AppAuth's ClientAuthentication: how a client proves itself in a token request.
package net.openid.appauth;

public interface ClientAuthentication {
}
