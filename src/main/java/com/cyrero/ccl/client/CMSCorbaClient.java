package com.cyrero.ccl.client;
import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.PaymentArrangement;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.Tickler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.ORB;

/**
 * Implementation of CMSClient for the CMS CORBA Interface
 */
abstract public class CMSCorbaClient implements CMSClient {

    /** The logger */
    private static final Log _log = LogFactory.getLog(CMSCorbaClient.class.getName());

    /** The parameter name in the configuration file to get the CMS ServerName */
    private static final String CMS_SERVERNAME_PROPERTY = "cms.servername";

    /** The parameter name in the configuration file to get the CMS UseName */
    private static final String CMS_USERNAME_PROPERTY = "cms.username";

    /** The parameter name in the configuration file to get the CMS PassWord */
    private static final String CMS_PASSWORD_PROPERTY = "cms.password";

    /** The parameter name in the configuration file to get the automatic load of RPs/SNs/SPs codes */
    private static final String CCL_AUTO_LOAD_RP_SP_SN_CODES = "ccl.autoloadRpSpSnCodes";
    
    /** The date delimiter */
    protected static final String DATE_DELIMITER = "/";

    // Member Attributes
    protected ORB _orb = null;

    /**
     * These three are set by initialize, which throws if any property is missing, so after a
     * successful initialize none of them is null.
     */
    protected String _serverName = null;
    protected String _userName = null;
    protected String _password = null;

    /**
     * This is null until initialize parses the auto-load property.
     */
    protected Boolean _autoLoadRpSpSnCodes = null;

    /**
     * This is true by default: each public operation then commits on success and rolls back on a
     * CMSException. setAutoCommit(false) leaves both to the caller.
     */
    protected boolean _autoCommit = true;

    protected HashMap _rpCodes = null;

    
    /**
     * Retrieve the DN-ID for a given Full Dir Num
     *
     * @param FullDirNum
     *            : the Full Dir Num
     * @param npCode
     *            : the numbering plan code
     *
     * @return The Dn-id
     */
    protected abstract Long getDnIdForDirNum(String FullDirNum, Long npCode, Long plCode, Long hlCode)
            throws CMSException;

    /**
     * Initialize the CMS CORBA CLIENT
     */
    protected void initialize(Properties properties) throws CMSException {
        _log.debug("=> initialize()");
        // Retrieve servername
        _serverName = properties.getProperty(CMS_SERVERNAME_PROPERTY);
        if (_serverName == null) {
            String msg = new String("Missing \"" + CMS_SERVERNAME_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }
        // Retrieve username
        _userName = properties.getProperty(CMS_USERNAME_PROPERTY);
        if (_userName == null) {
            String msg = new String("Missing \"" + CMS_USERNAME_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }
        // Retrieve password
        _password = properties.getProperty(CMS_PASSWORD_PROPERTY);
        if (_password == null) {
            String msg = new String("Missing \"" + CMS_PASSWORD_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }
        // Retrieve autoload
        String cclAutoLoad = properties.getProperty(CCL_AUTO_LOAD_RP_SP_SN_CODES);
        if (cclAutoLoad == null) {
            String msg = new String("Missing \"" + CCL_AUTO_LOAD_RP_SP_SN_CODES + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }
        // Boolean(String) is true only for "true" in any letter case. Any other text, such as
        // "yes" or "1", turns auto-loading off without an error.
        _autoLoadRpSpSnCodes = new Boolean(cclAutoLoad);

        // Initialise the ORB
        Properties systProperties = System.getProperties();
        // System.getProperties() returns the live JVM-wide table, so every configuration entry is
        // written into it and stays visible to the whole process. That includes the CMS password.
        // Calling initialize again overwrites the same keys.
        systProperties.putAll(properties);
        _orb = ORB.init((String[]) null, systProperties);
        _log.debug("<= initialize()");
    }

    /**
     * Connect to the CMS
     */
    public void connect() throws CMSException {
        _log.debug("=> connect()");

        // _autoLoadRpSpSnCodes stays null until initialize succeeds, so calling connect first
        // fails here with a NullPointerException.
        if (_autoLoadRpSpSnCodes.equals(Boolean.TRUE)) {
            loadRpSpSnCodes();
        }

        _log.debug("<= connect()");
    }

    /**
     * Tests if the connection (still) exists
     */
    public boolean isConnectionOk() {
        _log.debug("=> isConnectionOk()");
        // Any CMSException from the probe command counts as a broken connection. Other exceptions
        // are not caught and propagate to the caller.
        boolean isOk = true;
        try {
		// Execute the WELCOMEPROCS.READ command
		executeCommand("WELCOMEPROCS.READ", null);
        }
	catch (CMSException exception) {
            isOk = false;
        }
        _log.debug("<= isConnectionOk() : " + isOk);
        return isOk;
    }

    /**
     * Ping the CMS
     */

    public abstract void ping() throws CMSException;

    /**
     * Set the commit mode.
     * @param autoCommit :
     * true if we do commit after a transaction ok, false if the commit must be started manually
     */
    public void setAutoCommit(boolean autoCommit) {
        _log.debug("=> setAutoCommit()");
        _autoCommit = autoCommit;
        _log.debug("<= setAutoCommit() : " + _autoCommit);
    }

    /**
     * This supplies the KEY value sent with SESSION.CHANGE in changeSession.
     */
    abstract protected String getSessionChangeKeyParamValue();

    /**
     * Change the session
     * @param value
     * @throws CMSException
     */
    public void changeSession(String value) throws CMSException {
        _log.debug("=> changeSession()");
        _log.debug("value = "+value);
        
        String sessionChangeKeyParamValue = getSessionChangeKeyParamValue();      
        
        HashMap hmValues = new HashMap();
        // SESSION.CHANGE takes its input as a "values" array holding one KEY/VALUE map. The key
        // name comes from the subclass.
        hmValues.put("KEY",sessionChangeKeyParamValue);
        hmValues.put("VALUE",value);
        HashMap inParams = new HashMap();
        inParams.put("values",new HashMap[] {hmValues});
        
        // Execute the SESSION.CHANGE command
        executeCommand("SESSION.CHANGE", inParams);
            
        _log.info("Change session ok : value = " + value);
        _log.debug("<= changeSession()");
    }

    /**
     * Parameter names differ between subclasses; this class uses them as keys in command input
     * maps and to read command output.
     */
    protected abstract String getBookingRequestCustomerIdParamName();
    protected abstract String getBookingRequestContractIdParamName();
    protected abstract String getBookingRequestFuPackIdParamName();
    protected abstract String getRpCodeParamName();
    protected abstract String getSpCodeParamName();
    protected abstract String getSnCodeParamName();
    protected abstract String getCoPendingStatusParamName();
    protected abstract String getServicesReadSnCodeParamName();
    protected abstract String getContractWriteCoStatusParamName();
    protected abstract String getLargeAccountPaymentRespParamName();
    protected abstract String getContractServicesWriteSnCodeParamName();
    protected abstract String getContractReadSnCodeParamName();
    protected abstract String getContractReadRpCodeParamName();
    protected abstract String getStorageMediumSearchPlCodeParamName();
    protected abstract String getPortSearchPlCodeParamName();
    protected abstract String getPortSearchHlCodeParamName();
    protected abstract String getServiceParametersReadSnCodeParamName();
    protected abstract String getServiceParametersReadPrmNoParamName();
    protected abstract String getContractServiceParametersWriteSpCodeParamName();
    protected abstract String getContractServiceParametersReadSnCodeParamName();
    protected abstract String getContractServiceParametersReadPrmNoParamName();
    protected abstract String getContractServiceParametersWriteSnCodeParamName();
    protected abstract String getContractsSearchDnNumParamName();
    protected abstract String getContractResourcesReplaceOldDnParamName();
    protected abstract String getGenericDirectoryNumberCreateDirNumParamName();
    protected abstract String getGenericDirectoryNumberCreateNpCodeParamName();
    protected abstract String getGenericDirectoryNumberCreatePlCodeParamName();
    protected abstract String getGenericDirectoryNumberCreateHlCodeParamName();
    protected abstract String getContractTakeoverReasonParamName();
    protected abstract String getProductChangeNewRpCodeParamName();
    protected abstract String getProductChangeNewSpCodeParamName();
    protected abstract String getProductChangeOldSpCodeParamName();
    protected abstract String getProductChangeSnCodeParamName();

    /**
     * These hooks let subclasses add their own fields to the input maps of the matching commands.
     */
    protected abstract void fillAdditionalContractNewInputParams(HashMap inParams, Contract contract)
            throws CMSException;
    protected abstract void fillAdditionnalBookingRequestInputParams(HashMap inParams, OCC occ)
            throws CMSException;
    protected abstract void fillAdditionalCustomerNewInputParams(HashMap inParams, Customer customer)
            throws CMSException;
    protected abstract void fillAdditionalCustomerModifyInputParams(HashMap inParams, Customer customer)
            throws CMSException;
    protected abstract void fillAdditionalLargeAccountNewInputParams(HashMap inParams, Customer customer)
            throws CMSException;
    protected abstract void fillAdditionalTargetParamValuesInputParams(HashMap inParams, Parameter parameter);
    protected abstract void fillAdditionalServiceAddServiceParams(HashMap inParams, Service service)
            throws CMSException;

    /**
     * These hooks are called after the customer steps have been committed in auto-commit mode, so
     * their work commits separately.
     */
    protected abstract void setCreatedBillingAccount(Customer customer) throws CMSException;
    protected abstract void setBillingAccount(Customer customer) throws CMSException;
    protected abstract void setBillingAccountAssignment(Long coId, Long csId, Contract contract)
            throws CMSException;


    /**
     * Get the CO-ID from a contract
     * 
     * @param contract
     *            : the contract
     * 
     * @return The CO-ID
     */
    public Long getCoIdFromContractIdentifier(Contract contract) throws CMSException {
        try {
            // The CO_ID is read from the contract after the conversion, so this returns whatever
            // that call leaves there. A conversion failure is rewrapped with its cause kept.
            checkAndConvertContractIdentifierToCoId(contract);
        } catch (CMSException exception) {
            throw new CMSException("Unable to get CO_ID in contract", exception);
        }
        return contract.getCoId();
    }


    /**
     * Create a customer.
     * @param Customer
     * @return The CS-ID created
     */
    public Long createCustomer(Customer customer) throws CMSException {
        _log.debug("=> createCustomer()");
        Long csId = null;
        checkCreateCustomer(customer);
        try {

            csId = startNewCustomer(customer);
                        
            // The new CS_ID is placed on the customer before the later steps that take the
            // customer object, endNewCustomer and setCreatedBillingAccount.
            customer.setCsId(csId);

            CustomerAddress[] addresses = customer.getAddresses();
            // The addresses array is read without a null check, so it must be non-null; an empty
            // array simply adds no address.
            for (int nAddr=0; nAddr<addresses.length; nAddr++) {
                CustomerAddress address = addresses[nAddr];
                setCustomerAddress(address, 
                                      new Long(0));
            }
            
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            // Unlike modifyCustomer, a null payment arrangement is passed on rather than skipped.
            setCustomerPaymentArrangement(paymentArrangement);
            
            // With auto-commit on, the customer is committed in three stages. If a later stage
            // fails, the earlier stages stay committed, because the rollback below only undoes
            // work since the last commit.
            if (_autoCommit) {
            	// Commit
            	commit();
            }

            // Set tax exemptions if specified
            TaxExemption[] taxExemptions = customer.getTaxExemption(); 
            // A null array skips this step; an empty array still makes the call.
            if (taxExemptions != null) {
                setTaxExemptions(csId,taxExemptions);
            }

            // Set additional customer infos if specified
            AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
            if (additionalInfos != null) {
                 setAdditionalInfos(additionalInfos);
            }
	    
            endNewCustomer(customer);

            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
            setCreatedBillingAccount(customer);
            
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error creating customer => rollback", exception);
            // With auto-commit off, nothing is committed or rolled back here; the caller owns the
            // transaction and must end it.
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.info("Customer creation ok : CS_ID = " + csId);
        _log.debug("<= createCustomer()");
        return csId;
    }


    /**
     * Modify a customer.
     * 
     * @param Customer
     *            : the Customer to modify
     * 
     * @return If the modification is ok
     */
    public boolean modifyCustomer(Customer customer) throws CMSException {
        _log.debug("=> modifyCustomer()");
        checkModifyCustomer(customer);
        try {
            startModifyCustomer(customer);
            
            // In a modification the addresses and the payment arrangement are optional; a null
            // value skips that update call.
            if (customer.getAddresses()!=null) {
                changeCustomerAddress(customer);
            }
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            if (paymentArrangement!=null) {
            	setCustomerPaymentArrangement(paymentArrangement);
            }

            // Set tax exemptions if specified
            TaxExemption[] taxExemptions = customer.getTaxExemption();  
            if (taxExemptions != null) {
                // The customer's CS_ID must already be set. It is also dereferenced in the success
                // log below.
                setTaxExemptions(customer.getCsId(),taxExemptions);
            }
            
            // Set additional customer infos if specified
            AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
            if (additionalInfos != null) {
            	setAdditionalInfos(additionalInfos);
            }
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
            setBillingAccount(customer);
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error modifying customer => rollback", exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.info("Customer modification ok : CS_ID = "
                + customer.getCsId().toString());
        _log.debug("<= modifyCustomer()");
        // This is always true; every failure is reported by an exception instead.
        return true;
    }



    /**
     * Create a large account.
     * 
     * @param Customer
     * 
     * @return The CS-ID created
     */
    public Long createLargeAccount(Customer customer) throws CMSException {
        _log.debug("=> createLargeAccount()");
        Long csId = null;
        checkCreateLargeAccount(customer);
        try {
            // Unlike createCustomer, the CS_ID is not stored on the customer, and a single commit
            // comes at the end. With auto-commit on, a failure therefore undoes every step.
            csId = startNewLargeAccount(customer);
            
            CustomerAddress[] addresses = customer.getAddresses();
            for (int nAddr=0; nAddr<addresses.length; nAddr++) {
                CustomerAddress address = addresses[nAddr];
                setCustomerAddress(address, 
                                      new Long(0));
            }
            
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            setCustomerPaymentArrangement(paymentArrangement);

            TaxExemption[] taxExemptions = customer.getTaxExemption(); 
            if (taxExemptions != null) {
                setTaxExemptions(csId,taxExemptions);
            }

            // set additional Info if exist
            AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
            if (additionalInfos != null) {
                 setAdditionalInfos(additionalInfos);
            }
            
            endNewLargeAccount(customer);
            
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error creating Large Account => rollback", exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.info("Customer creation ok : CS_ID = " + csId);
        _log.debug("<= createLargeAccount()");
        return csId;
    }

    /**
     * Create a tickler.
     * 
     * @param Customer
     *            The customer linked to the tickler
     * 
     * @return List of TICK_ID created
     */
    public List createTickler(Customer customer) throws CMSException {
        _log.debug("=> createTickler()");
        List tkIds = new ArrayList();
        checkCreateTickler(customer);
        try {
            // The CS_ID must already be set on the customer, since every tickler is attached to
            // it.
            Long csId = customer.getCsId();
            Tickler[] ticklers = customer.getTicklers();
            for (int nTick=0; nTick<ticklers.length; nTick++) {
                Tickler tickler = ticklers[nTick];
                Long tickId = setTickler(tickler, csId);
                _log.info("Tickler creation ok : TICK_ID = " + tickId);
                // IDs are returned in the order of the customer's ticklers array.
                tkIds.add(tickId);
            }
            // All ticklers commit together, so with auto-commit on, a failure on any one rolls
            // back those created before it.
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error creating tickler => rollback", exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.debug("<= createTickler()");
        return tkIds;
    }

    /**
     * Create an OCC
     * 
     * @param OCC
     *            The OCC
     * 
     * @return If the OCC creation is ok
     */
    public boolean createOCC(OCC occ) throws CMSException {
        _log.debug("=> createOCC()");
        checkCreateOCC(occ);
        try {
            setOCC(occ);
            _log.info("OCC creation ok");
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error creating OCC => rollback", exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.debug("<= createOCC()");
        // This is always true; a failed creation throws instead of returning false.
        return true;
    }

    /**
     * Create a contract and its services.
     * 
     * @param Customer
     * 
     * @return The CO_ID of the Contract (there will be only one Contract)
     */
    public Long createContractAndServices(Customer customer) throws CMSException {
        _log.debug("=> createContractAndServices()");
        Long coId = null;

        checkCreateContractAndServices(customer);
        try {
            // Only the first contract is used and any further ones are ignored. An empty array
            // throws ArrayIndexOutOfBoundsException, which skips the rollback.
            Contract[] contracts = customer.getContracts();
            // There is only one contract in the customer !!!
            Contract contract = contracts[0];

            // 1- NEW CONTRACT
            coId = startNewContract(customer, contract);

            // 2- DEVICE
            Device device = contract.getDevice();
            if (device != null) {
                // 3- Set Contract device
                setContractDevice(contract, device);
            }

            // 4- Services
            Service[] services = contract.getServices();
            // The CO_ID is stored on the contract before the service loop, because each
            // addServiceInContract call receives the contract.
            contract.setCoId(coId);
            for (int nService=0; nService<services.length; nService++) {
                Service service = services[nService];
                addServiceInContract(service, contract, false);
            }

            // 5 - Installation Address
            Address installationAddress = contract.getInstallationAddress();
            if (installationAddress != null) {
                setContractInstallationAddress(contract, installationAddress);
            }

            // 6- Set additional contract infos if specified
            AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
            if (additionalInfos != null) {
                setAdditionalContractInfos(additionalInfos, contract.getCoId());
            }

            endNewContract(contract);

            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error creating contract and services => rollback",
                    exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.debug("<= createContractAndServices()");
        return coId;
    }

    /**
     * Create one or several contracts and its services.
     * 
     * @param Customer
     * 
     * @return The List of CO_ID's of the Contract (there may be one or more)
     */
    public List createContractsAndServices(Customer customer) throws CMSException {
        _log.debug("=> createContractAndServices()");
        List coIds = new ArrayList();

        checkCreateContractAndServices(customer);
        try {
            Contract[] contracts = customer.getContracts();
            // There may be more than one contract in the customer !!!
            for (int i = 0; i < contracts.length; i++) {
                Contract contract = contracts[i];
                Long coId;

                // 1- NEW CONTRACT
                coId = startNewContract(customer, contract);
                // Unlike createContractAndServices, each new contract is assigned to the billing
                // account right after it is started, using the customer's CS_ID.
                setBillingAccountAssignment(coId, customer.getCsId(), contract);

                // 2- DEVICE
                Device device = contract.getDevice();
                if (device != null) {
                    // 3- Set Contract device
                    setContractDevice(contract, device);
                }

                // 4- Services
                Service[] services = contract.getServices();
                // The CO_ID must be on the contract before its services are added, as in
                // createContractAndServices.
                contract.setCoId(coId);
                for (int nService = 0; nService < services.length; nService++) {
                    Service service = services[nService];
                    addServiceInContract(service, contract, false);
                }

                // 5 - Installation Address
                Address installationAddress = contract.getInstallationAddress();
                if (installationAddress != null) {
                    setContractInstallationAddress(contract,
                            installationAddress);
                }

                // 6- Set additional contract infos if specified
                AdditionalInfo[] additionalInfos = contract
                        .getAdditionalInfos();
                if (additionalInfos != null) {
                    setAdditionalContractInfos(additionalInfos, contract
                            .getCoId());
                }

                endNewContract(contract);

                // Each contract is committed on its own. If contract 3 of 5 fails, contracts 1 and
                // 2 stay in CMS and the rollback covers only contract 3; the thrown exception also
                // discards the CO_IDs already collected.
                if (_autoCommit) {
                	// Commit
                	commit();
                }
                coIds.add(coId);
                _log.info("Contract and services creation ok : CO_ID = "
                        + coId);
            }
        } catch (CMSException exception) {
            _log.error("Error creating contract and services => rollback",
                    exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            throw exception;
        }
        _log.debug("<= createContractAndServices()");
        return coIds;
    }

    /**
     * Add a list of services in contracts.
     * 
     * @param Customer
     *            : list of contract with services to add in each contracts
     * 
     * @return a Map of List of Sncodes indexed by the CO_ID: < coId1 ,
     *         List<sncode1,sncode2>> < coId2 , List<sncode1,sncode2,sncode3>>
     *         
     * @throws CMSException :
     * 				throw a CMSException when the state of a contract is not "active"
     * 				
     * @throws CMSPendingStateException :
     * 				throw a CMSPendingStateException when the contract has a pending request
     */
    public Map addServiceList(Customer customer) throws CMSException, CMSPendingStateException {
        _log.debug("=> addServiceList()");
        Map result = new HashMap();

        checkAddServiceList(customer);
        try {
            Contract[] contracts = customer.getContracts();
            for (int nContract=0; nContract<contracts.length; nContract++) {
                Contract contract = contracts[nContract];

                Long coId = contract.getCoId();
                // Read Contract and get its rpCode
                HashMap inParams = new HashMap();
                inParams.put("CO_ID", coId);
                // There is one CONTRACT.READ per contract. Its output is reused for the pending
                // check, the status check and every service below, and is not refreshed between
                // services.
                HashMap contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
                
                String rpCodeParamName = getContractReadRpCodeParamName();
                // The value under the subclass-supplied name must be a Long or absent. Anything
                // else throws a ClassCastException, which is not caught.
                Long rpCode = (Long)contractReadOutParams.get(rpCodeParamName);
                // The rate plan code read from CMS is written onto the caller's contract,
                // replacing any value it carried.
                contract.setRpCode(rpCode);
                
		// Check lock state of the contract
		if (isContractWithPendingRequest(contract, contractReadOutParams)) {
			// The pending-request check runs before the status check, so a locked contract raises
			// CMSPendingStateException even if it is also inactive.
			String msg = new String("Contrat[" + nContract + "] with CO_ID="
					+ coId + " has pending request");
			_log.error(msg);
			// Throw the PendingState exception
			throw new CMSPendingStateException(msg);
		}
		
                // Check contract status
                if (!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ACTIVATION)) {
                    // Adding services requires an active contract; deletion also accepts a
                    // contract on hold.
                    String msg = new String("Contrat[" + nContract
                            + "] with CO_ID=" + coId + " is not active");
                    _log.error(msg);
                    throw new CMSException(msg);
                }


                // Services
                Service[] services = contract.getServices();
                List sncodes = new ArrayList();
                for (int nService=0; nService<services.length; nService++) {
                    try {
                        addOrActivateServiceInContract(services[nService], contract, contractReadOutParams);
                    } catch (CMSException exception) {
                        String msg = new String("Unable to add or activate service["
                                + nService
                                + "] of contract with CO_ID="
                                + coId);
                        _log.error(msg);
                        // The wrapper names the service index and CO_ID, e.g. "service[2] of
                        // contract with CO_ID=1001", and keeps the CMS error as its cause.
                        throw new CMSException(msg, exception);
                    }
                    // A service code is recorded only after its service succeeded. The first
                    // failure aborts the whole call.
                    sncodes.add(services[nService].getSnCode());
                }
                // Results are keyed by CO_ID, so a contract listed twice replaces the earlier list
                // of service codes.
                result.put(coId, sncodes);
            }
            // There is one commit after all contracts, so with auto-commit on either every listed
            // service change is kept or the rollback discards them all.
            if (_autoCommit) {
            	commit();
            }
            
        } catch (CMSException exception) {
            _log.error("Error adding service list => rollback", exception);
            if (_autoCommit) {
            	rollback();
            }
            throw exception;
        }
        _log.info("Addition of service list ok");
        _log.debug("<= addServiceList()");
        return result;
    }
    /**
     * Delete a list of services in contracts.
     * 
     * @param Customer
     *            : list of contract with services to delete in each contracts
     * 
     * @return a Map of List of Sncodes indexed by the CO_ID: < coId1 ,
     *         List<sncode1,sncode2>> < coId2 , List<sncode1,sncode2,sncode3>>
     *         
     * @throws CMSException :
     * 				throw a CMSException when the state of a contract is neither "active" nor "on hold"
     * 				
     * @throws CMSPendingStateException :
     * 				throw a CMSPendingStateException when the contract has a pending request
     */
    public Map deleteServiceList(Customer customer) throws CMSException, CMSPendingStateException {
        _log.debug("=> deleteServiceList()");
        Map result = new HashMap();
        checkDeleteServiceList(customer);
        try {
            Contract[] contracts = customer.getContracts();
            for (int nContract=0; nContract<contracts.length; nContract++) {
                Contract contract = contracts[nContract];
                // Read Contract
                HashMap inParams = new HashMap();
                Long coId = contract.getCoId();
                inParams.put("CO_ID", coId);
                HashMap contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		
		// Check lock state of the contract
		if (isContractWithPendingRequest(contract, contractReadOutParams)) {
			String msg = new String("Contrat[" + nContract + "] with CO_ID="
					+ coId + " has pending request");
			_log.error(msg);
			// Throw the PendingState exception
			throw new CMSPendingStateException(msg);
		}
		
                // Check contract status
                if (!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ACTIVATION) && 
                	!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ON_HOLD)) {
                    // Deletion accepts contracts that are active or on hold, while addition
                    // accepts only active ones.
                    String msg = new String("Contrat[" + nContract
                            + "] with CO_ID=" + coId + " is not active or on hold");
                    _log.error(msg);
                    throw new CMSException(msg);
                }

                // Services
                Service[] services = contract.getServices();
                List sncodes = new ArrayList();
                for (int nService=0; nService<services.length; nService++) {
                    try {
                        deleteOrDeactivateServiceInContract(services[nService], contract, contractReadOutParams);
                    } catch (CMSException exception) {
                        String msg = new String("Unable to delete or deactivate service["
                                + nService
                                + "] of contract with CO_ID="
                                + coId);
                        _log.error(msg);
                        throw new CMSException(msg, exception);
                    }
                    // Service codes are collected and keyed exactly as in addServiceList,
                    // including the overwrite of a repeated CO_ID.
                    sncodes.add(services[nService].getSnCode());
                }
                result.put(coId, sncodes);
            }
	    // As in addServiceList, one commit covers every contract in the list.
	    if (_autoCommit) {
	    	commit();
	    }
	    
        } catch (CMSException exception) {
            _log.error("Error deleting service list => rollback", exception);
            if (_autoCommit) {
            	rollback();
            }
            throw exception;
        }
        _log.info("Deletion of service list ok");
        _log.debug("<= deleteServiceList()");
        return result;
    }

}
