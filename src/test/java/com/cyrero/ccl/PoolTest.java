package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSClientLocator;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.client.CMSFactory;
import com.cyrero.ccl.client.ConnectedCMSClientPool;

import java.util.Properties;

import org.junit.Test;

/**
 * Pool and locator jobs: pooled connected clients, and the locators callers get clients from.
 */
public class PoolTest extends StandIn {

    @Test
    public void poolLendsConnectedClientsAndReplacesADeadOne() throws Exception {
        ConnectedCMSClientPool pool = CMSFactory.getInstance().createCMSClientPool(props("9"), "7", 2, 1000);
        CMSClient client = (CMSClient) pool.borrowObject();
        assertTrue(client.isConnectionOk());
        assertEquals("7", client.executeCommand("WELCOMEPROCS.READ", null).get("BU_ID"));
        // The client is disconnected before it goes back, so the pool holds a dead connection; the
        // next borrow must lend a different, connected client instead.
        client.disconnect();
        pool.returnObject(client);

        CMSClient replacement = (CMSClient) pool.borrowObject();

        assertNotSame(client, replacement);
        assertTrue(replacement.isConnectionOk());
        pool.returnObject(replacement);
        // Closing the pool also disconnects the idle client it holds.
        pool.close();
        assertFalse(replacement.isConnectionOk());
    }

    @Test
    public void aClientWhoseSessionChangeFailsIsDisconnectedAndFreesItsPlace() throws Exception {
        String tooLong = new String(new char[61]).replace('\0', '9');
        ConnectedCMSClientPool pool = CMSFactory.getInstance().createCMSClientPool(props("9"), tooLong, 1, 200);
        // The server's open-object count before the borrows shows that each failed creation
        // released what it opened.
        int open = server.openObjects();
        // With room for one client, a second borrow would not reach creation if the first failed
        // client still held the place; both attempts must fail the same way.
        for (int i = 0; i < 2; i++) {
            try {
                pool.borrowObject();
                fail("lent a client whose session change failed");
            } catch (CMSException expected) {
                assertTrue(expected.getCause().getMessage().startsWith("Unable to create a new CMS client"));
            }
        }
        assertEquals(open, server.openObjects());
        pool.close();
    }

    @Test
    public void locatorGivesOneClientOrPooledOnes() throws Exception {
        CMSClientLocator single = CMSFactory.getInstance().createCMSClientLocator(props("8"));
        CMSClient client = single.getCMSClient();
        // The single locator keeps one client and returns it on each call; closing the locator
        // disconnects it.
        assertSame(client, single.getCMSClient());
        client.connect();
        single.close();
        assertFalse(client.isConnectionOk());

        Properties props = props("9R2");
        props.setProperty(CMSFactory.CCL_POOL, "true");
        props.setProperty(CMSFactory.CCL_POOL_MAX_ACTIVE, "1");
        props.setProperty(CMSFactory.CCL_POOL_MAX_WAIT, "200");
        // Session-change value 5 is what WELCOMEPROCS.READ returns as BU_ID on the first client.
        props.setProperty(CMSFactory.CCL_POOL_SESSION_CHANGE_PARAM, "5");
        CMSClientLocator pooled = CMSFactory.getInstance().createCMSClientLocator(props);
        CMSClient first = pooled.getCMSClient();
        first.connect();
        assertEquals("5", first.executeCommand("WELCOMEPROCS.READ", null).get("BU_ID"));
        CMSClient second = pooled.getCMSClient();
        // With maxActive 1 and the first client connected, connecting the second waits up to 200
        // ms and then fails.
        try {
            second.connect();
            fail("borrowed past ccl.pool.maxActive");
        } catch (CMSException expected) {
        }

        // Disconnecting the first client frees its place, so the second can connect, while the
        // first stays disconnected.
        first.disconnect();
        second.connect();

        assertTrue(second.isConnectionOk());
        assertFalse(first.isConnectionOk());
        second.disconnect();
        pooled.close();
    }
}
