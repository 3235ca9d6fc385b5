/*
 * Loads connection properties from the file named by the first argument, then runs a fixed journey
 * against a CMS server through a client from the factory's locator. The journey connects, creates
 * a customer with one billing address and a payment arrangement, creates a contract with two
 * services, adds a third service, puts the contract on hold, and disconnects. After the customer
 * is created, the same Customer object is passed to every later call, and only its contracts array
 * is swapped between steps. Any CMSException stops the journey, prints the message, cause and each
 * CMS error, and exits with status 1.
 */
package example;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSClientLocator;
import com.cyrero.ccl.client.CMSErrorInfo;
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

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Example caller of the library: a short customer journey against a CMS server (the stand-in of
 * stubs/ here). Usage: Journey FILE.properties
 */
public class Journey {

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        // The properties are read before the try, so a missing or unreadable file ends main with
        // the I/O exception instead of the CMS error report below.
        InputStream in = new FileInputStream(args[0]);
        props.load(in);
        in.close();
        try {
            CMSClientLocator locator = CMSFactory.getInstance().createCMSClientLocator(props);
            CMSClient client = locator.getCMSClient();
            client.connect();
            // The printed version comes from the properties file, not from the server.
            System.out.println("connected to CMS version " + props.getProperty("cms.version"));

            Customer customer = new Customer();
            customer.setBusinessPartnerInd(Boolean.FALSE);
            CustomerAddress address = new CustomerAddress(AddressRole.BILL_ADDRESS);
            address.setAdrFName("Anne");
            address.setAdrLName("Martin");
            address.setAdrCity("Nantes");
            customer.setAddresses(new CustomerAddress[] {address});
            PaymentArrangement payment = new PaymentArrangement();
            payment.setCspPmntId(Long.valueOf(1));
            customer.setPaymentArrangement(payment);
            customer.setCsStatus(CustomerStatus.ACTIVE);
            customer.setRsCode(CustomerReasonStatus.ACTIVATION);
            // The returned CS_ID is only printed; the later calls identify the customer by passing
            // this same object again.
            Long csId = client.createCustomer(customer);
            System.out.println("customer created: CS_ID = " + csId);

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
            contract.setCustomReason(Long.valueOf(1));
            contract.setServices(new Service[] {service(101), service(102)});
            // The contract reaches the server only as part of the customer, so it is attached
            // before createContractAndServices, which returns the new CO_ID.
            customer.setContracts(new Contract[] {contract});
            Long coId = client.createContractAndServices(customer);
            System.out.println("contract created: CO_ID = " + coId + " with services 101, 102");

            // A fresh contract that carries only the CO_ID and the new service, so the existing
            // contract is named by its id and not by rate plan or market codes.
            Contract change = new Contract();
            change.setCoId(coId);
            change.setServices(new Service[] {service(103)});
            customer.setContracts(new Contract[] {change});
            System.out.println("service added: " + client.addServiceList(customer));

            // The status change reuses the change object, so it still carries service 103 from the
            // step above. With CUSTOM as the reason, the code given to setCustomReason is sent,
            // here 2.
            change.setCoStatus(ContractStatus.ON_HOLD);
            change.setReason(ContractReasonStatus.CUSTOM);
            change.setCustomReason(Long.valueOf(2));
            client.changeContractStatus(customer);
            System.out.println("contract status changed: CO_ID = " + coId + " on hold");

            // Reached only when every step succeeded; the locator is closed after the client has
            // disconnected.
            client.disconnect();
            locator.close();
            System.out.println("disconnected");
        } catch (CMSException e) {
            System.out.println("CMS refused: " + e.getMessage()
                    + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
            CMSErrorInfo[] errors = e.getErrorInfos();
            // A null array from getErrorInfos is guarded in the loop condition, so a null array
            // and an empty one both print no lines.
            for (int i = 0; errors != null && i < errors.length; i++) {
                System.out.println("  CMS error: " + errors[i]);
            }
            System.exit(1);
        }
    }

    /**
     * Only SNCODE is set, and every other Service field stays null.
     */
    private static Service service(long snCode) {
        Service service = new Service();
        service.setSnCode(Long.valueOf(snCode));
        return service;
    }
}
