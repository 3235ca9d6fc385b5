/*
 * Runs CMSClient contract operations against each entry of VERSIONS in turn. Each test connects a
 * client for one version, sets up a customer or an active contract, calls one operation, and reads
 * the result back through CMS read commands. The version string is passed as the assertion
 * message, so a failed check names the version. Directory numbers come from newNumber, whose
 * static counter is shared by all tests in the class. Parameter values are fetched through values,
 * and key picks the field names that differ between versions.
 */
package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.CallDetail;
import com.cyrero.ccl.common.CallDetailType;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractIdentifierType;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.RetentionMode;
import com.cyrero.ccl.common.Service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Contract jobs: create contracts with their services and devices, and change them.
 */
public class ContractTest extends StandIn {

    /**
     * Counter shared by every test and every version loop. It is never reset, so successive
     * newNumber calls in one JVM never repeat a number.
     */
    private static int numbers = 0;

    /** A directory number CMS does not hold yet */
    static String newNumber() {
        // The counter is pre-incremented before the offset is added. The first call gives 1000001,
        // so "0651000001", and the second gives "0651000002". The suffix stays seven digits until
        // the counter reaches 9000000.
        return "065" + (1000000 + ++numbers);
    }

    /** A service with a directory number to create if CMS lacks it */
    static Service numberedService(String dirNum) {
        // The tests later look this service up by code 100 to read DIRNUM and CO_SN_STATUS. The
        // fields below make it the contract's main number and let an unseen number be created
        // during the call.
        Service service = service(100);
        service.setDirNum(dirNum);
        service.setNpCode(Long.valueOf(1));
        service.setMainDirNum(Boolean.TRUE);
        service.setCreateDirNumIfUnexisting(Boolean.TRUE);
        service.setLacLengh(Long.valueOf(2));
        service.setHlCode(Long.valueOf(1));
        service.setHmCode(Long.valueOf(1));
        return service;
    }

    @Test
    public void createContractAndServicesWithDeviceNumberAndParameters() throws Exception {
        // v8 finds its SIM through a port, v9 and 9R2 give it
        String[] media = {"8933000000000000002", "8933000000000000001", "8933000000000000003"};
        // An index loop is used because media[v] pairs each version with its own SIM number. media
        // must hold at least VERSIONS.length entries.
        for (int v = 0; v < VERSIONS.length; v++) {
            String version = VERSIONS[v];
            CMSClient client = connect(version);
            Long csId = client.createCustomer(newCustomer("Contract"));
            Service voicemail = service(102);
            Parameter language = new Parameter();
            language.setPrmId(Long.valueOf(5001));
            language.setPrmNo(Long.valueOf(1));
            language.setValue(new String[] {"FR"});
            language.setValueDes(new String[] {"French"});
            voicemail.setParameters(new Parameter[] {language});
            String dirNum = newNumber();
            Contract contract = newContract(new Service[] {numberedService(dirNum), voicemail});
            Device device = new Device();
            device.setStorageMediumNumber(media[v]);
            // Only version 8 also sends a port number with HL and NP codes. The other versions
            // send the storage medium number alone.
            if (version.equals("8")) {
                device.setPortNumber("208010000000001");
                device.setHlCode(Long.valueOf(1));
                device.setNpCode(Long.valueOf(2));
            }
            contract.setDevice(device);
            Address installation = new Address();
            installation.setAdrCity("Brest");
            contract.setInstallationAddress(installation);
            contract.setAdditionalInfos(new AdditionalInfo[] {new AdditionalInfo("text02", "vip")});
            CallDetail callDetail = new CallDetail();
            CallDetailType detailed = new CallDetailType();
            detailed.setValue("D");
            callDetail.setType(detailed);
            callDetail.setMedium(Long.valueOf(2));
            contract.setCallDetail(callDetail);

            // One contract is wrapped in a customer by holding. The returned CO_ID keys every read
            // below.
            Long coId = client.createContractAndServices(holding(csId, new Contract[] {contract}));

            HashMap read = read(client, "CONTRACT.READ", "CO_ID", coId);
            assertEquals(version, csId, read.get("CS_ID"));
            assertEquals(version, Integer.valueOf(2), read.get("CO_STATUS"));
            assertEquals(version, "vip", read.get("TEXT02"));
            // Version 8 reads back no CALL_DETAIL, so null is expected. The other versions return
            // the "D" set above, as a Character.
            assertEquals(version, version.equals("8") ? null : Character.valueOf('D'), read.get("CALL_DETAIL"));
            // Only version 9 returns a TYPE, as "S"; versions 8 and 9R2 read null.
            assertEquals(version, version.equals("9") ? "S" : null, read.get("TYPE"));
            // Devices and installation addresses come back as HashMap arrays, and only the first
            // element of each is checked.
            assertEquals(version, media[v], ((HashMap[]) read.get("devices"))[0].get("STMEDNO"));
            assertEquals(version, "Brest", ((HashMap[]) read.get("installation addresses"))[0].get("ADR_CITY"));
            HashMap number = service(version, client, coId, 100);
            assertEquals(version, dirNum, number.get("DIRNUM"));
            assertEquals(version, Integer.valueOf(2), number.get("CO_SN_STATUS"));
            // Parameter number 1 of service 102 holds the language values set above.
            assertEquals(version, "FR", values(version, client, coId, 102, 1)[0]);
            client.disconnect();
        }
    }

    /** The values of a parameter of a contract service */
    static Object[] values(String version, CMSClient client, Long coId, long snCode, long prmNo) throws Exception {
        // Builds the input for CONTRACT_SERVICE_PARAMETERS.READ. key chooses between SN_CODE and
        // SNCODE according to the version.
        HashMap in = new HashMap();
        in.put("CO_ID", coId);
        in.put(key(version, "SN_CODE", "SNCODE"), Long.valueOf(snCode));
        HashMap[] params = (HashMap[]) client.executeCommand("CONTRACT_SERVICE_PARAMETERS.READ", in).get("NUM_PARAMS");
        // Linear search of NUM_PARAMS for the wanted parameter number, whose key name also varies
        // by version. Long.equals matches only if the read returns a Long.
        for (int i = 0; i < params.length; i++) {
            if (Long.valueOf(prmNo).equals(params[i].get(key(version, "PARM_NO", "PRM_NO")))) {
                // The values of one parameter are collected in MULT_VALUES order, so index 0 is
                // the first value written.
                HashMap[] values = (HashMap[]) params[i].get("MULT_VALUES");
                Object[] texts = new Object[values.length];
                for (int j = 0; j < values.length; j++) {
                    texts[j] = values[j].get("VALUE");
                }
                return texts;
            }
        }
        // With no matching parameter an empty array comes back, and callers that index [0] then
        // throw instead of failing an assertion.
        return new Object[0];
    }

    @Test
    public void createContractsAndServicesCreatesEachContractOnItsBillingAccount() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long csId = client.createCustomer(newCustomer("Two contracts"));
            Contract first = newContract(new Service[] {service(101)});
            Contract second = newContract(new Service[] {service(101), service(102)});
            // Only the first contract gets a billing account id, 0; the second leaves it unset.
            first.setBaId(Long.valueOf(0));

            List coIds = client.createContractsAndServices(holding(csId, new Contract[] {first, second}));

            // One CO_ID is returned per contract. Index 1 is checked for the two-service contract
            // and index 0 for the customer link.
            assertEquals(version, 2, coIds.size());
            assertEquals(version, 2, services(client, (Long) coIds.get(1)).length);
            assertEquals(version, csId, read(client, "CONTRACT.READ", "CO_ID", (Long) coIds.get(0)).get("CS_ID"));
            client.disconnect();
        }
    }

    @Test
    public void getCoIdFromContractIdentifierFindsTheContractOfANumber() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Contract contract = new Contract();
            contract.setIdentifierType(ContractIdentifierType.DIRECTORY_NUMBER);
            // The expected CO_ID 1 must already own this directory number in CMS, since nothing
            // here creates it.
            contract.setIdentifierValue("0611000010");

            assertEquals(version, Long.valueOf(1), client.getCoIdFromContractIdentifier(contract));
            client.disconnect();
        }
    }

    @Test
    public void addServiceListAddsAndReactivatesServices() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101), service(103)});
            Contract change = contract(coId);
            change.setServices(new Service[] {service(103)});
            // Service 103 is deactivated first, so the add call below has to reactivate 103 as
            // well as add 102.
            client.deleteServiceList(holding(null, new Contract[] {change}));
            Service voicemail = service(102);
            Parameter numbers = new Parameter();
            numbers.setPrmId(Long.valueOf(5002));
            numbers.setPrmNo(Long.valueOf(2));
            numbers.setValue(new String[] {"0611", "0622"});
            numbers.setValueDes(new String[] {"home", "work"});
            voicemail.setParameters(new Parameter[] {numbers});
            // The same change object is reused, now carrying 102 with its two-valued parameter and
            // 103 again.
            change.setServices(new Service[] {voicemail, service(103)});

            Map added = client.addServiceList(holding(null, new Contract[] {change}));

            // The result maps each CO_ID to the service codes handled, expected here in the order
            // given: 102, then 103.
            assertEquals(version, Arrays.asList(new Long[] {Long.valueOf(102), Long.valueOf(103)}), added.get(coId));
            assertEquals(version, Integer.valueOf(2), service(version, client, coId, 102).get("CO_SN_STATUS"));
            assertEquals(version, Integer.valueOf(2), service(version, client, coId, 103).get("CO_SN_STATUS"));
            // Only parameter 2 was sent, so the "EN" in parameter 1 comes from CMS, not from this
            // request.
            assertEquals(version, "EN", values(version, client, coId, 102, 1)[0]);
            // Both values of parameter 2, "0611" and "0622", are stored.
            assertEquals(version, 2, values(version, client, coId, 102, 2).length);
            client.disconnect();
        }
    }

    @Test
    public void deleteServiceListDeactivatesServices() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101), service(103)});
            Contract change = contract(coId);
            change.setServices(new Service[] {service(103)});

            Map deleted = client.deleteServiceList(holding(null, new Contract[] {change}));

            // The map lists the codes deleted per CO_ID. Afterwards 103 reads status 4, while the
            // untouched 101 keeps status 2.
            assertEquals(version, Arrays.asList(new Long[] {Long.valueOf(103)}), deleted.get(coId));
            assertEquals(version, Integer.valueOf(4), service(version, client, coId, 103).get("CO_SN_STATUS"));
            assertEquals(version, Integer.valueOf(2), service(version, client, coId, 101).get("CO_SN_STATUS"));
            client.disconnect();
        }
    }

    @Test
    public void modifyServiceParameterListWritesTheValues() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(102)});
            Service voicemail = service(102);
            // The service carries package code 11 together with the new value for parameter 2.
            voicemail.setSpCode(Long.valueOf(11));
            Parameter numbers = new Parameter();
            numbers.setPrmId(Long.valueOf(5002));
            numbers.setPrmNo(Long.valueOf(2));
            numbers.setValue(new String[] {"0633"});
            numbers.setValueDes(new String[] {"mobile"});
            voicemail.setParameters(new Parameter[] {numbers});
            Contract change = contract(coId);
            change.setServices(new Service[] {voicemail});

            // This assertTrue has no version message, so a false result does not name the version.
            assertTrue(client.modifyServiceParameterList(holding(null, new Contract[] {change})));

            assertEquals(version, "0633", values(version, client, coId, 102, 2)[0]);
            client.disconnect();
        }
    }

    @Test
    public void changeContractStatusSuspendsThenDeactivates() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {numberedService(newNumber())});
            Contract change = contract(coId);
            // A CUSTOM reason takes its code from setCustomReason. After ON_HOLD the contract
            // reads status 1.
            change.setCoStatus(ContractStatus.ON_HOLD);
            change.setReason(ContractReasonStatus.CUSTOM);
            change.setCustomReason(Long.valueOf(3));

            assertTrue(client.changeContractStatus(holding(null, new Contract[] {change})));
            assertEquals(version, Integer.valueOf(1), read(client, "CONTRACT.READ", "CO_ID", coId).get("CO_STATUS"));

            // The same change object is sent again, with DEACTIVE and NO_RETENTION. Its reason
            // fields from the first call are still set.
            change.setCoStatus(ContractStatus.DEACTIVE);
            change.setCoDnRetention(RetentionMode.NO_RETENTION);
            client.changeContractStatus(holding(null, new Contract[] {change}));

            HashMap read = read(client, "CONTRACT.READ", "CO_ID", coId);
            assertEquals(version, Integer.valueOf(4), read.get("CO_STATUS"));
            assertEquals(version, Integer.valueOf(0), read.get("CO_DN_RETENTION"));
            // Deactivating the contract also moves its numbered service 100 to status 4.
            assertEquals(version, Integer.valueOf(4), service(version, client, coId, 100).get("CO_SN_STATUS"));
            client.disconnect();
        }
    }

    @Test
    public void changeDirectoryNumberReplacesTheNumber() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            String old = newNumber();
            String renewed = newNumber();
            // Both numbers come from newNumber, so neither is in CMS before this test.
            Long coId = newActiveContract(client, new Service[] {numberedService(old)});
            Contract change = contract(coId);
            change.setPlCode(Long.valueOf(1));
            change.setSubmId(Long.valueOf(1));
            // The services array carries the old number first and the new one second. Afterwards
            // service 100 is expected to read the second.
            change.setServices(new Service[] {numberedService(old), numberedService(renewed)});

            client.changeDirectoryNumber(holding(null, new Contract[] {change}));

            assertEquals(version, renewed, service(version, client, coId, 100).get("DIRNUM"));
            client.disconnect();
        }
    }

    @Test
    public void changeContractOwnerMovesTheContract() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101)});
            Long newOwner = client.createCustomer(newCustomer("New owner"));
            Contract moved = contract(coId);
            moved.setReason(ContractReasonStatus.CUSTOM);
            moved.setCustomReason(Long.valueOf(9));

            // holding takes the new owner's CS_ID. The call returns a fresh CO_ID, and the old
            // contract then reads status 4.
            Long newCoId = client.changeContractOwner(holding(newOwner, new Contract[] {moved}));

            assertEquals(version, newOwner, read(client, "CONTRACT.READ", "CO_ID", newCoId).get("CS_ID"));
            assertEquals(version, Integer.valueOf(4), read(client, "CONTRACT.READ", "CO_ID", coId).get("CO_STATUS"));
            client.disconnect();
        }
    }

    @Test
    public void changeContractInfosWritesTheInfos() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101)});
            Contract change = contract(coId);
            // The string "true" given for check02 reads back under CHECK02 as Boolean.TRUE.
            change.setAdditionalInfos(new AdditionalInfo[] {new AdditionalInfo("check02", "true")});

            assertTrue(client.changeContractInfos(holding(null, new Contract[] {change})));

            assertEquals(version, Boolean.TRUE, read(client, "CONTRACT.READ", "CO_ID", coId).get("CHECK02"));
            client.disconnect();
        }
    }

    @Test
    public void changeContractInstallationAddressRewritesIt() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101)});
            Contract change = contract(coId);
            Address address = new Address();
            address.setAdrCity("Quimper");
            change.setInstallationAddress(address);
            // Quimper is written first. The same Address object is then changed to Lorient and
            // sent again, and the read must still show a single address.
            client.changeContractInstallationAddress(holding(null, new Contract[] {change}));
            address.setAdrCity("Lorient");

            client.changeContractInstallationAddress(holding(null, new Contract[] {change}));

            // Installation addresses are read here through INSTALLATION_ADDRESS.READ, not
            // CONTRACT.READ.
            HashMap[] addresses = (HashMap[]) read(client, "INSTALLATION_ADDRESS.READ", "CO_ID", coId)
                    .get("installation addresses");
            assertEquals(version, 1, addresses.length);
            assertEquals(version, "Lorient", addresses[0].get("ADR_CITY"));
            client.disconnect();
        }
    }

    @Test
    public void changeContractServicePackageMovesTheServices() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            // Only service 105 is given package 10. Moving package 10 to 11 must leave 105 on
            // package 11 and service 101 no longer read at all.
            Service both = service(105);
            both.setSpCode(Long.valueOf(10));
            Long coId = newActiveContract(client, new Service[] {service(101), both});
            Contract change = contract(coId);
            change.setTargetSpCode(Long.valueOf(11));
            change.setSourceSpCode(Long.valueOf(10));

            client.changeContractServicePackage(holding(null, new Contract[] {change}));

            // key picks SP_CODE or SPCODE according to the version.
            assertEquals(version, Long.valueOf(11), service(version, client, coId, 105).get(key(version, "SP_CODE", "SPCODE")));
            assertNull(version, service(version, client, coId, 101));
            client.disconnect();
        }
    }

    @Test
    public void changeContractProductChangesTheRatePlanAndDropsWhatItLacks() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101), service(103)});
            Contract change = contract(coId);
            change.setTargetRpCode(Long.valueOf(2));

            // The result maps each CO_ID to a map of change lists. For target rate plan 2,
            // "Services dropped" holds 103.
            Map result = client.changeContractProduct(holding(null, new Contract[] {change}));

            Map changes = (Map) result.get(coId);
            assertEquals(version, Arrays.asList(new Long[] {Long.valueOf(103)}), changes.get("Services dropped"));
            // key picks RP_CODE or RPCODE according to the version.
            assertEquals(version, Long.valueOf(2), read(client, "CONTRACT.READ", "CO_ID", coId)
                    .get(key(version, "RP_CODE", "RPCODE")));
            client.disconnect();
        }
    }

    @Test
    public void changeContractRateplanSetsTheGivenServices() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101), service(103)});
            Service data = service(104);
            data.setSpCode(Long.valueOf(21));
            Service sms = service(101);
            sms.setSpCode(Long.valueOf(20));
            Contract change = contract(coId);
            change.setTargetRpCode(Long.valueOf(2));
            // Unlike changeContractProduct, the target services are given: 101 on package 20 and
            // 104 on package 21. So 104 is reported added, and 103, left out, is dropped.
            change.setServices(new Service[] {sms, data});

            Map changes = (Map) client.changeContractRateplan(holding(null, new Contract[] {change})).get(coId);

            assertEquals(version, Arrays.asList(new Long[] {Long.valueOf(104)}), changes.get("Services added"));
            assertEquals(version, Arrays.asList(new Long[] {Long.valueOf(103)}), changes.get("Services dropped"));
            assertNotNull(version, service(version, client, coId, 104));
            client.disconnect();
        }
    }

    @Test
    public void isContractWithPendingRequestReadsThePendingStatus() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);

            // CO_ID 2 must already have a pending request in CMS and CO_ID 1 none. The second
            // argument is passed as null.
            assertTrue(version, client.isContractWithPendingRequest(contract(Long.valueOf(2)), null));
            assertFalse(version, client.isContractWithPendingRequest(contract(Long.valueOf(1)), null));
            client.disconnect();
        }
    }
}
