/*
 * Runs CMSClient customer operations for each version in VERSIONS, or only for 9 and 9R2 where
 * billing accounts are searched. Each test builds a customer with newCustomer, calls one
 * operation, and checks what CUSTOMER.READ, ADDRESSES.READ, CONTRACT.READ, BILLING_ACCOUNT.SEARCH
 * or BOOKING_REQUESTS.SEARCH return. The one-time charge test books the charge from callCharge and
 * then deletes it by the SEQNO that bookings finds. bookings reads that search under a customer
 * key that varies by version.
 */
package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.common.ActionCode;
import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.BillingAccount;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.FeeClass;
import com.cyrero.ccl.common.FeeType;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.TaxExemptionType;
import com.cyrero.ccl.common.Tickler;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Customer jobs: create, modify, large account, address change, ticklers, one-time charges.
 */
public class CustomerTest extends StandIn {

    @Test
    public void createCustomerWritesItsAddressPaymentTaxAndInfos() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Customer customer = newCustomer("Bernard");
            TaxExemption tax = new TaxExemption();
            // The exemption's code and rate of 0.5 are checked below as CST_RATE.
            tax.setType(TaxExemptionType.SPECIFIC_TAX);
            tax.setCode(Long.valueOf(12));
            tax.setRate(Double.valueOf(0.5));
            customer.setTaxExemption(new TaxExemption[] {tax});
            // Infos are given as name and value strings and read back typed, so check01's "true"
            // becomes Boolean.TRUE.
            customer.setAdditionalInfos(new AdditionalInfo[] {new AdditionalInfo("text01", "gold"),
                new AdditionalInfo("check01", "true")});
            // The password is set so the final toString check can show it does not appear in the
            // customer's text form.
            customer.setCsPassword("hidden");

            Long csId = client.createCustomer(customer);

            HashMap read = read(client, "CUSTOMER.READ", "CS_ID", csId);
            // A new customer reads status 'a'. Only version 9 returns BUSINESS_PARTNER_IND, as
            // false.
            assertEquals(version, Character.valueOf('a'), read.get("CS_STATUS"));
            assertEquals(version, version.equals("9") ? Boolean.FALSE : null, read.get("BUSINESS_PARTNER_IND"));
            assertEquals(version, "gold", read.get("TEXT01"));
            assertEquals(version, Boolean.TRUE, read.get("CHECK01"));
            HashMap address = ((HashMap[]) read.get("addresses"))[0];
            assertEquals(version, "Bernard", address.get("ADR_LNAME"));
            // ADR_ROLES is compared with the role's getValue, so the first address carries the
            // bill role.
            assertEquals(version, AddressRole.BILL_ADDRESS.getValue(), address.get("ADR_ROLES"));
            assertEquals(version, 1, ((HashMap[]) read.get("payment arrangements")).length);
            assertEquals(version, Double.valueOf(0.5), ((HashMap[]) read.get("tax exemptions"))[0].get("CST_RATE"));
            assertFalse(version, customer.toString().contains("hidden"));
            client.disconnect();
        }
    }

    @Test
    public void v9CreateCustomerModifiesThePrimaryBillingAccountAndCreatesOthers() throws Exception {
        // This test runs on versions 9 and 9R2 only.
        for (String version : new String[] {"9", "9R2"}) {
            CMSClient client = connect(version);
            Customer customer = newCustomer("Accounts");
            BillingAccount primary = new BillingAccount();
            // The account with baId 0 is expected to become the primary one. The -7 given to the
            // other account is the same value the contract uses to point at it.
            primary.setBaId(Long.valueOf(0));
            primary.setBaMedium(Long.valueOf(5));
            BillingAccount other = new BillingAccount();
            other.setBaId(Long.valueOf(-7));
            other.setBaMedium(Long.valueOf(6));
            customer.setBillingAccount(new BillingAccount[] {primary, other});
            Contract contract = new Contract();
            contract.setBaId(Long.valueOf(-7));
            // The second contract has no baId.
            customer.setContracts(new Contract[] {contract, new Contract()});

            Long csId = client.createCustomer(customer);

            HashMap in = new HashMap();
            in.put("CS_ID", csId);
            in.put("MODE", Character.valueOf('O'));
            HashMap[] accounts = (HashMap[]) client.executeCommand("BILLING_ACCOUNT.SEARCH", in).get("RESULT_LIST");
            assertEquals(version, 2, accounts.length);
            assertEquals(version, Boolean.TRUE, accounts[0].get("PRIMARY_FLAG"));
            assertEquals(version, Long.valueOf(5), accounts[0].get("BM_ID"));
            assertEquals(version, Boolean.FALSE, accounts[1].get("PRIMARY_FLAG"));
            assertEquals(version, Long.valueOf(6), accounts[1].get("BM_ID"));
            // createCustomer must have rewritten the same Contract object's baId from -7 to the id
            // of the second account that was created.
            assertEquals(version, accounts[1].get("BILLING_ACCOUNT_ID"), contract.getBaId());
            Customer withoutContracts = newCustomer("No contracts");
            // The other account object is reused on a customer without contracts. The test only
            // requires that this call does not throw.
            withoutContracts.setBillingAccount(new BillingAccount[] {other});
            client.createCustomer(withoutContracts);
            client.disconnect();
        }
    }

    @Test
    public void modifyCustomerWritesItsFieldsAndAddresses() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long csId = client.createCustomer(newCustomer("Before"));
            Customer change = new Customer();
            change.setCsId(csId);
            change.setCsRemark1("moved");
            CustomerAddress address = new CustomerAddress();
            // Sequence number 1 selects the existing address, so the first address then reads
            // "After".
            address.setAdrSeqNo(Long.valueOf(1));
            address.setAdrLName("After");
            change.setAddresses(new CustomerAddress[] {address});

            assertTrue(client.modifyCustomer(change));

            HashMap read = read(client, "CUSTOMER.READ", "CS_ID", csId);
            assertEquals(version, "moved", read.get("CS_REMARK1"));
            assertEquals(version, "After", ((HashMap[]) read.get("addresses"))[0].get("ADR_LNAME"));
            client.disconnect();
        }
    }

    @Test
    public void changeCustomerAddressAddsANewAddressForARole() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long csId = client.createCustomer(newCustomer("First"));
            Customer change = new Customer();
            change.setCsId(csId);
            // A new address with the bill role. Afterwards there are two addresses: the first
            // reads an empty ADR_ROLES and the second "B", so the role moves to the new one.
            CustomerAddress address = new CustomerAddress(AddressRole.BILL_ADDRESS);
            address.setAdrLName("Second");
            change.setAddresses(new CustomerAddress[] {address});

            client.changeCustomerAddress(change);

            HashMap[] addresses = (HashMap[]) read(client, "ADDRESSES.READ", "CS_ID", csId).get("LIST_OF_ALL_ADDRESSES");
            assertEquals(version, 2, addresses.length);
            assertEquals(version, "", addresses[0].get("ADR_ROLES"));
            assertEquals(version, "Second", addresses[1].get("ADR_LNAME"));
            assertEquals(version, "B", addresses[1].get("ADR_ROLES"));
            client.disconnect();
        }
    }

    @Test
    public void createLargeAccountCreatesAMemberUnderItsHead() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long head = client.createCustomer(newCustomer("Head"));
            Customer member = newCustomer("Member");
            // BusinessPartnerInd is cleared and csIdHigh is set to the head's CS_ID, which
            // CUSTOMER.READ returns as CS_ID_HIGH.
            member.setBusinessPartnerInd(null);
            member.setCsIdHigh(head);

            Long csId = client.createLargeAccount(member);

            HashMap read = read(client, "CUSTOMER.READ", "CS_ID", csId);
            assertEquals(version, head, read.get("CS_ID_HIGH"));
            assertEquals(version, "Member", ((HashMap[]) read.get("addresses"))[0].get("ADR_LNAME"));
            client.disconnect();
        }
    }

    @Test
    public void createTicklerNotesTheCustomerAndContract() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new com.cyrero.ccl.common.Service[] {service(101)});
            // The customer is found through the contract's CS_ID, and holding wraps it with no
            // contracts.
            Long csId = (Long) read(client, "CONTRACT.READ", "CO_ID", coId).get("CS_ID");
            Tickler tickler = new Tickler();
            tickler.setCoId(coId);
            tickler.setTicklerCode("CALLBACK");
            tickler.setTicklerPriority(Integer.valueOf(3));
            Customer customer = holding(csId, null);
            customer.setTicklers(new Tickler[] {tickler});

            // createTickler returns the new tickler numbers. The first must equal the TICK_NUMBER
            // read on the contract.
            List ticks = client.createTickler(customer);

            HashMap[] ticklers = (HashMap[]) read(client, "CONTRACT.READ", "CO_ID", coId).get("ticklers");
            assertEquals(version, 1, ticklers.length);
            assertEquals(version, ticks.get(0), ticklers[0].get("TICK_NUMBER"));
            assertEquals(version, "CALLBACK", ticklers[0].get("TICK_CODE"));
            client.disconnect();
        }
    }

    @Test
    public void createOCCBooksAndDeletesACharge() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new com.cyrero.ccl.common.Service[] {service(101)});
            Long csId = (Long) read(client, "CONTRACT.READ", "CO_ID", coId).get("CS_ID");
            OCC occ = callCharge(csId, coId);

            assertTrue(client.createOCC(occ));

            // Exactly one booking is expected, carrying the category and service codes set in
            // callCharge.
            HashMap[] booked = bookings(client, version, csId);
            assertEquals(version, 1, booked.length);
            assertEquals(version, "SC", booked[0].get("SERVCAT_CODE"));
            assertEquals(version, "SV", booked[0].get("SERV_CODE"));

            // The delete carries the customer, the fee type and class, and the SEQNO of the
            // booking. Afterwards the search finds none.
            OCC delete = new OCC();
            delete.setCsId(csId);
            delete.setActionCode(ActionCode.DELETE);
            delete.setFeeType(FeeType.NON_RECURRING);
            delete.setFeeClass(FeeClass.CALL);
            delete.setSeqNo((Long) booked[0].get("SEQNO"));
            client.createOCC(delete);

            assertEquals(version, 0, bookings(client, version, csId).length);
            client.disconnect();
        }
    }

    /** A non-recurring call charge of 12.5 EUR */
    static OCC callCharge(Long csId, Long coId) {
        // Builds an INSERT charge tied to both the customer and the contract, on rate plan 1,
        // package 10 and service 101. Its category and service codes are the ones
        // createOCCBooksAndDeletesACharge checks.
        OCC occ = new OCC();
        occ.setCsId(csId);
        occ.setCoId(coId);
        occ.setActionCode(ActionCode.INSERT);
        occ.setFeeType(FeeType.NON_RECURRING);
        occ.setFeeClass(FeeClass.CALL);
        occ.setRpCode(Long.valueOf(1));
        occ.setRpVsCode(Long.valueOf(1));
        occ.setSpCode(Long.valueOf(10));
        occ.setSnCode(Long.valueOf(101));
        occ.setRecordId(Integer.valueOf(1));
        occ.setRecordSubId(Integer.valueOf(1));
        occ.setBasePartId(Integer.valueOf(1));
        occ.setChargePartId(Integer.valueOf(1));
        occ.setAmount(new Money(12.5, "EUR"));
        occ.setGlCode("GL");
        occ.setGlCodeDisc("GLD");
        occ.setGlCodeMin("GLM");
        occ.setServCode("SV");
        occ.setServType("ST");
        occ.setServCatCode("SC");
        occ.setRemark("call charge");
        return occ;
    }

    /**
     * key picks CUSTOMER_ID or CS_ID as the search key according to the version. The hits come
     * back under "bookingrequests".
     */
    private static HashMap[] bookings(CMSClient client, String version, Long csId) throws CMSException {
        return (HashMap[]) read(client, "BOOKING_REQUESTS.SEARCH", key(version, "CUSTOMER_ID", "CS_ID"), csId)
                .get("bookingrequests");
    }
}
