package com.cyrero.ccl.client;

import com.cyrero.ccl.bscsv8.CMSClientV8;
import com.cyrero.ccl.bscsv9.CMSClientIXr2;
import com.cyrero.ccl.bscsv9.CMSClientV9;
import com.cyrero.ccl.client.locator.CMSClientLocatorImpl;
import com.cyrero.ccl.client.locator.CMSClientPoolLocatorImpl;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton entry point that builds CMS clients, pools of connected clients and locators from a
 * Properties object. The "cms.version" property selects the client implementation.
 */
public class CMSFactory {

	// Get the logger 
	private static final Log _log = LogFactory.getLog(CMSFactory.class.getName());
	
	/** CMS versions available */
	public   static final String CMS_VERSION_8 = "8";
	public   static final String CMS_VERSION_9 = "9";
	public   static final String CMS_VERSION_9R2 = "9R2";
	
	/** Java compatible versions with the CMS versions available */
	public   static final String JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_8  = "1.3";
	public   static final String JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9  = "1.4";
	public   static final String JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9R2  = "1.5";
	
	public static final String CCL_POOL = "ccl.pool";
	public static final String CCL_POOL_MAX_ACTIVE = "ccl.pool.maxActive";
	public static final String CCL_POOL_MAX_WAIT = "ccl.pool.maxWait";
	public static final String CCL_POOL_SESSION_CHANGE_PARAM = "ccl.pool.sessionChange";

	/**
	 * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
	 * obtain the factory.
	 */
	private static CMSFactory _instance = null;

	/**
	 * Constructor
	 */
	private CMSFactory() {
		_log.debug("=> CMSFactory()");
		_log.debug("<= CMSFactory()");
	}

	/**
	 * Get the instance of the CMS factory
	 * 
	 * @return the CMS factory instance
	 */
	public static CMSFactory getInstance() {
		_log.debug("=> getInstance()");
		if (_instance == null) {
			_instance = new CMSFactory();
		}
		_log.debug("<= getInstance()");
		return _instance;
	}
	/**
	 * Creates a new CMS client instance. This method doesn't create the
	 * connection to CMS, you can do this calling the connect() method of the
	 * instance
	 * 
	 * @param properties
	 *            Client properties
	 * @return the new instance
	 * @throws CMSException
	 *             if some error ocurr
	 */
	public CMSClient createCMSClient(Properties properties) throws CMSException {
		_log.debug("=> createCMSClient()");
		CMSCorbaClient cmsClient = null;
		
		// checkVersion throws when "cms.version" is missing or is not "8", "9" or "9R2". So one of
		// the branches below always runs, and the returned client is never null.
		// Check version
		String cmsVersion = checkVersion(properties.getProperty("cms.version"));
		
		// Create CMS client
		if (cmsVersion.equals(CMS_VERSION_8)){
		    cmsClient = new CMSClientV8();
		    // The client is initialized here but not connected. Callers must call connect()
		    // themselves; the pool factory does this in makeObject.
		    cmsClient.initialize(properties);
		} else if (cmsVersion.equals(CMS_VERSION_9)){
		    cmsClient = new CMSClientV9();
		    cmsClient.initialize(properties);
		} else if (cmsVersion.equals(CMS_VERSION_9R2)){						
		    cmsClient = new CMSClientIXr2();
		    cmsClient.initialize(properties);
		}
		
		_log.info("Creation of CMSClient ok");
		_log.debug("<= createCMSClient()");
		return cmsClient;
	}

	/**
	 * Creates a pool of connected CMS client instances. When poolSize
	 * instances are in use, a caller blocks until one is returned or the
	 * waiting time has elapsed.
	 * 
	 * @param properties
	 *            client properties
	 * @param sessionChangeParamValue
	 *            name of the business partner to use for session change
	 * @param poolSize
	 *            size of the connection pool
	 * @param timeToWaitWhenNoClientAvailable
	 *            maximum time in milliseconds to wait for a CMSClient object when
	 *            poolSize instances are being used
	 * @return the pool
	 * @throws CMSException
	 *             if some error occurs
	 */
	public ConnectedCMSClientPool createCMSClientPool(Properties properties, String sessionChangeParamValue, 
			int poolSize, long timeToWaitWhenNoClientAvailable) throws CMSException {

		_log.debug("=> createCMSClientPool()");
		// The version is validated before the pool exists. A missing or unsupported cms.version
		// therefore fails here, not when the pool first creates a client.
		_log.debug("Properties =\n"+properties);
		
		// Check java version & properties
		checkVersion(properties.getProperty("cms.version"));

		// Create factory for populating the client pool
		PoolableConnectedCMSClientFactory poolableCMSClientFactory = new PoolableConnectedCMSClientFactory(
				properties, sessionChangeParamValue);
		
		// Create pool of connected CMS clients
		ConnectedCMSClientPool cmsClientPool = new ConnectedCMSClientPool(poolableCMSClientFactory, poolSize,
				timeToWaitWhenNoClientAvailable);

		_log.info("Creation of CMSClient pool ok");

		_log.debug("<= createCMSClientPool()");

		return cmsClientPool;
	}
	
	/**
	 * Creates a new CMSClientLocator instance. If ccl.pool property is true, pool will be used.
	 * @param properties
	 * @return the CMSClientLocator
	 * @throws CMSException
	 */
	public CMSClientLocator createCMSClientLocator(Properties properties) throws CMSException {
		CMSClientLocator clientLocator = null;
		
		String usePool = properties.getProperty(CCL_POOL);
		// Boolean.valueOf is true only for "true", ignoring case. Any other value, or no property
		// at all, gives the single-client locator.
		if (usePool != null && Boolean.valueOf(usePool).booleanValue()) {
			
			// Defaults are 10 active clients and a wait of 60000 ms, that is one minute, when all
			// of them are in use.
			int poolSize = (int) getPropertyValue(properties, CCL_POOL_MAX_ACTIVE, 10);
			long timeToWaitWhenNoClientAvailable = getPropertyValue(properties, CCL_POOL_MAX_WAIT, 60000);
			
			_log.debug("Creating a CMSClientLocator with a pool of CMSClient instances");
			// The session change property may be absent. The null is passed on, and pooled clients
			// then keep their initial session.
			ConnectedCMSClientPool pool = createCMSClientPool(
					properties, 
					properties.getProperty(CCL_POOL_SESSION_CHANGE_PARAM),
					poolSize, 
					timeToWaitWhenNoClientAvailable
					);
			clientLocator = new CMSClientPoolLocatorImpl(pool);
			
		} else {
			_log.debug("Creating a CMSClientLocator with a unique CMSClient");
			// In this mode the single client is returned unconnected, unlike pooled clients, which
			// are connected on creation.
			clientLocator = new CMSClientLocatorImpl(createCMSClient(properties));
		}
		
		return clientLocator;
	}
	
	/**
	 * Find property value
	 * @param props
	 * @param propName
	 * @param defaultValue
	 * @return the parsed value, or defaultValue if the property is missing
	 * @throws CMSException if the value is not a number
	 */
	protected long getPropertyValue(Properties props, String propName, long defaultValue) throws CMSException {
		long value = defaultValue;
		String propValue = props.getProperty(propName);
		
		if (propValue == null) {
			_log.info("No property \"" + propName + "\" found, using default value: " + value);
		} else {
			try {
				// The value is parsed as a base-10 long. Anything else, such as "1.5" or
				// surrounding spaces, is reported as a CMSException rather than a
				// NumberFormatException.
				value = Long.parseLong(propValue, 10);
			} catch (NumberFormatException nfe) {
				throw new CMSException("Invalid property value for \"" + propName + "\"! Expected number, found: " + propValue);
			}
		}
		return value;
	}
	
	/**
	 * Valide CMS version with JAVA version
	 * @param cmsVersion
	 * @return the CMS version
	 * @throws CMSException if the CMS version is missing or unsupported
	 */
	protected String checkVersion(String cmsVersion) throws CMSException {
		
		String msg;
		
		// Check CMS version
		if (cmsVersion == null) {
    		msg = new String("Missing \"cms.version\" property.");
    		_log.error(msg); 
			throw new CMSException(msg);
		} 
		
		// Check java version
		final String javaVersion = System.getProperty("java.specification.version");
		if (cmsVersion.equals(CMS_VERSION_8) ){
			if (! javaVersion.equals(JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_8) ){
				msg = "java version " + JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_8 +" should be used for a CMS client pool version " + cmsVersion;
		    	_log.warn(msg);
			}
		} else if (cmsVersion.equals(CMS_VERSION_9)){
			if (! javaVersion.equals(JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9) ){
				msg = "java version " + JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9 +" should be used for a CMS client pool version " + cmsVersion;
		    	_log.warn(msg);
			}
		} else if (cmsVersion.equals(CMS_VERSION_9R2)){
			if (! javaVersion.equals(JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9R2) ){
				msg = "Warning : java version " + JAVA_VERSION_COMPATIBLE_WITH_CMS_VERSION_9R2 +" should be used for a CMS client version " + cmsVersion;
		    	_log.warn(msg);
			}
		} else {
    		msg = new String("Can not create a client pool for CMS version " + cmsVersion);
    		_log.error(msg); 
			throw new CMSException(msg);
		}
		return cmsVersion;
	}
}
