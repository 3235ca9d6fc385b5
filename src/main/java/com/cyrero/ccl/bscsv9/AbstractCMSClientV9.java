package com.cyrero.ccl.bscsv9;

import com.cyrero.ccl.client.CMSCorbaClient;
import com.cyrero.ccl.client.CMSErrorInfo;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractType;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.utils.Utilities;
import com.lhs.ccb.soi.ComponentExceptionI;
import com.lhs.ccb.soi.ErrorInfoI;
import com.lhs.ccb.soi.SecurityExceptionI;
import com.lhs.ccb.soi.ServiceFactoryI;
import com.lhs.ccb.soi.ServiceObjectI;
import com.lhs.ccb.soi.ServiceRootI;
import com.lhs.ccb.soi.ServiceRootIHelper;
import com.lhs.ccb.soi.SystemExceptionI;
import com.lhs.ccb.soi.UnknownComponentExceptionI;
import com.lhs.ccb.soi.types.DateI;
import com.lhs.ccb.soi.types.DateTimeI;
import com.lhs.ccb.soi.types.MoneyI;
import com.lhs.ccb.soi.types.NvElementI;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * 'Abstract' class that can handle generically all CMS requests.<br>
 * The information available in the database schema, the enum maps from field values to labels or
 * labels to parameter values and the knowledge of the contents of the input/output parameters are
 * isolated in an external 'client adaptation' class.
 *
 */
public abstract class AbstractCMSClientV9 extends CMSCorbaClient
{
    private static final Log _log = LogFactory.getLog (AbstractCMSClientV9.class.getName());

    // Initialization parameters

    /** Name of ORB property **/
    private static final String ORB_INIT_REF_PROPERTY    = "org.omg.CORBA.ORBInitRef";
    /** Name of SOI name property **/
    private static final String SOI_NAME_PROPERTY        = "cms.soiname";
    /** Name of SOI version property **/
    private static final String SOI_VERSION_PROPERTY     = "cms.soiversion";
    /**
     * SOI name that puts the client into security-only mode; see initialize() and
     * loadRpSpSnCodes().
     */
    private static final String SECURITY_SOI_NAME        = "SECURITY";

    /** Name of CMS TCP service */
    private String _soiName = null;
    /** Version of CMS TCP service */
    private String _soiVersion = null;

    /** CMS Service Factory object */
    private ServiceFactoryI _serviceFactory = null;
    /** CMS Service Object */
    private ServiceObjectI _serviceObject = null;

    /** Entities convertor */
    private ConvertorV9 _convertor = null;

    /** Indicates if client is using the security soi */
    private boolean _isUsingSecuritySOI = false;

    /**********************************************************************************************
    /* Class definition.
    /**********************************************************************************************/

    /**
     * {@inheritDoc}
     */
    public void initialize (Properties props) throws CMSException
    {
        _log.debug ("=> initialize()");

        //Check required parameters in properties
        String orbServer = props.getProperty (ORB_INIT_REF_PROPERTY);
        if (orbServer == null)
        {
            String msg = new String ("Missing \"" + ORB_INIT_REF_PROPERTY + "\" property");
            _log.error (msg);
            throw new CMSException (msg);
        }
        _soiName = props.getProperty (SOI_NAME_PROPERTY);
        if (_soiName == null)
        {
            String msg = new String ("Missing \"" + SOI_NAME_PROPERTY + "\" property");
            _log.error (msg);
            throw new CMSException (msg);
        }
        // The comparison is exact and case-sensitive. Only the name SECURITY switches the client
        // to security-only mode, which later skips loading the code tables.
        if (_soiName.compareTo (SECURITY_SOI_NAME) == 0)
        {
            _isUsingSecuritySOI = true;
            _log.warn ("Only security CMS commands are available");
        }
        _soiVersion = props.getProperty (SOI_VERSION_PROPERTY);
        if (_soiVersion == null)
        {
            String msg = new String ("Missing \"" + SOI_VERSION_PROPERTY + "\" property");
            _log.error (msg);
            throw new CMSException (msg);
        }

        //Call super class
        super.initialize (props);
        // Built only after the super call and given _orb. Until then no conversion of parameters
        // is possible, so executeCommand() must not run before initialize().
        _convertor = new ConvertorV9 (_orb);

        _log.debug ("<= initialize()");
    }

    /**
     * {@inheritDoc}
     */
    public void connect() throws CMSException
    {
        _log.debug ("=> connect()");

        //Check that not already connected
        if (_serviceObject != null)
        {
            String msg = new String ("This CMS client is already connected.");
            _log.error (msg);
            throw new CMSException (msg);
        }

        //Connect service
        try
        {
            //Connect ServiceRoot and get ServiceFactory
            ServiceRootI serviceRoot = getServiceRoot (_serverName);
            NvElementI[] nvList = new NvElementI[0];
            // Login passes an empty name/value list rather than null. The factory returned here
            // must be kept, because disconnect() disposes it and ping() queries it.
            // A factory left by a connect that failed after its login is disposed first.
            if (_serviceFactory != null) disconnect();
            _serviceFactory = serviceRoot.loginI (_userName, _password, null, nvList);

            //Get ServiceObject
            _serviceObject = _serviceFactory.getServiceObjectI (_soiName, _soiVersion);
        }
        catch (UnknownComponentExceptionI e)
        {
            String msg = new String ("CMS connection error : " + e.componentName + ", " + e.componentVersion);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }
        catch (SystemExceptionI e)
        {
            String msg = new String ("CMS connection error");
            _log.error (msg, e);
            CMSErrorInfo cmsError = convertErrorInfoI (e.errorInformation);
            CMSErrorInfo[] cmsErrors = {cmsError};
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (SecurityExceptionI e)
        {
            String msg = new String ("CMS connection error" + e.reason);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }
        catch (Exception e)
        {
            String detail = e.getMessage();
            String msg = new String ("CMS connection error" + detail);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }

        //Call super class
        super.connect();

        _log.info ("Connection ok");
        _log.debug ("<= connect()");
    }

    /**
     * {@inheritDoc}
     */
    public void disconnect()
    {
        _log.debug ("=> disconnect()");

        // Dispose ServiceObject and ServiceFactory
        if (_serviceObject != null)
        {
            try
            {
                _serviceObject.disposeI();
            }
            catch (Exception e)
            {
                _log.warn ("Error disposing ServiceObject => ignored", e);
            }
            _serviceObject = null;
        }
        if (_serviceFactory != null)
        {
            try
            {
                _serviceFactory.disposeI();
            }
            catch (Exception e)
            {
                _log.warn ("Error disposing ServiceFactory => ignored", e);
            }
            _serviceFactory = null;
        }

        _log.info ("Disconnection ok");
        _log.debug ("<= disconnect()");
    }

    /**
     * {@inheritDoc}
     */
    public HashMap executeCommand (String command, HashMap inputParameters) throws CMSException
    {
        _log.debug ("=> executeCommand() : " + command);

        // Check that client is connected
        if (_serviceObject == null)
        {
            String msg = new String ("CMS command execution error : " + command + ", CMS client not connected");
            _log.error (msg);
            throw new CMSException (msg);
        }

        HashMap outputParameters = null;
        try
        {
            //Check input parameters
            if (inputParameters == null) inputParameters = new HashMap();
            _log.debug ("Input parameters = " + Utilities.convertHashMapToString (inputParameters));

            //Get allowed parameters
            NvElementI[] allowedInputParameters = _serviceObject.getInArgumentListI (command);
            HashMap descriptors = _convertor.getMapDescriptorFromNvElementIList (allowedInputParameters);

            //Check parameters
            _convertor.invalidParameterCheck (inputParameters, descriptors, true);

            //Convert input parameters in map to NvElementI list
            NvElementI[] inputNvElements = _convertor.getNvElementListFromMap (inputParameters);

            //Execute CMS command
            NvElementI[] ouputNvElements = _serviceObject.executeI (command, inputNvElements);

            //Convert output parameters to map (some CMS commands do not return anything)
            if (ouputNvElements != null) outputParameters = _convertor.getMapFromNvElementIList (ouputNvElements);
        }
        catch (ComponentExceptionI e)
        {
            String msg = new String ("CMS command execution error : " + command);
            _log.error (msg, e);
            CMSErrorInfo[] cmsErrors = convertErrorInfoIArray (e.errorInformation);
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (SystemExceptionI e)
        {
            String msg = new String ("CMS command execution error : " + command);
            _log.error (msg, e);
            CMSErrorInfo cmsError = convertErrorInfoI (e.errorInformation);
            CMSErrorInfo[] cmsErrors = {cmsError};
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (Exception e)
        {
            String msg = new String ("CMS command execution error : " + command);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }

        _log.info ("Command execution ok : command = " + command);
        _log.debug ("Output parameters = " + Utilities.convertHashMapToString (outputParameters));
        _log.debug ("<= executeCommand()");
        return outputParameters;
    }

    /**
     * {@inheritDoc}
     */
    public void commit() throws CMSException
    {
        _log.debug ("=> commit()");

        // Check that client is connected
        if (_serviceObject == null)
        {
            String msg = new String ("CMS commit error : CMS client not connected");
            _log.error (msg);
            throw new CMSException (msg);
        }

        // Commit changes
        try
        {
            _serviceObject.commitI();
        }
        catch (ComponentExceptionI e)
        {
            String msg = new String ("CMS commit error");
            _log.error (msg, e);
            CMSErrorInfo[] cmsErrors = convertErrorInfoIArray (e.errorInformation);
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (SystemExceptionI e)
        {
            String msg = new String ("CMS commit error");
            _log.error (msg, e);
            CMSErrorInfo cmsError = convertErrorInfoI (e.errorInformation);
            CMSErrorInfo[] cmsErrors = {cmsError};
            throw new CMSException (msg, e, cmsErrors);
        }

        _log.info ("Commit ok");
        _log.debug ("<= commit()");
    }

    /**
     * {@inheritDoc}
     */
    public void rollback() throws CMSException
    {
        _log.debug ("=> rollback()");

        // Check that client is connected
        if (_serviceObject == null)
        {
            String msg = new String ("CMS rollback error : CMS client not connected");
            _log.error (msg);
            throw new CMSException (msg);
        }

        // Rollback uncommitted changes
        try
        {
            _serviceObject.rollbackI();
        }
        catch (ComponentExceptionI e)
        {
            String msg = new String ("CMS rollback error");
            _log.error (msg, e);
            CMSErrorInfo[] cmsErrors = convertErrorInfoIArray (e.errorInformation);
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (SystemExceptionI e)
        {
            String msg = new String ("CMS rollback error");
            _log.error (msg, e);
            CMSErrorInfo cmsError = convertErrorInfoI (e.errorInformation);
            CMSErrorInfo[] cmsErrors = {cmsError};
            throw new CMSException (msg, e, cmsErrors);
        }

        _log.info ("Rollback ok");
        _log.debug ("<= rollback()");
    }

    /**
     * {@inheritDoc}
     */
    protected void loadRpSpSnCodes() throws CMSException
    {
        _log.debug ("=> loadRpSpSnCodes()");
        // The code tables are loaded through the normal SOI commands. They are skipped under the
        // security SOI, which exposes only security commands.
        if (! _isUsingSecuritySOI) super.loadRpSpSnCodes();
        _log.debug ("<= loadRpSpSnCodes()");
    }

    /**
     * {@inheritDoc}
     */
    public void ping() throws CMSException
    {
        _log.debug ("=> ping()");

        // Use getComponentVersionsI, which doesn't involve a component, to determine if a
        // connection is still available.
        try
        {
            // When connect() has not succeeded, _serviceFactory is null. The resulting exception
            // is caught by the last handler and reported as a connection error.
            _serviceFactory.getComponentVersionsI (_soiName);
        }
        catch (UnknownComponentExceptionI e)
        {
            String msg = new String ("CMS ping error : " + e.componentName + ", " + e.componentVersion);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }
        catch (SystemExceptionI e)
        {
            String msg = new String ("CMS ping error");
            _log.error (msg, e);
            CMSErrorInfo cmsError = convertErrorInfoI (e.errorInformation);
            CMSErrorInfo[] cmsErrors = {cmsError};
            throw new CMSException (msg, e, cmsErrors);
        }
        catch (Exception e)
        {
            String detail = e.getMessage();
            String msg = new String ("CMS connection error" + detail);
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }

        _log.info ("Ping ok");
        _log.debug ("<= ping()");
    }

    /**********************************************************************************************
    /* Private members.
    /**********************************************************************************************/

    /**
     * Get the ServiceRoot object of CMS.
     *
     * @param serverName Orb server name
     * @return ServiceRoot
     * @throws CMSException if error occurs during operation
     */
    private ServiceRootI getServiceRoot (String serverName) throws CMSException
    {
        _log.debug ("=> getServiceRoot()");

        ServiceRootI serviceRoot = null;
        try
        {
            //Resolve the server through the naming service
            org.omg.CORBA.Object nameService = _orb.resolve_initial_references ("NameService");
            NamingContextExt namingContext = NamingContextExtHelper.narrow (nameService);
            org.omg.CORBA.Object server = namingContext.resolve_str (serverName);
            serviceRoot = ServiceRootIHelper.narrow (server);
        }
        catch (Exception e)
        {
            String msg = new String ("ServiceRootI connection error");
            _log.error (msg, e);
            throw new CMSException (msg, e);
        }

        _log.debug ("<= getServiceRoot()");
        return serviceRoot;
    }

    /**
     * Convert CMS ErrorInfoI object to CMSErrorInfo object.
     *
     * @param error ErrorInfoI object to convert
     *
     * @return CMSErrorInfo object
     */
    private CMSErrorInfo convertErrorInfoI (ErrorInfoI error)
    {
        CMSErrorInfo cmsError = null;

        // A null ErrorInfoI yields a null CMSErrorInfo rather than an empty one.
        if (error != null)
        {
            String[] errorArgs = error.errorArguments;
            String errorCode = error.errorCode;
            String additionalInfo = error.message;
            cmsError = new CMSErrorInfo (errorCode, errorArgs, additionalInfo);
        }
        return cmsError;
    }

    /**
     * Convert CMS ErrorInfoI objects to CMSErrorInfo objects.
     *
     * @param errors Array of ErrorInfoI objects to convert
     *
     * @return Array of CMSErrorInfo objects or null if input array is null
     */
    private CMSErrorInfo[] convertErrorInfoIArray (ErrorInfoI[] errors)
    {
        CMSErrorInfo[] cmsErrors = null;
        // Null input gives null output. Null elements become null entries at the same index.
        if (errors != null)
        {
            cmsErrors = new CMSErrorInfo[errors.length];
            for (int nError = 0; nError < errors.length; nError++)
            {
                cmsErrors[nError] = convertErrorInfoI (errors[nError]);
            }
        }
        return cmsErrors;
    }

    /**********************************************************************************************
    /* CMS3 client adaptation.
    /**********************************************************************************************/

    /**
     * Fill input param HashMap of CMSCorbaClient#startNewContract with additional
     * required information.
     *
     * Some additional information are not available in Contract object used by startNewContract
     * (exemple : BA, BM, available in Customer object).<br>
     * Whenever necessary, these information have to be retrieved in CMS (on the basis of information
     * from Customer object).<br>
     * These additional information have to be added while filling inParams HashMap from Contract object.
     *
     * @param inParams Hash map to fill
     * @param contract Contract object to extract information from
     * @throws CMSException if a configuration error is present
     */
    protected abstract void fillAdditionalContractNewInputParams (HashMap inParams, Contract contract) throws CMSException;
    
    /**
     * Fill input param HashMap for BOOKING.REQUEST command with additional required OCC information.
     *
     * This method can be used to fill specific attributes in bookings (when needed).<br>
     * Default implementation does nothing.
     *
     * @param inParams Hash map to fill
     * @param occ Occ object to extract information from
     * @throws CMSException if a configuration error is present
     */
    protected void fillAdditionnalBookingRequestInputParams( HashMap inParams, OCC occ ) throws CMSException {}

    /**
     * Fill input param HashMap of CMSCorbaClient#startNewCustomer with additional required information.
     *
     * Some additional information are not available in Customer object used by startNewCustomer (exemple : PS_CODE,
     * PREMIUMS_IND, CO_GROUP_ID ...).<br>
     * Whenever necessary, these information have to be retrieved in CMS (on the basis of information
     * from Customer object).<br>
     * These additional information have to be added while filling inParams HashMap from Customer object.
     *
     * @param inParams Hash map to fill
     * @param customer Customer object to extract information from
     * @throws CMSException if a configuration error is present
     */
    protected abstract void fillAdditionalCustomerNewInputParams (HashMap inParams, Customer customer) throws CMSException;

    /**
     * Fill input param HashMap of CMSCorbaClient#startModifyCustomer with additional required information.
     *
     * Some additional information are not available in Customer object used by startModifyCustomer (exemple : PS_CODE,
     * PREMIUMS_IND, CO_GROUP_ID ...).<br>
     * Whenever necessary, these information have to be retrieved in CMS (on the basis of information
     * from Customer object).<br>
     * These additional information have to be added while filling inParams HashMap from Customer object.
     *
     * @param inParams Hash map to fill
     * @param customer Customer object to extract information from
     * @throws CMSException if a configuration error is present
     */
    protected abstract void fillAdditionalCustomerModifyInputParams (HashMap inParams, Customer customer) throws CMSException;

    /**
     * Fill input HashMap of a new large account with the family id and parent family indicator, when set.
     * @param inParams the HashMap to fill
     * @param customer the Customer containing the data to use for the filling
     */
    protected void fillAdditionalLargeAccountNewInputParams (HashMap inParams, Customer customer) throws CMSException {
        Long famillyId = customer.getFamilyId();
        // Each key is added only when the value is set. An unset value leaves the key absent
        // rather than mapped to null.
        if (famillyId != null)
        	inParams.put("FAMILY_ID", famillyId);
        Boolean parentFamillyInd = customer.getParentFamilyInd();
        if (parentFamillyInd != null)
        	inParams.put("PARENT_FAMILY_IND", parentFamillyInd);	
    }
	
    /**
     * Fill input HashMap with additional required parameters for COMPAMETER.CREATE_OR_MODIFY_TPC_VALUES.
     * @param hmParamValues the HashMap to fill
     * @param p the Parameter containing the data to use fot the filling 
     */
    protected void fillAdditionalTargetParamValuesInputParams(HashMap hmParamValues, Parameter p)
    {
        // Default hook adds nothing. Subclasses override it when the command needs extra values.
        return;
    }
	
	
    /**
     * Fill input param HashMap of service service SERVICE.ADD_SERVICE with additional required information.
     *
     * Subfees charging for ADD and SU transactions can be overriden with SERVICE.ADD_SERVICE
     *
     * @param inParams Hash map to fill
     * @param service Service object to extract information from
     * @throws CMSException if a configuration error is present
     */
    protected void fillAdditionalServiceAddServiceParams( HashMap inParams, Service service )
    throws CMSException
    {
        Double cosSubfeeOvw = service.getCosSubfeeOvw();
        String cosSubfeeOvwType = service.getCosSubfeeOvwType();
        // The override is sent only when both amount and type are set. Either one alone adds
        // nothing.
        if(cosSubfeeOvw!=null && cosSubfeeOvwType!=null){
            inParams.put("COS_SUBFEE_OVW", cosSubfeeOvw);
            inParams.put("COS_SUBFEE_OVW_TYPE", cosSubfeeOvwType);
        }
    }

    /**
     * Set BillingAccount in created contracts.
     *
     * Create or modify each BA provided in list  
     * Set the billing account of the customer. 
     *
     * @param customer: Customer object     
     */
    protected void setCreatedBillingAccount( Customer customer ) throws CMSException
    {
        _log.debug ( "=> setCreatedBillingAccount()" );

        if( customer.getBillingAccount()!=null )
        {
            for( int j = 0;j<customer.getBillingAccount().length;j++ )
            {
                Long baID = customer.getBillingAccount()[j].getBaId();
                // An id of 0 means "use the customer's primary billing account". The search lists
                // the accounts of CS_ID, and baID takes the id of the first entry whose
                // PRIMARY_FLAG is true. If none is flagged, baID stays 0.
                boolean isPrimary = baID.equals(new Long(0));
                if( isPrimary )     // search primary billing account and set it to baID
                {
                    HashMap inParams = new HashMap();
                    inParams.put ("CS_ID", customer.getCsId());
                    inParams.put("MODE", new Character ('O'));
                    HashMap outParams = executeCommand ("BILLING_ACCOUNT.SEARCH", inParams);

                    HashMap[] resultList = (HashMap[]) outParams.get ("RESULT_LIST");

                    for (int i = 0; i < resultList.length; i++)
                        {
                            // Each result entry must carry a non-null PRIMARY_FLAG, because it is
                            // cast and unboxed directly. The search must also return a
                            // RESULT_LIST, since its length is read without a null check.
                            if ((Boolean) resultList[i].get("PRIMARY_FLAG"))
                                {
                                    baID = (Long) resultList[i].get("BILLING_ACCOUNT_ID");
                                    break;
                                }
                        }
                }

                // write billing account
                HashMap inParams = new HashMap();
		inParams.put ("CS_ID", customer.getCsId());
                inParams.put ("BILLING_ACCOUNT_ID", baID);

                // The decision rests on the id the caller supplied: 0 modifies the primary account
                // found by the search, any other id creates an account.
                if ( isPrimary )
                {
                    // modification
                    inParams.put("PRIMARY_FLAG", new Boolean (true));  // for modification
                }
                else
                {
                    inParams.put("PRIMARY_FLAG", new Boolean (false)); // for creation
                    inParams.put("CREATE", new Boolean (true));
                    inParams.put("INVOICING_IND", new Character('I')); 
                    inParams.put("CONTACT_SEQNO_TEMP", new Long (1));
                    inParams.put("STATUS", new Character ('A'));        
                }
                inParams.put("BM_ID", customer.getBillingAccount()[j].getBaMedium());
                HashMap outParams = executeCommand ("BILLING_ACCOUNT.WRITE", inParams);
                Long billing_account_id = (Long) outParams.get ("BILLING_ACCOUNT_ID");

                // Contracts that still hold the id sent in this write are repointed to the id CMS
                // returned. The primary account is not remapped. Every contract in
                // customer.getContracts() is compared by value; a customer without contracts has
                // none to repoint.
                if( !isPrimary && customer.getContracts() != null ){
                    for( int k = 0;k<customer.getContracts().length;k++ )
                    {
                        if( baID.equals( customer.getContracts()[k].getBaId() ) )
                        {
                            customer.getContracts()[k].setBaId( billing_account_id );	 	// replace old BA_ID by new
                        }
                    }
                }
            }
        }
        _log.debug ("<= setCreatedBillingAccount()");

    }
	
	
    /**
     * Set BillingAccount of customer.
     *
     * Set the billing account of the customer. 
     *
     * @param customer: Customer object     
     */
    protected void setBillingAccount( Customer customer ) throws CMSException 
    {
        _log.debug ("=> setBillingAccount()");

        // Only the first billing account is written, so the array must hold at least one element.
        // CREATE false makes the write modify the existing account.
        if (customer.getBillingAccount() != null)
        {
            // write billing account
            HashMap inParams = new HashMap ();

            inParams.put("CS_ID", customer.getCsId());
            inParams.put("BILLING_ACCOUNT_ID", customer.getBillingAccount()[0].getBaId());
            // Optional fields are put only when set, so CMS keeps its current values for the rest.
            if (customer.getBillingAccount()[0].getBaMedium()!=null)
                inParams.put("BM_ID", customer.getBillingAccount()[0].getBaMedium());

            if (customer.getBillingAccount()[0].getTermcode()!=null)
                inParams.put("TERMCODE", customer.getBillingAccount()[0].getTermcode());
            // Only the first character of the indicator is sent, so a non-null value must not be
            // empty. For example, "Y" is sent as 'Y'.
            if (customer.getBillingAccount()[0].getIndividualtax_from_ind()!=null)
                inParams.put("INDIVIDUALTAX_FROM_IND", new Character(customer.getBillingAccount()[0].getIndividualtax_from_ind().charAt(0)));

            inParams.put("CREATE", new Boolean (false));
            inParams.put("STATUS", new Character ('A'));

            executeCommand ("BILLING_ACCOUNT.WRITE", inParams);
        }

        _log.debug ("<= setBillingAccount()");

    }

    /**
     * Set BillingAccount Assignment of contract.
     *
     * Allocate billing accounts to contracts.
     *
     * @param coID contract id  
     * @param csID customer id
     * @param contract Contract object
     */
    protected void setBillingAccountAssignment( Long coID, Long csID, Contract contract ) throws CMSException 
    {

        // Allocate billing accounts to contracts.
        if (contract.getBaId()!=null && ! contract.getBaId().equals(new Long(-1)) )
        {

            Long baID = contract.getBaId();
            if( baID.equals(new Long(0)) )     // search primary billing account
            {
                HashMap inParams = new HashMap();
                inParams.put("CS_ID", csID);
                inParams.put ("MODE", new Character ('O'));
                HashMap outParams = executeCommand ("BILLING_ACCOUNT.SEARCH", inParams);
                HashMap[] resultList = (HashMap[]) outParams.get ("RESULT_LIST");

                // If no entry is flagged primary, baID stays 0 and 0 is written as the assignment.
                for (int i = 0; i < resultList.length; i++)
                    {
                        if ((Boolean) resultList[i].get("PRIMARY_FLAG"))
                            {
                                baID = (Long) resultList[i].get("BILLING_ACCOUNT_ID");
                                break;
                            }
                    }
            }
							
            // allocate billing account
            HashMap inParams = new HashMap();
            inParams.put ("CO_ID", coID);
            inParams.put ("BILLING_ACCOUNT_ID", baID);
            executeCommand ("BILLING_ACCOUNT_ASSIGNMENT.WRITE", inParams);

        }

    }

    /**********************************************************************************************
    /* Specific methods.
    /**********************************************************************************************/
	
    /**
     * Get the DN_ID that corresponds to a DirectoryNumber for a tuple of NPCODE, PLCODE and SUBM_ID codes
     *
     * @param dirNum / DIRNUM
     * @param npCode / NPCODE
     * @param plCode / PLCODE
     * @param submId / SUBM_ID
     * @return DN_ID value.<br>If no DN_ID value is found, null is returned.
     */
    protected Long getDnIdForDirNum (String dirNum, Long npCode, Long plCode, Long submId) throws CMSException
    {
        _log.debug ("getDnIdForDirNum : dirNum = " + dirNum + ", npCode = " + npCode + ", plCode = " + plCode + ", submId = " + submId);
	
        Long dnId = null;
	
        //Execute command
        HashMap inParams = new HashMap();
        inParams.put ("DIRNUM", dirNum);
        inParams.put ("NPCODE", npCode);
        inParams.put ("PLCODE", plCode);
        inParams.put ("SUBM_ID", submId);
        HashMap outParams = executeCommand ("GENERIC_DIRECTORY_NUMBER.SEARCH", inParams);
	
        //Parse result
        if (outParams != null)
            {
                // Only the first directory number returned is used. A null result, an empty list
                // or a null first entry gives null.
                HashMap [] directoryNumbers = (HashMap[]) outParams.get ("DirectoryNumbers");
                if (directoryNumbers != null && directoryNumbers.length != 0 && directoryNumbers [0] != null)
                    {
                        dnId = (Long) directoryNumbers [0].get ("DN_ID");
                    }
            }
	
        return dnId;
    }
	
    /**********************************************************************************************
    /* CMSCorbaClient abstract methods implementation.
    /**********************************************************************************************/
	
    /**
     * {@inheritDoc}
     */
    protected String getBookingRequestCustomerIdParamName() {return "CS_ID";}
	
    /**
     * {@inheritDoc}
     */
    protected String getBookingRequestContractIdParamName() {return "CO_ID";}
	
    /**
     * {@inheritDoc}
     */
    protected String getBookingRequestFuPackIdParamName() {return "FU_PACK_ID";}
	
    /**
     * {@inheritDoc}
     */
    protected String getRpCodeParamName() {return "RPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getSpCodeParamName() {return "SPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getCoPendingStatusParamName() {return "CO_PENDING_STATUS";}
	
    /**
     * {@inheritDoc}
     */
    protected String getServicesReadSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractWriteCoStatusParamName() {return "CO_STATUS";}
	
    /**
     * {@inheritDoc}
     */
    protected String getLargeAccountPaymentRespParamName() {return "PAYMENT_RESP";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractServicesWriteSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractReadSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractReadRpCodeParamName() {return "RPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getStorageMediumSearchPlCodeParamName() {return "PLCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getPortSearchPlCodeParamName() {return "PLCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getPortSearchHlCodeParamName() {return "HLCODE";}
	
	
    /**
     * {@inheritDoc}
     */
    protected String getServiceParametersReadSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getServiceParametersReadPrmNoParamName() {return "PRM_NO";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractServiceParametersWriteSpCodeParamName() {return "SPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractServiceParametersReadSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractServiceParametersReadPrmNoParamName() {return "PRM_NO";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractServiceParametersWriteSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractsSearchDnNumParamName() {return "DIRNUM";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractResourcesReplaceOldDnParamName() {return "OLD_DIRNUM";}
	
	
    /**
     * {@inheritDoc}
     */
    protected String getGenericDirectoryNumberCreateDirNumParamName() {return "DIRNUM";}
	
    /**
     * {@inheritDoc}
     */
    protected String getGenericDirectoryNumberCreateNpCodeParamName() {return "NPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getGenericDirectoryNumberCreatePlCodeParamName() {return "PLCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getGenericDirectoryNumberCreateHlCodeParamName() {return "HLCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getContractTakeoverReasonParamName() {return "REASON";}
	
    /**
     * {@inheritDoc}
     */
    protected String getProductChangeNewRpCodeParamName() {return "NEW_RPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getProductChangeNewSpCodeParamName() {return "NEW_SPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getProductChangeOldSpCodeParamName() {return "OLD_SPCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getProductChangeSnCodeParamName() {return "SNCODE";}
	
    /**
     * {@inheritDoc}
     */
    protected String getSessionChangeKeyParamValue() {return "BU_ID";}
	
    /**
     * {@inheritDoc}
     */
    protected void checkCreateContractAndServices (Customer customer) throws CMSException
    {
        // The super class checks run first. The checks below read only the first contract, so the
        // super checks must guarantee one exists.
        super.checkCreateContractAndServices (customer);
		
        //Check that RPCODE is set in contract
        Contract[] contracts = customer.getContracts ();

        // get the contract object
        Contract contract = contracts[0];
        Long rpCode = contract.getRpCode();
        if (rpCode == null)
            {
                throw new CMSException ("RPCODE is not set in contract");
            }
		
        //Check that TYPE is set in contract
        ContractType type = contract.getType();
        if (type == null)
            {
                throw new CMSException ("TYPE is not set in contract");
            }
		
        // Check that either SMN or PORT_NUMBER is set in the device attribute of the first contract
        Device device = contract.getDevice ();
        // A contract without a device passes. A device must carry a storage medium number, a port
        // number or both.
        if (device != null)
            {
                String storageMediumNumber = device.getStorageMediumNumber ();
                String portNumber = device.getPortNumber ();
                if (storageMediumNumber == null && portNumber == null)
                    {
                        throw new CMSException ("Either storage medium number or port number not set in device");
                    }
            }
    }

    /**********************************************************************************************
    /* CMSCorbaClient helper methods implementation.
    /**********************************************************************************************/
    public Object convertToMoneyI(Money value)
    {
        double amount = value.getAmount();
        String currency = value.getCurrency();
        // The amount is passed as a double together with its currency code.
        MoneyI result = new MoneyI(amount,currency);
        return result;
    }
	
    public Object convertToDateI(Calendar calendar)
    {
        DateI date = new DateI();
        date.day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added: March is sent as month 3. The fields are
        // read in the calendar's own time zone, and the time of day is dropped.
        date.month = calendar.get(Calendar.MONTH) + 1;
        date.year = calendar.get(Calendar.YEAR);
        return date;
    }
	
    public Object convertToDateTimeI(Calendar calendar)
    {
        DateTimeI dateTime = new DateTimeI();
        // Milliseconds since the epoch, independent of the calendar's time zone, so the same
        // instant gives the same value whatever zone the calendar uses.
        dateTime.time = calendar.getTime().getTime();
        return dateTime;
    }
}
