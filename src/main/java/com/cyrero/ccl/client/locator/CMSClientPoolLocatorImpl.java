package com.cyrero.ccl.client.locator;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSClientLocator;
import com.cyrero.ccl.client.ConnectedCMSClientPool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The pooled implementation of the {@link CMSClientLocator} interface.
 * An instance of {@link CMSClient} as returned from {@link #getCMSClient()} 
 * gets returned back to the pool when calling {@link CMSClient#disconnect()}
 *
 */
public class CMSClientPoolLocatorImpl implements CMSClientLocator
{
	protected static Log _log = LogFactory.getLog(CMSClientPoolLocatorImpl.class);
	
	/**
	 * The connection pool
	 */
	private ConnectedCMSClientPool _pool;
	
	/**
	 * The public constructor.
	 * 
	 * @param pool - The CMSClient connection pool
	 */
	public CMSClientPoolLocatorImpl(ConnectedCMSClientPool pool)
	{
		_pool = pool;
	}

	/**
	 * The implementation of this function returns a modified {@link CMSClient} instance.
	 * During the call of {@link CMSClient#disconnect()} the given instance isn't really
	 * disconnected and destroyed but rather returned to the pool of cms client instances.
	 */
	public CMSClient getCMSClient() {
		// Each call creates a fresh wrapper that holds no client yet. The caller must call
		// connect() to borrow one from the pool, and disconnect() to give it back.
		return new CMSClientWrapper(_pool);
	}
	
	/**
	 * Closes the connection pool, therefore the connections of the instances. 
	 */
	public void close() {
		try
		{
			// Any exception from closing the pool is logged and swallowed, so close() never
			// throws.
			_pool.close();
		}
		catch(Exception e)
		{
			_log.error("Exception while closing the CMSClient connection pool!",e);
		}
	}
}
