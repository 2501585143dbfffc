// Stand-in for AppAuth's ResponseTypeValues: the OAuth response type of the code flow.
package net.openid.appauth;

public final class ResponseTypeValues {

    public static final String CODE = "code";
}
