/*
 * Wraps a CMSClient borrowed from a ConnectedCMSClientPool, so that disconnect hands the client
 * back to the pool instead of closing it. A new wrapper holds no client. connect borrows one, the
 * business methods forward to it, and disconnect returns it and clears the field, after which
 * connect may borrow again. The cmsClient field is the only connection state, and almost every
 * forwarding method throws CMSException while it is null. A wrapper holds at most one borrowed
 * client at a time.
 */
package com.cyrero.ccl.client.locator;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.client.CMSPendingStateException;
import com.cyrero.ccl.client.ConnectedCMSClientPool;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements the {@link CMSClient} interface
 * using a wrapper, delegating all the logic to an inner CMSClient instance.
 * The advantage of this approach is that the disconnect method will return
 * back the instance to the pool.
 *
 */
public class CMSClientWrapper implements CMSClient {
	
	protected static Log log = LogFactory.getLog(CMSClientWrapper.class);
	
	/**
	 * The borrowed client, or null before connect and after disconnect. The guards in the
	 * forwarding methods test this field for null.
	 */
	private CMSClient cmsClient;
	
	/**
	 * Source for connect and destination for disconnect. It is never reassigned after
	 * construction, so a wrapper always borrows from and returns to the same pool.
	 */
	private ConnectedCMSClientPool pool;

	/**
	 * The public constructor.
	 * 
	 * @param pool A {@link ConnectedCMSClientPool} instance used
	 * to return the instance if disconnect is called. 
	 */
	public CMSClientWrapper(ConnectedCMSClientPool pool) {
		// Nothing is borrowed here, so a new wrapper reports isConnectionOk as false and throws on
		// business calls until connect runs.
		this.pool=pool;
	}
		
	/* -------------------------------------------------------------------
	 * The following section defines the mapping of CMSClient methods
	 * ------------------------------------------------------------------- */	
	
	public Map addServiceList(Customer customer) throws CMSException, CMSPendingStateException {
		// Each guarded method follows this pattern. With no borrowed client it throws
		// CMSException; otherwise it passes the arguments and the result through unchanged.
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.addServiceList(customer);
	}

	public void changeContractInstallationAddress(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.changeContractInstallationAddress(customer);
	}

	public Long changeContractOwner(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.changeContractOwner(customer);
	}

	public boolean changeContractInfos(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.changeContractInfos(customer);
	}

	public boolean changeContractStatus(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.changeContractStatus(customer);
	}

	public void changeContractServicePackage(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.changeContractServicePackage(customer);
	}

	public Map changeContractRateplan(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.changeContractRateplan(customer);
	}

	public Map changeContractProduct(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.changeContractProduct(customer);
	}

	public void changeCustomerAddress(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.changeCustomerAddress(customer);
	}

	public void changeDirectoryNumber(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.changeDirectoryNumber(customer);
	}

	public void changeSession(String cmsSession) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.changeSession(cmsSession);
	}

	/**
	 * Commit and rollback act on the client currently borrowed, so they only work before
	 * disconnect hands that client back; afterwards they throw CMSException.
	 */
	public void commit() throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.commit();
	}

	/**
	 * Borrows only when no client is held, so calling connect twice keeps the first client and
	 * takes no second one from the pool. The result of borrowObject is cast, so the pool must hand
	 * out CMSClient instances.
	 */
	public void connect() throws CMSException {
		if (cmsClient==null)
			cmsClient = (CMSClient)pool.borrowObject();
	}

	/**
	 * The three convert methods forward with no null check, so they need a client already borrowed
	 * by connect.
	 */
	public Object convertToDateI(Calendar cal) {
		return cmsClient.convertToDateI(cal);
	}

	public Object convertToDateTimeI(Calendar cal) {
		return cmsClient.convertToDateTimeI(cal);
	}

	public Object convertToMoneyI(Money money) {
		return cmsClient.convertToMoneyI(money);
	}

	public Long createContractAndServices(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createContractAndServices(customer);
	}

	public List createContractsAndServices(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createContractsAndServices(customer);
	}

	public Long createCustomer(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createCustomer(customer);
	}

	public boolean modifyCustomer(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.modifyCustomer(customer);
	}

	public boolean modifyServiceParameterList(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.modifyServiceParameterList(customer);
	}

	public Long createLargeAccount(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createLargeAccount(customer);
	}

	public List createTickler(Customer customer) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createTickler(customer);
	}

	public boolean createOCC(OCC occ) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.createOCC(occ);
	}

	public Map deleteServiceList(Customer customer) throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.deleteServiceList(customer);
	}

	/**
	 * Does nothing when no client is held, so repeated disconnect calls return the client to the
	 * pool only once.
	 */
	public void disconnect() {
		if (cmsClient!=null) {
			try
			{
				pool.returnObject(cmsClient);
			}
			catch(Exception e) {
				// Exceptions from the pool are only logged, so disconnect reports no failure to
				// its caller.
				log.error("Error while returning CMSClient instance to the connection pool!",e);
			}
			// Cleared even when the return failed, so this wrapper never uses that client again
			// and a later connect borrows anew.
			cmsClient=null;
		}
	}

	public HashMap executeCommand(String cmd, HashMap params) throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.executeCommand(cmd,params);
	}

	/**
	 * Reports false instead of throwing when nothing is borrowed, so callers can test the state
	 * before deciding to call connect.
	 */
	public boolean isConnectionOk() {
		if (cmsClient==null)
			return false;
		return cmsClient.isConnectionOk();
	}

	public void ping() throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.ping();
	}

	public void rollback() throws CMSException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.rollback();
	}

	/**
	 * Like the convert methods, this forwards with no null check and relies on a prior connect.
	 */
	public void setAutoCommit(boolean auto) {
		cmsClient.setAutoCommit(auto);
	}
	
	public Long getCoIdFromContractIdentifier(Contract contract)
		throws CMSException
	{
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		return cmsClient.getCoIdFromContractIdentifier(contract);
	}

	/**
	 * @see CMSClient#addDeleteMicrocell(MicrocellInfo)
	 */	
	public void addDeleteMicrocell(MicrocellInfo microcellInfo)
	throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.addDeleteMicrocell(microcellInfo);
	}

	/**
	 * @see CMSClient#modifyMicrocell(MicrocellModification)
	 */
	public void modifyMicrocell(MicrocellModification microcellModification)
	throws CMSException, CMSPendingStateException {
		if (cmsClient==null)
			throw new CMSException("CMSClient disconnected!");
		cmsClient.modifyMicrocell(microcellModification);
	}

	/**
	 * As with the other guarded calls, the read-out map is handed to the inner client as is; the
	 * wrapper neither copies nor inspects it.
	 */
	public boolean isContractWithPendingRequest(Contract contract, HashMap contractReadOutParams)
	throws CMSException
	{
	    if (cmsClient == null)
	    	throw new CMSException("CMSClient disconnected!");

	    return cmsClient.isContractWithPendingRequest(contract, contractReadOutParams);
	}
}
