package com.cyrero.ccl.client;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 
 * A pool of connected CMSClient objects. To create a pool use
 * {@link  CMSFactory#createCMSClientPool(java.util.Properties, java.lang.String, int, long)  CMSFactory.createCMSClientPool(...)}.
 * It allows to have a pool of connected
 * {@link com.cyrero.ccl.client.CMSClient CMSClient} objects to avoid the
 * delay for the CMSClient creation and connection to CMS.
 */
public class ConnectedCMSClientPool extends GenericObjectPool {

	// Get the logger 
	private static final Log _log =
		LogFactory.getLog(ConnectedCMSClientPool.class.getName());

	// //////////////////////////////////////////////////////////////////////////
	// PROPERTIES
	// //////////////////////////////////////////////////////////////////////////

	/** Factory that creates connected CMSClient objects for this pool */
	private PoolableConnectedCMSClientFactory _poolableCMSClientFactory = null;

	/**
	 * Creates a pool of connected CMS client instances from an existing
	 * PoolableConnectedCMSClientFactory instance. When maxActive instances are
	 * in use, a caller blocks until one is returned or the waiting time has
	 * elapsed.
	 * 
	 * @param aPoolableCMSClientFactory
	 *            used to create connected CMSClient objects for this pool
	 * @param maxActive
	 *            the maximum number of active connections that can be allocated
	 *            from this pool at the same time, or negative for no limit
	 * @param timeToWaitWhenNoClientAvailable
	 *            maximum time in milliseconds to wait for a CMSClient object
	 *            when maxActive instances are being used
	 */
	public ConnectedCMSClientPool(PoolableConnectedCMSClientFactory aPoolableCMSClientFactory, 
			int maxActive, long timeToWaitWhenNoClientAvailable) {
		// maxActive is also passed as maxIdle, so up to maxActive returned clients stay connected
		// in the pool instead of being destroyed. WHEN_EXHAUSTED_BLOCK makes a borrower wait up to
		// the given milliseconds once maxActive clients are out. A non-positive wait blocks
		// without limit.
		super(aPoolableCMSClientFactory, maxActive, WHEN_EXHAUSTED_BLOCK, 
				timeToWaitWhenNoClientAvailable, maxActive);
		this._poolableCMSClientFactory = aPoolableCMSClientFactory;
	}

	// //////////////////////////////////////////////////////////////////////////
	// OPERATIONS
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Obtain a connected instance from the pool. Before returning the connected
	 * CMSClient instance, validate that the connection is still alive.
	 * 
	 * @return CMSClient object
	 * @throws CMSException
	 *             if an error occurs.
	 */
	public Object borrowObject() throws CMSException {

		_log.debug("=> borrowObject()");

		CMSClient cmsClient = null;

		try {
			// makeObject returns null instead of throwing when creation fails. A null here means
			// the factory could not build a client, and its stored reason is added to the message.
			// The pool counts the null as lent, so it is invalidated to free its place.
			cmsClient = (CMSClient) super.borrowObject();
			if (cmsClient == null) {
				invalidateObject(cmsClient);
				String errorReason = _poolableCMSClientFactory.getMakeObjectErrorReason();
				String msg = new String("Unable to create a new CMS client needed to populate the pool\n"
						+ "Reason : " + errorReason);
				_log.error(msg);
				// Thrown as a plain Exception so that the catch below wraps it in CMSException,
				// like any other pool failure.
				throw new Exception(msg);
			}
			
			// Check CMS client connection before returning the value
			boolean isCmsClientValid = _poolableCMSClientFactory.validateObject(cmsClient);	
			if (!isCmsClientValid) {
				// A dead client is removed from the pool, which disconnects it through
				// destroyObject. The borrow is then retried, and the retry may create a new
				// client.
				invalidateObject(cmsClient);
				cmsClient = (CMSClient) borrowObject();
			}
		} catch (Exception e) {
			String msg = new String("Unable to borrow a CMS client from the pool");
			_log.error(msg, e);
			throw new CMSException(msg, e);
		}

		_log.info("Borrow of CMSClient in pool ok");
		
		_log.debug("<= borrowObject()");

		return cmsClient;
		
	}

	/**
	 * Return a connected instance to my pool.
	 * 
	 * @exception Exception if an infrastucture error occurs.
	 * @param anObject
	 *            connected CMSClient instance obtained from me
	 */
	public void returnObject(Object anObject) throws Exception {
		_log.debug("=> returnObject()");
		// The client goes back still connected. The caller must not use it after this call.
		super.returnObject(anObject);
		_log.info("Return of CMSClient in pool ok");
		_log.debug("<= returnObject()");
	}

	/**
	 * Close this pool, and free any resources associated with it. Call the
	 * destroyObject method on each instance available in the pool.
	 * 
	 * @exception Exception if an infrastucture error occurs.
	 */
	public void close() throws Exception {
		_log.debug("=> close()");
		// Idle clients are destroyed here, which disconnects each of them through destroyObject.
		super.close();
		_log.info("Close of CMSClient pool ok");		
		_log.debug("<= close()");
	}
}
