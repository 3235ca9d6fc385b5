/*
 * Checks the rules behind the client's operations. Each Call passes its client to one operation,
 * and refusal() runs it and returns the message of the CMSException it throws, failing the test
 * when nothing is thrown. Input checks run on one v9 client, while the state rules and rollback
 * run on each version in VERSIONS. Contracts 1, 2 and 3 are addressed by fixed ids: the tests
 * expect 2 to carry a pending request and 3 to be inactive.
 */
package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.client.CMSPendingStateException;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractIdentifierType;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.RetentionMode;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.TaxExemptionType;
import com.cyrero.ccl.common.Tickler;

import java.util.HashMap;

import org.junit.Test;

/**
 * The rules the jobs rest on: the checks that refuse an operation before it reaches CMS, the
 * state checks against CMS, and the rollback of a failed operation.
 */
public class RulesTest extends StandIn {

    /** The message of the CMSException the call throws */
    private interface Call {
        /**
         * One operation to try on the given client; the tests write it as anonymous classes that
         * capture final locals.
         */
        void run(CMSClient client) throws Exception;
    }

    /**
     * Only a CMSException counts as a refusal. Any other exception leaves through the throws
     * clause, and a normal return fails the test; the return after fail is never reached but the
     * language requires it.
     */
    private static String refusal(CMSClient client, Call call) throws Exception {
        try {
            call.run(client);
        } catch (CMSException e) {
            return e.getMessage();
        }
        fail("not refused");
        return null;
    }

    @Test
    public void checksRefuseIncompleteInput() throws Exception {
        final CMSClient client = connect("9");
        // holding(null, ...) leaves CS_ID unset, so creation is refused on the missing customer
        // id.
        assertEquals("CS_ID not set in customer", refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                c.createContractAndServices(holding(null, new Contract[] {newContract(new Service[] {service(101)})}));
            }
        }));
        // A rate of 1.5 is outside the accepted range (0, 1], where 1 itself passes.
        assertEquals("Rate should be set between 0 and 1 (0 < x <= 1)", refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                Customer customer = newCustomer("Tax");
                TaxExemption tax = new TaxExemption();
                tax.setType(TaxExemptionType.JURISDICTION);
                tax.setCode(Long.valueOf(1));
                tax.setRate(Double.valueOf(1.5));
                customer.setTaxExemption(new TaxExemption[] {tax});
                c.createCustomer(customer);
            }
        }));
        // newCustomer sets the flag to FALSE, and only clearing it to null is refused, so FALSE
        // counts as set.
        assertEquals("No business partners flag is set.", refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                Customer customer = newCustomer("Partner");
                customer.setBusinessPartnerInd(null);
                c.createCustomer(customer);
            }
        }));
        // newCustomer gives the address the billing role; removing the roles makes creation fail,
        // with the address index in the message.
        assertEquals("ADR_ROLES not set in address[0]", refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                Customer customer = newCustomer("Roles");
                customer.getAddresses()[0].setAdrRoles(null);
                c.createCustomer(customer);
            }
        }));
        // The same rule holds for an address change, where the address carries only its sequence
        // number.
        assertEquals("ADR_ROLES not set in address[0]", refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                CustomerAddress address = new CustomerAddress();
                address.setAdrSeqNo(Long.valueOf(0));
                Customer customer = holding(Long.valueOf(1), null);
                customer.setAddresses(new CustomerAddress[] {address});
                c.changeCustomerAddress(customer);
            }
        }));
        // A null service is reported with its own index and its contract's index; startsWith
        // allows more text after them.
        assertTrue(refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                Contract contract = contract(Long.valueOf(1));
                contract.setServices(new Service[] {null});
                c.modifyServiceParameterList(holding(null, new Contract[] {contract}));
            }
        }).startsWith("Null service[0] in contract[0]"));
        // The null follows a valid numbered service, so every entry is checked, not just the
        // first, and index 1 appears in the message.
        assertTrue(refusal(client, new Call() {
            public void run(CMSClient c) throws Exception {
                Contract contract = contract(Long.valueOf(1));
                contract.setPlCode(Long.valueOf(1));
                contract.setSubmId(Long.valueOf(1));
                contract.setServices(new Service[] {ContractTest.numberedService("0611000010"), null});
                c.changeDirectoryNumber(holding(null, new Contract[] {contract}));
            }
        }).startsWith("Null service[1] in contract[0]"));
        client.disconnect();
    }

    /**
     * With ccl.autoloadRpSpSnCodes set to false, a service given only its SNCODE is refused for
     * the missing SPCODE; props() sets it to true for every other test.
     */
    @Test
    public void spCodeIsNeededWithoutAutoLoad() throws Exception {
        java.util.Properties props = props("8");
        props.setProperty("ccl.autoloadRpSpSnCodes", "false");
        // The client is made directly rather than through connect(), so the changed property is
        // used.
        CMSClient client = com.cyrero.ccl.client.CMSFactory.getInstance().createCMSClient(props);
        client.connect();
        Contract contract = contract(Long.valueOf(1));
        contract.setServices(new Service[] {service(101)});
        try {
            client.addServiceList(holding(null, new Contract[] {contract}));
            fail("added a service without SPCODE");
        } catch (CMSException expected) {
            assertTrue(expected.getMessage().startsWith("SPCODE not set in service[0]"));
        }
        client.disconnect();
    }

    @Test
    public void contractsMustBeActiveAndFreeOfPendingRequests() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            // Contract 2 has a pending request, and that refusal must be a
            // CMSPendingStateException.
            Contract pending = contract(Long.valueOf(2));
            pending.setServices(new Service[] {service(101)});
            try {
                client.addServiceList(holding(null, new Contract[] {pending}));
                fail(version + " added to a contract with a pending request");
            } catch (CMSPendingStateException expected) {
            }
            // Contract 3 is not active, so its refusal is recognised by the end of the message.
            Contract onHold = contract(Long.valueOf(3));
            onHold.setServices(new Service[] {service(100)});
            try {
                client.addServiceList(holding(null, new Contract[] {onHold}));
                fail(version + " added to an inactive contract");
            } catch (CMSException expected) {
                assertTrue(expected.getMessage().endsWith("is not active"));
            }
            client.disconnect();
        }
    }

    /**
     * A contract deactivated without keeping its number (NO_RETENTION) can no longer be found
     * through that directory number. Each of three lookups by the number, for a contract, a
     * tickler and an OCC, is refused with a message naming its object.
     */
    @Test
    public void aDeactivatedContractIsNotFoundByItsNumber() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            String number = ContractTest.newNumber();
            Long coId = newActiveContract(client, new Service[] {ContractTest.numberedService(number)});
            // newActiveContract returns only the CO_ID, so the owner's CS_ID, which the tickler
            // and OCC need, is read back here.
            final Long csId = (Long) read(client, "CONTRACT.READ", "CO_ID", coId).get("CS_ID");
            Contract change = contract(coId);
            change.setCoStatus(ContractStatus.DEACTIVE);
            change.setReason(ContractReasonStatus.CUSTOM);
            change.setCustomReason(Long.valueOf(3));
            change.setCoDnRetention(RetentionMode.NO_RETENTION);
            client.changeContractStatus(holding(null, new Contract[] {change}));
            final Contract byNumber = new Contract();
            byNumber.setIdentifierType(ContractIdentifierType.DIRECTORY_NUMBER);
            byNumber.setIdentifierValue(number);
            final Tickler tickler = new Tickler();
            tickler.setIdentifierType(ContractIdentifierType.DIRECTORY_NUMBER);
            tickler.setIdentifierValue(number);
            tickler.setTicklerCode("CALLBACK");
            // The OCC from CustomerTest.callCharge is then pointed at the contract by its
            // directory number.
            final OCC occ = CustomerTest.callCharge(csId, null);
            occ.setIdentifierType(ContractIdentifierType.DIRECTORY_NUMBER);
            occ.setIdentifierValue(number);

            assertEquals(version, "Unable to get CO_ID in contract", refusal(client, new Call() {
                public void run(CMSClient c) throws Exception {
                    c.getCoIdFromContractIdentifier(byNumber);
                }
            }));
            assertEquals(version, "Unable to get CO_ID in tickler", refusal(client, new Call() {
                public void run(CMSClient c) throws Exception {
                    Customer customer = holding(csId, null);
                    customer.setTicklers(new Tickler[] {tickler});
                    c.createTickler(customer);
                }
            }));
            assertEquals(version, "Unable to get CO_ID in occ", refusal(client, new Call() {
                public void run(CMSClient c) throws Exception {
                    c.createOCC(occ);
                }
            }));
            client.disconnect();
        }
    }

    /**
     * Creating a contract whose second service code, 999, is unknown is refused. The searches
     * afterwards must find no contract and no directory number for the new number, so the work
     * already done for the first service was undone too.
     */
    @Test
    public void aFailedOperationLeavesNothingBehind() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long csId = client.createCustomer(newCustomer("Rollback"));
            String dirNum = ContractTest.newNumber();
            Service unknown = service(999);
            unknown.setSpCode(Long.valueOf(10));
            try {
                client.createContractAndServices(holding(csId, new Contract[] {newContract(new Service[] {
                    ContractTest.numberedService(dirNum), unknown})}));
                fail(version + " created a contract with an unknown service");
            } catch (CMSException expected) {
            }

            // key() picks the v8 or v9 name for the same search field.
            HashMap in = new HashMap();
            in.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE);
            in.put(key(version, "DN_NUM", "DIRNUM"), dirNum);
            assertEquals(version, 0, ((HashMap[]) client.executeCommand("CONTRACTS.SEARCH", in).get("contracts")).length);
            in = new HashMap();
            in.put(key(version, "DN_NUM", "DIRNUM"), dirNum);
            in.put(key(version, "NP_CODE", "NPCODE"), Long.valueOf(1));
            in.put(key(version, "PL_CODE", "PLCODE"), Long.valueOf(1));
            in.put("SUBM_ID", Long.valueOf(1));
            // The directory-number search has a different command name in v8, and it uses the same
            // NP, PL and SUBM codes that newContract sets.
            String search = key(version, "GENERIC_DIRECTORY_NUMBERS.SEARCH", "GENERIC_DIRECTORY_NUMBER.SEARCH");
            assertEquals(version, 0, ((HashMap[]) client.executeCommand(search, in).get("DirectoryNumbers")).length);
            client.disconnect();
        }
    }
}
