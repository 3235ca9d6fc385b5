/*
 * Turns the common customer, contract, service, tickler, OCC and microcell objects into parameter
 * maps for named CMS commands and runs them through executeCommand. Transport, commit, rollback
 * and many backend key names are left to subclasses through abstract methods. initialize reads
 * four required properties and builds the ORB; connect can then fill the _rpCodes cache that
 * addServiceInContract uses to find a missing service package. Each public change method runs a
 * check method first, then reads contract state with CONTRACT.READ where it needs to, writes
 * through protected helpers, and commits or rolls back only while _autoCommit is true. The
 * contract-identifier helpers resolve a directory number, storage medium number or textual CO_ID
 * into a CO_ID and store it back on the domain object, so later steps read it from there.
 */
package com.cyrero.ccl.client;
import com.cyrero.ccl.common.ActionCode;
import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.AddressCustomerType;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.BillingAccount;
import com.cyrero.ccl.common.CallDetail;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractIdentifierType;
import com.cyrero.ccl.common.ContractPendingStatus;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.CustomerReasonStatus;
import com.cyrero.ccl.common.CustomerStatus;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.DeviceType;
import com.cyrero.ccl.common.FeeClass;
import com.cyrero.ccl.common.FeeType;
import com.cyrero.ccl.common.Gender;
import com.cyrero.ccl.common.MicrocellInfo;
import com.cyrero.ccl.common.MicrocellModification;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.PaymentArrangement;
import com.cyrero.ccl.common.RetentionMode;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.common.ServicePendingStatus;
import com.cyrero.ccl.common.ServiceStatus;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.TaxExemptionType;
import com.cyrero.ccl.common.Tickler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.ORB;

/**
 * Implementation of CMSClient for the CMS CORBA Interface
 * <p>
 * Every public operation follows the same order: validate with the matching check method, process
 * each contract in turn, then commit once after all of them. A CMSException on any contract stops
 * the loop and, when _autoCommit is set, rolls back the work already sent in this call.
 * <p>
 * Base class for clients that reach CMS through named commands. Each public change method
 * validates first, then writes, and when _autoCommit is true it commits on success or rolls back
 * on CMSException. When it is false, the caller owns commit and rollback.
 * <p>
 * Abstract base whose check methods validate a Customer before an operation runs. Each check stops
 * at the first missing field and throws CMSException, so a caller sees only one problem per call.
 * <p>
 * Base client holding the input checks run before each customer modification. Each check throws
 * CMSException on the first rule broken, and the message carries the array index so the bad entry
 * can be found.
 * <p>
 * Builds CMS command parameter maps for contract identifier lookup, customer creation and
 * modification, and large account creation, and runs them through executeCommand.
 * <p>
 * Each setter turns a domain object into a flat parameter map keyed by backend field names and
 * hands it to executeCommand. Fields whose getter returns null are left out of the map rather than
 * sent as null.
 * <p>
 * Builds CMS command parameter maps from the common domain objects and runs them through
 * executeCommand. Several parameter names come from overridable getters rather than literals, so
 * the key sent can differ from the one written here.
 * <p>
 * Base for CMS clients that build parameter maps and run named commands through executeCommand.
 * The write methods commit after each command only while _autoCommit is true; otherwise the caller
 * must commit.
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
     * Set by initialize, which throws before the ORB is built if any of these three is missing.
     * Nothing else in this class reads them after that, so they stay available to subclasses.
     */
    protected String _serverName = null;
    protected String _userName = null;
    protected String _password = null;

    /**
     * Null until initialize runs. connect and the check methods call equals on it, so both need
     * initialize to have run first. When it is false, every check that leads to
     * addServiceInContract requires an SPCODE on each service, because the _rpCodes cache that
     * could supply one is never loaded.
     */
    protected Boolean _autoLoadRpSpSnCodes = null;

    /**
     * True unless setAutoCommit changes it. Each public write commits at its own commit points and
     * rolls back on CMSException only while this is true. When it is false, nothing here commits
     * or rolls back, so the caller must do both.
     */
    protected boolean _autoCommit = true;

    /**
     * Cache built by loadRpSpSnCodes that maps an RPCODE to a map of SPCODE to an ArrayList of
     * SNCODEs. It stays null unless connect loads it. getSpCodeForSnCode reads it directly, so
     * that method needs the cache loaded.
     */
    protected HashMap _rpCodes = null;

    
    /**
     * Retrieve the DN-ID for a given Full Dir Num
     *
     * @param fullDirNum
     *            : the Full Dir Num
     * @param npCode
     *            : the numbering plan code
     *
     * @return The Dn-id
     */
    protected abstract Long getDnIdForDirNum(String fullDirNum, Long npCode, Long plCode, Long submId)
            throws CMSException;

    /**
     * Initialize the CMS CORBA CLIENT
     */
    protected void initialize(Properties properties) throws CMSException {
        // The four required keys are read in a fixed order and each is checked on its own. The
        // first missing key is logged and thrown, so the fields after it keep their old values and
        // no ORB is created.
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
        // new Boolean(String) gives true only for the text "true" in any letter case. Any other
        // present value, such as "yes" or "1", switches the automatic load off rather than
        // failing.
        _autoLoadRpSpSnCodes = new Boolean(cclAutoLoad);

        // Initialise the ORB
        // The ORB gets a copy of the system properties with the configuration over them; the
        // JVM-wide table itself is left unchanged, so the CMS password does not reach it.
        Properties orbProperties = new Properties();
        // System properties are copied in first so that configuration entries with the same key
        // overwrite them in the combined table.
        orbProperties.putAll(System.getProperties());
        orbProperties.putAll(properties);
        // With a null argument array, ORB.init takes all of its settings from orbProperties. The
        // ORB reference is kept for the whole life of the client.
        _orb = ORB.init((String[]) null, orbProperties);
        _log.debug("<= initialize()");
    }

    /**
     * Connect to the CMS
     */
    public void connect() throws CMSException {
        _log.debug("=> connect()");

        // The cache load is the only work done here. With auto-load off, connect sends no command
        // at all, so a broken link to CMS only shows at the first real command.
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
        // The probe command's output is thrown away; only whether it throws matters. A
        // CMSException counts as a lost connection, while any other exception type propagates to
        // the caller instead of yielding false.
        boolean isOk = true;
        try {
		// Execute the WELCOMEPROCS.READ command
		executeCommand("WELCOMEPROCS.READ", null);
        }
	catch (CMSException exception) {
            // Any CMSException from the probe turns the result into false. The exception itself is
            // not logged.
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
        // The new mode applies from the next commit point reached. A public method already running
        // reads the field again at each of its commit and rollback points.
        _autoCommit = autoCommit;
        _log.debug("<= setAutoCommit() : " + _autoCommit);
    }

    /**
     * Supplies the KEY sent by changeSession. Each call changes only the one session setting named
     * by this value.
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
        
        // The key is fetched on every call, so a subclass may return a different key each time.
        String sessionChangeKeyParamValue = getSessionChangeKeyParamValue();      
        
        // SESSION.CHANGE takes its key/value pairs as an array of maps under "values". Here the
        // array holds exactly one pair, and the command's output is not looked at.
        HashMap hmValues = new HashMap();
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
     * Each of these getters returns the key under which one value is put into, or read from, a
     * given command's map. The same logical value can use different keys in different commands.
     * For example, the SNCODE read from SERVICES.READ output, the one written by
     * CONTRACT_SERVICES.WRITE and the one read from CONTRACT.READ each have their own getter.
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
     * Hooks called just before the matching command runs, with the map already filled by this
     * class. A subclass can therefore add keys or overwrite keys put here.
     * fillAdditionalCustomerModifyInputParams is used both by startModifyCustomer and by
     * endNewCustomer.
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
    /**
     * Called on each parameter entry that modifyServiceParameters builds, both the 'd' entry for
     * sequence numbers and the values entry. Unlike the other hooks, it declares no CMSException.
     */
    protected abstract void fillAdditionalTargetParamValuesInputParams(HashMap inParams, Parameter parameter);
    /**
     * Called on the service map in addServiceInContract before CONTRACT_SERVICES.ADD, and in
     * activateServiceInContract before CONTRACT_SERVICES.WRITE.
     */
    protected abstract void fillAdditionalServiceAddServiceParams(HashMap inParams, Service service)
            throws CMSException;

    /**
     * setCreatedBillingAccount and setBillingAccount are called after the customer steps have been
     * committed in auto-commit mode, so their work commits separately. setBillingAccountAssignment
     * runs inside each new contract, before its commit.
     */
    protected abstract void setCreatedBillingAccount(Customer customer) throws CMSException;
    protected abstract void setBillingAccount(Customer customer) throws CMSException;
    /**
     * Only createContractsAndServices calls this, right after CONTRACT.NEW and before the device
     * and services are added. The single-contract createContractAndServices does not call it.
     */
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
        // Resolves the identifier in place, so the contract keeps its CO_ID after this returns. If
        // a CO_ID is already set, no command runs and that value is returned unchanged.
        try {
            checkAndConvertContractIdentifierToCoId(contract);
        } catch (CMSException exception) {
            throw new CMSException("Unable to get CO_ID in contract", exception);
        }
        // After a successful check this is non-null, because the check either found a CO_ID or
        // threw.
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
        // Validation runs before the try block, so a rejected customer is never rolled back; no
        // command has been sent at that point.
        checkCreateCustomer(customer);
        try {

            // CUSTOMER.NEW returns the new CS_ID. It is stored on the customer so that
            // setCreatedBillingAccount and any later call can read it from the object.
            csId = startNewCustomer(customer);
                        
            customer.setCsId(csId);

            CustomerAddress[] addresses = customer.getAddresses();
            // checkCreateCustomer has made sure the array is non-empty and that every address has
            // at least one role. Each address is written with ADR_SEQ 0, which makes
            // setCustomerAddress also send the address's ADR_ROLES.
            for (int nAddr=0; nAddr<addresses.length; nAddr++) {
                CustomerAddress address = addresses[nAddr];
                setCustomerAddress(address, 
                                      new Long(0));
            }
            
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            // checkCreateCustomer rejects a null arrangement, so it is always written here, with
            // CSP_SEQNO 0.
            setCustomerPaymentArrangement(paymentArrangement);
            
            // First commit point. The customer, its addresses and the payment arrangement are
            // committed before the optional parts. A failure in the steps below can then only roll
            // back work sent after this point.
            if (_autoCommit) {
            	// Commit
            	commit();
            }

            // Set tax exemptions if specified
            TaxExemption[] taxExemptions = customer.getTaxExemption(); 
            // A null array skips the step. An empty array still sends
            // CUSTOMER_TAX_EXEMPTIONS.WRITE with an empty list.
            if (taxExemptions != null) {
                setTaxExemptions(csId,taxExemptions);
            }

            // Set additional customer infos if specified
            AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
            if (additionalInfos != null) {
                 setAdditionalInfos(additionalInfos);
            }
	    
            // endNewCustomer writes CS_STATUS and RS_CODE with CUSTOMER.WRITE. This class puts no
            // CS_ID into that map; only the subclass hook could add one.
            endNewCustomer(customer);

            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
            // Billing account work runs after the status write has been committed and has a commit
            // point of its own.
            setCreatedBillingAccount(customer);
            
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
        } catch (CMSException exception) {
            // The original exception is logged and rethrown unchanged. Rollback happens only in
            // auto-commit mode; in manual mode the caller decides what to do with the open work.
            _log.error("Error creating customer => rollback", exception);
            if (_autoCommit) {
            	// Rollback
            	rollback();
            }
            // Rethrowing the same object keeps its type and cause for the caller.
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
        // Runs before the try block, so invalid input causes no rollback. It also repeats the
        // address checks that changeCustomerAddress makes again later.
        checkModifyCustomer(customer);
        try {
            // CUSTOMER.WRITE is sent with CS_ID and only the non-null fields. A field left null on
            // the customer is simply not in the map.
            startModifyCustomer(customer);
            
            // changeCustomerAddress runs its own check, an ADDRESSES.READ and, in auto-commit
            // mode, its own commit. With _autoCommit true, the CUSTOMER.WRITE above is therefore
            // already committed before the payment arrangement is written.
            if (customer.getAddresses()!=null) {
                changeCustomerAddress(customer);
            }
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            // Unlike creation, the arrangement is optional here. When given, it is still written
            // with CSP_SEQNO 0.
            if (paymentArrangement!=null) {
            	setCustomerPaymentArrangement(paymentArrangement);
            }

            // Set tax exemptions if specified
            TaxExemption[] taxExemptions = customer.getTaxExemption();  
            if (taxExemptions != null) {
                // The CS_ID comes from the customer, because checkModifyCustomer requires it.
                setTaxExemptions(customer.getCsId(),taxExemptions);
            }
            
            // Set additional customer infos if specified
            AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
            if (additionalInfos != null) {
            	setAdditionalInfos(additionalInfos);
            }
            // Commits everything from the address step onward, before the billing account step,
            // which has a commit of its own.
            if (_autoCommit) {
            	// Commit
            	commit();
            }
            
            // setBillingAccount runs after that commit, so if it fails, only its own work is
            // rolled back in auto-commit mode.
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
        // getCsId cannot be null here, because checkModifyCustomer rejects a null CS_ID.
        _log.info("Customer modification ok : CS_ID = "
                + customer.getCsId().toString());
        _log.debug("<= modifyCustomer()");
        // Always true when reached. Every failure comes back as an exception instead of false.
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
        // checkCreateLargeAccount makes the external-id, billing account, address, payment and
        // additional-info checks, but not the business partner rules of checkCreateCustomer.
        checkCreateLargeAccount(customer);
        try {
            // LA_MEMBER.NEW returns the CS_ID. Unlike createCustomer, this method does not store
            // it on the customer object; it only returns it.
            csId = startNewLargeAccount(customer);
            
            CustomerAddress[] addresses = customer.getAddresses();
            for (int nAddr=0; nAddr<addresses.length; nAddr++) {
                CustomerAddress address = addresses[nAddr];
                setCustomerAddress(address, 
                                      new Long(0));
            }
            
            PaymentArrangement paymentArrangement = customer
                    .getPaymentArrangement();
            // Required by the check and written with CSP_SEQNO 0, as in createCustomer.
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
            
            // endNewLargeAccount writes CS_STATUS and RS_CODE without the customer-modify hook.
            endNewLargeAccount(customer);
            
            // Unlike createCustomer, every step shares this single commit. In auto-commit mode a
            // failure anywhere rolls back the whole large account, and no billing account step
            // runs.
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
        // checkCreateTickler resolves the first tickler's contract identifier. When that yields a
        // CO_ID, the check copies it onto every tickler in the array, before any tickler is
        // written.
        checkCreateTickler(customer);
        try {
            // May be null. The check then requires a CO_ID from the first tickler instead.
            Long csId = customer.getCsId();
            Tickler[] ticklers = customer.getTicklers();
            for (int nTick=0; nTick<ticklers.length; nTick++) {
                Tickler tickler = ticklers[nTick];
                // setTickler reads the customer or contract first and then runs TICKLER.NEW. The
                // returned ids are collected in array order.
                Long tickId = setTickler(tickler, csId);
                _log.info("Tickler creation ok : TICK_ID = " + tickId);
                tkIds.add(tickId);
            }
            // One commit for the whole batch. A failure on the third tickler rolls back the first
            // two as well in auto-commit mode.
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
        // Validates the OCC by fee class and action, and may resolve its contract identifier into
        // a CO_ID through CONTRACTS.SEARCH before anything is written.
        checkCreateOCC(occ);
        try {
            // A single BOOKING_REQUEST.WRITE, preceded by BOOKING_REQUESTS.SEARCH when the action
            // is a delete.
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

        // The check validates every contract in the array, although only the first one is created
        // below.
        checkCreateContractAndServices(customer);
        try {
            // contracts[0] is the only contract used. The CO_ID that CONTRACT.NEW returns for it
            // becomes the return value.
            Contract[] contracts = customer.getContracts();
            // There is only one contract in the customer !!!
            Contract contract = contracts[0];

            // 1- NEW CONTRACT
            coId = startNewContract(customer, contract);

            // 2- DEVICE
            Device device = contract.getDevice();
            // The device is optional. When present, its storage medium is looked up and attached
            // before any service is added.
            if (device != null) {
                // 3- Set Contract device
                setContractDevice(contract, device);
            }

            // 4- Services
            Service[] services = contract.getServices();
            // The CO_ID must be on the contract before the service loop, because
            // addServiceInContract reads it from the contract rather than taking it as an
            // argument.
            contract.setCoId(coId);
            // checkCreateContractAndServices requires at least one service and rejects null
            // entries, so the loop always runs at least once.
            for (int nService=0; nService<services.length; nService++) {
                Service service = services[nService];
                // false means no COS_ACTIVATION_DATE is put in the service map for contracts being
                // created.
                addServiceInContract(service, contract, false);
            }

            // 5 - Installation Address
            Address installationAddress = contract.getInstallationAddress();
            // Written with INSTALLATION_ADDRESS.READ and then .WRITE, using the CO_ID set above.
            if (installationAddress != null) {
                setContractInstallationAddress(contract, installationAddress);
            }

            // 6- Set additional contract infos if specified
            AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
            // Infos go to CONTRACT_INFO.WRITE under the contract's CO_ID. Field names starting
            // with CHECK become Booleans there.
            if (additionalInfos != null) {
                setAdditionalContractInfos(additionalInfos, contract.getCoId());
            }

            // Writes status, reason and validity date unless the contract is ON_HOLD, in which
            // case nothing is sent.
            endNewContract(contract);

            // One commit covers the contract, its device, services, address and infos.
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
        // CO_IDs are added in input order, and only after each contract's commit point.
        List coIds = new ArrayList();

        checkCreateContractAndServices(customer);
        // An empty contracts array passes the check, so the loop does not run and an empty list is
        // returned without any command being sent.
        try {
            Contract[] contracts = customer.getContracts();
            // There may be more than one contract in the customer !!!
            for (int i = 0; i < contracts.length; i++) {
                // Each contract goes through the full creation sequence and its own commit. For
                // example, if the third of three contracts fails in auto-commit mode, the first
                // two stay committed and only the third's work is rolled back.
                Contract contract = contracts[i];
                Long coId;

                // 1- NEW CONTRACT
                coId = startNewContract(customer, contract);
                // The billing account assignment runs right after CONTRACT.NEW, with the new CO_ID
                // and the customer's CS_ID that the check requires.
                setBillingAccountAssignment(coId, customer.getCsId(), contract);

                // 2- DEVICE
                Device device = contract.getDevice();
                if (device != null) {
                    // 3- Set Contract device
                    setContractDevice(contract, device);
                }

                // 4- Services
                Service[] services = contract.getServices();
                // As in the single-contract case, the CO_ID is stored before the services are
                // added, because addServiceInContract reads it from the contract.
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

                // A per-contract commit point, unlike the single commit used by addServiceList and
                // the other list operations.
                if (_autoCommit) {
                	// Commit
                	commit();
                }
                // The CO_ID is recorded only after every step of its contract has passed,
                // including the commit in auto-commit mode.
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

        // Also resolves each contract's identifier into a CO_ID, which may run CONTRACTS.SEARCH,
        // before any write.
        checkAddServiceList(customer);
        try {
            Contract[] contracts = customer.getContracts();
            for (int nContract=0; nContract<contracts.length; nContract++) {
                Contract contract = contracts[nContract];

                // Filled by checkAddServiceList when only an identifier was given.
                Long coId = contract.getCoId();
                // Read Contract and get its rpCode
                HashMap inParams = new HashMap();
                inParams.put("CO_ID", coId);
                // One CONTRACT.READ per contract. Its output is reused for the pending check, the
                // status check and every service lookup below, so those make no further reads of
                // this contract.
                HashMap contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
                
                String rpCodeParamName = getContractReadRpCodeParamName();
                Long rpCode = (Long)contractReadOutParams.get(rpCodeParamName);
                // The RPCODE read here is what addServiceInContract passes to getSpCodeForSnCode
                // when a service has no SPCODE.
                contract.setRpCode(rpCode);
                
		// Check lock state of the contract
		if (isContractWithPendingRequest(contract, contractReadOutParams)) {
			// Thrown before any service of this contract is touched. Services of earlier contracts
			// in the same call have already been sent by then.
			String msg = new String("Contrat[" + nContract + "] with CO_ID="
					+ coId + " has pending request");
			_log.error(msg);
			// Throw the PendingState exception
			throw new CMSPendingStateException(msg);
		}
		
                // Check contract status
                if (!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ACTIVATION)) {
                    // Adding services requires the contract to be in ACTIVATION status. Deletion
                    // and the other list operations also accept ON_HOLD.
                    String msg = new String("Contrat[" + nContract
                            + "] with CO_ID=" + coId + " is not active");
                    _log.error(msg);
                    throw new CMSException(msg);
                }


                // Services
                Service[] services = contract.getServices();
                // Holds the SNCODEs of this contract's services, in input order, as they succeed.
                List sncodes = new ArrayList();
                for (int nService=0; nService<services.length; nService++) {
                    try {
                        // Adds the service when the contract does not list its SNCODE yet, and
                        // otherwise asks for reactivation of the listed entry.
                        addOrActivateServiceInContract(services[nService], contract, contractReadOutParams);
                    } catch (CMSException exception) {
                        // Wraps the cause with the service index and CO_ID. The wrapper is a plain
                        // CMSException, whatever type the cause had.
                        String msg = new String("Unable to add or activate service["
                                + nService
                                + "] of contract with CO_ID="
                                + coId);
                        _log.error(msg);
                        throw new CMSException(msg, exception);
                    }
                    // The SNCODE is recorded after success. An SPCODE that was looked up is set on
                    // the service object, but it is not part of the result.
                    sncodes.add(services[nService].getSnCode());
                }
                // Keyed by CO_ID. For example, contract 501 with services SNCODE 7 and 9 gives the
                // entry 501 -> [7, 9]. A CO_ID repeated in the input replaces the earlier list.
                result.put(coId, sncodes);
            }
            // One commit for all contracts, so in auto-commit mode a failure on a later contract
            // also rolls back the services added to earlier ones.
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
        // Requires every contract to resolve to a CO_ID and to list at least one service with an
        // SNCODE.
        checkDeleteServiceList(customer);
        try {
            Contract[] contracts = customer.getContracts();
            for (int nContract=0; nContract<contracts.length; nContract++) {
                Contract contract = contracts[nContract];
                // Read Contract
                HashMap inParams = new HashMap();
                Long coId = contract.getCoId();
                inParams.put("CO_ID", coId);
                // One CONTRACT.READ per contract, shared by the pending, status and per-service
                // checks below.
                HashMap contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		
		// Check lock state of the contract
		if (isContractWithPendingRequest(contract, contractReadOutParams)) {
			// A contract with a pending request stops the whole call with
			// CMSPendingStateException.
			String msg = new String("Contrat[" + nContract + "] with CO_ID="
					+ coId + " has pending request");
			_log.error(msg);
			// Throw the PendingState exception
			throw new CMSPendingStateException(msg);
		}
		
                // Check contract status
                if (!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ACTIVATION) && 
                	!isContractWithStatus(contract, contractReadOutParams, ContractStatus.ON_HOLD)) {
                    // Deletion accepts contracts in ACTIVATION or ON_HOLD status; any other status
                    // fails.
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
                        // Finds the service by SNCODE in the CONTRACT.READ output, checks its
                        // pending request and status, and writes COS_PENDING_STATUS DEACTIVE
                        // through CONTRACT_SERVICES.WRITE.
                        deleteOrDeactivateServiceInContract(services[nService], contract, contractReadOutParams);
                    } catch (CMSException exception) {
                        String msg = new String("Unable to delete or deactivate service["
                                + nService
                                + "] of contract with CO_ID="
                                + coId);
                        _log.error(msg);
                        throw new CMSException(msg, exception);
                    }
                    // Only services that went through are listed. The map has the same shape as
                    // the one addServiceList returns.
                    sncodes.add(services[nService].getSnCode());
                }
                result.put(coId, sncodes);
            }
	    // A single commit after every contract, as in addServiceList.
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


	/**
	 * Modifies service parameters of all services found in all contracts that
	 * belong to the customer, with the values found in provided data
	 * 
	 * @param customer
	 *            The customer with the value to modify service parameters
	 * @return true if no error occurs
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public boolean modifyServiceParameterList(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> modifyServiceParameterList()");

		// check customer, contracts and services
		checkModifyServiceParameterList(customer);

		// Each contract is read once, checked for a pending request and for ACTIVATION or ON_HOLD
		// status, and then its services' parameters are written one service at a time.
		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				// Reuses the CONTRACT.READ output just fetched, so this test sends no further
				// command.
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// for each service in the contract
				Service[] services = contract.getServices();
				for (int nService = 0; nService < services.length; nService++) {
					// false marks an existing contract. Every values entry is then written with
					// COS_ACTION 'a', and the write carries this CO_ID.
					try {
						// modify service parameters
						modifyServiceParameters(services[ nService ], false, coId);
					} catch (CMSException exception) {
						String msg = new String("Unable to modify "
								+ "parameters for service[" + nService
								+ "] of contract with CO_ID=" + coId);
						_log.error(msg);
						throw new CMSException(msg, exception);
					}
				}
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error modifying service parameter list => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Modification of service parameter list ok");
		_log.debug("<= modifyServiceParameterList()");
		return true;
	}

	/**
	 * Change contract status (active, suspended ...)
	 * 
	 * @param customer
	 *            The data representing customer, with status change
	 * @return true if no error occurs
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 * 
	 * @see ContractStatus
	 */
	public boolean changeContractStatus(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractStatus()");

		// check customer, contracts and services
		checkChangeContractStatus(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				// The CO_ID was resolved by checkChangeContractStatus. Unlike the service-list
				// methods, this one does not read the contract once up front.
				Long coId = contract.getCoId();

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				if (isContractWithPendingRequest(contract, null)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is the same as the new one
				// (error is thrown if it's the case)
				ContractStatus newCoStatus = contract.getCoStatus();
				// The pending test above and this status test each get null, so each sends its own
				// CONTRACT.READ of the same contract. Asking for the status the contract already
				// has is rejected with CMSException rather than skipped.
				if (isContractWithStatus(contract, null, newCoStatus))
					throw new CMSException("Contract: " + coId
							+ " is already in the new state");

				// set contract status
				HashMap inParams = new HashMap();
				// The map carries CO_ID and the new status under the subclass key chosen for
				// CONTRACT.WRITE.
				inParams.put("CO_ID", coId);
				String coStatusParamName = getContractWriteCoStatusParamName();
				inParams.put(coStatusParamName, newCoStatus.getValue());

				// set reason, custom value if requested
				ContractReasonStatus reason = contract.getReason();
				// The check requires a reason, and also a custom reason number when REASON is
				// CUSTOM. In that case the number replaces the enum value under REASON.
				if (reason.getValue().equals(
						ContractReasonStatus.CUSTOM.getValue())) {
					Long customReason = contract.getCustomReason();
					inParams.put("REASON", customReason);
				} else
					inParams.put("REASON", reason.getValue());

				// set contract retention status if contract status set to
				// "DE-active"
				if (newCoStatus.equals(ContractStatus.DEACTIVE)) {
					// checkChangeContractStatus requires the DN retention for deactivation. Device
					// and port retention fall back to it when unset: for example, DN retention set
					// with device and port null sends the DN value for all three keys.
					RetentionMode coDnRetention = contract.getCoDnRetention();
					inParams.put("CO_DN_RETENTION", coDnRetention.getValue());
					RetentionMode coDevRetention = contract.getCoDevRetention();
					if (coDevRetention == null)
						inParams.put("CO_DEV_RETENTION", coDnRetention.getValue());
					else
						inParams.put("CO_DEV_RETENTION", coDevRetention.getValue());
					RetentionMode coPortRetention = contract
							.getCoPortRetention();
					if (coPortRetention == null)
						inParams.put("CO_PORT_RETENTION", coDnRetention.getValue());
					else
						inParams
								.put("CO_PORT_RETENTION", coPortRetention.getValue());
				}

				// Set validity date if requested
				Calendar validFrom = contract.getValidFrom();
				// VALID_FROM is sent only when given, converted through convertToDateI.
				if (validFrom != null) {
					inParams.put("VALID_FROM", convertToDateI(validFrom));
				}

				// The command's output is not read. The status change is taken as done once no
				// exception is thrown.
				executeCommand("CONTRACT.WRITE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract status => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract status ok");
		_log.debug("<= changeContractStatus()");
		return true;
	}

	/**
	 * Change service package of all contracts that belong to the customer
	 * 
	 * @param customer
	 *            The data representing customer with service package change
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public void changeContractServicePackage(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractServicePackage()");

		// check customer, contracts
		checkChangeContractServicePackage(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				// This same map later carries the SPCODE pair to PRODUCT.CHANGE, so that command
				// receives CO_ID as well.
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				// Uses the CONTRACT.READ output from the line above. No further read is sent.
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set service package
				inParams.put(getProductChangeNewSpCodeParamName(), contract
						.getTargetSpCode());
				// The check requires both the target and the source SPCODE, so both keys always
				// hold values here.
				inParams.put(getProductChangeOldSpCodeParamName(), contract
						.getSourceSpCode());
				// The output of PRODUCT.CHANGE is ignored here; changeContractProduct reads the
				// same output for its result.
				executeCommand("PRODUCT.CHANGE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract service package => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract service pacakge ok");
		_log.debug("<= changeContractServicePackage()");
	}

	/**
	 * Change rateplan and service package of all contracts that belong to the
	 * customer
	 * 
	 * @param customer
	 *            The data representing customer with product change
	 * @return for each CO_ID, the lists of services added and dropped
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */		
	public Map changeContractProduct(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractServicePackage()");
		// Holds, for each CO_ID, a map of the services added and dropped by the product change.
		Map result = new HashMap();
		// check customer, contracts
		checkChangeContractProduct(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set new RP Code
				Long rpcode = contract.getTargetRpCode();
				// Rate plan and package parts are each optional. checkChangeContractProduct
				// requires at least one of them and both SPCODEs together. For example, a target
				// RPCODE alone sends only CO_ID and the new RPCODE.
				if (rpcode != null) {
					inParams.put(getProductChangeNewRpCodeParamName(), rpcode);
				
				}
				
				// set change of commercial services packages new and old
				Long spcode = contract.getTargetSpCode();
				Long oldspcode = contract.getSourceSpCode();
				// Both SPCODEs are sent only as a pair, matching the check's rule that the two are
				// given together or not at all.
				if (spcode != null && oldspcode!= null) {
					inParams.put(getProductChangeNewSpCodeParamName(), spcode);
					inParams.put(getProductChangeOldSpCodeParamName(),
							oldspcode);
				}
				// change the product
				HashMap outParams =executeCommand("PRODUCT.CHANGE", inParams);

				// The added services come back as an array of maps. A null array, an empty one, or
				// one whose first entry is null all give an empty list.
				HashMap[] svAdded = (HashMap[]) outParams
						.get("Services added");
				List addList = new ArrayList();
				// When the first entry is present, the SNCODE of each entry is read under the
				// product-change key.
				if (svAdded == null || svAdded.length == 0
						|| svAdded[0] == null) {
					// no services added
				} else {
					for (int i = 0; i < svAdded.length; i++) {
						addList
								.add(svAdded[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}

				HashMap[] svDropped = (HashMap[]) outParams
						.get("Services dropped");
				List dropList = new ArrayList();
				if (svDropped == null || svDropped.length == 0
						|| svDropped[0] == null) {
					// no services dropped
				} else {
					for (int i = 0; i < svDropped.length; i++) {
						dropList
								.add(svDropped[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}
				// The two fixed keys below are the contract for callers. Each holds a list of
				// SNCODEs, which may be empty.
				Map serviceChanges = new HashMap();
				serviceChanges.put("Services added", addList);
				serviceChanges.put("Services dropped", dropList);
				// Keyed by CO_ID. A CO_ID repeated in the input keeps only the last contract's
				// changes.
				result.put(coId, serviceChanges);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract service package => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract service pacakge ok");
		_log.debug("<= changeContractServicePackage()");
		return result;
	}

	/**
	 * Change rateplan of all contracts that belong to the customer, with the
	 * given services and service packages
	 * 
	 * @param customer
	 *            The data representing customer with product change
	 * @return for each CO_ID, the lists of services added and dropped
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */		
	public Map changeContractRateplan(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractRateplan()");
		// Same result shape as changeContractProduct: per CO_ID, the lists of added and dropped
		// SNCODEs.
		Map result = new HashMap();
		// check customer, contracts
		checkChangeContractProduct(customer);

		// Uses checkChangeContractProduct, so a contract must still carry a target RPCODE or an
		// SPCODE pair. This method sends the optional new RPCODE and the full list of services,
		// but never an SPCODE pair.
		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[ nContract ];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set new RP Code
				Long rpcode = contract.getTargetRpCode();
				// The rate plan key is sent only when a target RPCODE is set. Otherwise
				// PRODUCT.CHANGE gets only CO_ID and the service list.
				if (rpcode != null) {
					inParams.put(getProductChangeNewRpCodeParamName(), rpcode);
				}
				
				// set services
				List inParamsServices = new ArrayList();
				// Each requested service becomes one map with the literal keys SPCODE and SNCODE.
				// The other commands take these keys from the overridable getters instead.
				for (int i = 0; i < contract.getServices().length; i++) {
					HashMap inParamsService = new HashMap();
					inParamsService.put("SPCODE", contract.getServices()[i]
							.getSpCode());
					inParamsService.put("SNCODE", contract.getServices()[i]
							.getSnCode());
					inParamsServices.add(inParamsService);
				}

				// Sent as an array of maps under the fixed key. An SPCODE left null on a service
				// is put into its map as null.
				inParams.put("Sequence of services and service packages",
						inParamsServices.toArray(new HashMap[inParamsServices
								.size()]));
				// change the product
				HashMap outParams =executeCommand("PRODUCT.CHANGE", inParams);

				// The output is parsed as in changeContractProduct, with the same empty-list
				// rules.
				HashMap[] svAdded = (HashMap[]) outParams
						.get("Services added");
				List addList = new ArrayList();
				if (svAdded == null || svAdded.length == 0
						|| svAdded[0] == null) {
					// no services added
				} else {
					for (int i = 0; i < svAdded.length; i++) {
						addList
								.add(svAdded[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}

				HashMap[] svDropped = (HashMap[]) outParams
						.get("Services dropped");
				List dropList = new ArrayList();
				if (svDropped == null || svDropped.length == 0
						|| svDropped[0] == null) {
					// no services dropped
				} else {
					for (int i = 0; i < svDropped.length; i++) {
						dropList
								.add(svDropped[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}
				Map serviceChanges = new HashMap();
				serviceChanges.put("Services added", addList);
				serviceChanges.put("Services dropped", dropList);
				result.put(coId, serviceChanges);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract rateplan => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract rateplan ok");
		_log.debug("<= changeContractRateplan()");
		return result;
	}
	

	/**
	 * Change directory number of all contracts that belong to the customer
	 * 
	 * @param customer
	 *            The data representing customer with DN change
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public void changeDirectoryNumber(Customer customer) throws CMSException,
			CMSPendingStateException {
		_log.debug("=> changeDirectoryNumber()");

		// check customer, contracts and services
		checkChangeDirectoryNumber(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				// The two state checks below pass null, so each reads the contract on its own.
				Long coId = contract.getCoId();

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				if (isContractWithPendingRequest(contract, null)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, null,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract, null,
								ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// services[0] holds the current number and services[1] the new one;
				// checkChangeDirectoryNumber has made sure there are exactly two.
				Service[] services = contract.getServices();
				// get the old DN
				String oldDirNum = services[0].getDirNum();
				// The old number's extensions matter only if all four extensions, old and new, are
				// present.
				String oldLowerExt = services[0].getLowerExt();
				String oldUpperExt = services[0].getUpperExt();

				// get DN_ID for the new DN
				String newDirNum = services[1].getDirNum();
				Long newNpCode = services[1].getNpCode();
				String newLowerExt = services[1].getLowerExt();
				String newUpperExt = services[1].getUpperExt();
				Long newPlCode = contract.getPlCode();
				Long newSubmId = contract.getSubmId();
				// Implemented by the subclass. A null result means no DN_ID was found for these
				// values, and the branch below decides whether to create one.
				Long newDnId = getDnIdForDirNum(newDirNum, newNpCode, newPlCode,
						newSubmId);
				// configure directory numbers if not present
				if (newDnId == null) {
					// checkChangeDirectoryNumber requires this flag on the second service, so the
					// unboxing below has a value to work with.
					Boolean createDirNumIfUnexisting = services[1]
							.getCreateDirNumIfUnexisting();
					// Without permission to create, a missing number ends the call with
					// CMSException, and in auto-commit mode the work sent for earlier contracts is
					// rolled back.
					if (!createDirNumIfUnexisting) {
						String msg = new String("Unable to find a DN_ID"
								+ " in BSCS for new DIR_NUM = "
								+ newDirNum + " for contract with CO_ID"
								+ " = " + coId);
						_log.error(msg);
						throw new CMSException(msg);
					} else {
						// The check requires LAC length, HLCODE and HMCODE only when creation is
						// allowed, and createDirNum uses all three.
						Long newLacLength = services[1].getLacLengh();
						Long newHlCode = services[1].getHlCode();
						Long newHmCode = services[1].getHmCode();
						// create DN_ID for the new directory number
						newDnId = createDirNum(newDirNum, newNpCode, newPlCode,
								newSubmId, newLacLength, newHlCode, newHmCode,
								newLowerExt, newUpperExt);
					}
				}

				// replace the old directory number by the new one
				HashMap hmDirectoryNumbers = new HashMap();
				// The old number is named by its digits under a subclass key, while the new one is
				// named by DN_ID.
				String oldDnParamName = getContractResourcesReplaceOldDnParamName();

				// The old number is sent as given, with no lookup of its own DN_ID.
				hmDirectoryNumbers.put(oldDnParamName, oldDirNum);
				hmDirectoryNumbers.put("DN_ID", newDnId);
				// RETENTION is fixed to RETURN_TO_SAME_DEALER. No input of this method changes it.
				hmDirectoryNumbers.put("RETENTION", RetentionMode.RETURN_TO_SAME_DEALER
						.getValue());

				// lower/upper extensions are passed only when all of them are given
				if ((oldLowerExt != null) && (oldUpperExt != null)
						&& (newLowerExt != null) && (newUpperExt != null)) {
					// Reached only when all four extensions are set. If any one is missing, none
					// of the four keys is sent.
					hmDirectoryNumbers.put("OLD_LOWER_EXT", oldLowerExt);
					hmDirectoryNumbers.put("OLD_UPPER_EXT", oldUpperExt);
					hmDirectoryNumbers.put("LOWER_EXT", newLowerExt);
					hmDirectoryNumbers.put("UPPER_EXT", newUpperExt);
				}

				// set new directory number
				HashMap inParams = new HashMap();
				// CO_ID selects the contract, and the single replacement goes in a one-element
				// array.
				inParams.put("CO_ID", coId);
				// One map per replaced number. This method always replaces exactly one number per
				// contract.
				inParams.put("directory numbers",
						new HashMap[] { hmDirectoryNumbers });
				// One replacement per contract. All contracts share the commit below.
				executeCommand("CONTRACT_RESOURCES.REPLACE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing directory number => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of directory number ok");
		_log.debug("<= changeDirectoryNumber()");
	}

	/**
	 * Change customer address for all address roles that are defined for the
	 * customer
	 * 
	 * @param customer
	 *            The data representing customer with address change
	 * @throws CMSException
	 */
	public void changeCustomerAddress(Customer customer) throws CMSException {
		_log.debug("=> changeCustomerAddress()");

		// check customer and addresses
		checkChangeCustomerAddress(customer);

		// The method is also called from modifyCustomer, so in auto-commit mode its commit and
		// rollback happen in the middle of that method's sequence.
		try {
			// read the various addresses of the customer, in order
			// to be able to determine the ADR_SEQ of the address to
			// modify for each role
			HashMap inParams = new HashMap();
			// checkChangeCustomerAddress requires the CS_ID, so the read below has a customer to
			// look up.
			Long csId = customer.getCsId();
			inParams.put("CS_ID", csId);
			// ADDRESSES.READ runs once per call, and its output is handed to every ADR_SEQ lookup
			// below.
			HashMap outParams = executeCommand("ADDRESSES.READ", inParams);

			// for each address in the customer
			CustomerAddress[] addressesToChange = customer.getAddresses();
			// The addresses are written in array order, one ADDRESS.WRITE each.
			for (int nAddr = 0; nAddr < addressesToChange.length; nAddr++) {
				CustomerAddress addressToChange = addressesToChange[nAddr];
				// Stamps the CS_ID onto each address so that setCustomerAddress puts it into
				// ADDRESS.WRITE. The ADR_SEQ then comes from the address's own sequence number,
				// with 0 for null, which makes the write a new address carrying its roles.
				addressToChange.setCsId(csId);

				// determine ADR_SEQ
				Long adrSeq = getAdrSeqForAdrRole(customer, addressToChange,
						outParams);

				// set customer address
				setCustomerAddress(addressToChange, adrSeq);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing customer address => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of customer address ok");
		_log.debug("<= changeCustomerAddress()");
	}

	/**
	 * Transfer the given contract from the current owner to the customer
	 * 
	 * a new contract is created for the customer by the CONTRACT.TAKEOVER
	 * command
	 * 
	 * @param customer
	 *            The data representing customer with contract
	 * @return the CO_ID of the new contract
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public Long changeContractOwner(Customer customer) throws CMSException,
			CMSPendingStateException {
		_log.debug("=> changeContractOwner()");
		// Stays null unless CONTRACT.TAKEOVER returns a NEW_CO_ID.
		Long newCoId = null;

		// check customer and contracts
		checkChangeContractOwner(customer);

		// checkChangeContractOwner has made sure there is exactly one non-null contract and has
		// resolved its CO_ID.
		try {
			Contract[] contracts = customer.getContracts();
			// only the first contract of the customer is transferred
			Contract contract = contracts[ 0 ]; 
			
			//
			// Get the contract (CO_ID) to transfer to the new customer
			//
			
			Long coId = contract.getCoId();
			
			// Check if the contract is not 'pending' (has pending request,
			// exception is thrown if it's the case)
			if (isContractWithPendingRequest(contract, null)) {
				String msg = new String(
						"Contrat[0] with CO_ID=" + coId
								+ " has pending request");
				_log.error(msg);
				throw new CMSPendingStateException(msg);
			}

			// the contract status is not checked here
			//
			// Starts contract transfer
			//
			HashMap inParams = new HashMap();
			// The receiving customer is identified by the CS_ID on this customer, which the check
			// requires.
			Long newCsId = customer.getCsId();
			// NEW_CS_ID names the receiving customer, while CO_ID names the contract that is
			// moved.
			inParams.put("NEW_CS_ID", newCsId); // new commercial customer ID
			inParams.put("CO_ID", coId); // current contract ID

			// The reason key comes from a getter, unlike changeContractStatus, which uses the
			// literal REASON. A CUSTOM reason is replaced by the custom number, as in the other
			// contract writes.
			String reasonParamName = getContractTakeoverReasonParamName();
			ContractReasonStatus reason = contract.getReason();
			if (reason.getValue().equals(
					ContractReasonStatus.CUSTOM.getValue())) {
				Long customReason = contract.getCustomReason();
				inParams.put(reasonParamName, customReason);
			} else
				inParams.put(reasonParamName, reason.getValue());

			// CONTRACT.TAKEOVER moves the contract and creates a new one for the receiving
			// customer. No status check is made on the source contract before this.
			HashMap outParams = executeCommand("CONTRACT.TAKEOVER", inParams);

			// Get new contract ID from takeover command
			if (outParams == null)
				throw new CMSException(
						"Null out parameters for CONTRACT.TAKEOVER CMS command");
			// A null output map or a missing NEW_CO_ID is turned into CMSException inside the try
			// block, so in auto-commit mode the takeover is rolled back.
			newCoId = (Long) outParams.get("NEW_CO_ID");
			if (newCoId == null)
				throw new CMSException(
						"Null NEW_CO_ID returned by CONTRACT.TAKEOVER CMS command");

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract owner => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract owner ok");
		_log.debug("<= changeContractOwner()");
		return newCoId;
	}

	/**
	 * Writes the installation address of the single contract that
	 * checkChangeContractInstallationAddress allows, after resolving its identifier. The existing
	 * address's ADR_SEQ is read first and then rewritten with ACTION 'm'.
	 */
	public void changeContractInstallationAddress( Customer customer )
			throws CMSException
	{
		_log.debug("=> changeContractInstallationAddress()");

		checkChangeContractInstallationAddress( customer );

		try
		{
			Contract[] contracts = customer.getContracts();

			// admit the case of 1 contract only
			Contract contract = contracts[0];

			// The check rejects a null address, so the write below always has one.
			Address installationAddress = contract.getInstallationAddress();

			// Sends INSTALLATION_ADDRESS.READ followed by INSTALLATION_ADDRESS.WRITE for the
			// contract's CO_ID.
			setContractInstallationAddress( contract, installationAddress );

			// commit update if autocommit
			if ( _autoCommit )
				commit();
		}

		// catch error to rollback if autocommit
		catch (CMSException exception)
		{
			_log.error( "Error changing contract installation address => rollback", exception );

			if ( _autoCommit )
				rollback();

			throw exception;
		}

		_log.info( "Change of contract installation address ok" );

		_log.debug("<= changeContractInstallationAddress()");
	}


	/**
	 * Writes the first contract's additional infos with CONTRACT_INFO.WRITE and returns true. Any
	 * failure comes back as CMSException, after a rollback in auto-commit mode.
	 */
	public boolean changeContractInfos( Customer customer )
			throws CMSException
	{
		_log.debug("=> changeContractInfos()");

		checkChangeContractInfos( customer );

		try
		{
			Contract[] contracts = customer.getContracts();

			// admit the case of 1 contract only
			Contract contract = contracts[0];

			// Only contracts[0] is written, although the check walks every contract in the array.
			AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();

			// Field names starting with CHECK become Booleans in setAdditionalContractInfos.
			// Unlike setAdditionalInfos, any text other than "true" becomes false there instead of
			// raising an error.
			setAdditionalContractInfos( additionalInfos, contract.getCoId() );

			// commit update if autocommit
			if ( _autoCommit )
				commit();
		}

		// catch error to rollback if autocommit
		catch ( CMSException exception )
		{
			_log.error( "Error changing contract additional information => rollback", exception );

			if ( _autoCommit )
				rollback();

			throw exception;
		}

		_log.info( "Change of contract information ok" );
		_log.debug( "<= changeContractInfos()" );

		return true;
	}


	/*
	 * Load and store rateplans, service packages and services in a multi-level array
	 * RP1 SP1 SN1 SN2 SN3 SN4
	 *     SP2 SN5 SN6 SN7 SN8
	 * RP2 SP3 SN9 SN10
	 */
	protected void loadRpSpSnCodes()
			throws CMSException
	{
		_log.debug("=> loadRpSpSnCodes()");

		// The cache is replaced, not merged, so a reload drops rate plans that no longer come back
		// from RATEPLANS.READ.
		_rpCodes = new HashMap();

		HashMap outParams;

		// Get rpcodes
		outParams = executeCommand( "RATEPLANS.READ", null );

		// NUM_RP holds one map per rate plan. Its RPCODE is read under the key given by
		// getRpCodeParamName.
		HashMap[] numRps = (HashMap[]) outParams.get("NUM_RP");

		// Test below can be useful because if nothing come from the query
		// the multi-level array returned does not exist (= null)
		// and not an existing zero-length array
		if ( numRps != null )
		{
			// Level 1 loop - Iterate on rateplan
			for (int nRp = 0; nRp < numRps.length; nRp++)
			{
				// The same key is used to read the RPCODE and to filter the package read below.
				String rpCodeParamName = getRpCodeParamName();

				Long rpCode = (Long) numRps[nRp].get(rpCodeParamName);

				// Each rate plan first gets an empty placeholder, which the filled package map
				// replaces at the end of its pass.
				_rpCodes.put(rpCode, new HashMap());

				// Maps SPCODE to the list of SNCODEs for the rate plan being read.
				HashMap spCodes = new HashMap();

				_log.debug( "Reading service packages for RPCODE=" + rpCode );

				// Get all service packages for this RPCODE
				HashMap inParams = new HashMap();

				// SERVICE_PACKAGES.READ is filtered by this rate plan only.
				inParams.put(rpCodeParamName, rpCode);

				// One package read per rate plan and one service read per package. For example, 3
				// rate plans with 2 packages each cost 1 + 3 + 6 = 10 commands during connect.
				outParams = executeCommand( "SERVICE_PACKAGES.READ", inParams );

				// A null NUM_SP leaves the rate plan with an empty package map.
				HashMap[] numSps = (HashMap[]) outParams.get("NUM_SP");

				// Test below can be useful because if nothing come from the query
				// the multi-level array returned does not exist (= null)
				// and not an existing zero-length array
				if ( numSps != null )
				{
					// Level 2 loop - Iterate on service package
					for (int nSp = 0; nSp < numSps.length; nSp++)
					{
						// Packages use their own key from getSpCodeParamName, distinct from the
						// key used for services.
						String spCodeParamName = getSpCodeParamName();

						Long spCode = (Long) numSps[nSp].get(spCodeParamName);

						// Stays empty if the service read returns nothing, so the package still
						// appears in the cache.
						ArrayList snCodes = new ArrayList();

						_log.debug( "Reading services for RPCODE = " + rpCode + " and SPCODE = " + spCode );

						// Get all services for this RPCODE and SPCODE
						inParams = new HashMap();

						inParams.put(rpCodeParamName, rpCode);
						inParams.put(spCodeParamName, spCode);

						// SERVICES.READ is filtered by both the rate plan and the package.
						outParams = executeCommand( "SERVICES.READ", inParams );

						// A null output or a missing NUM_SV leaves this package with an empty
						// SNCODE list instead of failing the load.
						if ( outParams != null )
						{
							HashMap[] numSvs = (HashMap[]) outParams.get("NUM_SV");

							if ( numSvs != null )
							{
								for (int nSv = 0; nSv < numSvs.length; nSv++)
								{
									// SERVICES.READ output uses its own SNCODE key, separate from
									// the one used by CONTRACT.READ.
									String snCodeParamName = getServicesReadSnCodeParamName();

									// Level 3 loop - Iterate on service
									Long snCode = (Long) numSvs[nSv].get(snCodeParamName);

									// A duplicate SNCODE within one package is stored twice.
									// getSpCodeForSnCode only asks whether the code is contained.
									snCodes.add(snCode);
								}
							}
						}

						// A duplicate SPCODE within one rate plan replaces the earlier package's
						// list.
						spCodes.put(spCode, snCodes);
					}
				}

				// Replaces the empty placeholder put in at the start of this rate plan's pass.
				_rpCodes.put(rpCode, spCodes);
			}
		}

		_log.debug("<= loadRpSpSnCodes()");
	}


	protected void checkCreateCustomer( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateCustomer()");

		// Every rule below assumes a non-null customer, so this check comes first.
		if (customer == null)
			throw new CMSException("Null customer");

		// The partner flag must be set explicitly for creation, because the two rules below depend
		// on it.
		Boolean isBusinessPartner = customer.getBusinessPartnerInd();
		if ( isBusinessPartner == null )
			throw new CMSException("No business partners flag is set.");

		// Business partners may not carry a family id.
		if (isBusinessPartner.booleanValue() && customer.getFamilyId() != null)
			throw new CMSException("Family operations are not allowed " +
					"for business partners. They always belong to a default family.");

		// Non-partners may not carry PAYMENT_RESP. For example, flag false together with a payment
		// responsibility flag is rejected.
		if ( (!isBusinessPartner.booleanValue()) && (customer.getPaymentRespInd() != null) )
			throw new CMSException("PAYMENT_RESP can only be set in case of a business partner.");

		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		// The two external ids form a pair: both or neither. An id given without its set id, or
		// the reverse, is rejected.
		if ((externalCustomerId != null && externalCustomerSetId == null)
			|| (externalCustomerId == null && externalCustomerSetId != null))
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID must be set " +
					"if one of them is specified");

		// A null billing account array is allowed. Each entry needs both an id and a bill medium.
		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0; i < ba.length; i++ )
			{
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		// Creation needs at least one address, unlike modification, where the address array may be
		// empty.
		CustomerAddress[] addresses =  customer.getAddresses();
		// if a customer has at least an address
		// then we can check for address roles in case of a creation
		if ( (addresses == null) || (addresses.length == 0) )
			throw new CMSException("No addresses set in customer");

		// Check for at least one address role and throw an exception if no address role set
		for (int nAddr = 0; nAddr < addresses.length; nAddr++)
		{
			CustomerAddress address = addresses[nAddr];

			if (address == null)
				throw new CMSException( "Null address["
						+ nAddr + "]" );

			// Every address needs a role, because creation writes each one with ADR_SEQ 0, and
			// that is when ADR_ROLES is sent.
			AddressRole[] adrRoles = address.getAdrRoles();
			if ( (adrRoles == null) || (adrRoles.length == 0) )
				throw new CMSException( "ADR_ROLES not set in address["
							+ nAddr + "]" );
		}

		// Required because createCustomer writes the arrangement without testing it.
		PaymentArrangement paymentArrangement = customer.getPaymentArrangement();
		// Check if arrangement is set
		if ( paymentArrangement == null )
			throw new CMSException("Payment arrangement not set in customer");

		// Each exemption needs a type, a code, and a rate with 0 < rate <= 1.
		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
		// A null array is allowed. Each entry needs a field name and a value; the CHECK-prefixed
		// values are tested later, in setAdditionalInfos.
		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];
				if (info == null)
					throw new CMSException( "Null additional info["
							+ nInfo + "]" );

				// Check input parameters
				String fieldName = info.getFieldName();
				if (fieldName == null)
					throw new CMSException( "FieldName not set in additional info["
							+ nInfo + "]" );

				String value = info.getValue();
				if (value == null)
					throw new CMSException( "Value not set in additional info["
							+ nInfo + "]" );
			}

		// CS_STATUS and RS_CODE are required because endNewCustomer converts both without testing
		// them.
		CustomerStatus csStatus = customer.getCsStatus();
		// Check if customer status is set
		if ( csStatus == null )
			throw new CMSException("CS_STATUS not set in customer");

		// Checked last, so the message names RS_CODE only when every earlier rule has passed.
		CustomerReasonStatus rsCode = customer.getRsCode();
		// Check if reason status is set
		if ( rsCode == null )
			throw new CMSException("RS_CODE not set in customer");

		_log.debug("<= checkCreateCustomer()");
	}


	protected void checkModifyCustomer( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkModifyCustomer()");

		if (customer == null)
			throw new CMSException("Null customer");

		// Modification needs an existing CS_ID, which CUSTOMER.WRITE uses to select the customer.
		Long csId = customer.getCsId();
		// Check if CS_ID parameter is set
		if (csId == null)
			throw new CMSException("CS_ID not set in customer");

		// On modification the partner flag is optional.
		Boolean isBusinessPartner = customer.getBusinessPartnerInd();
		// Both partner rules apply only when the flag is given. A null flag skips them, even if a
		// family id or PAYMENT_RESP is set.
		if ( isBusinessPartner != null )
		{
			if ( isBusinessPartner.booleanValue() && customer.getFamilyId() != null )
				throw new CMSException("Family operations are not allowed " +
						"for business partners. They always belong to a default family.");

			if ( !isBusinessPartner.booleanValue() && customer.getPaymentRespInd() != null )
				throw new CMSException("PAYMENT_RESP can only be set in case of a business partner.");
		}

		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if ((externalCustomerId != null && externalCustomerSetId == null) || (externalCustomerId == null && externalCustomerSetId != null))
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID must be set " +
					"if one of them is specified");

		// The same billing account rule as for creation: each entry needs an id and a bill medium.
		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0 ; i < ba.length; i++ )
			{
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		// The same address rules that changeCustomerAddress applies. modifyCustomer then calls
		// that method, which checks again.
		checkChangeCustomerAddress(customer);

		// No payment arrangement is required here, because modifyCustomer writes one only when it
		// is given.
		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();

		// Same rules as for creation: each info needs a field name and a value.
		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];

				if (info == null)
					throw new CMSException("Null additional info[" + nInfo + "]");

				// Check input parameters
				String fieldName = info.getFieldName();

				if (fieldName == null)
					throw new CMSException( "FieldName not set in additional info[" + nInfo + "]" );

				String value = info.getValue();

				if (value == null)
					throw new CMSException( "Value not set in additional info[" + nInfo + "]" );
			}

		_log.debug("<= checkModifyCustomer()");
	}


	/**
	 * Checks for large account creation. It has the same external-id, billing account, address,
	 * payment arrangement, tax exemption and additional info rules as checkCreateCustomer, but no
	 * business partner rules and no CS_STATUS or RS_CODE rule.
	 */
	protected void checkCreateLargeAccount( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateLargeAccount()");

		if (customer == null)
			throw new CMSException( "Null customer" );

		// The external ids must be given as a pair, as in customer creation.
		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if ( (externalCustomerId != null && externalCustomerSetId == null)
			|| (externalCustomerId == null && externalCustomerSetId != null) )
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID " +
				"must be set if one of them is specified");

		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0; i < ba.length; i++ )
			{
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		// At least one address, each with a role, because every address is written as new with
		// ADR_SEQ 0.
		CustomerAddress[] addresses =  customer.getAddresses();
		// if a customer has at least an address
		// then we can check for address roles in case of a creation
		if ( (addresses == null) || (addresses.length == 0) )
			throw new CMSException("No addresses set in customer");

		// Check for at least one address role and throw an exception if no address role set
		for (int nAddr = 0; nAddr < addresses.length; nAddr++)
		{
			CustomerAddress address = addresses[nAddr];

			if (address == null)
				throw new CMSException( "Null address["
						+ nAddr + "]" );

			AddressRole[] adrRoles = address.getAdrRoles();
			if ( (adrRoles == null) || (adrRoles.length == 0) )
				throw new CMSException( "ADR_ROLES not set in address["
							+ nAddr + "]" );
		}

		// Required because createLargeAccount writes the arrangement without testing it.
		PaymentArrangement paymentArrangement = customer.getPaymentArrangement();
		// Check if arrangement is set
		if ( paymentArrangement == null )
			throw new CMSException("Payment arrangement not set in customer");

		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];
				if (info == null)
					throw new CMSException( "Null additional info["
							+ nInfo + "]" );

				// Check input parameters
				String fieldName = info.getFieldName();
				if (fieldName == null)
					throw new CMSException( "FieldName not set in additional info["
							+ nInfo + "]" );

				String value = info.getValue();
				if (value == null)
					throw new CMSException( "Value not set in additional info["
							+ nInfo + "]" );
			}

		_log.debug("<= checkCreateLargeAccount()");
	}


	protected void checkCreateTickler( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateTickler()");

		if ( customer == null )
			throw new CMSException("Null customer");

		// The whole batch is judged by its first entry for the contract identifier.
		Tickler[] ticklers = customer.getTicklers();

		// The first tickler must exist because its contract identifier stands for the whole batch.
		if ( (ticklers == null) || (ticklers.length == 0) || (ticklers[0] == null) )
			throw new CMSException("No tickler defined");

		// Only the first tickler's identifier is resolved. A CONTRACTS.SEARCH may run here, before
		// any write.
		try
		{
			checkAndConvertContractIdentifierToCoIdForTickler( ticklers[0] );
		}
		catch (CMSException exception)
		{
			throw new CMSException( "Unable to get CO_ID in tickler", exception );
		}

		// A tickler needs either a customer or a contract.
		Long csId = customer.getCsId();

		Long coId = ticklers[0].getCoId();

		// For example, CS_ID null with a first-tickler CO_ID of 42 passes, while both null fails.
		if ( (csId == null) && (coId == null) )
			throw new CMSException("Either CS_ID or CO_ID should be set in tickler");

		// Each tickler needs a code and a valid priority, and receives the resolved CO_ID.
		for (int nTick = 0; nTick < ticklers.length; nTick++)
		{
			// When the first tickler yields a CO_ID, every tickler gets that CO_ID, replacing any
			// CO_ID of its own.
			if (coId != null)
				ticklers[nTick].setCoId(coId);

			if (ticklers[nTick].getTicklerCode() == null)
				throw new CMSException("TICK_CODE not set in tickler");

			// Priority is optional. When set it must be between 1 and 9 inclusive, so 0 and 10
			// both fail.
			Integer priority = ticklers[nTick].getTicklerPriority();
			if (priority != null)
				if ( (priority.intValue() < 1) || (priority.intValue() > 9) )
					throw new CMSException("TICK_PRIORITY value is incorrect (from 1-9)");
		}

		_log.debug("<= checkCreateTickler()");
	}


	// check the arguments of an OCC creation
	protected void checkCreateOCC( OCC occ )
			throws CMSException
	{
		_log.debug("=> checkCreateOCC()");

		if ( occ == null )
			throw new CMSException("Null OCC");

		// Mandatory params
		Long csId = occ.getCsId();
		// Every booking request is made for a customer, so the CS_ID is mandatory whatever the fee
		// class.
		if ( csId == null )
			throw new CMSException("Customer id not set in the OCC");

		// Check if a contract is present
		if ( (occ.getCoId() != null) || (occ.getIdentifierType() != null) )
		{
			// The identifier is resolved only when a CO_ID or an identifier type is given. An
			// identifier value alone skips this step, so no CONTRACTS.SEARCH runs.
			try
			{
				checkAndConvertContractIdentifierToCoIdForOCC( occ );
			}
			catch (CMSException exception)
			{
				throw new CMSException( "Unable to get CO_ID in occ", exception );
			}
		}

		// The action code, fee type and fee class are all required, because setOCC converts each
		// of them without testing.
		ActionCode actionCode = occ.getActionCode();
		if ( actionCode == null )
			throw new CMSException("Action code not set in the OCC");

		// The fee type decides below whether NUM_PERIODS is required.
		FeeType feeType = occ.getFeeType();
		if ( feeType == null )
			throw new CMSException("Fee type not set in the OCC");

		// The fee class chooses which group of fields is required below.
		FeeClass feeClass = occ.getFeeClass();
		if ( feeClass == null )
			throw new CMSException("Fee class not set in the OCC");

		// Read here because only the delete branch uses it.
		Long seqNo = occ.getSeqNo();
        // A delete needs only the sequence number. The fee-class rules below apply to create and
        // update only.
        if ( actionCode.equals( ActionCode.DELETE ) )
        {
            if ( seqNo == null )
                throw new CMSException( "Sequence number should be set to delete the OCC" );
        }
        else // Create or Update
            {
			// In case of a recurring OCC, num_periods should be set
			Integer numPeriods = occ.getNumPeriods();

			// A recurring OCC needs the number of periods, which setOCC sends as NUM_PERIODS.
			if ( feeType.equals( FeeType.RECURRING ) && numPeriods == null )
				throw new CMSException("NUM_PERIODS should be set in case of recurring OCC");

			// INVOICE needs the invoice id, which setOCC sends as IV_ID.
			if ( feeClass.equals(FeeClass.INVOICE) )
			{
				// check that mandatory fields are set
				Long invoiceId = occ.getInvId();
				if (invoiceId == null)
					throw new CMSException("INVOICE ID not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.CALL ) )
			{
				// CALL needs the contract, the full set of rating codes, the record and part ids,
				// and the amount, all of which setOCC sends.
				Long coId = occ.getCoId();
				if ( coId == null )
					throw new CMSException("CONTRACT ID not set in the OCC");

				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Integer recordId = occ.getRecordId();
				if ( recordId == null )
					throw new CMSException("RECORD ID not set in the OCC");

				Integer recordSubId = occ.getRecordSubId();
				if ( recordSubId == null )
					throw new CMSException("RECORD SUB ID not set in the OCC");

				Integer basePartId = occ.getBasePartId();
				if ( basePartId == null )
					throw new CMSException("BASE PART ID not set in the OCC");

				Integer chargePartId = occ.getChargePartId();
				if ( chargePartId == null )
					throw new CMSException("CHARGE PART ID not set in the OCC");

				Money amount = occ.getAmount();
				if ( amount == null )
					throw new CMSException("AMOUNT not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.EVS_OCC ) )
			{
				// EVS_OCC needs the rating codes and an amount. No CO_ID is required here, and
				// setOCC treats the event code as optional.
				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Money amount = occ.getAmount();
				if ( amount == null )
					throw new CMSException("AMOUNT not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.EVS_SYS ) )
			{
				// EVS_SYS needs the rating codes and an event code, but no amount field is
				// checked.
				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Long evCode = occ.getEvCode();
				if ( evCode == null )
					throw new CMSException("EV CODE not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.FU ) )
			{
				// FU needs the contract, the number of free units and the pack id. Fee classes not
				// listed here pass with no extra rules.
				Long coId = occ.getCoId();
				if ( coId == null )
					throw new CMSException("CONTRACT ID not set in the OCC");

				Integer fuNum = occ.getFreeUnits();
				if ( fuNum == null )
					throw new CMSException("FU NUMBER not set in the OCC");

				Integer fuPackId = occ.getFuPackId();
				if ( fuPackId == null )
					throw new CMSException("FU PACK ID not set in the OCC");
			}
		}

		_log.debug("<= checkCreateOCC()");
	}

    /**
     * Checks the bean objects of the argument contains all the needed input 
     * parameters for createContractAndServices.
     * @param customer
     * @throws CMSException
     */
    protected void checkCreateContractAndServices (Customer customer) throws CMSException {
        _log.debug("=> checkCreateContractAndServices()");
        if (customer == null) {
            throw new CMSException("Null customer");
        }
        
        // The CS_ID of an existing customer is needed, because CONTRACT.NEW uses it.
        Long csId = customer.getCsId();
        if (csId == null) {
            throw new CMSException("CS_ID not set in customer");
        }

        Contract[] contracts = customer.getContracts();
        // A null array is rejected. An empty array passes, and the loop below then checks nothing.
        if (contracts == null) {
	    throw new CMSException("There is no contracts defined");
        } 
        
        for (int cont = 0; cont < contracts.length; ++ cont) {
	    
	    // Each contract is checked completely before the next one.
	    Contract contract = contracts[cont];
	    // A null entry is rejected before any of its getters are called.
	    if (contract == null) {
		throw new CMSException("The contract is not defined");
	    } 
	    
	   // Check Contract data :
	   Long rpCode = contract.getRpCode();
	   // The RPCODE is required so that getSpCodeForSnCode can find a service's package when no
	   // SPCODE is given.
	   if (rpCode == null) {
	       throw new CMSException("RPCODE not set in contract");
	   }
            
           // PLCODE, SCCODE and SUBM_ID are sent by startNewContract, and PLCODE and SUBM_ID also
           // by the directory number lookups.
           Long plCode = contract.getPlCode();
 	   if (plCode == null) {
 	           throw new CMSException("PLCODE not set in contract");
 	   }
            
           Long scCode = contract.getScCode();
 	   if (scCode == null) {
 	           throw new CMSException("SCCODE not set in contract");
 	   }
            
           Long submId = contract.getSubmId();
 	   if (submId == null) {
 	           throw new CMSException("SUBM_ID not set in contract");
 	   }
	   
	   // The call detail is optional. When it is given, its type and medium are both required.
	   CallDetail callDetail = contract.getCallDetail();
	   if (callDetail != null) {
		   if (callDetail.getType() == null) {
			   throw new CMSException( "Call Detail TYPE not set in contract");
		   }
		   if (callDetail.getMedium() == null ) {
			   throw new CMSException( "Call Detail BM_ID not set in contract");
		   }
	   }
	   
	   // At least one service, because every contract is created with its services.
	   Service[] services =  contract.getServices();
	   if ((services == null) || (services.length == 0)) {
	          throw new CMSException("No services set in contract");
	   }
            
           for (int s = 0; s < services.length; ++ s) {
		   
            	// Each service is checked for SPCODE, SNCODE, directory number fields and
            	// parameters.
            	Service service = services[s];
                if (service == null) {
                    throw new CMSException("Null service[" + s + "]");
                }

		// With the cache off, getSpCodeForSnCode has no data, so every service must carry its own
		// SPCODE.
		if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
			Long spCode = service.getSpCode();
			if ( spCode == null) {
				throw new CMSException("SPCODE not set in service[" + s + "] (auto load RP, SP, SN codes disabled)");
			}
		}
		
		// SNCODE is always required, since addServiceInContract sends it and looks up the package
		// by it.
		Long snCode = service.getSnCode();
                if (snCode == null) {
                    throw new CMSException("SNCODE not set in service[" + s + "]");
                }
                                
        	String dirNum = service.getDirNum();
        	// Directory number fields matter only when DIR_NUM is set. NPCODE, MAIN_DIRNUM and the
        	// create flag are then required.
        	if (dirNum != null) {
        	    Long npCode = service.getNpCode();
        	    if ( npCode == null) {
        	        throw new CMSException( "NPCODE not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean mainDirNum = service.getMainDirNum();
        	    if ( mainDirNum == null) {
        	        throw new CMSException( "MAIN_DIRNUM not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }

            	    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
            	    if ( createDirNumIfUnexisting == null) {
            	        throw new CMSException(
            	                "createDirNumIfUnexisting not set for service["
            	                        + s + "] with SNCODE = " + snCode
            	                        + " and DIR_NUM = " + dirNum);
            	    }

            	    // Creating a missing number needs the LAC length to split the digits, plus the
            	    // HMCODE and HLCODE that createDirNum sends.
            	    if ( createDirNumIfUnexisting.booleanValue() ) {
            	        
            	        Long lacLength = service.getLacLengh() ;
            	        if (lacLength == null) {
            	    	    throw new CMSException(
            	    		"lacLength not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
            	        }
            	
            	        Long hmCode = service.getHmCode() ;
                        if (hmCode == null) {
                	    throw new CMSException(
                		"HMCODE not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
                        }
            
                        Long hlCode = service.getHlCode() ;
                        if (hlCode == null) {
                    	    throw new CMSException(
                    		"HLCODE not set for service["
                			+ s + "] with SNCODE = " + snCode
                			+ " and DIR_NUM = " + dirNum);
                        }
            	        
            	     }
            
            	     String lowerExt = service.getLowerExt();
            	     String upperExt = service.getUpperExt();
            	     // The extensions come as a pair: both set or both null.
            	     if ( (lowerExt == null && upperExt != null) || (lowerExt != null && upperExt == null) ) {
            	         throw new CMSException(
            	                 "Both LOWER_EXT and UPPER_EXT must be set or not for service["
            	                         + s + "] with SNCODE = " + snCode
            	                         + " and DIR_NUM = " + dirNum);
            	     }
        	}
        	   
                // Parameters are optional. Each given parameter needs PRM_ID, PRM_NO, and value
                // and description arrays.
                Parameter[] parameters = service.getParameters();
                if (parameters != null) {
                    for (int p = 0; p < parameters.length; ++ p) {
			Parameter parameter = parameters[p];
			if (parameter == null) {
			    throw new CMSException("Null parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getPrmId() == null) {
			    throw new CMSException("PRM_ID not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getPrmNo() == null) {
			    throw new CMSException("PRM_NO not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getValue() == null) {
			    throw new CMSException("VALUE not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getValueDes() == null) {
			    throw new CMSException("VALUE_DES not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
                    }
                }
            }
            
            // The status is required because endNewContract compares it without testing for null.
            ContractStatus coStatus = contract.getCoStatus(); 
            if (coStatus == null) {
                throw new CMSException("COSTATUS not set in contract");
            }
            
            // An ON_HOLD contract needs no reason, because endNewContract writes no status or
            // reason for it.
            if (! coStatus.equals(ContractStatus.ON_HOLD)) {
                ContractReasonStatus reason = contract.getReason();
                if (reason == null) {
                    throw new CMSException("REASON not set in contract");
                }
                
                // A CUSTOM reason needs the custom reason number that endNewContract sends in its
                // place.
                if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
                	Long customReason = contract.getCustomReason();
                	if (customReason == null) {
                		throw new CMSException("Custom reason not set in contract : mandatory since REASON=CUSTOM");
                	}
                }
            }
            
            // The same info rules as for customers: each entry needs a field name and a value.
            AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
            if (additionalInfos != null) {
            	for (int i = 0; i < additionalInfos.length; i ++) {
            		AdditionalInfo info = additionalInfos[i];
            		
            		if (info == null) {
            			throw new CMSException( "Null additional info[" + i + "]");
            		}
            		
            		String fieldName = info.getFieldName();
                	if (fieldName == null) {
                		throw new CMSException( "FieldName not set in additional info[" + i + "]");
                	}
                	
                	String value = info.getValue();
                	if (value == null) {
                		throw new CMSException( "Value not set in additional info[" + i + "]");
                	}
            	}
            }
        }
        _log.debug("<= checkCreateContractAndServices()");
    } // of checkCreateContractAndServices()
    

    protected void checkChangeContractServicePackage(Customer customer) throws CMSException {
        _log.debug("=> checkChangeContractServicePackage()");
        if (customer == null) {
            throw new CMSException("Null customer");
        }
        
        // A null or empty array is rejected, so the loop always checks at least one contract.
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    
	    // Resolves the identifier into a CO_ID, possibly through CONTRACTS.SEARCH. The cause is
	    // wrapped with the contract index.
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    // Both the target and the source SPCODE are required, because changeContractServicePackage
	    // sends them without testing.
	    Long spcode = contract.getTargetSpCode();
	    if (spcode == null) {
	    	throw new CMSException("RPCODE or SPCODE not set in contract with coId = " + coId );
	    }
	    
	    // The source SPCODE names the package being replaced.
	    Long old = contract.getSourceSpCode();
	    if (old == null) {
	        throw new CMSException("Old SP Code not set in contract with coId = " + coId);
	    }
	}
	_log.debug("<= checkChangeContractServicePackage()");
    }

    protected void checkChangeContractProduct(Customer customer) throws CMSException {
        _log.debug("=> checkChangeContractProduct()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        // A null or empty array is rejected, so at least one contract is checked.
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
   
	    // The same identifier resolution as the other contract checks.
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    // Three optional codes, tested together below.
	    Long rpcode = contract.getTargetRpCode();
	    Long spcode = contract.getTargetSpCode();
	    Long old = contract.getSourceSpCode();
	    
	    // At least one of the three codes must be given.
	    if (rpcode == null && spcode == null && old == null) {
	    	throw new CMSException("At least one of the group {RPCODE, SPCODE/OLD} should be set in contract with coId = " + coId );
	    }
	    
	    // The two SPCODEs come as a pair. For example, target 5 without a source is rejected,
	    // while a target RPCODE alone is accepted.
	    if (((spcode != null) && (old == null)) || ((spcode == null) && (old != null))) {
	        throw new CMSException("Both old and new SPCODE should be set in contract with coId = " + coId);
	    }
	}
	_log.debug("<= checkChangeContractProduct()");
    }
    
    protected void checkAddServiceList(Customer customer) throws CMSException {
        _log.debug("=> checkAddServiceList()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        // Non-empty contracts, each resolvable to a CO_ID and carrying at least one service.
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    
	    // Resolution fills the CO_ID that addServiceList reads without testing.
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    // At least one service per contract.
	    Service[] services = contract.getServices();
	    if ((services == null) || (services.length == 0)) {
	        throw new CMSException("No services set in contract[" + c + "] with CO_ID = " + coId);
	    }

	    for (int s = 0; s < services.length; ++ s) {
		Service service = services[s];
		if (service == null) {
		    throw new CMSException("Null service[" + s + "] in contract[" + c + "] with CO_ID = " + coId);
		}
		
		// Without the cache, every added service must carry its own SPCODE.
		if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
			Long spCode = service.getSpCode();
			if ( spCode == null) {
				throw new CMSException("SPCODE not set in service[" + s + "] (auto load RP, SP, SN codes disabled)");
			}
		}
		
		Long snCode = service.getSnCode();
                if (snCode == null) {
                    throw new CMSException("SNCODE not set in service[" + s + "] in contract[" + c + "] with CO_ID = " + coId);
                }
                
	
        	String dirNum = service.getDirNum();
        	// The same directory number rules as for contract creation.
        	if (dirNum != null) {
        		
        	    Long npCode = service.getNpCode();
        	    if ( npCode == null) {
        	        throw new CMSException( "NPCODE not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean mainDirNum = service.getMainDirNum();
        	    if ( mainDirNum == null) {
        	        throw new CMSException( "MAIN_DIRNUM not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
        	    if ( createDirNumIfUnexisting == null) {
        	        throw new CMSException(
        	                "createDirNumIfUnexisting not set for service["
        	                        + s + "] with SNCODE = " + snCode
        	                        + " and DIR_NUM = " + dirNum);
        	    }

        	    // The extra fields needed when a missing number may be created.
        	    if ( createDirNumIfUnexisting.booleanValue() ) {
        	        
        	        Long lacLength = service.getLacLengh() ;
        	        if (lacLength == null) {
        	    	    throw new CMSException(
        	    		"lacLength not set for service["
        			+ s + "] with SNCODE = " + snCode
        			+ " and DIR_NUM = " + dirNum);
        	        }
        	
        	        Long hmCode = service.getHmCode() ;
                        if (hmCode == null) {
                	    throw new CMSException(
                		"HMCODE not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
                        }
            
                        Long hlCode = service.getHlCode() ;
                        if (hlCode == null) {
                    	    throw new CMSException(
                    		"HLCODE not set for service["
                			+ s + "] with SNCODE = " + snCode
                			+ " and DIR_NUM = " + dirNum);
                        }
        	        
        	     }
            
        	     String lowerExt = service.getLowerExt();
        	     String upperExt = service.getUpperExt();
        	     if ( (lowerExt == null && upperExt != null) || (lowerExt != null && upperExt == null) ) {
        	         throw new CMSException(
        	                 "Both LOWER_EXT and UPPER_EXT must be set or not for service["
        	                         + s + "] with SNCODE = " + snCode
        	                         + " and DIR_NUM = " + dirNum);
        	     }
        	}

                // The same parameter rules as for creation, with the contract index added to each
                // message.
                Parameter[] parameters = service.getParameters();
                if (parameters != null) {
                    for (int p = 0; p < parameters.length; ++ p) {
			Parameter parameter = parameters[p];
			if (parameter == null) {
			    throw new CMSException("Null parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getPrmId() == null) {
			    throw new CMSException("PRM_ID not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getPrmNo() == null) {
			    throw new CMSException("PRM_NO not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getValue() == null) {
			    throw new CMSException("VALUE not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getValueDes() == null) {
			    throw new CMSException("VALUE_DES not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
                    }
                }
            }
        }
        _log.debug("<= checkAddServiceList()");
    }
    
    protected void checkDeleteServiceList(Customer customer) throws CMSException {
        _log.debug("=> checkDeleteServiceList()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        // A null or empty array is rejected.
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    // The same identifier resolution as the other contract checks.
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    // At least one service per contract.
	    Service[] services = contract.getServices();
	    if ((services == null) || (services.length == 0)) {
	        throw new CMSException("No services set in contract[" + c + "] with CO_ID = " + coId);
	    }
            
            for (int s = 0; s < services.length; ++ s) {
            	Service service = services[s];
		if (service == null) {
		    throw new CMSException("Null service[" + s + "] in contract[" + c + "] with CO_ID = " +  coId);
		}
		// Only the SNCODE is needed, because deletion finds the service by SNCODE in the
		// CONTRACT.READ output.
		Long snCode = service.getSnCode();
		if (snCode == null) {
		    throw new CMSException( "SNCODE not set in service[" + s + "] in contract with CO_ID = " + coId );
		}
            }
	}
        _log.debug("<= checkDeleteServiceList()");
    }

	/**
	 * Parameter check before to modify service parameter list.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkModifyServiceParameterList(Customer customer)
			throws CMSException {
		_log.debug("=> checkModifyServiceParameterList()");
		if (customer == null) {
			throw new CMSException("Null customer");
		}
		// A null or empty array is rejected.
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			// The same identifier resolution as the other contract checks.
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			Long coId = contract.getCoId();
			Service[] services = contract.getServices();
			if (services == null || services.length == 0) {
				throw new CMSException("No services set in contract[" + nContract + "] with CO_ID = " + coId);
			}
			for (int nService = 0; nService < services.length; nService++) {
				Service service = services[nService];
				if (service == null) {
					throw new CMSException("Null service[" + nService + "] in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
				// Without the cache, each service needs an SPCODE, which the parameter write
				// sends.
				if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
					Long spCode = service.getSpCode();
					if (spCode == null) {
						throw new CMSException("SPCODE not set in service["
					            + nService + "] (auto load RP, SP, SN codes disabled)");
					}
				}
				Long snCode = service.getSnCode();
				if (snCode == null) {
					throw new CMSException("SNCODE not set in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				// Unlike creation, VALUE and VALUE_DES are not required here.
				// modifyServiceParameters builds no values entry for a parameter whose value array
				// is null, and can still write a 'd' entry from its sequence numbers.
				Parameter[] parameters = service.getParameters();
				if (parameters != null) {
					for (int nParam = 0; nParam < parameters.length; nParam++) {
						Parameter parameter = parameters[nParam];
						if (parameter == null) {
							throw new CMSException("Null parameter[" + nParam
									+ "] in service[" + nService
									+ "] with SNCODE = " + snCode
									+ " in contract[" + nContract
									+ "] with CO_ID = " + coId);
						}
						if (parameter.getPrmId() == null) {
							throw new CMSException("PRM_ID not set in parameter["
									+ nParam
									+ "] in service["
									+ nService
									+ "] with SNCODE = "
									+ snCode
									+ " in contract[" + nContract + "] with CO_ID = " + coId);
						}
						if (parameter.getPrmNo() == null) {
							throw new CMSException("PRM_NO not set in parameter["
									+ nParam
									+ "] in service["
									+ nService
									+ "] with SNCODE = "
									+ snCode
									+ " in contract[" + nContract + "] with CO_ID = " + coId);
						}
					}
				}
			}
		}
		_log.debug("<= checkModifyServiceParameterList()");
	}
 
	/**
	 * Parameter check before to change contract status.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractStatus(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeContractStatus()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		// A null or empty array is rejected.
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			// The same identifier resolution as the other contract checks.
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			Long coId = contract.getCoId();
			// The target status is required, because changeContractStatus compares and sends it.
			ContractStatus coStatus = contract.getCoStatus();
			if (coStatus == null) {
				throw new CMSException("CO_STATUS not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			// Deactivation needs a DN retention, which also serves as the default for device and
			// port retention.
			if (coStatus.equals(ContractStatus.DEACTIVE)) {
				RetentionMode coDnRetention = contract.getCoDnRetention();
				if (coDnRetention == null) {
					throw new CMSException("CO_DN_RETENTION not set in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
			}
			// A reason is always required for a status change.
			ContractReasonStatus reason = contract.getReason();
			if (reason == null) {
				throw new CMSException("REASON not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			// CUSTOM needs the custom reason number that replaces it.
			if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
				Long customReason = contract.getCustomReason();
				if (customReason == null) {
					throw new CMSException("Custom reason not set in contract["
							+ nContract + "] with CO_ID = " + coId + " : mandatory since REASON=CUSTOM");
				}
			}
		}
		_log.debug("<= checkChangeContractStatus()");
	}
    

	/**
	 * Parameter check before to change directory number.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeDirectoryNumber(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeDirectoryNumber()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		// A null or empty array is rejected.
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			// The same identifier resolution as the other contract checks.
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			Long coId = contract.getCoId();
			// PLCODE and SUBM_ID are needed for the DN_ID lookup and for any creation of the new
			// number.
			Long plCode = contract.getPlCode();
			if (plCode == null) {
				throw new CMSException("PLCODE not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			Long submId = contract.getSubmId();
			if (submId == null) {
				throw new CMSException("SUBM_ID not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			// The services array carries the old and the new number.
			Service[] services = contract.getServices();
			// Exactly two services: index 0 is the number being replaced and index 1 its
			// replacement.
			if (services == null || services.length != 2) {
				throw new CMSException("Two services not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			for (int nService = 0; nService < services.length; nService++) {
				Service service = services[nService];
				if (service == null) {
					throw new CMSException("Null service[" + nService + "] in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
				// Both services need the digits. The old number is sent by its digits, and the new
				// one is looked up by them.
				String dirNum = service.getDirNum();
				if (dirNum == null) {
					throw new CMSException("DIR_NUM not set in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				// The extension pair rule applies to each service on its own.
				String lowerExt = service.getLowerExt();
				String upperExt = service.getUpperExt();
				if ((lowerExt == null && upperExt != null)
						|| (lowerExt != null && upperExt == null)) {
					throw new CMSException("Both LOWER_EXT and UPPER_EXT must be set or not in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				// only the second service needs NPCODE and the directory number creation settings
				if (nService == 1) {
					// Only the new number needs a numbering plan, because the old one is sent by
					// its digits alone.
					Long npCode = service.getNpCode();
					if (npCode == null) {
						throw new CMSException("NPCODE not set in service["
								+ nService + "] in contract with CO_ID = " + coId);
					}
				    // The create flag is required for the new number, because
				    // changeDirectoryNumber unboxes it.
				    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
				    if (createDirNumIfUnexisting == null) {
						throw new CMSException("createDirNumIfUnexisting not set in service["
								+ nService + "] in contract with CO_ID = " + coId);
				    }
				    // When creation is allowed, the LAC length, HMCODE and HLCODE are needed by
				    // createDirNum.
				    if (createDirNumIfUnexisting) {
						Long lacLength = service.getLacLengh();
						if (lacLength == null) {
							throw new CMSException("lacLength not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
						Long hmCode = service.getHmCode();
						if (hmCode == null) {
							throw new CMSException("HMCODE not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
						Long hlCode = service.getHlCode();
						if (hlCode == null) {
							throw new CMSException("HLCODE not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
				    }
				}
			}
		}
		_log.debug("<= checkChangeDirectoryNumber()");
	}

	/**
	 * Parameter check before to change customer address.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeCustomerAddress(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeCustomerAddress()");
		if (customer == null) {
			throw new CMSException("Null customer");
		}
		// CS_ID is required even when there are no addresses.
		Long csId = customer.getCsId();
		if (csId == null) {
			throw new CMSException("CS_ID not set in customer");
		}
		// The address array may be absent.
		CustomerAddress[] addresses = customer.getAddresses();
		// A null or empty array passes. modifyCustomer then skips the address step.
		if (addresses != null && addresses.length > 0) {
			for (int nAddr = 0; nAddr < addresses.length; nAddr++) {
				CustomerAddress address = addresses[nAddr];
				if (address == null) {
					throw new CMSException("Null address[" + nAddr + "]");
				}
				// The sequence number and the roles decide between an update and a new address.
				Long seqNo = address.getAdrSeqNo();
				AddressRole[] adrRoles = address.getAdrRoles();
				// An address needs a non-zero sequence number or some roles. For example, seq 12
				// without roles passes; seq 0 or null with roles passes as a new address; seq null
				// without roles fails with the null message, and seq 0 without roles with the
				// ADR_ROLES message.
				if ((seqNo == null || seqNo.longValue() == 0) && (adrRoles == null || adrRoles.length == 0)) {
					if (seqNo == null) {
						throw new CMSException("Null address sequence number in address["
								+ nAddr + "]");
					}
					// Reached only with seq 0 and no roles, because null has thrown just above.
					if ((seqNo.longValue() == 0) && (adrRoles == null || adrRoles.length == 0)) {
						throw new CMSException("ADR_ROLES not set in address["
								+ nAddr + "]");
					}
				}
			}
		}
		_log.debug("<= checkChangeCustomerAddress()");
	}

	/**
	 * Parameter check before to change customer tax exemption.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkCustomerTaxExemption(Customer customer)
			throws CMSException {
		_log.debug("=> checkCustomerTaxExemption()");
		// A null array is allowed.
		TaxExemption[] taxExemptions = customer.getTaxExemption();
		if (taxExemptions != null) {
			for (int nTax = 0; nTax < taxExemptions.length; nTax++) {
				TaxExemption tax = taxExemptions[nTax];
				if (tax == null) {
					throw new CMSException("Null tax exemption[" + nTax + "]");
				}
				// The type is needed because setTaxExemptions chooses the code key from it.
				TaxExemptionType taxType = tax.getType();
				if (taxType == null) {
					throw new CMSException(
							"Exemption Type not set in tax exemption[" + nTax
									+ "]");
				}
				if (tax.getCode() == null) {
					throw new CMSException(
							"Exemption Code not set in tax exemption[" + nTax
									+ "]");
				}
				// The rate is unboxed for the range test below.
				Double rate = tax.getRate();
				if (rate == null) {
					throw new CMSException("Rate not set in tax exemption["
							+ nTax + "]");
				}
				// The rate must satisfy 0 < rate <= 1. For example, 0.2 and 1 pass, while 0 and
				// 1.5 fail.
				if (rate <= 0 || rate > 1) {
					throw new CMSException(
							"Rate should be set between 0 and 1 (0 < x <= 1)");
				}
			}
		}
		_log.debug("<= checkCustomerTaxExemption()");
	}

	/**
	 * Parameter check before to change contract owner.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractOwner(Customer customer) throws CMSException {
		_log.debug("=> checkChangeContractOwner()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		// The CS_ID of the receiving customer is required.
		Long csId = customer.getCsId();
		if (csId == null) {
			throw new CMSException("CS_ID not set in customer");
		}
		// Exactly one non-null contract is required.
		Contract[] contracts = customer.getContracts();
		// A second contract is rejected, not ignored.
		if (contracts == null || contracts.length != 1 || contracts[0] == null) {
			throw new CMSException("Only one contract must be set in customer");
		}
		// The same identifier resolution as the other contract checks.
		try {
			checkAndConvertContractIdentifierToCoId(contracts[0]);
		} catch (CMSException e) {
			throw new CMSException("Unable to get CO_ID in contract[0]", e);
		}
		Long coId = contracts[0].getCoId();
		// A reason is required, and a CUSTOM reason also needs its number.
		ContractReasonStatus reason = contracts[0].getReason();
		if (reason == null) {
			throw new CMSException("REASON no set in contract[0] with CO_ID = "
					+ coId);
		}
		if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
			Long customReason = contracts[0].getCustomReason();
			if (customReason == null) {
				throw new CMSException("Custom reason not set in contract[0] with CO_ID = "
						+ coId + " : mandatory since REASON=CUSTOM");
			}
		}
		_log.debug("<= checkChangeContractOwner()");
	}
	
	/**
	 * Parameter check before to change contract installation address.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractInstallationAddress(Customer customer) throws CMSException {
		_log.debug("=> checkChangeContractInstallationAddress()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		// Exactly one non-null contract is required.
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length != 1 || contracts[0] == null) {
			throw new CMSException("Only one contract must be set in customer");
		}
		// Resolves the CO_ID that the installation address write uses.
		try {
			checkAndConvertContractIdentifierToCoId(contracts[0]);
		} catch (CMSException e) {
			throw new CMSException("Unable to get CO_ID in contract[0]", e);
		}
		// The new address is required.
		Address installationAddress = contracts[0].getInstallationAddress();
		if (installationAddress == null) {
			throw new CMSException("Null contract installation address");
		}
		_log.debug("<= checkChangeContractInstallationAddress()");
	}
       
	/**
	 * Parameter check before to change contract additional infos.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractInfos(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeContractInfos()");
		//The list of contracts can be void.
		Contract[] contracts = customer.getContracts();
		// A null array passes without any check.
		if (contracts != null) {
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				if (contract == null) {
					throw new CMSException("Null contract[" + nContract + "]");
				}
				// Unlike the other checks, a resolution failure is passed on unwrapped, so its
				// message does not name the contract index.
				checkAndConvertContractIdentifierToCoId(contract);
				AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
				if (additionalInfos != null) {
					for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++) {
						AdditionalInfo info = additionalInfos[nInfo];
						if (info == null) {
							throw new CMSException("Null additional info[" + nInfo + "]");
						}
						String fieldName = info.getFieldName();
						if (fieldName == null) {
							throw new CMSException("FieldName not set in additional info["
									+ nInfo + "]");
						}
						String value = info.getValue();
						if (value == null) {
							throw new CMSException("Value not set in additional info["
									+ nInfo + "]");
						}
					}
				}
			}
		}
		_log.debug("<= checkChangeContractInfos()");
	}



	/**
	 * Check the contract identifier (identifier type and identifier value) and put the corresponding CO_ID in the
	 * contract.
	 * The CONTRACTS.SEARCH command can return several contracts: in this method we search in all out contracts
	 * and take the first not deactivated contract (CO_STATUS != D).
	 * @param contract Input/Output parameter. The contract including the coId is an input parameter for the customer modification methods.
	 * @throws CMSException
	 */
	protected void checkAndConvertContractIdentifierToCoId(Contract contract) throws CMSException {
		_log.debug("=> checkAndConvertContractIdentifierToCoId()");
		// CO_ID takes precedence over the identifier fields.
		Long coId = contract.getCoId();
		// If a CO_ID is already set, the type and value are not even checked, and no command runs.
		if (coId == null) {
		    ContractIdentifierType identifierType = contract.getIdentifierType();
		    String identifierValue = contract.getIdentifierValue();
		    if (identifierType == null) {
		    	throw new CMSException("Identifier type not set in contract");
		    }
		    if (identifierValue == null) {
		    	throw new CMSException("Identifier value not set in contract");
		    }
		    // A CO_ID identifier is parsed locally. For example, "1234" gives 1234, while "A12"
		    // throws with the NumberFormatException as the cause.
		    if (identifierType.equals(ContractIdentifierType.CO_ID)) {
		    	try {
		    	    coId = new Long(identifierValue);
		    	} catch (NumberFormatException e) {
		    		throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", e);
		    	}
		    } else {
			    // Every other identifier type is resolved through CONTRACTS.SEARCH.
			    HashMap inParams = new HashMap();
			    inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE);
			    // A directory number goes under the subclass key, and every other type under
			    // SM_NUM.
			    if (identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {
			    	String dnNumParamName = getContractsSearchDnNumParamName();
			    	inParams.put(dnNumParamName, identifierValue);
			    } else {
			    	inParams.put("SM_NUM", identifierValue);
			    }
			    // The search does not use the installation address, since USE_INSTALLATION_ADDRESS
			    // is false.
			    HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
			    if (outParams == null) {
			    	throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " +
			    			identifierType + " and identifier value = " + identifierValue);
			    }
			    // A missing or empty result means no contract matched.
			    HashMap[] contracts = (HashMap[])outParams.get("contracts");
			    if (contracts == null || contracts.length == 0) {
			    	throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " +
			    			identifierType + " and identifier value = " + identifierValue);
			    }
			    // Walks the results until it finds one whose CO_STATUS is not DEACTIVE. The index
			    // moves only past deactivated entries, and the loop ends once coId is set. For
			    // example, statuses [deactive, active] give the second entry's CO_ID.
			    for (int nContract = 0; coId == null && nContract < contracts.length;) {
			        Integer coStatus = (Integer)contracts[nContract].get("CO_STATUS");
			        if (!coStatus.equals(ContractStatus.DEACTIVE.getValue())) {
			        	coId = (Long)contracts[nContract].get("CO_ID");
			        	if (coId == null) {
					    	throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " +
			                        identifierType + " and identifier value = " + identifierValue);
			        	}
			        } else {
			        	nContract++;
			        }
			    }
			    if (coId == null) {
			    	throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " +
			    			identifierType + " and identifier value = " + identifierValue);
			    }
		    }
		    // The resolved CO_ID is stored on the contract, and callers then read it from there.
		    contract.setCoId(coId);
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoId()");
	}

	/**
	 * This method checks if contract identifier of the tickler is correctly set and fill CO_ID field of tickler in accordance
	 * with found contract.
	 * 
	 * @param tickler The tickler value object under processing.
	 * @throws CMSException if the contract identifier is incomplete or invalid, no not deactivated contract is found
	 * or some CMS error occurs.
	 */
	protected void checkAndConvertContractIdentifierToCoIdForTickler(Tickler tickler) throws CMSException {
		_log.debug("=> checkAndConvertContractIdentifierToCoIdForTickler()");	
		// Check and convert contract identifier if neccessary
		Long coId = tickler.getCoId();
		// A CO_ID already on the tickler wins.
		if (coId == null) {
			ContractIdentifierType identifierType = tickler.getIdentifierType();
			String identifierValue = tickler.getIdentifierValue();	
			// Unlike the contract version, a tickler may have no identifier at all. CO_ID then
			// stays null, and checkCreateTickler relies on the customer's CS_ID instead.
			if(identifierType != null || identifierValue != null) {			
				// At least one of the parameters is set!
				// Check it
				if(identifierType == null) {
					throw new CMSException("Identifier type not set in tickler");
				}
				if(identifierValue == null) {
					throw new CMSException("Identifier value not set in tickler");
				}
				// Convert
				if (identifierType.equals(ContractIdentifierType.CO_ID)) {
					try {
						coId = new Long(identifierValue);
					} 
					catch (NumberFormatException exception) {
						throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", exception);
					}
				} 
				else {					
					// Call CONTRACTS.SEARCH command to obtain contract ID from other identifiers.
					HashMap inParams =  new HashMap();
					// Search without the installation address
					inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE); 
					// The same search keys as checkAndConvertContractIdentifierToCoId.
					if(identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {						
						String dnNumParamName = getContractsSearchDnNumParamName();
						inParams.put(dnNumParamName, identifierValue);
					}
					else {
						inParams.put("SM_NUM", identifierValue);	
					}
					// CONTRACTS.SEARCH runs without the installation address.
					HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
					if(outParams == null) {
						throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					// Try to obtain CO_ID from out parameters
					HashMap contracts[] = (HashMap[]) outParams.get("contracts");
					if(contracts == null || contracts.length == 0) {
						throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					else {						
						// The scan also picks the first entry that is not deactivated.
						int nContract = 0;
						// Unlike the contract version, the index advances on every pass, but the
						// loop still stops at the first CO_ID found.
						while(coId == null && nContract < contracts.length) {
							Integer coStatus = (Integer) contracts[nContract].get("CO_STATUS");
							if(!coStatus.equals(ContractStatus.DEACTIVE.getValue())) {
								coId = (Long) contracts[nContract].get("CO_ID");
								if (coId == null) {
									throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
								}
							}
						nContract ++;
						}
						// Only deactivated entries were found.
						if (coId == null) {
							throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
						}
					}
				}
				// Set result value
				tickler.setCoId(coId);
			}
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoIdForTickler()");
	}
	
	/**
	 * This method checks if contract identifier of the OCC is correctly set and fill CO_ID field of OCC in accordance
	 * with found contract.
	 * 
	 * @param occ The occ value object under processing.
	 * @throws CMSException if the contract identifier is incomplete or invalid, no not deactivated contract is found
	 * or some CMS error occurs.
	 */
	protected void checkAndConvertContractIdentifierToCoIdForOCC(OCC occ) throws CMSException {
		_log.debug("=> checkAndConvertContractIdentifierToCoIdForOCC()");
		
		// Check and convert contract identifier if neccessary
		Long coId = occ.getCoId();
		// A CO_ID already on the OCC wins.
		if (coId == null) {
			ContractIdentifierType identifierType = occ.getIdentifierType();
			String identifierValue = occ.getIdentifierValue();
			// An OCC with neither identifier field keeps a null CO_ID. checkCreateOCC only calls
			// this when a CO_ID or a type is present.
			if(identifierType != null || identifierValue != null) {			
				// At least one of the parameters is set!
				// Check it
				if(identifierType == null) {
					throw new CMSException("Identifier type not set in OCC");
				}
				if(identifierValue == null) {
					throw new CMSException("Identifier value not set in OCC");
				}
				// Convert
				if (identifierType.equals(ContractIdentifierType.CO_ID)) {
					try {
						coId = new Long(identifierValue);
					} 
					catch (NumberFormatException exception) {
						throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", exception);
					}
				} 
				else {					
					// Call CONTRACTS.SEARCH command to obtain contract ID from other identifiers.
					HashMap inParams =  new HashMap();
					// Search without the installation address
					inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE); 
					// The same search keys as the other resolvers.
					if(identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {						
						String dnNumParamName = getContractsSearchDnNumParamName();
						inParams.put(dnNumParamName, identifierValue);
					}
					else {
						inParams.put("SM_NUM", identifierValue);	
					}
					HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
					if(outParams == null) {
						throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					// Try to obtain CO_ID from out parameters
					HashMap contracts[] = (HashMap[]) outParams.get("contracts");
					if(contracts == null || contracts.length == 0) {
						throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					else {						
						// The same first-not-deactivated scan as the tickler version.
						int nContract = 0;
						while(coId == null && nContract < contracts.length) {
							Integer coStatus = (Integer) contracts[nContract].get("CO_STATUS");
							if(!coStatus.equals(ContractStatus.DEACTIVE.getValue())) {
								coId = (Long) contracts[nContract].get("CO_ID");
								if (coId == null) {
									throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
								}
							}
						nContract ++;
						}
						if (coId == null) {
							throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
						}
					}
				}
				// Set result value
				occ.setCoId(coId);
			}
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoIdForOCC()");
	}
	
	/**
	 * This method asks CMS to start new customer with given attributes and return id
	 * of newly started customer generated by CMS.
	 * 
	 * @param customer value object representing customer to be added.
	 * @return customer id.
	 * @throws CMSException if CMS returns no customer id or some CMS error occurs.
	 */
	protected Long startNewCustomer(Customer customer) throws CMSException
	{
		_log.debug("=> startNewCustomer()");
		
		// Only non-null fields go into the map, so CMS receives no key at all for an unset field.
		HashMap inParams = new HashMap();
		// The password goes in as given.
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long dealerId = customer.getDealerId();
		if(dealerId != null) {
			// CS_DEALERID is sent only on creation. startModifyCustomer and startNewLargeAccount
			// do not send it.
			inParams.put("CS_DEALERID", dealerId);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			// Money values are converted through convertToMoneyI before being sent.
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			// The RPCODE key comes from the subclass getter.
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// TB_CURRENCY_ID is sent only on customer creation, not on modification or large account
		// creation.
		if (customer.getCurrency() !=null){
			inParams.put("TB_CURRENCY_ID", customer.getCurrency());
		}
		// The hook runs last, so a subclass can overwrite any key put above.
		fillAdditionalCustomerNewInputParams(inParams, customer);
		
		// CUSTOMER.NEW creates the customer record.
		HashMap outParams = executeCommand("CUSTOMER.NEW", inParams);
		// A missing CS_ID is logged and thrown as CMSException, which createCustomer's catch block
		// rolls back in auto-commit mode.
		Long csId = (Long) outParams.get("CS_ID");
		if(csId == null) {
			String msg = new String("Unable to find CS_ID in CUSTOMER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}	
		_log.debug("<= startNewCustomer()");
		return csId;
	}

	/**
	 * This method asks CMS to start modification of existing customer with given attributes.
	 * 
	 * @param customer value object representing parameters of customer to be modified.
	 */
	protected void startModifyCustomer(Customer customer) throws CMSException
	{
		_log.debug("=> startModifyCustomer()");
		
		// The same field mapping as startNewCustomer, minus CS_DEALERID and TB_CURRENCY_ID, plus
		// the CS_ID that selects the customer.
		HashMap inParams = new HashMap();
		// A second CS_ID guard, with its own message naming CUSTOMER.WRITE.
		Long csId = customer.getCsId();
		if(csId != null) {
			inParams.put("CS_ID", csId);
		}
		else {
			String msg = new String("Unable to find CS_ID in CUSTOMER.WRITE in parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// The same modify hook that endNewCustomer uses.
		fillAdditionalCustomerModifyInputParams(inParams, customer);
		
		// The output is ignored, so success means no exception was thrown.
		executeCommand("CUSTOMER.WRITE", inParams);
		
		_log.debug("<= startModifyCustomer()");
	}
	
	/**
	 * This method asks CMS to start new large account with given attributes and return id
	 * of newly started customer generated by CMS.
	 * 
	 * @param customer value object representing customer to be added.
	 * @return customer id.
	 * @throws CMSException if CMS returns no customer id or some CMS error occurs.
	 */
	protected Long startNewLargeAccount(Customer customer) throws CMSException
	{
		_log.debug("=> startNewLargeAccount()");
		
		// The large-account extras are CS_ID_HIGH, CS_LEVEL_CODE and the two responsibility flags.
		// The rest matches startNewCustomer without the dealer and currency.
		HashMap inParams = new HashMap();
		// CS_ID_HIGH is sent only when set.
		Long csIdHigh = customer.getCsIdHigh();
		if(csIdHigh != null) {
			inParams.put("CS_ID_HIGH", csIdHigh);
		}
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		String csLevelCode = customer.getCsLevelCode();
		if(csLevelCode != null) {
			inParams.put("CS_LEVEL_CODE", csLevelCode);
		}
		Boolean paymentResp = customer.getPaymentRespInd();
		if(paymentResp != null) {
			// The payment responsibility key comes from a subclass getter, while the contract
			// responsibility key below is literal.
			inParams.put(getLargeAccountPaymentRespParamName(), paymentResp);
		}
		Boolean contractResp = customer.getContractRespInd();
		if(contractResp != null) {
			// CS_CONTRESP is sent only when the flag is set.
			inParams.put("CS_CONTRESP", contractResp);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// A large-account hook, separate from the customer hooks.
		fillAdditionalLargeAccountNewInputParams(inParams, customer);
		
		// LA_MEMBER.NEW returns the new member's CS_ID.
		HashMap outParams = executeCommand("LA_MEMBER.NEW", inParams);
		Long csId = (Long) outParams.get("CS_ID");
		if(csId == null) {
			String msg = new String("Unable to find CS_ID in LA_MEMBER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}	
		_log.debug("<= startNewLargeAccount()");
		return csId;
	}

	/**
	 * Sets customer address data in backend using IDL command ADDRESS.WRITE
	 *
	 * @param address - values for customer address to be set in backend
	 * @throws CMSException
	 */
	protected void setCustomerAddress(CustomerAddress address, Long adrSeq) throws CMSException
	{
		_log.debug("=> setCustomerAddress()");

		// TODO check mandatory input values

		HashMap inParams = new HashMap();

		// Both callers pass a non-null value: 0 from the creation paths, or the address's sequence
		// number (0 when null) from changeCustomerAddress.
		inParams.put("ADR_SEQ", adrSeq);

		// ADR_ROLES is sent only with a new address (adrSeq 0). ADR_SEQ itself is put into the map
		// even when null.
		if (Long.valueOf(0L).equals(adrSeq))
		{
			// Roles are sent only when at least one exists.
			AddressRole[] roles = address.getAdrRoles();
			if (roles != null && roles.length > 0)
			{
				// AddressRole.getEncodings turns the role array into the single value sent as
				// ADR_ROLES.
				inParams.put("ADR_ROLES", AddressRole.getEncodings(roles));
			}
		}

		// CS_ID is set on the address only by changeCustomerAddress. The creation paths leave it
		// null, so no CS_ID key is sent for them.
		Long csId = address.getCsId();
		if (csId != null)
		{
			inParams.put("CS_ID", csId);
		}

		AddressCustomerType adrCustType = address.getAdrCustType();
		if (adrCustType != null)
		{
			// The customer type and the sex are sent as characters through toChar, not as names.
			inParams.put("ADR_CUSTTYPE", adrCustType.toChar());
		}

		Long countryId = address.getCountryId();
		if (countryId != null)
		{
			inParams.put("COUNTRY_ID", countryId);
		}

		String adrStreet = address.getAdrStreet();
		if (adrStreet != null)
		{
			inParams.put("ADR_STREET", adrStreet);
		}

		String adrStreetNo = address.getAdrStreetNo();
		if (adrStreetNo != null)
		{
			inParams.put("ADR_STREETNO", adrStreetNo);
		}

		String adrZip = address.getAdrZip();
		if (adrZip != null)
		{
			inParams.put("ADR_ZIP", adrZip);
		}

		String adrCity = address.getAdrCity();
		if (adrCity != null)
		{
			inParams.put("ADR_CITY", adrCity);
		}

		String adrState = address.getAdrState();
		if (adrState != null)
		{
			inParams.put("ADR_STATE", adrState);
		}

		String adrNote1 = address.getAdrNote1();
		if (adrNote1 != null)
		{
			inParams.put("ADR_NOTE1", adrNote1);
		}

		String adrNote2 = address.getAdrNote2();
		if (adrNote2 != null)
		{
			inParams.put("ADR_NOTE2", adrNote2);
		}

		String adrNote3 = address.getAdrNote3();
		if (adrNote3 != null)
		{
			inParams.put("ADR_NOTE3", adrNote3);
		}

		String adrName = address.getAdrName();
		if (adrName != null)
		{
			inParams.put("ADR_NAME", adrName);
		}

		String adrFName = address.getAdrFName();
		if (adrFName != null)
		{
			inParams.put("ADR_FNAME", adrFName);
		}

		String adrLName = address.getAdrLName();
		if (adrLName != null)
		{
			inParams.put("ADR_LNAME", adrLName);
		}

		String adrMName = address.getAdrMName();
		if (adrMName != null)
		{
			inParams.put("ADR_MNAME", adrMName);
		}

		Long titleId = address.getTitleId();
		if (titleId != null)
		{
			inParams.put("TTL_ID", titleId);
		}

		String adrFax = address.getAdrFax();
		if (adrFax != null)
		{
			inParams.put("ADR_FAX", adrFax);
		}

		String adrFaxArea = address.getAdrFaxArea();
		if (adrFaxArea != null)
		{
			inParams.put("ADR_FAX_AREA", adrFaxArea);
		}

		String adrPhn1 = address.getAdrPhn1();
		if (adrPhn1 != null)
		{
			inParams.put("ADR_PHN1", adrPhn1);
		}

		String adrPhn1Area = address.getAdrPhn1Area();
		if (adrPhn1Area != null)
		{
			inParams.put("ADR_PHN1_AREA", adrPhn1Area);
		}

		String adrPhn2 = address.getAdrPhn2();
		if (adrPhn2 != null)
		{
			inParams.put("ADR_PHN2", adrPhn2);
		}

		String adrPhn2Area = address.getAdrPhn2Area();
		if (adrPhn2Area != null)
		{
			inParams.put("ADR_PHN2_AREA", adrPhn2Area);
		}

		String adrEmail = address.getAdrEmail();
		if (adrEmail != null)
		{
			inParams.put("ADR_EMAIL", adrEmail);
		}

		Integer adrYears = address.getAdrYears();
		if (adrYears != null)
		{
			inParams.put("ADR_YEARS", adrYears);
		}

		String adrSmsNo = address.getAdrSmsNo();
		if (adrSmsNo != null)
		{
			inParams.put("ADR_SMSNO", adrSmsNo);
		}

		String adrSocialSeNo = address.getAdrSocialSeNo();
		if (adrSocialSeNo != null)
		{
			inParams.put("ADR_SOCIALSENO", adrSocialSeNo);
		}

		String adrDriveLicence = address.getAdrDriveLicence();
		if (adrDriveLicence != null)
		{
			inParams.put("ADR_DRIVELICENCE", adrDriveLicence);
		}

		String adrJbDes = address.getAdrJbDes();
		if (adrJbDes != null)
		{
			inParams.put("ADR_JBDES", adrJbDes);
		}

		String adrRemark = address.getAdrRemark();
		if (adrRemark != null)
		{
			inParams.put("ADR_REMARK", adrRemark);
		}

		Long lngCode = address.getLngCode();
		if (lngCode != null)
		{
			inParams.put("LNG_CODE", lngCode);
		}

		Long adrNationality = address.getAdrNationality();
		if (adrNationality != null)
		{
			inParams.put("ADR_NATIONALITY", adrNationality);
		}

		Calendar adrBirthDt = address.getAdrBirthDt();
		if (adrBirthDt != null)
		{
			// The birth date is converted through convertToDateI, like every date sent by this
			// class.
			Object date = convertToDateI(adrBirthDt);
			inParams.put("ADR_BIRTHDT", date);
		}

		Long masCode = address.getMasCode();
		if (masCode != null)
		{
			inParams.put("MAS_CODE", masCode);
		}

		Gender adrSex = address.getAdrSex();
		if (adrSex != null)
		{
			// The sex goes out as a single character, in the same way as the customer type.
			inParams.put("ADR_SEX", adrSex.toChar());
		}

		String adrEmployer = address.getAdrEmployer();
		if (adrEmployer != null)
		{
			inParams.put("ADR_EMPLOYER", adrEmployer);
		}

		Boolean adrEmployee = address.getAdrEmployee();
		if (adrEmployee != null)
		{
			inParams.put("ADR_EMPLOYEE", adrEmployee);
		}

		String adrTaxNo = address.getAdrTaxNo();
		if (adrTaxNo != null)
		{
			inParams.put("ADR_TAXNO", adrTaxNo);
		}

		String adrCompNo = address.getAdrCompNo();
		if (adrCompNo != null)
		{
			inParams.put("ADR_COMPNO", adrCompNo);
		}

		String adrIdNo = address.getAdrIdNo();
		if (adrIdNo != null)
		{
			inParams.put("ADR_IDNO", adrIdNo);
		}

		Long idTypeCode = address.getIdTypeCode();
		if (idTypeCode != null)
		{
			inParams.put("IDTYPE_CODE", idTypeCode);
		}

		// The output is ignored, so the sequence number of a newly created address is not
		// captured.
		executeCommand("ADDRESS.WRITE", inParams);

		_log.debug("<= setCustomerAddress()");
	}

	/**
	 * Sets contract installation address in backend using IDL command INSTALLATION_ADDRESS.WRITE
	 *
	 * @param contract
	 * @param installationAddress - values for address to be set in backend
	 * @throws CMSException
	 */
	protected void setContractInstallationAddress(Contract contract, Address installationAddress) throws CMSException
	{
		_log.debug("=> setContractInstallationAddress()");

		HashMap inParams = new HashMap();

		// The contract's CO_ID is used both for the read and for the write.
		Long coId = contract.getCoId();
		inParams.put("CO_ID", coId);

		// to update existing installationAddress, get adrSeq of existing installationAddress first
		HashMap outParams = executeCommand("INSTALLATION_ADDRESS.READ", inParams);
		// Starts at 0. If INSTALLATION_ADDRESS.READ returns at least one address, the first one's
		// ADR_SEQ is used instead, so only that address is rewritten.
		Long adrSeq = new Long(0);
		if (outParams != null)
		{
			// A null or empty list keeps the 0.
			HashMap[] hmInstallationAddresses = (HashMap[]) outParams.get("installation addresses");
			if (hmInstallationAddresses != null && hmInstallationAddresses.length != 0)
			{
				// Later entries of the list are ignored.
				adrSeq = (Long) hmInstallationAddresses[0].get("ADR_SEQ");
			}
		}

		// change the parameter group 'CO_ID'
		inParams = new HashMap();

		// A fresh map, so the read's parameters are not carried over into the write.
		inParams.put("CO_ID", coId);

		// set installation address

		HashMap hmInstallationAddress = new HashMap();

		// ACTION 'm' is sent in every case, including when ADR_SEQ is 0.
		hmInstallationAddress.put("ACTION", new String("m")); // modify
		hmInstallationAddress.put("ADR_SEQ", adrSeq);

		// Only part of the customer address fields is sent: no phone areas, birth date or identity
		// fields.
		Long countryId = installationAddress.getCountryId();
		if (countryId != null)
		{
			hmInstallationAddress.put("COUNTRY_ID", countryId);
		}

		Long lngCode = installationAddress.getLngCode();
		if (lngCode != null)
		{
			hmInstallationAddress.put("LNG_CODE", lngCode);
		}

		String adrStreet = installationAddress.getAdrStreet();
		if (adrStreet != null)
		{
			hmInstallationAddress.put("ADR_STREET", adrStreet);
		}

		String adrStreetNo = installationAddress.getAdrStreetNo();
		if (adrStreetNo != null)
		{
			hmInstallationAddress.put("ADR_STREETNO", adrStreetNo);
		}

		String adrZip = installationAddress.getAdrZip();
		if (adrZip != null)
		{
			hmInstallationAddress.put("ADR_ZIP", adrZip);
		}

		String adrCity = installationAddress.getAdrCity();
		if (adrCity != null)
		{
			hmInstallationAddress.put("ADR_CITY", adrCity);
		}

		String adrState = installationAddress.getAdrState();
		if (adrState != null)
		{
			hmInstallationAddress.put("ADR_STATE", adrState);
		}

		String adrNote1 = installationAddress.getAdrNote1();
		if (adrNote1 != null)
		{
			hmInstallationAddress.put("ADR_NOTE1", adrNote1);
		}

		String adrNote2 = installationAddress.getAdrNote2();
		if (adrNote2 != null)
		{
			hmInstallationAddress.put("ADR_NOTE2", adrNote2);
		}

		String adrNote3 = installationAddress.getAdrNote3();
		if (adrNote3 != null)
		{
			hmInstallationAddress.put("ADR_NOTE3", adrNote3);
		}

		String adrName = installationAddress.getAdrName();
		if (adrName != null)
		{
			hmInstallationAddress.put("ADR_NAME", adrName);
		}

		String adrFName = installationAddress.getAdrFName();
		if (adrFName != null)
		{
			hmInstallationAddress.put("ADR_FNAME", adrFName);
		}

		String adrLName = installationAddress.getAdrLName();
		if (adrLName != null)
		{
			hmInstallationAddress.put("ADR_LNAME", adrLName);
		}

		String adrMName = installationAddress.getAdrMName();
		if (adrMName != null)
		{
			hmInstallationAddress.put("ADR_MNAME", adrMName);
		}

		String adrFax = installationAddress.getAdrFax();
		if (adrFax != null)
		{
			hmInstallationAddress.put("ADR_FAX", adrFax);
		}

		String adrPhn1 = installationAddress.getAdrPhn1();
		if (adrPhn1 != null)
		{
			hmInstallationAddress.put("ADR_PHN1", adrPhn1);
		}

		String adrPhn2 = installationAddress.getAdrPhn2();
		if (adrPhn2 != null)
		{
			hmInstallationAddress.put("ADR_PHN2", adrPhn2);
		}

		String adrEmail = installationAddress.getAdrEmail();
		if (adrEmail != null)
		{
			hmInstallationAddress.put("ADR_EMAIL", adrEmail);
		}

		String adrSmsNo = installationAddress.getAdrSmsNo();
		if (adrSmsNo != null)
		{
			hmInstallationAddress.put("ADR_SMSNO", adrSmsNo);
		}

		String adrJbDes = installationAddress.getAdrJbDes();
		if (adrJbDes != null)
		{
			hmInstallationAddress.put("ADR_JBDES", adrJbDes);
		}

		String adrRemark = installationAddress.getAdrRemark();
		if (adrRemark != null)
		{
			hmInstallationAddress.put("ADR_REMARK", adrRemark);
		}


		// A one-element array under the fixed key.
		inParams.put("installation addresses", new HashMap[]{hmInstallationAddress});

		// The output is not read.
		executeCommand("INSTALLATION_ADDRESS.WRITE", inParams);

		_log.debug("<= setContractInstallationAddress()");
	}

	/**
	 * Sets customer payment arrangement data in backend using IDL command PAYMENT_ARRANGEMENT.WRITE
	 *
	 * @param paymentArrangement - values for payment arrangement to be set in backend
	 * @throws CMSException
	 */
	protected void setCustomerPaymentArrangement(PaymentArrangement paymentArrangement) throws CMSException
	{
		_log.debug("=> setCustomerPaymentArrangement()");

		// TODO: Check mandatory input values

		HashMap inParams = new HashMap();

		// CSP_SEQNO is 0 on every call, both for creation and for modification.
		inParams.put("CSP_SEQNO", new Long(0));

		Long cspPmntId = paymentArrangement.getCspPmntId();
		if (cspPmntId != null)
		{
			inParams.put("CSP_PMNT_ID", cspPmntId);
		}

		Long cspCcagCode = paymentArrangement.getCspCcagCode();
		if (cspCcagCode != null)
		{
			inParams.put("CSP_CCAG_CODE", cspCcagCode);
		}

		String cspAccOwner = paymentArrangement.getCspAccOwner();
		if (cspAccOwner != null)
		{
			inParams.put("CSP_ACCOWNER", cspAccOwner);
		}

		// The validity date is sent as the string given, with no conversion.
		String cspCcValidDt = paymentArrangement.getCspCcValidDt();
		// TODO: Check datatype
		if (cspCcValidDt != null)
		{
			inParams.put("CSP_CCVALIDDT", cspCcValidDt);
		}

		String cspOrderNumber = paymentArrangement.getCspOrderNumber();
		if (cspOrderNumber != null)
		{
			inParams.put("CSP_ORDERNUMBER", cspOrderNumber);
		}

		String cspAccNo = paymentArrangement.getCspAccNo();
		if (cspAccNo != null)
		{
			inParams.put("CSP_ACCNO", cspAccNo);
		}

		String cspBankCode = paymentArrangement.getCspBankCode();
		if (cspBankCode != null)
		{
			inParams.put("CSP_BANKCODE", cspBankCode);
		}

		String cspBankName = paymentArrangement.getCspBankName();
		if (cspBankName != null)
		{
			inParams.put("CSP_BANKNAME", cspBankName);
		}

		String cspBankStreet = paymentArrangement.getCspBankStreet();
		if (cspBankStreet != null)
		{
			inParams.put("CSP_BANKSTREET", cspBankStreet);
		}

		String cspBankStreetNo = paymentArrangement.getCspBankStreetNo();
		if (cspBankStreetNo != null)
		{
			inParams.put("CSP_BANKSTREETNO", cspBankStreetNo);
		}

		String cspBankCity = paymentArrangement.getCspBankCity();
		if (cspBankCity != null)
		{
			inParams.put("CSP_BANKCITY", cspBankCity);
		}

		String cspBankZip = paymentArrangement.getCspBankZip();
		if (cspBankZip != null)
		{
			inParams.put("CSP_BANKZIP", cspBankZip);
		}

		String cspBankState = paymentArrangement.getCspBankState();
		if (cspBankState != null)
		{
			inParams.put("CSP_BANKSTATE", cspBankState);
		}

		String cspBankCounty = paymentArrangement.getCspBankCounty();
		if (cspBankCounty != null)
		{
			inParams.put("CSP_BANKCOUNTY", cspBankCounty);
		}

		Long cspBankCountry = paymentArrangement.getCspBankCountry();
		if (cspBankCountry != null)
		{
			inParams.put("CSP_BANKCOUNTRY", cspBankCountry);
		}

		String cspSwiftCode = paymentArrangement.getCspSwiftCode();
		if (cspSwiftCode != null)
		{
			inParams.put("CSP_SWIFTCODE", cspSwiftCode);
		}

		Boolean authInd = paymentArrangement.getAuthInd();
		if (authInd != null)
		{
			inParams.put("AUTH_IND", authInd);
		}

		// The map carries no CS_ID put by this class.
		executeCommand("PAYMENT_ARRANGEMENT.WRITE", inParams);

		_log.debug("<= setCustomerPaymentArrangement()");
	}

	/**
	 * Sets additional infos using IDL command CUSTOMER_INFO.WRITE
	 *
	 * @param additionalInfos - values for additional infos
	 * @throws CMSException
	 */
	protected void setAdditionalInfos(AdditionalInfo[] additionalInfos) throws CMSException
	{
		_log.debug("=> setAdditionalInfos()");

		// All infos go into one map, sent in a single command.
		HashMap inParams = new HashMap();

		// Keys are the upper-cased field names. Two infos whose names differ only in case collide,
		// and the later one wins: for example, "remark" and "REMARK" both map to REMARK.
		for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
		{
			String fieldName = additionalInfos[nInfo].getFieldName();
			String value = additionalInfos[nInfo].getValue();

			// A name starting with CHECK, in any case, marks a boolean field.
			if (fieldName.toUpperCase().startsWith("CHECK"))
			{
				// Only "true" or "false" in exact lower case is accepted, so "TRUE" is rejected
				// with CMSException.
				if (value.equals("true") || value.equals("false"))
				{
					Boolean boolValue = new Boolean(value);
					inParams.put(fieldName.toUpperCase(), boolValue);
				}
				else
				{
					throw new CMSException("Invalid value for Additional Infos");
				}
			}
			else
			{
				// Any other field is sent as a string.
				inParams.put(fieldName.toUpperCase(), value);
			}
		}

		// The map carries no CS_ID put by this class.
		executeCommand("CUSTOMER_INFO.WRITE", inParams);

		_log.debug("<= setAdditionalInfos()");
	}

	/**
	 * Sets Tax exemptions using IDL command CUSTOMER_TAX_EXEMPTIONS.WRITE
	 *
	 * @param taxExemptions - values for tax exemptions
	 * @throws CMSException
	 */
	protected void setTaxExemptions(Long csId, TaxExemption[] taxExemptions) throws CMSException
	{
		_log.debug("=> setTaxExemptions()");

		// One map per exemption, sent as a single array.
		List listTax = new ArrayList();

		for (int nTax = 0; nTax < taxExemptions.length; nTax++)
		{
			Map hashTax = new HashMap();
			TaxExemption tax = taxExemptions[nTax];

			// A missing sequence number is sent as 0.
			Long seqNo = new Long(0);
			if (tax.getSeqNo() != null)
			{
				seqNo = tax.getSeqNo();
			}
			hashTax.put("CST_SEQNO", seqNo);

			// The code is required by checkCustomerTaxExemption, so the null tests below always
			// pass on input that went through that check.
			Long code = tax.getCode();
			// The code goes under CST_TAX_CODE for SPECIFIC_TAX and under CST_JURISDICTION_TYPE
			// for JURISDICTION. For any other type it is not sent, although the type itself always
			// is.
			if (code != null && tax.getType().getValue().equals(TaxExemptionType.SPECIFIC_TAX.getValue()))
			{
				hashTax.put("CST_TAX_CODE", code);
			}

			if (code != null && tax.getType().getValue().equals(TaxExemptionType.JURISDICTION.getValue()))
			{
				hashTax.put("CST_JURISDICTION_TYPE", code);
			}
			// The type is sent as its character through toChar.
			hashTax.put("CST_TAX_EXEMPTION_TYPE", tax.getType().toChar());

			// The rate is sent as a Double, already range-checked.
			hashTax.put("CST_RATE", tax.getRate());

			listTax.add(hashTax);
		}

		HashMap inParams = new HashMap();
		inParams.put("CS_ID", csId);
		// toArray into HashMap[] works because every element was created as a HashMap, even though
		// it is declared as Map.
		inParams.put("LIST_OF_TAX_EXEMPTIONS", listTax.toArray(new HashMap[listTax.size()]));
		executeCommand("CUSTOMER_TAX_EXEMPTIONS.WRITE", inParams);

		_log.debug("<= setTaxExemptions()");
	}

	/**
	 * Sets additional contract infos using IDL command CONTRACT_INFO.WRITE
	 *
	 * @param additionalInfos - values for additional infos
	 * @param coId
	 * @throws CMSException
	 */
	protected void setAdditionalContractInfos(AdditionalInfo[] additionalInfos, Long coId) throws CMSException
	{
		_log.debug("=> setAdditionalContractInfos()");

		HashMap inParams = new HashMap();

		// CO_ID is put first. An info whose upper-cased name is CO_ID would overwrite it.
		inParams.put("CO_ID", coId);

		// Keys are upper-cased field names, with the same collision rule as setAdditionalInfos.
		for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
		{
			String fieldName = additionalInfos[nInfo].getFieldName();
			String value = additionalInfos[nInfo].getValue();

			// The CHECK prefix is tested in any case.
			if (fieldName.toUpperCase().startsWith("CHECK"))
			{
				// Any text other than "true", in any case, becomes false, with no error.
				Boolean boolValue = new Boolean(value);
				inParams.put(fieldName.toUpperCase(), boolValue);
			}
			else
			{
				inParams.put(fieldName.toUpperCase(), value);
			}

		}

		// A single CONTRACT_INFO.WRITE for all infos.
		executeCommand("CONTRACT_INFO.WRITE", inParams);

		_log.debug("<= setAdditionalContractInfos()");
	}

	/**
	 * Sets tickler using IDL command TICKLER.NEW
	 *
	 * csId and coId are values from corresponding interface calls where tickler
	 * was created.
	 *
	 * @param tickler values to be set for given customer or contract
	 * @throws CMSException
	 */
	protected Long setTickler(Tickler tickler, Long csId) throws CMSException
	{
		_log.debug("=> setTickler()");

		// Copied onto the tickler by checkCreateTickler when a contract was resolved.
		Long coId = tickler.getCoId();

		// Before TICKLER.NEW, a single read checks the target: CONTRACT.READ when a CO_ID is
		// known, otherwise CUSTOMER.READ. For example, CS_ID 10 with CO_ID 20 reads contract 20
		// only. The read output is discarded, so only a failing read has any effect.
		if (csId == null)
		{
			if (coId != null)
			{
				HashMap inParams = new HashMap();
				inParams.put("CO_ID", coId);
				executeCommand("CONTRACT.READ", inParams);
			}
		}

		if (coId == null)
		{
			if (csId != null)
			{
				HashMap inParams = new HashMap();
				inParams.put("CS_ID", csId);
				executeCommand("CUSTOMER.READ", inParams);
			}
		}

		// With both ids set, only the contract is read.
		if (csId != null && coId != null)
		{
			HashMap inParams = new HashMap();
			inParams.put("CO_ID", coId);
			executeCommand("CONTRACT.READ", inParams);
		}

		// Both ids are sent when present.
		HashMap inParams = new HashMap();

		if (csId != null)
		{
			inParams.put("CS_ID", csId);
		}
		if (coId != null)
		{
			inParams.put("CO_ID", coId);
		}

		String followUpUser = tickler.getFollowUpUser();
		if (followUpUser != null)
		{
			inParams.put("FOLLOW_UP_USER", followUpUser);
		}

		String code = tickler.getTicklerCode();
		if (code != null)
		{
			inParams.put("TICK_CODE", code);
		}

		String longDes = tickler.getTicklerLDes();
		if (longDes != null)
		{
			inParams.put("TICK_LDES", longDes);
		}

		String shortDes = tickler.getTicklerShDes();
		if (shortDes != null)
		{
			inParams.put("TICK_SHDES", shortDes);
		}

		Integer priority = tickler.getTicklerPriority();
		if (priority != null)
		{
			inParams.put("TICK_PRIORITY", priority);
		}

		String status = tickler.getTicklerStatus();
		if (status != null)
		{
			inParams.put("TICK_STATUS", status);
		}

		// TICKLER.NEW creates the tickler.
		HashMap outParams = executeCommand("TICKLER.NEW", inParams);

		// The new tickler's number comes back as TICK_NUMBER. A missing number becomes
		// CMSException.
		Long tickId = (Long) outParams.get("TICK_NUMBER");
		if (tickId == null)
		{
			String msg = new String("Unable to find TICK_NUMBER in TICKLER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}

		_log.debug("<= setTickler()");

		return tickId;
	}

    /**
     * Writes a booking request (OCC) with BOOKING_REQUEST.WRITE.
     * For a delete, the VALID_FROM of the existing booking request with the
     * same sequence number is looked up first.
     */
    protected void setOCC(OCC occ)
            throws CMSException {
        _log.debug("=> setOCC()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        // The customer key comes from a getter. It is used again for the search below.
        inParams.put(getBookingRequestCustomerIdParamName(), occ.getCsId());
        ActionCode actionCode = occ.getActionCode();
        // The action code is sent as its character, and the fee type and fee class as values.
        inParams.put("ACTION_CODE", actionCode.toChar());
        FeeType feeType = occ.getFeeType();
        inParams.put("FEE_TYPE", feeType.getValue());
        FeeClass feeClass = occ.getFeeClass();
        inParams.put("FEE_CLASS", feeClass.getValue());

        // A delete sends only the sequence number and VALID_FROM, besides the common keys above.
        if (actionCode.equals(ActionCode.DELETE)) {
            inParams.put("SEQNO", occ.getSeqNo());

            //Get the VALID_FROM parameter
            HashMap inSearchParams = new HashMap();
            // The search is by customer only. The result list is then scanned for the matching
            // SEQNO.
            inSearchParams.put(getBookingRequestCustomerIdParamName(), occ.getCsId());

            //Execute the command
            HashMap outSearchParams =
                    executeCommand("BOOKING_REQUESTS.SEARCH", inSearchParams);

            //Find the proper VALID_FROM parameter
            HashMap[] resultList = (HashMap[]) outSearchParams.get("bookingrequests");
            // The first match wins. If none matches, VALID_FROM is not sent.
            for (int i = 0; i < resultList.length; i++) {
                // SEQNO values are compared with equals, so the types must match exactly.
                if (((Long) resultList[i].get("SEQNO")).equals(occ.getSeqNo())) {
                    inParams.put("VALID_FROM", resultList[i].get("VALID_FROM"));
                    break;
                }
            }
        } else {
            // NUM_PERIODS is sent only for recurring fees.
            if (feeType.equals(FeeType.RECURRING)) {
                inParams.put("NUM_PERIODS", occ.getNumPeriods());
            }
            // Each fee class sends its own group of keys, matching what checkCreateOCC requires.
            if (feeClass.equals(FeeClass.INVOICE)) {
                inParams.put("IV_ID", occ.getInvId());
            } else if (feeClass.equals(FeeClass.CALL)) {
                // CALL sends the contract, the rating codes, the record and part ids, and the
                // amount.
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                inParams.put("RECORD_ID", occ.getRecordId());
                inParams.put("RECORD_SUB_ID", occ.getRecordSubId());
                inParams.put("BASE_PART_ID", occ.getBasePartId());
                inParams.put("CHARGE_PART_ID", occ.getChargePartId());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
                // The GL and service codes are sent only for non-recurring CALL fees, even when
                // they are null.
                if (feeType.equals(FeeType.NON_RECURRING)) {
                    inParams.put("GLCODE", occ.getGlCode());
                    inParams.put("GLCODEDISC", occ.getGlCodeDisc());
                    inParams.put("GLCODEMIN", occ.getGlCodeMin());
                    inParams.put("SERV_CODE", occ.getServCode());
                    inParams.put("SERV_TYPE", occ.getServType());
                    inParams.put("SERVCAT_CODE", occ.getServCatCode());
                }
            } else if (feeClass.equals(FeeClass.EVS_OCC)) {
                // EVS_OCC sends the contract, the rating codes and the amount. The event code is
                // optional.
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                // EVENT_CODE is added only when set.
                if (occ.getEvCode() != null)
                    inParams.put("EVENT_CODE", occ.getEvCode());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
            } else if (feeClass.equals(FeeClass.EVS_SYS)) {
                // EVS_SYS sends no contract, but always sends EVENT_CODE.
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                inParams.put("EVENT_CODE", occ.getEvCode());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
            } else if (feeClass.equals(FeeClass.FU)) {
                // FU sends the contract, the pack id under a subclass key, and the number of free
                // units.
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getBookingRequestFuPackIdParamName(), occ.getFuPackId());
                inParams.put("FU_NUM", occ.getFreeUnits());
            }
            // REMARK is put on every create and update, even when it is null.
            inParams.put("REMARK", occ.getRemark());
        }
        // The hook runs for deletes too, after the whole map has been built.
        fillAdditionnalBookingRequestInputParams(inParams, occ);

        //Execute the command
        executeCommand("BOOKING_REQUEST.WRITE", inParams);

        _log.debug("<= setOCC()");
    }

    /**
     * Closes the creation of a customer by writing its status and reason code.
     */
    protected void endNewCustomer(Customer customer)
            throws CMSException {
        _log.debug("=> endNewCustomer()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        // Both values are required by checkCreateCustomer.
        CustomerStatus csStatus = customer.getCsStatus();
        // The status goes out as a character, and the reason as a value.
        inParams.put("CS_STATUS", csStatus.toChar());
        CustomerReasonStatus rsCode = customer.getRsCode();
        inParams.put("RS_CODE", rsCode.getValue());
        // Uses the modify hook, so any keys a subclass adds for CUSTOMER.WRITE in
        // startModifyCustomer are added here too.
        fillAdditionalCustomerModifyInputParams(inParams, customer);

        //Execute the command
        executeCommand("CUSTOMER.WRITE", inParams);

        _log.debug("<= endNewCustomer()");
    }

    /**
     * Closes the creation of a large account by writing its status and
     * reason code.
     */
    protected void endNewLargeAccount(Customer customer)
            throws CMSException {
        _log.debug("=> endNewLargeAccount()");

        //Generate the input parameters.
        HashMap inParams = new HashMap();
        // No hook is called, unlike endNewCustomer.
        CustomerStatus csStatus = customer.getCsStatus();
        inParams.put("CS_STATUS", csStatus.toChar());
        CustomerReasonStatus rsCode = customer.getRsCode();
        inParams.put("RS_CODE", rsCode.getValue());

        //Execute the command
        executeCommand("CUSTOMER.WRITE", inParams);

        _log.debug("<= endNewLargeAccount()");
    }

    /**
     * Creates a contract with CONTRACT.NEW and returns its CO_ID.
     */
    protected Long startNewContract(Customer customer, Contract contract)
            throws CMSException {
        _log.debug("=> startNewContract()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        // The CS_ID of the owning customer.
        Long csId = customer.getCsId();
        inParams.put("CS_ID", csId);
        Long plCode = contract.getPlCode();
        inParams.put("PLCODE", plCode);
        Long scCode = contract.getScCode();
        inParams.put("SCCODE", scCode);
        Long submId = contract.getSubmId();
        inParams.put("SUBM_ID", submId);
        // DEALER_ID is sent only when set.
        if (contract.getDealerId() != null)
            inParams.put("DEALER_ID", contract.getDealerId());
        // The subclass may add or overwrite keys before CONTRACT.NEW.
        fillAdditionalContractNewInputParams(inParams, contract);

        //Execute the command
        HashMap outParams = executeCommand("CONTRACT.NEW", inParams);

        //Return the CO_ID
        Long coId = (Long) outParams.get("CO_ID");
        // A missing CO_ID becomes CMSException.
        if (coId == null) {
            //Unable to find the CO_ID in the command result
            String msg = new String("Unable to find CO_ID in CONTRACT.NEW out parameters");
            _log.error(msg);
            throw new CMSException(msg);
        }

        _log.debug("<= startNewContract()");
        return coId;
    }

    /**
     * Adds the storage medium of the device to the contract.
     * When the device has a port number, the storage medium number is the one
     * linked to that port; otherwise it is the device's own storage medium
     * number. The SM_ID is then looked up from that number.
     */
    protected void setContractDevice(Contract contract, Device device) throws CMSException {
        _log.debug("=> setContractDevice()");

        //Get storage medium number if port number provided
        String storageMediumNumber;
        // PLCODE and SUBM_ID scope both the port search and the storage medium search.
        Long plCode = contract.getPlCode();
        Long submId = contract.getSubmId();
        // With a port number, the storage medium is the one linked to the first port returned by
        // PORTS.SEARCH.
        if (device.getPortNumber() != null) {
            //Generate the input parameters
            HashMap inParams = new HashMap();
            inParams.put("PORTNUM", device.getPortNumber());
            inParams.put(getPortSearchPlCodeParamName(), plCode);
            inParams.put("SUBM_ID", submId);
            inParams.put(getPortSearchHlCodeParamName(), device.getHlCode());
            inParams.put("PORT_NP", device.getNpCode());

            //Execute the command
            HashMap outParams = executeCommand("PORTS.SEARCH", inParams);

            HashMap[] hmPorts;

            // The assignment inside the condition lets one test cover a null output map, a missing
            // or empty port list, and a null first entry.
            if ((outParams == null) ||
                    (((hmPorts = (HashMap[]) outParams.get("Returned PORTs")) == null) || (hmPorts.length == 0)) ||
                            hmPorts[0] == null) {
                //Unable to find a port
                String msg = new String("Unable to find a PORT for port number = " + device.getPortNumber());
                _log.error(msg);
                throw new CMSException(msg);
            }
            // The number of the storage medium linked to the port.
            storageMediumNumber = (String) hmPorts[0].get("LINKED_STMEDNO");
        } else {
            // Without a port number, the device's own storage medium number is used.
            storageMediumNumber = device.getStorageMediumNumber();
        }

        //Get the SM id from the STMEDNO
        Long smId = getSmIdForStorageMediumNumber(storageMediumNumber, plCode, submId);
        // A storage medium number that cannot be found stops the contract creation.
        if (smId == null) {
            String msg = new String("Unable to find a SM_ID in BSCS for storage medium number = " + storageMediumNumber);
            _log.error(msg);
            throw new CMSException(msg);
        }

        //Generate the input parameters
        HashMap inParams = new HashMap();
        // CONTRACT_DEVICE.ADD gets only the resource type and SM_ID; this map names no contract.
        inParams.put("RES_TYPE", DeviceType.STORAGE_MEDIUM.getValue());
        inParams.put("RES_ID", smId);

        //Execute the command
        executeCommand("CONTRACT_DEVICE.ADD", inParams);

        _log.debug("<= setContractDevice()");
    }

    /**
     * Get the Storage Medium id for a given storage medium number
     */
    protected Long getSmIdForStorageMediumNumber(String storageMediumNumber,
                                                 Long plCode, Long submId) throws CMSException {
        _log.debug("=> getSmIdForStorageMediumNumber()");
        _log.debug("storage medium number = " + storageMediumNumber +
                ", PLCODE = " + plCode + ", SUBMID = " + submId);

        //Generate the input parameters
        Long smId = null;
        // The search keys are STMEDNO, a PLCODE key from a subclass getter, and SUBM_ID.
        HashMap inParams = new HashMap();
        inParams.put("STMEDNO", storageMediumNumber);
        String plCodeParamName = getStorageMediumSearchPlCodeParamName();
        inParams.put(plCodeParamName, plCode);
        inParams.put("SUBM_ID", submId);

        //Execute the command
        HashMap outParams = executeCommand("STORAGE_MEDIUM.SEARCH", inParams);

        //Return the corresponding Storage Medium id
        if (outParams != null) {
            // Only the first entry's SM_ID is used.
            HashMap[] hmAllStorageMediums =
                    (HashMap[]) outParams.get("ALL STORAGEMEDIUMs");
            // A NullPointerException here is logged at debug level and leaves smId null, so
            // setContractDevice reports that the number was not found.
            try {
                if (hmAllStorageMediums != null &&
                        hmAllStorageMediums.length != 0 && hmAllStorageMediums[0]
                        != null) {
                    // Later matches are ignored.
                    smId = (Long) hmAllStorageMediums[0].get("SM_ID");
                }
            } catch (NullPointerException e) {
                _log.debug("=> Error in STORAGE_MEDIUM.SEARCH");
                _log.debug(e.getMessage());
            }
        }

        _log.debug("<= getSmIdForStorageMediumNumber()");
        return smId;
    }

    /**
     * Get the Port id for a given port number
     */
    protected Long getPortIdForPortNumber(String portNumber, Long plCode,
                                          Long submId, Long hlCode, Long npCode) throws CMSException {
        _log.debug("=> getPortIdForPortNumber()");
        _log.debug("port number = " + portNumber + ", PLCODE = " + plCode +
                ", SUBMID = " + submId);

        //Generate the input parameters
        Long portId = null;
        // The same port search as in setContractDevice, but this returns the first port's PORT_ID.
        HashMap inParams = new HashMap();
        inParams.put("PORTNUM", portNumber);
        String plCodeParamName = getPortSearchPlCodeParamName();
        inParams.put(plCodeParamName, plCode);
        inParams.put("SUBM_ID", submId);
        String hlCodeParamName = getPortSearchHlCodeParamName();
        inParams.put(hlCodeParamName, hlCode);
        inParams.put("PORT_NP", npCode);

        //Execute the command
        HashMap outParams = executeCommand("PORTS.SEARCH", inParams);

        //Return the corresponding Port id
        if (outParams != null) {
            // A missing list or first entry returns null.
            HashMap[] hmAllPorts = (HashMap[]) outParams.get("Returned PORTs");
            try {
                if (hmAllPorts != null &&
                        hmAllPorts.length != 0 && hmAllPorts[0]
                        != null) {
                    portId = (Long) hmAllPorts[0].get("PORT_ID");
                }
            } catch (NullPointerException e) {
                _log.debug("=> Error in PORTS.SEARCH");
                _log.debug(e.getMessage());
            }
        }

        _log.debug("<= getPortIdForPortNumber()");
        return portId;
    }

    /**
     * Closes the creation of a contract by writing its status, reason and
     * validity date, unless the contract is on hold.
     */
    protected void endNewContract(Contract contract)
            throws CMSException {
        _log.debug("=> endNewContract()");

        //Only modify status if it isn't on hold
        ContractStatus coStatus = contract.getCoStatus();
        // An ON_HOLD contract keeps its state from creation: no CONTRACT.WRITE is sent.
        if (!coStatus.equals(ContractStatus.ON_HOLD)) {
            //Generate the input parameters
            HashMap inParams = new HashMap();
            // The map carries the status under the subclass key, plus the reason and an optional
            // date. This class puts no CO_ID into it.
            String coStatusParamName = getContractWriteCoStatusParamName();
            inParams.put(coStatusParamName, coStatus.getValue());
            ContractReasonStatus reason = contract.getReason();
            // A CUSTOM reason is replaced by its custom number.
            if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
                Long customReason = contract.getCustomReason();
                inParams.put("REASON", customReason);
            } else
                inParams.put("REASON", reason.getValue());
            // VALID_FROM is sent only when set.
            Calendar validFrom = contract.getValidFrom();
            if (validFrom != null)
                inParams.put("VALID_FROM", convertToDateI(validFrom));

            //Execute the command
            executeCommand("CONTRACT.WRITE", inParams);
        }

        _log.debug("<= endNewContract()");
    }

    /**
     * Return true if service has parameters, false otherwise
     */
    protected boolean isServiceWithParameters(Service service
            , HashMap serviceParametersReadOutParams)
            throws CMSException {
        _log.debug("=> isServiceWithParameters()");
        // False unless the first service entry has a non-empty parameter list.
        boolean isServiceWithParameters = false;

        //Execute the command
        if (serviceParametersReadOutParams == null) {
            // Both callers in this class pass null, so SERVICE_PARAMETERS.READ runs for the
            // service's SNCODE on every call.
            HashMap inParams = new HashMap();
            String snCodeParamName = getServiceParametersReadSnCodeParamName();
            Long snCode = service.getSnCode();
            _log.debug("SNCODE=" + snCode);
            inParams.put(snCodeParamName, snCode);
            serviceParametersReadOutParams =
                    executeCommand("SERVICE_PARAMETERS.READ", inParams);
        }

        HashMap[] hmNumServ;
        HashMap[] hmNumParam;
        // Only the first NUM_SERV entry is looked at. An empty NUM_PARAM list counts as having no
        // parameters.
        if (((hmNumServ = (HashMap[]) serviceParametersReadOutParams.get("NUM_SERV"))
                != null) && (hmNumServ.length != 0) &&
                (hmNumServ[0] != null))
            if (((hmNumParam = (HashMap[]) hmNumServ[0].get("NUM_PARAM"))
                    != null) &&
                    (hmNumParam.length > 0))
                isServiceWithParameters = true;

        _log.debug("<= isServiceWithParameters() : " + isServiceWithParameters);
        return isServiceWithParameters;
    }

    /**
     * Return true if service parameter has multiple values, false otherwise
     */
    protected boolean isServiceParameterWithMultipleValues(Service service,
                                                           Parameter parameter) throws CMSException {
        _log.debug("=> isServiceParameterWithMultipleValues()");
        boolean isServiceParameterWithMultipleValues = false;

        //Execute the command
        HashMap inParams = new HashMap();
        String snCodeParamName = getServiceParametersReadSnCodeParamName();
        Long snCode = service.getSnCode();
        inParams.put(snCodeParamName, snCode);
        // SERVICE_PARAMETERS.READ runs once per parameter that has values, and only for new
        // contracts.
        HashMap outParams = executeCommand("SERVICE_PARAMETERS.READ", inParams);

        HashMap[] hmNumServ;
        HashMap[] hmNumParam;
        if (((hmNumServ = (HashMap[]) outParams.get("NUM_SERV")) != null) &&
                (hmNumServ.length != 0) &&
                (hmNumServ[0] != null)) {
            // A missing NUM_SERV or NUM_PARAM gives false without an exception.
            if (((hmNumParam = (HashMap[]) hmNumServ[0].get("NUM_PARAM")) != null)) {
                //Check for parameter with this prmId and prmNo
                Long prmId = parameter.getPrmId();
                Long prmNo = parameter.getPrmNo();
                boolean stop = false;
                for (int nNumParam = 0; !stop && (nNumParam < hmNumParam.length);
                     nNumParam++) {
                    HashMap numParam = hmNumParam[nNumParam];
                    if (numParam != null) {
                        Long currPrmId = (Long) numParam.get("PRM_ID");
                        String prmNoParamName = getServiceParametersReadPrmNoParamName();
                        Long currPrmNo = (Long) numParam.get(prmNoParamName);
                        // Matches on both PRM_ID and the PRM_NO read under the subclass key.
                        if ((prmId.compareTo(currPrmId) == 0) &&
                                (prmNo.compareTo(currPrmNo) == 0)) {
                            // We have the right parameter, check for mult_value_ind
                            Boolean multValueInd =
                                    (Boolean) numParam.get("MULT_VALUE_IND");
                            // A missing MULT_VALUE_IND counts as single-valued, which leads to
                            // COS_ACTION 'm'.
                            if (multValueInd == null)
                                isServiceParameterWithMultipleValues = false;
                            else
                                isServiceParameterWithMultipleValues = multValueInd.booleanValue();
                            stop = true;
                        }
                    }
                }
                // A parameter absent from a present NUM_PARAM list is an error, unlike a list that
                // is missing entirely.
                if (!stop) {
                    //Unable to find MULT_VALUE_IND parameter
                    String msg = new String("Unable to find MULT_VALUE_IND in SERVICE_PARAMETERS.READ out parameters for prmId = " +
                            prmId + " and prmNo = " + prmNo);
                    _log.error(msg);
                    throw new CMSException(msg);
                }
            }
        }

        _log.debug("<= isServiceParameterWithMultipleValues() : " + isServiceParameterWithMultipleValues);
        return isServiceParameterWithMultipleValues;
    }

    /**
     * Initializes the parameters of a service to their defaults by applying
     * the service's default parameter template, if one exists.
     */
    protected void initializeServiceParametersToDefault(Service service)
            throws CMSException {
        _log.debug("=> initializeServiceParametersToDefault()");

        // Find the default template
        HashMap inTemplateParams = new HashMap();
        // The same SNCODE key as SERVICE_PARAMETERS.READ.
        String snCodeParamName = getServiceParametersReadSnCodeParamName();
        Long snCode = service.getSnCode();
        _log.debug("SNCODE=" + snCode);
        inTemplateParams.put(snCodeParamName, snCode);
        // Stays null when no template exists, and then nothing is written.
        Long templId = null;
        HashMap serviceParametersTemplatesReadOutParams =
                executeCommand("SERVICE_PARAMETER_TEMPLATES.READ", inTemplateParams);
        HashMap[] hmNumServ;
        HashMap[] hmNumTempl;
        // Only the first template of the first service entry is taken as the default. Missing
        // levels leave templId null.
        if (((hmNumServ = (HashMap[]) serviceParametersTemplatesReadOutParams.get("NUM_SERV"))
                != null) && (hmNumServ.length != 0) &&
                (hmNumServ[0] != null))
            if (((hmNumTempl = (HashMap[]) hmNumServ[0].get("NUM_TEMPL"))
                    != null) &&
                    (hmNumTempl.length > 0) &&
                    (hmNumTempl[0] != null))
                templId = (Long) hmNumTempl[0].get("TEMPL_ID");

        // The default template is applied through CONTRACT_SERVICE_PARAMETERS.WRITE.
        if (templId != null) {
            // default template found
            // Apply the default template
            HashMap inParams = new HashMap();
            // PROFILE_ID 0 is the same profile used by every service write in this class.
            inParams.put("PROFILE_ID", new Long(0));
            String spCodeParamName = getContractServiceParametersWriteSpCodeParamName();
            Long spCode = service.getSpCode();
            inParams.put(spCodeParamName, spCode);
            inParams.put(getContractServiceParametersWriteSnCodeParamName(), snCode);
            inParams.put("TEMPL_ID", templId);
            HashMap hmParamValues = new HashMap();
            // The single PARAM_VALUES entry carries only COS_ACTION 'i', with TEMPL_ID naming the
            // template. No CO_ID is sent.
            hmParamValues.put("COS_ACTION", new Character('i'));
            // One entry, with no parameter numbers.
            inParams.put("PARAM_VALUES", new HashMap[]{hmParamValues});

            //Execute the command
            executeCommand("CONTRACT_SERVICE_PARAMETERS.WRITE", inParams);
        }

        _log.debug("<= initializeServiceParametersToDefault()");
    }

	protected void modifyServiceParameters(Service service, boolean isForNewContract, Long coId) throws CMSException {
		_log.debug("=> modifyServiceParameters()");
		// Collects every entry for one CONTRACT_SERVICE_PARAMETERS.WRITE. Each parameter adds an
		// optional 'd' entry for its sequence numbers, then an optional values entry.
		ArrayList paramsToWrite = new ArrayList();
		Parameter[] parameters = service.getParameters();
		for (int nParam = 0; nParam < parameters.length; nParam++) {
			Parameter parameter = parameters[nParam];
			HashMap hmTargetParamSeqNo = new HashMap();
			HashMap hmParamSeqNo = new HashMap();
			HashMap tabHmMultSeqNo[] = null;
			// When sequence numbers are present, one 'd' entry lists them. For example, seqnos [3,
			// 5] give two VALUE_SEQNO maps inside its MULT_VALUES.
			if (parameter.getSeqnoTab() != null && parameter.getSeqnoTab().length != 0) {
				// One VALUE_SEQNO map per sequence number.
				tabHmMultSeqNo = new HashMap[parameter.getSeqnoTab().length];
				for (int i = 0; i < parameter.getSeqnoTab().length; i++) {
					HashMap hmMultSeqNo = new HashMap();
					Long value = parameter.getSeqno(i);
					hmMultSeqNo.put("VALUE_SEQNO", value);
					tabHmMultSeqNo[i] = hmMultSeqNo;
				}

				// TARGET_SIBLING_NO and the numbering keys below are fixed at 1 for every entry;
				// nothing in the parameter changes them.
				hmTargetParamSeqNo.put("TARGET_SIBLING_NO", new Long(1));
				hmTargetParamSeqNo.put("MULT_VALUES", tabHmMultSeqNo);
				Long prmNo = parameter.getPrmNo();
				// The deletion entry comes before the values entry of the same parameter.
				hmParamSeqNo.put("COS_ACTION", new Character('d'));
				hmParamSeqNo.put("PRM_NO", prmNo);
				hmParamSeqNo.put("SIBLING_NO", new Long(1));
				hmParamSeqNo.put("PARENT_NO", new Long(1));
				hmParamSeqNo.put("COMPLEX_NO", new Long(1));
				hmParamSeqNo.put("COMPLEX_LEVEL", new Long(1));
				// The hook runs on the deletion entry as well.
				fillAdditionalTargetParamValuesInputParams(hmParamSeqNo, parameter);
				hmParamSeqNo.put("TARGET_PARAM_VALUES", new HashMap[] { hmTargetParamSeqNo });

				paramsToWrite.add(hmParamSeqNo);
			}

			HashMap tabHmMultValues[] = null;
			HashMap hmParamValues = new HashMap();
			// A null value array builds no values entry, so that parameter contributes only its
			// 'd' entry, if it has one.
			if (parameter.getValue() != null) {
				// One MULT_VALUES map per value, pairing value i with description i.
				tabHmMultValues = new HashMap[parameter.getValue().length];
				for (int i = 0; i < parameter.getValue().length; i++) {
					HashMap hmMultValues = new HashMap();
					String value = parameter.getValue(i);
					hmMultValues.put("VALUE", value);
					String valueDes = parameter.getValueDes(i);
					hmMultValues.put("VALUE_DES", valueDes);
					tabHmMultValues[i] = hmMultValues;
				}

				HashMap hmTargetParamValues = new HashMap();
				hmTargetParamValues.put("TARGET_SIBLING_NO", new Long(1));
				hmTargetParamValues.put("MULT_VALUES", tabHmMultValues);
				hmParamValues.put("TARGET_PARAM_VALUES", new HashMap[] { hmTargetParamValues });

				Long prmNo = parameter.getPrmNo();
				hmParamValues.put("PRM_NO", prmNo);
				hmParamValues.put("SIBLING_NO", new Long(1));
				hmParamValues.put("PARENT_NO", new Long(1));
				hmParamValues.put("COMPLEX_NO", new Long(1));
				hmParamValues.put("COMPLEX_LEVEL", new Long(1));

				// The hook runs before COS_ACTION is set, so the action below overwrites any
				// COS_ACTION the hook puts in.
				fillAdditionalTargetParamValuesInputParams(hmParamValues, parameter);

				// For a new contract, multiple-value parameters get 'a' and single-value ones 'm',
				// as decided by SERVICE_PARAMETERS.READ.
				if (isForNewContract) {
					boolean isServiceParameterWithMultipleValues = isServiceParameterWithMultipleValues(service, parameter);
					if (isServiceParameterWithMultipleValues) {
						hmParamValues.put("COS_ACTION", new Character('a'));
					} else {
						hmParamValues.put("COS_ACTION", new Character('m'));
					}
				} else {
					// For an existing contract, every values entry gets 'a'.
					hmParamValues.put("COS_ACTION", new Character('a'));
				}
				paramsToWrite.add(hmParamValues);
			}

		}

		// Nothing is written when no parameter had sequence numbers or values.
		if (!paramsToWrite.isEmpty()) {
			HashMap inParams = new HashMap();
			// The service is named by its SPCODE and SNCODE under subclass keys.
			inParams.put("PROFILE_ID", new Long(0));
			String spCodeParamName = getContractServiceParametersWriteSpCodeParamName();
			Long spCode = service.getSpCode();
			inParams.put(spCodeParamName, spCode);
			String snCodeParamName = getContractServiceParametersWriteSnCodeParamName();
			Long snCode = service.getSnCode();
			inParams.put(snCodeParamName, snCode);
			int nbParamsToWrite = paramsToWrite.size();
			inParams.put("PARAM_VALUES", paramsToWrite.toArray(new HashMap[nbParamsToWrite]));
			// CO_ID is sent only for an existing contract and only when coId is non-null.
			// addServiceInContract passes true and null, so its write carries no CO_ID.
			if (!isForNewContract) {
				if (coId != null) {
					inParams.put("CO_ID", coId);
				}
			}

			// One write per service, covering all of its parameters.
			executeCommand("CONTRACT_SERVICE_PARAMETERS.WRITE", inParams);
		}

		_log.debug("<= modifyServiceParameters()");
	}

	protected Long getSpCodeForSnCode(Long snCode, Long rpCode) {
		_log.debug("=> getSpCodeForSnCode()");
		Long spCodeFound = null;
		// The rate plan must be in the cache.
		HashMap hmSpCodes = (HashMap) _rpCodes.get(rpCode);
		// The package order comes from HashMap, so when an SNCODE belongs to several packages of
		// the plan, which SPCODE is returned is not fixed.
		Set spCodes = hmSpCodes.keySet();
		Iterator iterSpCodes = spCodes.iterator();
		boolean stop = false;
		while (!stop && iterSpCodes.hasNext()) {
			Long spCode = (Long) iterSpCodes.next();
			ArrayList snCodes = (ArrayList) hmSpCodes.get(spCode);
			// Returns null when no package of the plan lists the SNCODE.
			if (snCodes.contains(snCode)) {
				stop = true;
				spCodeFound = spCode;
			}
		}
		_log.debug("<= getSpCodeForSnCode()");
		return spCodeFound;
	}

	protected boolean isContractWithStatus(Contract contract, HashMap contractReadOutParams, ContractStatus statusToCheck)
		throws CMSException {
		_log.debug("=> isContractWithStatus()");
		_log.debug("Expected status = " + statusToCheck);

		// Reads the contract itself when no CONTRACT.READ output is passed in.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		// CO_STATUS is cast to Integer, which is the type the status values compare against.
		Integer coStatus = (Integer) contractReadOutParams.get("CO_STATUS");
		// A missing CO_STATUS never equals any status, so the answer is false.
		boolean isStatusExpected = (coStatus != null) && coStatus.equals(statusToCheck.getValue());
		_log.debug("<= isContractWithStatus() : " + isStatusExpected);
		return isStatusExpected;
	}

	public boolean isContractWithPendingRequest(Contract contract, HashMap contractReadOutParams) throws CMSException {
		_log.debug("=> isContractWithPendingRequest()");

		// Reads the contract itself when no output is passed in.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		// The pending-status field's key comes from a subclass getter.
		String coPendingStatusparamName = getCoPendingStatusParamName();
		Integer coPendingStatus = (Integer) contractReadOutParams.get(coPendingStatusparamName);

		// Pending means the field is present and not UNDEFINED. A missing field counts as not
		// pending.
		boolean isWithPendingRequest =
			(coPendingStatus != null) && (!coPendingStatus.equals(ContractPendingStatus.UNDEFINED.getValue()));
		_log.debug("<= isContractWithPendingRequest() : " + isWithPendingRequest);
		return isWithPendingRequest;
	}

	protected boolean isServiceWithPendingRequest(Service service, Contract contract, HashMap serviceDataInContract)
		throws CMSException {
		_log.debug("=> isServiceWithPendingRequest()");

		// When no service entry is passed, getServiceDataInContractReadOutParams finds one,
		// reading the contract first.
		if (serviceDataInContract == null) {
			serviceDataInContract = getServiceDataInContractReadOutParams(service, contract, null);
		}

		// A service absent from the contract raises CMSException.
		if (serviceDataInContract == null) {
			Long snCode = service.getSnCode();
			Long coId = contract.getCoId();
			String msg =
				new String(
					"Unable to find service data in CONTRACT.READ out parameters for service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId);
			_log.error(msg);
			throw new CMSException(msg);
		}

		// Pending means CO_SN_PENDING_STATUS is present and not UNDEFINED.
		Integer coSnPendingStatus = (Integer) serviceDataInContract.get("CO_SN_PENDING_STATUS");

		boolean isWithPending =
			(coSnPendingStatus != null) && (!coSnPendingStatus.equals(ServicePendingStatus.UNDEFINED.getValue()));
		_log.debug("<= isServiceWithPendingRequest() : " + isWithPending);
		return isWithPending;
	}

	protected boolean isServiceWithStatus(
		Service service,
		Contract contract,
		HashMap serviceDataInContract,
		ServiceStatus statusToCheck)
		throws CMSException {
		_log.debug("=> isServiceWithStatus()");
		_log.debug("Expected status = " + statusToCheck);

		// The same lookup as in isServiceWithPendingRequest when no entry is passed.
		if (serviceDataInContract == null) {
			serviceDataInContract = getServiceDataInContractReadOutParams(service, contract, null);
		}

		if (serviceDataInContract == null) {
			Long snCode = service.getSnCode();
			Long coId = contract.getCoId();
			String msg =
				new String(
					"Unable to find service data in CONTRACT.READ out parameters for service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId);
			_log.error(msg);
			throw new CMSException(msg);
		}

		// A missing CO_SN_STATUS never matches, so the answer is false.
		Integer coSnStatus = (Integer) serviceDataInContract.get("CO_SN_STATUS");

		boolean isExpectedStatus = (coSnStatus != null) && coSnStatus.equals(statusToCheck.getValue());
		_log.debug("<= isServiceWithStatus() : " + isExpectedStatus);
		return isExpectedStatus;
	}

	protected void deleteOrDeactivateServiceInContract(
		Service service,
		Contract contract,
		HashMap contractReadOutParams)
		throws CMSException, CMSPendingStateException {

		_log.debug("=> deleteOrDeactivateServiceInContract()");

		Long snCode = service.getSnCode();
		Long coId = contract.getCoId();

		// Reads the contract only when the caller has passed no output.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		// Finds the service's entry by SNCODE.
		HashMap serviceDataInContract =
			getServiceDataInContractReadOutParams(service, contract, contractReadOutParams);

		// A service missing from the contract is raised as CMSPendingStateException, the same type
		// used for a pending request.
		if (serviceDataInContract == null) {
			String msg =
				new String(
					"Service with SNCODE = " + snCode + " is not in the contract with CO_ID = " + coId);
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		// A service with a pending request cannot be deactivated.
		if (isServiceWithPendingRequest(service, contract, serviceDataInContract)) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " has pending request");
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		// Only active or on-hold services can be deactivated. An already deactivated service gets
		// its own message.
		if ((!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ACTIVE))
			&& (!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ON_HOLD))) {
			// This message tells the caller that no change is needed.
			if (isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.DEACTIVE)) {
				throw new CMSException(
					"Service :"
						+ service.getSnCode()
						+ "for the Contract: "
						+ coId
						+ " is already in the new state");
			}
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " is not active or on hold");
			_log.error(msg);
			throw new CMSException(msg);
		}

		// The write names the service only by SNCODE, under a subclass key.
		HashMap hmService = new HashMap();
		// COS_PENDING_STATUS DEACTIVE with PROFILE_ID 0 requests the deactivation.
		hmService.put("COS_PENDING_STATUS", ServicePendingStatus.DEACTIVE.getValue());
		hmService.put("PROFILE_ID", new Long(0));
		String snCodeParamName = getContractServicesWriteSnCodeParamName();
		hmService.put(snCodeParamName, snCode);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });

		// One CONTRACT_SERVICES.WRITE per service.
		executeCommand("CONTRACT_SERVICES.WRITE", inParams);
		_log.debug("<= deleteOrDeactivateServiceInContract()");
	}

	protected HashMap getServiceDataInContractReadOutParams(
		Service service,
		Contract contract,
		HashMap contractReadOutParams)
		throws CMSException {
		HashMap hmService = null;

		// Reads the contract when no output is given.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		// A missing or empty services array returns null.
		HashMap servicesInContract[] = (HashMap[]) contractReadOutParams.get("services");
		if (servicesInContract != null && servicesInContract.length != 0) {
			Long snCodeSearched = service.getSnCode();
			boolean serviceFound = false;
			int nService = 0;
			// A linear search by SNCODE under the CONTRACT.READ key. The first match is returned,
			// and entries without an SNCODE are skipped.
			while (!serviceFound && nService < servicesInContract.length) {
				String snCodeParamName = getContractReadSnCodeParamName();
				Long snCode = (Long) servicesInContract[nService].get(snCodeParamName);
				if (snCode != null && snCode.equals(snCodeSearched)) {
					serviceFound = true;
					hmService = servicesInContract[nService];
				} else {
					nService++;
				}
			}
		}

		return hmService;
	}

	protected void addOrActivateServiceInContract(Service service, Contract contract, HashMap contractReadOutParams)
		throws CMSException, CMSPendingStateException {

		_log.debug("=> addOrActivateServiceInContract()");

		// Reads the contract itself only when the caller passed no output.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
			// After its own read, it stores the RPCODE on the contract, as addServiceList does
			// after its read.
			String rpCodeParamName = getContractReadRpCodeParamName();
			Long rpCode = (Long) contractReadOutParams.get(rpCodeParamName);
			contract.setRpCode(rpCode);
		}

		HashMap serviceDataInContract =
			getServiceDataInContractReadOutParams(service, contract, contractReadOutParams);

		// A service not yet on the contract is added with an activation date of now. An existing
		// one is reactivated instead.
		if (serviceDataInContract == null) {
			addServiceInContract(service, contract, true);
		} else {
			// Reactivation checks the service's pending status and current status before writing.
			activateServiceInContract(service, contract, serviceDataInContract);
		}

		_log.debug("<= addOrActivateServiceInContract()");
	}

	protected void addServiceInContract(Service service, Contract contract, boolean isServiceToBeActiveNow)
		throws CMSException {
		_log.debug("=> addServiceInContract()");
		// The contract's CO_ID must already be set; it is sent with CONTRACT_SERVICES.ADD.
		Long coId = contract.getCoId();

		HashMap hmService = new HashMap();
		// PROFILE_ID 0, as in every service write here.
		hmService.put("PROFILE_ID", new Long(0));

		Long snCode = service.getSnCode();
		// Literal SNCODE and SPCODE keys are used here, unlike the write and read commands, which
		// use subclass keys.
		hmService.put("SNCODE", snCode);

		Long spCode = service.getSpCode();
		Long rpCode = contract.getRpCode();
		// A missing SPCODE is looked up in _rpCodes under the contract's RPCODE.
		if (spCode == null) {
			// The result is written back onto the service even when it is null, just before the
			// null check.
			spCode = getSpCodeForSnCode(snCode, rpCode);
			service.setSpCode(spCode);
			if (spCode == null) {
				String msg =
					new String(
						"Unable to find a SPCODE for "
							+ " SNCODE = "
							+ snCode
							+ " in contract with RPCODE = "
							+ rpCode);
				_log.error(msg);
				throw new CMSException(msg);
			}
		}
		hmService.put("SPCODE", spCode);

		// Directory number handling runs only when DIR_NUM is set.
		String dirNum = service.getDirNum();
		if (dirNum != null) {
			Long npCode = service.getNpCode();
			Long plCode = contract.getPlCode();
			Long submId = contract.getSubmId();
			// Looked up by digits, numbering plan, PLCODE and SUBM_ID.
			Long dnId = getDnIdForDirNum(dirNum, npCode, plCode, submId);
			String lowerExt = service.getLowerExt();
			String upperExt = service.getUpperExt();

			if (dnId == null) {
				// The check methods require this flag whenever DIR_NUM is set.
				Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
				if (createDirNumIfUnexisting.booleanValue() == false) {
					String msg =
						new String(
							"Unable to find a DN_ID in BSCS for service with SNCODE = "
								+ snCode
								+ " and DIR_NUM = "
								+ dirNum
								+ " for contract with CO_ID = "
								+ coId);
					_log.error(msg);
					throw new CMSException(msg);
				}
				// These three values are required by the checks when creation is allowed.
				Long lacLength = service.getLacLengh();
				Long hlCode = service.getHlCode();
				Long hmCode = service.getHmCode();
				dnId = createDirNum(dirNum, npCode, plCode, submId, lacLength, hlCode, hmCode, lowerExt, upperExt);
			}

			// One directory number per service.
			HashMap hmDirNumbers = new HashMap();
			hmDirNumbers.put("DN_ID", dnId);

			// MAIN_DIRNUM is sent as given.
			Boolean mainDirNum = service.getMainDirNum();
			hmDirNumbers.put("MAIN_DIRNUM", mainDirNum);

			// Each extension is sent only when set.
			if (lowerExt != null)
				hmDirNumbers.put("LOWER_EXT", lowerExt);
			if (upperExt != null)
				hmDirNumbers.put("UPPER_EXT", upperExt);

			hmService.put("directory numbers", new HashMap[] { hmDirNumbers });
		}

		// The activation date is the current time when isServiceToBeActiveNow is true.
		// addOrActivateServiceInContract passes true; contract creation passes false.
		if (isServiceToBeActiveNow == true) {
			Object date = convertToDateI(Calendar.getInstance());
			hmService.put("COS_ACTIVATION_DATE", date);
		}

		// The hook can add keys before the ADD command runs.
		fillAdditionalServiceAddServiceParams(hmService, service);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });
		// One service per ADD command.
		executeCommand("CONTRACT_SERVICES.ADD", inParams);

		// After ADD, parameters are reset to their defaults and written as for a new service
		// ('m' for single-value parameters, 'a' for multiple-value ones). The write happens only if
		// the service then has at least one parameter.
		if (isServiceWithParameters(service, null)) {
			initializeServiceParametersToDefault(service);
			Parameter[] parameters = service.getParameters();
			if (parameters != null && parameters.length != 0) {
				modifyServiceParameters(service, true, null);
			}
		}

		_log.debug("<= addServiceInContract()");
	}

	protected void activateServiceInContract(
		Service service,
		Contract contract,
		HashMap serviceDataInContract)
		throws CMSException, CMSPendingStateException {
		_log.debug("=> activateServiceInContract()");
		Long snCode = service.getSnCode();
		Long coId = contract.getCoId();

		// A service with a pending request cannot be reactivated.
		if (isServiceWithPendingRequest(service, contract, serviceDataInContract)) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " has pending request");
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		// Reactivating an active service is rejected as already done.
		if (isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ACTIVE)) {
			throw new CMSException(
				"Service :"
					+ service.getSnCode()
					+ "for the Contract: "
					+ coId
					+ " is already in the new state");
		}

		// Only deactivated or on-hold services can be reactivated.
		if ((!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.DEACTIVE))
			&& (!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ON_HOLD))) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " is not active, deactive or on hold");
			_log.error(msg);
			throw new CMSException(msg);
		}

		// When the service has parameters and the caller supplied some, they are compared with the
		// current ones through areCurrentParametersEqualToNew. Activation stops with CMSException
		// if they differ.
		if (isServiceWithParameters(service, null)) {
			Parameter[] parameters = service.getParameters();
			if (parameters != null && parameters.length != 0) {
				if (!areCurrentParametersEqualToNew(service, contract)) {
					String msg =
						new String(
							"Unable to active deactivated service with SNCODE = "
								+ snCode
								+ " of contract with CO_ID = "
								+ coId
								+ " since parameters provided are not equal to current parameters");
					_log.error(msg);
					throw new CMSException(msg);
				}
			}
		}

		HashMap hmService = new HashMap();
		// COS_PENDING_STATUS ACTIVE requests the reactivation. The parameters are not rewritten.
		hmService.put("COS_PENDING_STATUS", ServicePendingStatus.ACTIVE.getValue());
		hmService.put("PROFILE_ID", new Long(0));
		String snCodeParamName = getContractServicesWriteSnCodeParamName();
		hmService.put(snCodeParamName, snCode);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });

		// The hook runs after hmService is already in the array. The map is shared by reference,
		// so the hook's keys still reach the command.
		fillAdditionalServiceAddServiceParams(hmService, service);

		// One write per service.
		executeCommand("CONTRACT_SERVICES.WRITE", inParams);
		_log.debug("<= activateServiceInContract()");
	}

	protected boolean areCurrentParametersEqualToNew(Service service, Contract contract) throws CMSException {
		boolean areEqual = true;
		_log.debug("areCurrentParametersEqualToNew : not yet implemented, always returns true !");
		return areEqual;
	}

    protected HashMap getHmNumParamsForParameter(Parameter p_parameter,
                                                 HashMap p_contractServiceParametersReadOutParams) {
        HashMap hmNumParams = null;

        // A missing NUM_PARAMS list returns null.
        HashMap[] listHmNumParams = (HashMap[]) p_contractServiceParametersReadOutParams.get(
                "NUM_PARAMS");
        if (listHmNumParams != null) {
            Long prmIdSearched = p_parameter.getPrmId();
            Long prmNoSearched = p_parameter.getPrmNo();
            // Returns the first entry that matches.
            for (int nHm = 0; hmNumParams == null && nHm < listHmNumParams.length; nHm++) {
                HashMap hmTmp = listHmNumParams[nHm];
                if (hmTmp != null) {
                    Long prmId = (Long) hmTmp.get("PRM_ID");
                    String prmNoParamName = getContractServiceParametersReadPrmNoParamName();
                    Long prmNo = (Long) hmTmp.get(prmNoParamName);
                    // Entries missing PRM_ID or PRM_NO are skipped. Both must equal the searched
                    // values.
                    if ((prmId != null) && (prmNo != null)) {
                        if (prmNoSearched.equals(prmNo) && prmIdSearched.equals(prmId)) {
                            // parameter found for contract
                            hmNumParams = hmTmp;
                        }
                    }
                }
            }
        }

        return hmNumParams;
    }

    protected boolean isCurrentParameterEqualToNew(HashMap p_hmNumParams,
                                                   Parameter p_parameter) {
        _log.debug("=> isCurrentParameterEqualToNew()");
        // False unless some stored value matches.
        boolean isEqual = false;

        // if hashMap is not null :
        // current parameter value already exists in customer (find it)
        HashMap[] listHmMultValues = (HashMap[]) p_hmNumParams.get(
                "MULT_VALUES");
        // A missing MULT_VALUES list gives false.
        if (listHmMultValues != null) {

            // True as soon as the stored value at index i matches new value i and description i.
            // For example, stored [A, B] against new [X, B] gives true, because index 1 matches.
            for (int nHmMultValues = 0; !isEqual && nHmMultValues < listHmMultValues.length; nHmMultValues++) {
                HashMap hmMultValues = listHmMultValues[nHmMultValues];
                String newValue = p_parameter.getValue(nHmMultValues);
                String newValueDes = p_parameter.getValueDes(nHmMultValues);
                if (hmMultValues != null) {
                    // parameter not empty in the customer (value and value_des not null) ->check if current value is the same as the new value
                    String value = (String) hmMultValues.get("VALUE");
                    String valueDes = (String) hmMultValues.get("VALUE_DES");
                    if ((value != null) && (valueDes != null)) {
                        // parameter value and description from customer not null
                        if (newValue.equals(value) && newValueDes.equals(valueDes)) {
                            isEqual = true;// if new parameter value = current value for this contract then it is no use to update
                        }
                    }
                }
            }
        }
        _log.debug("<= isCurrentParameterEqualToNew() : " + isEqual);
        return isEqual;
    }

    /**
     * Create a directory number into BSCS.
     *
     * @param p_dirNum      the directory number to create
     * @param p_npCode      the BSCS numbering plan of <code>p_dirNum</code >
     * @param p_plCode      the BSCS port location of <code>p_dirNum</code >
     * @param p_submId      the BSCS SUBM_ID of <code>p_dirNum</code >
     * @param p_lacLenght   the LAC length of <code>p_dirNum</code >
     * @param p_hlCode      the BSCS home location of <code>p_dirNum</code >
     * @param p_hmCode      the BSCS HMCODE of <code>p_dirNum</code >
     * @param p_lowerExt    the lower extension of <code>p_dirNum</code >
     * @param p_upperExt    the upper extension of <code>p_dirNum</code >
     * @return the BSCS internal identifier of the created directory number
     * @throws CMSException if an error occurs
     */
    protected Long createDirNum(String p_dirNum, Long p_npCode, Long p_plCode,
                                Long p_submId, Long p_lacLenght, Long p_hlCode,
                                Long p_hmCode, String p_lowerExt, String p_upperExt)
            throws CMSException {
        _log.debug("=> createDirNum()");
        // Create new GENERIC_DIRECTORY_NUMBER
        // Get LAC and suffix of dirNum
        String lac = null;
        String suffix = null;
        try {
            // Splits the number at the LAC length. For example, "12345678" with length 2 gives the
            // prefix "12" and the suffix "345678".
            lac = p_dirNum.substring(0, p_lacLenght.intValue());
            suffix = p_dirNum.substring(p_lacLenght.intValue(), p_dirNum.length());
        } catch (IndexOutOfBoundsException e) {
            // A length beyond the number's length, or a negative one, becomes CMSException with
            // the index error as the cause.
            String msg = "Error getting LAC/suffix of directory number " + p_dirNum + " with LAC length " + p_lacLenght;
            _log.error(msg);
            throw new CMSException(msg, e);
        }

        // The suffix goes under the subclass dir-num key and the LAC under PREFIX.
        HashMap inParams = new HashMap();
        String paramName = getGenericDirectoryNumberCreateDirNumParamName();
        // The suffix, not the full number, is sent as the directory number.
        inParams.put(paramName, suffix);
        paramName = getGenericDirectoryNumberCreateNpCodeParamName();
        inParams.put(paramName, p_npCode);
        paramName = getGenericDirectoryNumberCreatePlCodeParamName();
        inParams.put(paramName, p_plCode);
        inParams.put("SUBM_ID", p_submId);
        // PREFIX carries the LAC part split off above.
        inParams.put("PREFIX", lac);
        paramName = getGenericDirectoryNumberCreateHlCodeParamName();
        inParams.put(paramName, p_hlCode);
        inParams.put("HMCODE", p_hmCode);
        if (p_lowerExt != null) {
            inParams.put("LOWER_EXT", p_lowerExt);
        }
        if (p_upperExt != null) {
            inParams.put("UPPER_EXT", p_upperExt);
        }
        // GENERIC_DIRECTORY_NUMBER.CREATE creates the number.
        HashMap outParams = executeCommand("GENERIC_DIRECTORY_NUMBER.CREATE", inParams);
        // The new number's DN_ID. A missing DN_ID becomes CMSException.
        Long dnId = (Long) outParams.get("DN_ID");
        if (dnId == null) {
            throw new CMSException("Error getting DN_ID in GENERIC_DIRECTORY_NUMBER.CREATE out parameters for directory number " + p_dirNum);
        }
        _log.info("Directory number " + p_dirNum + " created into BSCS (DN_ID=" + dnId + ")");

        _log.debug("<= createDirNum()");
        return dnId;
    }

	/**
	 * Returns the BSCS address sequence number of the given customer address.
	 * Also returns 0 for a null adrSeq.
	 * @param p_customer CMS customer
	 * @param p_customerAddress CMS customer address
	 * @param p_addressesReadOutParams BSCS read-out parameters for addresses
	 * @return BSCS address sequence number of the given address
	 * @throws CMSException
	 */
	protected Long getAdrSeqForAdrRole(Customer p_customer, CustomerAddress p_customerAddress, HashMap p_addressesReadOutParams) throws CMSException 
	{
		// This overload decides from the address alone: its sequence number, or 0 when null.
		// setCustomerAddress treats 0 as a new address and sends the roles with it.
		Long seq = p_customerAddress.getAdrSeqNo();

		if (seq != null) {
			return seq;
		}
		else {
			return new Long(0);
		}
	}	
	
	
    /**
     * Returns BSCS adress sequence number for an address role (ADR_BILLING, ADR_DELIVERY ...).
     * Also returns 0 if no address with this role is found.
     *
     * @param p_customer            CMS customer
     * @param p_adrRole             BSCS address role
     * @param p_addressesReadOutParams BSCS read-out parameters for addresses (if not null : avoid multiple read)
     * @return BSCS address sequence number for an address (ADR_SEQ) for the given role
     * @throws CMSException
     */
    protected Long getAdrSeqForAdrRole(Customer p_customer, AddressRole p_adrRole,
                                       HashMap p_addressesReadOutParams)
            throws CMSException {
        _log.debug("=> getAdrSeqForAdrRole()");
        _log.debug("searched role = " + p_adrRole.getValue());
        // 0 when no address with the role is found.
        Long adrSeq = new Long(0);

        // Reads the addresses only when no output was passed in.
        if (p_addressesReadOutParams == null) {
            HashMap inParams = new HashMap();
            Long csId = p_customer.getCsId();
            inParams.put("CS_ID", csId);

            p_addressesReadOutParams = executeCommand("ADDRESSES.READ", inParams);
        }

        if (p_addressesReadOutParams != null) {
            // A missing or empty list returns 0.
            HashMap[] listOfAllAddresses = (HashMap[]) p_addressesReadOutParams.get(
                    "LIST_OF_ALL_ADDRESSES");
            if ((listOfAllAddresses != null) && (listOfAllAddresses.length != 0)) {

                // Get adrSeq of the address with the searched role
                boolean addrFound = false;
                for (int nAddr = 0; !addrFound && nAddr < listOfAllAddresses.length; nAddr++) {
                    HashMap address = listOfAllAddresses[nAddr];
                    String role = (String) address.get("ADR_ROLES");
                    // A billing search matches when the role's value occurs anywhere in ADR_ROLES.
                    // Any other role matches only when ADR_ROLES equals its value exactly.
                    if (p_adrRole.equals(AddressRole.BILL_ADDRESS)) {
                        if (role != null && (role.indexOf(p_adrRole.getValue()) != -1)) {
                            // the billing role may be one of several roles of the address : look for it inside the roles
                            adrSeq = (Long) address.get("ADR_SEQ");
                            addrFound = true;
                        }
                    }
                    else {
                        // An exact match is needed for every role other than billing.
                        if ((role != null) && (role.compareTo(p_adrRole.getValue()) == 0)) {
                            adrSeq = (Long) address.get("ADR_SEQ");
                            addrFound = true;
                        }
                    }
                }
            }
        }

        _log.debug("<= getAdrSeqForAdrRole()");
        // The first matching address wins.
        return adrSeq;
    }

    public void addDeleteMicrocell(MicrocellInfo microcellInfo) throws CMSException, CMSPendingStateException {
        _log.debug("=> addDeleteMicrocell()");

        // Each identifier is sent only when set. The plain and the _PUB forms may both go in the
        // same call.
        HashMap inParams = new HashMap();
        if (microcellInfo.getCoId() != null) {
            inParams.put("CO_ID", microcellInfo.getCoId());
        }
        if (microcellInfo.getCoIdPub() != null) {
            inParams.put("CO_ID_PUB", microcellInfo.getCoIdPub());
        }
        if (microcellInfo.getCsId() != null) {
            inParams.put("CS_ID", microcellInfo.getCsId());
        }
        if (microcellInfo.getCsIdPub() != null) {
            inParams.put("CS_ID_PUB", microcellInfo.getCsIdPub());
        }
        // One map per microcell.
        List inParamsMicrocells = new ArrayList();

        // Each microcell becomes a map of its non-null fields plus its array of members.
        for (int i = 0; i < microcellInfo.getMicrocells().length; i++) {
            HashMap inParamsMicrocell = new HashMap();
            if (microcellInfo.getMicrocells()[i].getIMC_FFCODE() != null) {
                inParamsMicrocell.put("IMC_FFCODE", microcellInfo.getMicrocells()[i].getIMC_FFCODE());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_FFCODE_PUB() != null) {
                inParamsMicrocell.put("IMC_FFCODE_PUB", microcellInfo.getMicrocells()[i].getIMC_FFCODE_PUB());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_DES() != null) {
                inParamsMicrocell.put("IMC_DES", microcellInfo.getMicrocells()[i].getIMC_DES());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SHDES() != null) {
                inParamsMicrocell.put("IMC_SHDES", microcellInfo.getMicrocells()[i].getIMC_SHDES());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR() != null) {
                inParamsMicrocell.put("IMC_SCALEFACTOR", microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR_TYPE() != null) {
                // Only the first character of the scale factor type is sent, as a Character. The
                // closure flag below works the same way.
                inParamsMicrocell.put("IMC_SCALEFACTORTYPE", new Character(microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR_TYPE().toCharArray()[0]));
            }
            if (microcellInfo.getMicrocells()[i].getIMC_UNSPECIFIC_ORIGIN() != null) {
                inParamsMicrocell.put("IMC_UNSPECIFIC_ORIGIN", microcellInfo.getMicrocells()[i].getIMC_UNSPECIFIC_ORIGIN());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_CLOSURE() != null) {
                inParamsMicrocell.put("IMC_CLOSURE", new Character(microcellInfo.getMicrocells()[i].getIMC_CLOSURE().toCharArray()[0]));
            }
            if (microcellInfo.getMicrocells()[i].getB_NUMBER_CATEGORY() != null) {
                inParamsMicrocell.put("B_NUMBER_CATEGORY", microcellInfo.getMicrocells()[i].getB_NUMBER_CATEGORY());
            }
            // One map per member.
            List inParamsMicrocellMembers = new ArrayList();
            for (int j = 0; j < microcellInfo.getMicrocells()[i].getMicrocellMembers().length; j++) {
                HashMap inParamsMicrocellMember = new HashMap();
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_SEQ() != null) {
                    inParamsMicrocellMember.put("IMC_SEQ", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_SEQ());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN() != null) {
                    // The member getters map to renamed keys: ORIGIN to IMC_ORIGIN, ORIGIN_NPCODE
                    // to IMC_ORIGIN_NP, and the DEST fields to IMC_DEST keys.
                    inParamsMicrocellMember.put("IMC_ORIGIN", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN_NPCODE() != null) {
                    inParamsMicrocellMember.put("IMC_ORIGIN_NP", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN_NPCODE());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_ORIGIN_NP_PUB() != null) {
                    inParamsMicrocellMember.put("IMC_ORIGIN_NP_PUB", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_ORIGIN_NP_PUB());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDESTINATION() != null) {
                    inParamsMicrocellMember.put("IMC_DESTINATION", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDESTINATION());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDEST_NPCODE() != null) {
                    inParamsMicrocellMember.put("IMC_DEST_NP", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDEST_NPCODE());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_DEST_NP_PUB() != null) {
                    inParamsMicrocellMember.put("IMC_DEST_NP_PUB", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_DEST_NP_PUB());
                }
                inParamsMicrocellMembers.add(inParamsMicrocellMember);
            }
            // The members go under the fixed key as an array.
            inParamsMicrocell.put("Micro cell members", inParamsMicrocellMembers.toArray(new HashMap[inParamsMicrocellMembers.size()]));
            inParamsMicrocells.add(inParamsMicrocell);

        }
        // The microcells go under the fixed key as an array.
        inParams.put("individual micro cells", inParamsMicrocells.toArray(new HashMap[inParamsMicrocells.size()]));

        // Unlike the other public writes, there is no check method and no rollback on failure. The
        // exception goes straight to the caller.
        executeCommand("MICRO_CELLS.WRITE", inParams);

        // Commits only in auto-commit mode.
        if (_autoCommit) {
            commit();
        }
        _log.debug("<= addDeleteMicrocell()");
    }

    public void modifyMicrocell(MicrocellModification microcellModification) throws CMSException, CMSPendingStateException {
        _log.debug("=> modifyMicrocell()");

        HashMap inParams = new HashMap();
        // Only the first character of ACTION is sent.
        inParams.put("ACTION", new Character(microcellModification.getACTION().toCharArray()[0]));
        // HRCODE and HRCODE_PUB are put in every case, even when null.
        inParams.put("HRCODE", microcellModification.getHRCODE());
        inParams.put("HRCODE_PUB", microcellModification.getHRCODE_PUB());

        List inParamsMicrocellMembers = new ArrayList();
        // One map per member modification.
        for (int i = 0; i < microcellModification.getMicrocellMemberModifications().length; i++) {
            HashMap inParamsMicrocellMember = new HashMap();
            if (microcellModification.getMicrocellMemberModifications()[i].getMM_ID() != null) {
                inParamsMicrocellMember.put("MM_ID", microcellModification.getMicrocellMemberModifications()[i].getMM_ID());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getDEST_CODE() != null) {
                inParamsMicrocellMember.put("DEST_CODE", microcellModification.getMicrocellMemberModifications()[i].getDEST_CODE());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getDEST_NUMBER() != null) {
                inParamsMicrocellMember.put("DEST_NUMBER", microcellModification.getMicrocellMemberModifications()[i].getDEST_NUMBER());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getNUMBERING_PLAN() != null) {
                // NUMBERING_PLAN is sent as DEST_NPCODE.
                inParamsMicrocellMember.put("DEST_NPCODE", microcellModification.getMicrocellMemberModifications()[i].getNUMBERING_PLAN());
            }
            inParamsMicrocellMembers.add(inParamsMicrocellMember);
        }
        // The member modifications go under the fixed key as an array.
        inParams.put("microcellMembers", inParamsMicrocellMembers.toArray(new HashMap[inParamsMicrocellMembers.size()]));

        // MICROCELL_MEMBERS.WRITE sends all member modifications in one command, with no rollback
        // here on failure.
        executeCommand("MICROCELL_MEMBERS.WRITE", inParams);

        if (_autoCommit) {
            commit();
        }
        _log.debug("<= modifyMicrocell()");
    }
}
