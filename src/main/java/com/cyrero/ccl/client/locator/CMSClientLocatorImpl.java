package com.cyrero.ccl.client.locator;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.client.CMSClientLocator;

/**
 * Default implementation of the {@link CMSClientLocator} interface.
 * Returns the wrapped {@link CMSClient} object passed during creation.
 *
 */
public class CMSClientLocatorImpl implements CMSClientLocator
{
	/**
	 * The wrapped CMSClient object used to return the client
	 */
	private CMSClient cmsClient;
	
	/**
	 * Creates a new CMSClientLocator object
	 * using a CMSClient object
	 * 
	 * @param client - The CMSClient object to wrap and return
	 * when calling {@link #getCMSClient()}
	 */
	public CMSClientLocatorImpl(CMSClient client)
	{
		// The same instance is handed out on every call to getCMSClient; nothing is pooled or
		// copied.
		cmsClient = client;	
	}

	public CMSClient getCMSClient()
	{
		return cmsClient;
	}
	
	/**
	 * Disconnects the wrapped CMSClient instance,
	 * {@link CMSClient#isConnectionOk()} is used 
	 * to check the connection state before calling {@link CMSClient#disconnect()}
	 */
	public void close()
	{
		// The client is disconnected only while isConnectionOk reports true. Otherwise only the
		// reference is dropped.
		if (cmsClient.isConnectionOk())
		{
			cmsClient.disconnect();
		}
		
		// After close, getCMSClient returns null for the rest of this locator's life.
		cmsClient = null;
	}
}
