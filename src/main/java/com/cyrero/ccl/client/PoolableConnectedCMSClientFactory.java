package com.cyrero.ccl.client;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * A factory for connected CMSClient objects for use in a
 * {@link  ConnectedCMSClientPool  ConnectedCMSClientPool}.
 * 
 */
public class PoolableConnectedCMSClientFactory extends BasePoolableObjectFactory {

	 // Get the logger 
	private static final Log _log =
		LogFactory.getLog(PoolableConnectedCMSClientFactory.class.getName());

	// //////////////////////////////////////////////////////////////////////////
	// PROPERTIES
	// //////////////////////////////////////////////////////////////////////////

	/** Configuration properties for the instance of cmsClient to create */
	private Properties _clientProperties = null;

	/**
	 * Business partner to be used for session change before returning a
	 * clientCMS instance from the pool. Session change is performed if this
	 * property is not null
	 */
	private String _sessionChangeParamValue = null;

	/**
	 * Message describing a problem that has prevented the creation of a
	 * connected CMSClient instance by calling makeObject
	 */
	private String _makeObjectErrorReason = null;

	// //////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * 
	 * @param properties
	 *            configuration properties for the CMSClient instances to create
	 * @param sessionChangeParamValue
	 *            used for a session change before returning a CMSClient
	 *            instance from the pool. This parameter may be null
	 * @throws CMSException
	 *             if some error ocurr
	 */
	public PoolableConnectedCMSClientFactory(Properties properties,
			String sessionChangeParamValue) throws CMSException {
		// The Properties object is stored, not copied. Later changes to it affect every client
		// created afterwards.
		this._clientProperties = properties;
		this._sessionChangeParamValue = sessionChangeParamValue;
	}

	// //////////////////////////////////////////////////////////////////////////
	// POOL OPERATIONS
	// //////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates, connects and optionally changes the session of a new CMSClient.
	 * On failure the reason is stored and null is returned.
	 */
	public Object makeObject() throws Exception {
		_log.debug("=> makeObject()");

		CMSClient cmsClient = null;
		try {
			// Each new client is created, connected and, if configured, switched to the given
			// session. Borrowers therefore receive clients ready for commands.
			cmsClient = CMSFactory.getInstance().createCMSClient(_clientProperties);
			
			// Connect
			cmsClient.connect();
			
			//Change session
			if (_sessionChangeParamValue != null) {
				cmsClient.changeSession(_sessionChangeParamValue);
			}
			
		} catch (CMSException e) {
			// Only CMSException is caught. A client already made is disconnected, and the failure
			// becomes a null result plus a stored reason, which ConnectedCMSClientPool.borrowObject
			// reports. Other exceptions reach the pool unchanged.
			_log.error(
					"Exception trying to create, connect and session change a new CMS client", e);
			_makeObjectErrorReason = e.toString();
			if (cmsClient != null) {
				cmsClient.disconnect();
			}
			cmsClient = null;
		}
		
		_log.debug("<= makeObject()");
		return cmsClient;
	}

	/**
	 * Destroys a connected instance from my pool.
	 * 
	 * @param anObject
	 *            : the connected CMSClient instance to be destroyed
	 * @throws Exception
	 *             if an error occurs
	 * @see com.cyrero.ccl.client.CMSClient#disconnect()
	 */
	public void destroyObject(Object anObject) throws Exception {
		// Called by the pool when a client is invalidated or discarded. The client is disconnected
		// before the base class step.
		_log.debug("=> destroyObject()");
		// The null of a failed creation has no connection to end
		if (anObject != null) {
			((CMSClient) anObject).disconnect();
		}
		super.destroyObject(anObject);
		_log.debug("<= destroyObject()");
	}

	/**
	 * Validates the connection of a connected CMSclient instance before it is
	 * obtain from the pool
	 * 
	 * @param anObject
	 *            the CMSClient instance being validated
	 * @return <code>true</code> if connection is ok, or <code>false</code> if
	 *         corba connection is not working
	 * @see com.cyrero.ccl.client.CMSClient#isConnectionOk()
	 */
	public boolean validateObject(Object anObject) {
		_log.debug("=> validateObject()");

		CMSClient cmsClient = (CMSClient) anObject;
		// Validity depends on isConnectionOk alone; ping() is not called here.
		boolean isValid = cmsClient.isConnectionOk();
		
		_log.debug("<= validateObject() : " + isValid);

		return isValid;
	}

	// //////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * @return Returns a message describing the reason for failure to create a
	 *         connected CMSClient instance
	 */
	public String getMakeObjectErrorReason() {
		// Null until a creation has failed. After that it holds the reason for the most recent
		// failure.
		return this._makeObjectErrorReason;
	}
}
