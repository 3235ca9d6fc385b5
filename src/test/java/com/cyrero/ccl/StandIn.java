package com.cyrero.ccl;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.client.CMSFactory;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.ContractType;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.CustomerReasonStatus;
import com.cyrero.ccl.common.CustomerStatus;
import com.cyrero.ccl.common.PaymentArrangement;
import com.cyrero.ccl.common.Service;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import cmsstandin.StandInServer;

/**
 * Test helper: starts the stand-in CMS server on a free loopback port for each test class, and
 * gets clients from it the way a caller does (properties, CMSFactory, connect).
 */
public abstract class StandIn {

    /** The versions whose code differs */
    protected static final String[] VERSIONS = {"8", "9", "9R2"};

    protected static final String USER = "cmsuser", PASSWORD = "secret";

    protected static int port;
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        server = StandInServer.start(port, "CMS", USER, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The properties of a client of a version, as a caller writes them */
    protected static Properties props(String version) {
        Properties props = new Properties();
        props.setProperty("cms.version", version);
        props.setProperty("cms.servername", "CMS");
        props.setProperty("cms.username", USER);
        props.setProperty("cms.password", PASSWORD);
        props.setProperty("ccl.autoloadRpSpSnCodes", "true");
        if (version.equals("8")) {
            props.setProperty("ORBagentAddr", "127.0.0.1");
            props.setProperty("ORBagentPort", String.valueOf(port));
            props.setProperty("cms.serviceobjectversion", StandInServer.SERVICE_OBJECT_VERSION);
        } else {
            props.setProperty("org.omg.CORBA.ORBInitRef", "NameService=corbaloc::127.0.0.1:" + port + "/NameService");
            props.setProperty("cms.soiname", StandInServer.SOI_NAME);
            props.setProperty("cms.soiversion", StandInServer.SOI_VERSION);
        }
        return props;
    }

    /** A connected client of a version */
    protected static CMSClient connect(String version) throws CMSException {
        CMSClient client = CMSFactory.getInstance().createCMSClient(props(version));
        client.connect();
        return client;
    }

    /** The key v8 or v9 uses for the same field */
    protected static String key(String version, String v8, String v9) {
        return version.equals("8") ? v8 : v9;
    }

    /** Runs a command that takes one id */
    protected static HashMap read(CMSClient client, String command, String idKey, Long id) throws CMSException {
        HashMap in = new HashMap();
        in.put(idKey, id);
        return client.executeCommand(command, in);
    }

    /** The services of a contract, as CONTRACT.READ gives them */
    protected static HashMap[] services(CMSClient client, Long coId) throws CMSException {
        return (HashMap[]) read(client, "CONTRACT.READ", "CO_ID", coId).get("services");
    }

    /** The service of the given code as CONTRACT.READ gives it, or null */
    protected static HashMap service(String version, CMSClient client, Long coId, long snCode) throws CMSException {
        HashMap[] services = services(client, coId);
        for (int i = 0; i < services.length; i++) {
            if (Long.valueOf(snCode).equals(services[i].get(key(version, "CO_SN_CODE", "SNCODE")))) {
                return services[i];
            }
        }
        return null;
    }

    /** A new customer with one billing address and a payment arrangement, as creation requires */
    protected static Customer newCustomer(String lastName) {
        Customer customer = new Customer();
        customer.setBusinessPartnerInd(Boolean.FALSE);
        CustomerAddress address = new CustomerAddress(AddressRole.BILL_ADDRESS);
        address.setAdrLName(lastName);
        address.setAdrCity("Nantes");
        customer.setAddresses(new CustomerAddress[] {address});
        PaymentArrangement payment = new PaymentArrangement();
        payment.setCspPmntId(Long.valueOf(1));
        customer.setPaymentArrangement(payment);
        customer.setCsStatus(CustomerStatus.ACTIVE);
        customer.setRsCode(CustomerReasonStatus.ACTIVATION);
        return customer;
    }

    /** A new contract on rate plan 1 (packages 10 and 11), to be activated with a custom reason */
    protected static Contract newContract(Service[] services) {
        Contract contract = new Contract();
        contract.setRpCode(Long.valueOf(1));
        contract.setPlCode(Long.valueOf(1));
        contract.setScCode(Long.valueOf(1));
        contract.setSubmId(Long.valueOf(1));
        ContractType type = new ContractType();
        type.setValue("S");
        contract.setType(type);
        contract.setCoStatus(ContractStatus.ACTIVATION);
        contract.setReason(ContractReasonStatus.CUSTOM);
        contract.setCustomReason(Long.valueOf(7));
        contract.setServices(services);
        return contract;
    }

    /** A service of the given code */
    protected static Service service(long snCode) {
        Service service = new Service();
        service.setSnCode(Long.valueOf(snCode));
        return service;
    }

    /** A customer holding the given contracts, for the contract operations */
    protected static Customer holding(Long csId, Contract[] contracts) {
        Customer customer = new Customer();
        customer.setCsId(csId);
        customer.setContracts(contracts);
        return customer;
    }

    /** A contract known by its CO_ID */
    protected static Contract contract(Long coId) {
        Contract contract = new Contract();
        contract.setCoId(coId);
        return contract;
    }

    /** Creates a customer and an active contract with the given services, and returns its CO_ID */
    protected static Long newActiveContract(CMSClient client, Service[] services) throws CMSException {
        Long csId = client.createCustomer(newCustomer("Owner"));
        return client.createContractAndServices(holding(csId, new Contract[] {newContract(services)}));
    }
}
