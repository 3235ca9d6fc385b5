/*
 * Tests the CMS client for each entry of VERSIONS, building configured clients with the inherited
 * props and connect helpers. The tests cover which client class the factory picks, which
 * configurations it refuses, the connect, ping and disconnect life cycle, command outputs and CMS
 * error codes, v9 input checks, rollback and commit with auto-commit off, session change, and
 * conversion of calendars and money to each server's types. Most tests loop over versions and pass
 * the version as the assertion message, so a failure names the version. Several tests are driven
 * by tables whose rows name a version, a property or key, and a value.
 */
package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrero.ccl.bscsv8.CMSClientV8;
import com.cyrero.ccl.bscsv9.CMSClientIXr2;
import com.cyrero.ccl.bscsv9.CMSClientV9;
import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.client.CMSFactory;
import com.cyrero.ccl.common.Money;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Client jobs: create a client, connect, run commands, transactions, session, conversions.
 */
public class ClientTest extends StandIn {

    @Test
    public void createCMSClientMakesTheClientOfTheVersion() throws Exception {
        // Indexed in step with VERSIONS, so the two arrays must stay in the same order. The exact
        // class is compared, so a subclass would fail.
        Class[] classes = {CMSClientV8.class, CMSClientV9.class, CMSClientIXr2.class};
        for (int v = 0; v < VERSIONS.length; v++) {
            assertEquals(classes[v], CMSFactory.getInstance().createCMSClient(props(VERSIONS[v])).getClass());
        }
    }

    @Test
    public void createCMSClientRefusesAMissingOrUnknownVersionOrProperty() {
        // Each row holds a version, a property and its replacement. A null replacement means the
        // property is only removed; the single non-null row sets an unknown version.
        String[][] refused = {{"8", "cms.version", null}, {"8", "cms.version", "10"}, {"8", "ORBagentPort", null},
            {"8", "cms.serviceobjectversion", null}, {"9", "org.omg.CORBA.ORBInitRef", null},
            {"9R2", "cms.soiname", null}, {"9", "cms.password", null}, {"9", "ccl.autoloadRpSpSnCodes", null}};
        for (int i = 0; i < refused.length; i++) {
            Properties props = props(refused[i][0]);
            props.remove(refused[i][1]);
            if (refused[i][2] != null) {
                props.setProperty(refused[i][1], refused[i][2]);
            }
            try {
                CMSFactory.getInstance().createCMSClient(props);
                fail("accepted without " + refused[i][1]);
            } catch (CMSException expected) {
                // The message must name the removed property. For the row with a replaced value it
                // must contain "10", which is the only replacement in the table.
                assertTrue(expected.getMessage(), expected.getMessage().contains(refused[i][2] != null ? "10" : refused[i][1]));
            }
        }
    }

    @Test
    public void connectPingAndDisconnect() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            client.ping();
            assertTrue(version, client.isConnectionOk());
            // Connecting must not leave the password behind in the JVM system properties.
            assertEquals(version, null, System.getProperty("cms.password"));

            client.disconnect();

            // After disconnect, the connection is reported down and a ping must throw rather than
            // reconnect.
            assertFalse(version, client.isConnectionOk());
            try {
                client.ping();
                fail(version + " pinged while disconnected");
            } catch (CMSException expected) {
            }
        }
    }

    @Test
    public void connectRefusesAWrongPasswordOrComponent() throws Exception {
        // Unlike the refused table above, these values let createCMSClient succeed; they must fail
        // only at connect.
        String[][] wrong = {{"8", "cms.password", "wrong"}, {"9", "cms.password", "wrong"}, {"9R2", "cms.password", "wrong"},
            {"8", "cms.serviceobjectversion", "0"}, {"9", "cms.soiversion", "0"}, {"9R2", "cms.servername", "OTHER"}};
        for (int i = 0; i < wrong.length; i++) {
            Properties props = props(wrong[i][0]);
            props.setProperty(wrong[i][1], wrong[i][2]);
            CMSClient client = CMSFactory.getInstance().createCMSClient(props);
            try {
                client.connect();
                fail(wrong[i][0] + " connected with " + wrong[i][1] + " " + wrong[i][2]);
            } catch (CMSException expected) {
                // A failed connect must leave isConnectionOk false.
                assertFalse(client.isConnectionOk());
            }
        }
    }

    @Test
    public void executeCommandReturnsTheOutputsOrTheCMSErrors() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);

            // The key helper picks one of the two spellings of the rate plan output by version.
            // The fixture contract 1 is expected to have rate plan 1.
            assertEquals(version, Long.valueOf(1), read(client, "CONTRACT.READ", "CO_ID", Long.valueOf(1))
                    .get(key(version, "RP_CODE", "RPCODE")));
            try {
                read(client, "CONTRACT.READ", "CO_ID", Long.valueOf(999));
                fail(version + " read an unknown contract");
            } catch (CMSException expected) {
                // Contract 999 is unknown, and the first CMS error must carry the code NOT_FOUND.
                assertEquals(version, "NOT_FOUND", expected.getErrorInfos()[0].getErrorCode());
            }
            client.disconnect();
        }
    }

    @Test
    public void v9ExecuteCommandChecksTheInputsAgainstTheServer() throws Exception {
        CMSClient client = connect("9");
        // Each row holds a key, a value and the expected first error code: an unknown key, an
        // Integer where CS_ID needs a Long, a 65-character password, and a null value. The CS_ID
        // row overwrites the valid Long, so each request has only that row's fault.
        Object[][] refused = {{"NO_SUCH_KEY", Long.valueOf(1), "ERR1"}, {"CS_ID", Integer.valueOf(1), "ERR3"},
            {"CS_PASSWORD", "12345678901234567890123456789012345678901234567890123456789012345", "ERR2"},
            {"CS_REMARK1", null, "ERR4"}};
        for (int i = 0; i < refused.length; i++) {
            HashMap in = new HashMap();
            in.put("CS_ID", Long.valueOf(1));
            in.put(refused[i][0], refused[i][1]);
            try {
                client.executeCommand("CUSTOMER.WRITE", in);
                fail("accepted " + refused[i][0]);
            } catch (CMSException expected) {
                // The key is an Object, so + "" turns it into the String that assertEquals expects
                // as a message.
                assertEquals(refused[i][0] + "", refused[i][2], expected.getErrorInfos()[0].getErrorCode());
            }
        }
        try {
            // An empty input map lacks the mandatory CO_ID and gets ERR2, the same code as the
            // over-long password.
            client.executeCommand("CONTRACT.READ", new HashMap());
            fail("accepted no CO_ID");
        } catch (CMSException expected) {
            assertEquals("ERR2", expected.getErrorInfos()[0].getErrorCode());
        }
        // HRCODE is mandatory: its _PUB twin stands for it
        HashMap in = new HashMap();
        // With HRCODE_PUB present the input check passes, so the failure comes from the lookup as
        // NOT_FOUND and not from an input error code.
        in.put("ACTION", Character.valueOf('a'));
        in.put("HRCODE_PUB", "MC0");
        in.put("microcellMembers", new HashMap[0]);
        try {
            client.executeCommand("MICROCELL_MEMBERS.WRITE", in);
            fail("found microcell MC0");
        } catch (CMSException expected) {
            assertEquals("NOT_FOUND", expected.getErrorInfos()[0].getErrorCode());
        }
        client.disconnect();
    }

    @Test
    public void rollbackUndoesAndCommitKeepsWithoutAutoCommit() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            // With auto-commit off, the created customer stays in an open transaction until commit
            // or rollback.
            client.setAutoCommit(false);
            Long dropped = client.createCustomer(newCustomer("Dropped"));

            client.rollback();

            // After rollback, reading the dropped customer must throw.
            try {
                read(client, "CUSTOMER.READ", "CS_ID", dropped);
                fail(version + " kept a rolled back customer");
            } catch (CMSException expected) {
            }
            Long kept = client.createCustomer(newCustomer("Kept"));
            client.commit();
            // A rollback right after commit must leave the committed customer readable.
            client.rollback();
            assertEquals(version, kept, read(client, "CUSTOMER.READ", "CS_ID", kept).get("CS_ID"));
            client.disconnect();
        }
    }

    @Test
    public void changeSessionSetsTheSessionKeyOfTheVersion() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);

            // The session key must come back from WELCOMEPROCS.READ, which is called with null
            // inputs, under the output name of the version.
            client.changeSession("42");

            assertEquals(version, "42", client.executeCommand("WELCOMEPROCS.READ", null)
                    .get(key(version, "DEALER_ID", "BU_ID")));
            client.disconnect();
        }
    }

    @Test
    public void convertersGiveTheServerTypes() throws Exception {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Paris"));
        calendar.set(2024, Calendar.DECEMBER, 24, 10, 30);
        Money money = new Money(9.5, "EUR");

        // The converters are tested on clients that are never connected.
        CMSClient v8 = CMSFactory.getInstance().createCMSClient(props("8"));
        com.semagroup.targys.framework.common.corba.DateI date8 =
                (com.semagroup.targys.framework.common.corba.DateI) v8.convertToDateI(calendar);
        // The v8 date keeps the epoch milliseconds and the zone id of the calendar.
        assertEquals(calendar.getTimeInMillis(), date8.date);
        assertEquals("Europe/Paris", date8.timezone);
        assertEquals(calendar.getTimeInMillis(),
                ((com.semagroup.targys.framework.common.corba.DateTimeI) v8.convertToDateTimeI(calendar)).time);
        assertEquals("EUR", ((com.semagroup.targys.framework.common.corba.MoneyI) v8.convertToMoneyI(money)).currency);

        for (String version : new String[] {"9", "9R2"}) {
            CMSClient v9 = CMSFactory.getInstance().createCMSClient(props(version));
            com.lhs.ccb.soi.types.DateI date9 = (com.lhs.ccb.soi.types.DateI) v9.convertToDateI(calendar);
            assertEquals(24, date9.day);
            // The v9 date holds calendar fields with months counted from 1, so Calendar.DECEMBER
            // (11) must come out as 12.
            assertEquals(12, date9.month);
            assertEquals(2024, date9.year);
            assertEquals(calendar.getTimeInMillis(),
                    ((com.lhs.ccb.soi.types.DateTimeI) v9.convertToDateTimeI(calendar)).time);
            // The delta of 0 requires the amount to pass through unchanged.
            assertEquals(9.5, ((com.lhs.ccb.soi.types.MoneyI) v9.convertToMoneyI(money)).amount, 0);
        }
    }
}
