package com.cyrero.ccl.client;

/**
 * This interface is used to obtain a CMSClient.
 */

public interface CMSClientLocator {

    /** Returns a CMSClient. */
    public CMSClient getCMSClient();

    /** Closes the internal CMSClient or the client pool depending on use of pool. */
    public void close();
}
