package com.cyrero.ccl.client;

import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.MicrocellInfo;
import com.cyrero.ccl.common.MicrocellModification;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CMS client proxy interface
 */
public interface CMSClient
{

	// ////////////////////////////////////////////////////////////////////////////
	// CMS calls
	// ////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Connect to cms
	 * 
	 * @exception CMSException if an error occurs.
	 */
	void connect() throws CMSException;
	
	/**
	 * Disconnect from cms
	 * 
	 */
	void disconnect();
	
	/**
	 * Is CORBA connection alive
	 */
	boolean isConnectionOk();
	
	/**
	 * Ping cms
	 * 
	 * @exception CMSException if an error occurs.
	 */
	void ping() throws CMSException;
	
	/**
	 * Convert CCL Money to CMS MoneyI
	 * 
	 * @param aMoney Money
	 * @return MoneyI
	 */
	Object convertToMoneyI(Money aMoney);
	
	/**
	 * Convert java Calendar to CMS DateI
	 * 
	 * @param aCalendar Calendar
	 * @return DateI
	 */
	Object convertToDateI(Calendar aCalendar);
	
	/**
	 * Convert java Calendar to CMS DateTimeI
	 * 
	 * @param aCalendar Calendar
	 * @return DateTimeI
	 */
	Object convertToDateTimeI(Calendar aCalendar);
	
	/**
	 * Execute command
	 * 
	 * @param commandName
	 *            Name of the command to call. W/o the CMS prefix: (eg CUS_001). Each EBC command can be called
	 *            (Customer.getEbcFakeCommand() will give you the command to call)
	 * @param parameters
	 *            Parameters of the command. All parameters (including optionnal ones) should be given in the hashmap.
	 *            Parameter'name must be given in the HashMap. All parameter names that are specified in the BSC command
	 *            are prefixed with an ' _ ' (eg the customer code parameter will be '_a_ccCode_m'), we must give the
	 *            parameter name with the '_' prefix (not the CMS' field name)
	 * @return responses a hashtable associating parameter with its value
	 * @exception CMSException
	 */
	HashMap executeCommand(String commandName, HashMap parameters)
			throws CMSException;
	
	/**
	 * Commit All operations since last commit
	 * 
	 * @exception CMSException if an error occurs.
	 */
	void commit() throws CMSException;
	
	/**
	 * Rollback All operations since last commit
	 * 
	 * @exception CMSException if an error occurs.
	 */
	void rollback() throws CMSException;
	
	/**
	 * Set the autocommit mode on or not.
	 * 
	 * @param on boolean
	 */
	void setAutoCommit(boolean on);
	
	/**
	 * Change CMS session
	 * 
	 * @param cmsSession new session
	 * @exception CMSException if an error occurs.
	 */
	void changeSession(String cmsSession) throws CMSException;
	
	// ////////////////////////////////////////////////////////////////////////////
	// Contract lifecycle Methods
	// ////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Get an existing contract id
	 * 
	 * @param contract Provisionning contract identifier of customer to modifiy including coId
	 * @return the contract ID (coId)
	 * @exception CMSException if an error occurs.
	 */
	Long getCoIdFromContractIdentifier(Contract contract) throws CMSException;

	/**
	 * Create a customer
	 * 
	 * @param cust Customer to create, including any subtree information (contract + services)
	 * @return customer id (cache_id)
	 * @exception CMSException if an error occurs
	 */
	Long createCustomer(Customer cust) throws CMSException;
	
	/**
	 * Modify a customer
	 * 
	 * @param cust the customer including any subtree information (contract + services)
	 * @return True if needed data were modified, False if not
	 * @exception CMSException if an error occurs
	 */
	boolean modifyCustomer(Customer cust) throws CMSException;

	/**
	 * Modify the content of a Service Parameters List (fields) of a contract
	 * 
	 * @param contract Provisionning contract identifier of customer to modifiy including coId
	 * @return True if needed data were modified, False if not
	 * @exception CMSException if an error occurs.
	 */
	boolean modifyServiceParameterList(Customer contract) throws CMSException, CMSPendingStateException;
	
	/**
	 * Create a large account
	 * 
	 * @param aCustomer Customer to create, including any subtree information (contract + services + others)
	 * @return large account id (cacache_id)
	 * @exception CMSException if an error occurs
	 */
	Long createLargeAccount(Customer aCustomer) throws CMSException;
	
	/**
	 * Create a tickler i.e. a note
	 * 
	 * @param aCustomer the customer including any subtree information (contract(s))
	 * @return customer id  (customer tics) and an array of contract id (contract tics)
	 * @exception CMSException if an error occurs.
	 */
	List createTickler(Customer aCustomer) throws CMSException;

	/**
	 * Send an OTA OCC
	 * 
	 * @param aOcc injected OCC
	 * @return <code>true</code> if the OCC is sent to the EMC
	 * @exception CMSException if an error occurs.
	 */
	boolean createOCC(OCC aOcc) throws CMSException;

	/**
	 * Create a contract for an existing customer
	 * 
	 * @param aCustomer aCustomer the customer including any subtree information (contract + services)
	 * @return contract id (co_id)
	 * @exception CMSException if an error occurs
	 */
	Long createContractAndServices(Customer aCustomer) throws CMSException;
	
	/**
	 * Create contract(s) and associated services for an existing customer
	 * 
	 * @param aCustomer aCustomer the customer including any subtree information (list of contracts + services)
	 * @return a list of contract ids (co_ids)
	 * @exception CMSException if an error occurs
	 */
	List createContractsAndServices(Customer aCustomer) throws CMSException;
	
	/**
	 * add services to a contract
	 * 
	 * @param contract the provisioning contract identifier and the list of services
	 * @return a Map indicating the action taken by CMS (array of actionMessage and coIds)
	 * @exception CMSException if an error occurs.
	 */
	Map addServiceList(Customer contract) throws CMSException, CMSPendingStateException;
	
	/**
	 * delete services from a contract
	 * 
	 * @param contract the provisioning contract identifier and the list of services
	 * @return a Map indicating the action taken by CMS (array of actionMessage and coIds)
	 * @exception CMSException if an error occurs.
	 */
	Map deleteServiceList(Customer contract) throws CMSException, CMSPendingStateException;
	
	/**
	 * Change contract status
	 * 
	 * @param contract contractIdentifier and the new status
	 * @exception CMSException if an error occurs.
	 */
	boolean changeContractStatus(Customer contract) throws CMSException, CMSPendingStateException;
	
	/**
	 * Change directory number
	 * 
	 * @param contract the contract identifier and its new directory number
	 * @exception CMSException if an error occurs.
	 */
	void changeDirectoryNumber(Customer contract) throws CMSException, CMSPendingStateException;
	
	/**
	 * Change customer address
	 * 
	 * @param aCustomer aCustomer the customer including its new address
	 * @exception CMSException if an error occurs
	 */
	void changeCustomerAddress(Customer aCustomer) throws CMSException;
	
	/**
	 * Change contract owner
	 * 
	 * @param theOldAccount contract to change and its new owner (parent)
	 * @return co_id of contract moved
	 * @exception CMSException if an error occurs.
	 */
	Long changeContractOwner(Customer theOldAccount)
			throws CMSException, CMSPendingStateException;

	/**
	 * Change contract infos
	 * 
	 * @param contract the contract to change and its new rateplan/tariff model
	 * @return <code>true</code> is tmcode_date has to be changed
	 * @exception CMSException if an error occurs.
	 */
	boolean changeContractInfos(Customer contract) throws CMSException;
	
	/**
	 * Change la contract installation address
	 * 
	 * @param contract the contract to change and its new installation address
	 * @exception CMSException if an error occurs.
	 */
	void changeContractInstallationAddress(Customer contract)
			throws CMSException;

	/**
	 * Change the Service Package of a contract.
	 * 
	 * @param contract : contract to change with new servicePackage
	 * @exception CMSException If an error occurs.
	 */
	void changeContractServicePackage(Customer contract)
			throws CMSException, CMSPendingStateException;
	
	/**
	 * Change the Product of a contract.
	 * 
	 * @param oldContracts : contract to change with new product
	 * @return a Map indicating the action taken by CMS (array of actionMessage and coIds)
	 * @exception CMSException If an error occurs.
	 */
	Map changeContractProduct(Customer oldContracts)
			throws CMSException, CMSPendingStateException;
	
	/**
	 * Change the Rate Plan of a contract.
	 * 
	 * @param oldContracts : contract to change with new Rate Plan
	 * @return a Map indicating the action taken by CMS (array of actionMessage and coIds)
	 * @exception CMSException If an error occurs.
	 */
	Map changeContractRateplan(Customer oldContracts)
			throws CMSException, CMSPendingStateException;
	
	
	// ////////////////////////////////////////////////////////////////////////////
	// MicroCell lifecycle Methods
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * Add or Delete a CSI microcell within CMS.
	 * 
	 * @param microcellInfo contains the microcell parameters (MicrocellInfo) and the contractCustomer
	 * @exception CMSException If an error occurs.
	 */
	void addDeleteMicrocell(MicrocellInfo microcellInfo)
			throws CMSException, CMSPendingStateException;
	
	/**
	 * Modifiy a microcell from CMS.
	 * 
	 * @param microcellModif contains the microcellInfo to modify and the microcellInfo after the modification
	 * @exception CMSException if an error occurs.
	 */
	void modifyMicrocell(MicrocellModification microcellModif)
			throws CMSException, CMSPendingStateException;
	
	
	// ////////////////////////////////////////////////////////////////////////////
	// BSCS protocol Methods
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * Check pending request (upon border passage request)
	 * 
	 * @param contract
	 * @exception CMSException
	 */
	boolean isContractWithPendingRequest(Contract contract, HashMap contractReadOutParams)
			throws CMSException;
}
