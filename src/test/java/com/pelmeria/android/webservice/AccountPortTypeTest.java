package com.pelmeria.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2x.RemoteException;

import shopserver.ShopServer;

/**
 * The check for an order of the last 24 hours against the server stand-in: the answer for a
 * session, and a fault with a detail (an unknown session), which ends as a RemoteException.
 */
public class AccountPortTypeTest {

    private ShopServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        url = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checkOrderAnswersForTheSessionAndFailsForAnUnknownOne() throws Exception {
        byte[] sessionId = new LoginPortType(url + "/server-v2/LoginService/Login").login("anna", "pelmeni", 3, null).getSessionId();
        AccountPortType account = new AccountPortType(url + "/leshop-v2/AccountService/Account");

        assertFalse(account.checkOrder(sessionId).getIsFounded());
        try {
            account.checkOrder(new byte[] {1, 2, 3});
            fail();
        } catch (RemoteException e) {
            assertEquals(500, e.getHttpStatus());
            assertEquals("Session expired", e.getSoapFault().faultstring);
        }
    }
}
