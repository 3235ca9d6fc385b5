package com.cyrero.ccl.bscsv8;

import com.cyrero.ccl.client.CMSCorbaClient;
import com.cyrero.ccl.client.CMSErrorInfo;
import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.common.ActionCode;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.FeeClass;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.utils.Utilities;
import com.semagroup.targys.framework.common.corba.DateI;
import com.semagroup.targys.framework.common.corba.DateTimeI;
import com.semagroup.targys.framework.common.corba.MoneyI;
import com.semagroup.targys.framework.common.corba.NvElementI;
import com.semagroup.targys.framework.common.corba.NvElementListIHolder;
import com.semagroup.targys.servicelayer.corba.ErrorInfoI;
import com.semagroup.targys.servicelayer.corba.ErrorInfoListIHolder;
import com.semagroup.targys.servicelayer.corba.LoginFailedExceptionI;
import com.semagroup.targys.servicelayer.corba.ServiceFactoryI;
import com.semagroup.targys.servicelayer.corba.ServiceLayerExceptionI;
import com.semagroup.targys.servicelayer.corba.ServiceObjectI;
import com.semagroup.targys.servicelayer.corba.ServiceRootI;
import com.semagroup.targys.servicelayer.corba.ServiceRootIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class allows connection to and interaction with the CMS layer of BSCS V8.
 * To connect to one or more instances of CMS, it is necessary to use as many
 *  instances of this class.
 */
public class CMSClientV8 extends CMSCorbaClient {


    ///////////////////////////////////////////////////////////////////////////////////////////
    //	  Static attributes
    ///////////////////////////////////////////////////////////////////////////////////////////

    private static final Log _log = LogFactory.getLog(CMSClientV8.class.getName());

    /** The name of the ORB property containing the name of host of the Orb agent  */
    private static final String ORB_AGENT_ADDR_PROPERTY = "ORBagentAddr";

    /** The name of the ORB property containing the port of the Orb agent */
    private static final String ORB_AGENT_PORT_PROPERTY = "ORBagentPort";

    /** The name of the property containing the version of the service object to use */
    private static final String SERVICE_OBJECT_VERSION_PROPERTY = "cms.serviceobjectversion";

    /** The constant used in the CORBA name to contact the CMS Layer */
    private static final String CMS_SERVER_NAME_PREFIX = "SL_";

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 	Attributes
    ///////////////////////////////////////////////////////////////////////////////////////////

    /** The service object version to use */
    private String _serviceObjectVersion = null;

    /** The CMS factory stub */
    private ServiceFactoryI _serviceFactory = null;

    /** The CMS service object stub */
    private ServiceObjectI _serviceObject = null;

    /** The convertor object used to map parameters between this client and the CMS */
    private ConvertorV8 _convertor = null;


    ///////////////////////////////////////////////////////////////////////////////////////////
    //	Methods
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes the CORBA framework. The following properties must be contained in <CODE>properties</CODE> :
     * <UL>
     * <LI><CODE>ORBagentAddr</CODE> : name of host of the ORB smart agent
     * <LI><CODE>ORBagentPort</CODE> : port of the ORB smart agent
     * <LI><CODE>cms.serviceobjectversion</CODE> : CMS service object version to use
     * </UL>
     * @param properties The property set to be passed to the CORBA framework (see above)
     * @throws CMSException Problem during the initialization of this CMS client
     */
    public void initialize(Properties properties) throws CMSException {
        _log.debug("=> initialize()");

        // Checks if ORBagentAddr property is set
        String orbAgentAddr = properties.getProperty(ORB_AGENT_ADDR_PROPERTY);
        // All three required properties are checked before anything is changed. If one is missing,
        // the method throws and leaves the caller's Properties untouched.
        if (orbAgentAddr == null) {
            String msg = new String("Missing \"" + ORB_AGENT_ADDR_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }
        // Checks if ORBagentPort property is set
        String orbAgentPort = properties.getProperty(ORB_AGENT_PORT_PROPERTY);
        if (orbAgentPort == null) {
            String msg =  new String("Missing \"" + ORB_AGENT_PORT_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // Checks if SERVICE_OBJECT_VERSION_PROPERTY property is set
        _serviceObjectVersion = properties.getProperty(SERVICE_OBJECT_VERSION_PROPERTY);
        if (_serviceObjectVersion == null) {
            String msg =  new String("Missing \"" + SERVICE_OBJECT_VERSION_PROPERTY + "\" property");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // Selects the VisiBroker ORB implementation
        properties.put("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
        properties.put("org.omg.CORBA.ORBSingletonClass", "com.inprise.vbroker.orb.ORB");

        super.initialize(properties);

        // This comes after super.initialize, so _orb is read only once the CORBA framework has
        // been set up with the properties above.
        _convertor = new ConvertorV8(_orb);

        _log.debug("<= initialize()");
    }


    /**
     * Connects the CORBA client to the CMS layer
     * @throws CMSException Problem during the connection of the CORBA CMS client
     * @see CMSCorbaClient#connect
     */
    public void connect() throws CMSException {
        _log.debug("=> connect()");

        // Checks if the client is not already connected
        if (_serviceObject != null) {
            String msg = new String("This CMS client is already connected");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // Only _serviceObject marks the connected state. The guard above, the command methods and
        // disconnect all test this same field.
        try {
            // For example, a server name of "CMS" gives the CORBA name "SL_CMS".
            String cmsServerName = CMS_SERVER_NAME_PREFIX + _serverName;

            // Gets the CMS layer stub using the CORBA name prefixed with "SL_"
            ServiceRootI serviceRoot = ServiceRootIHelper.bind(_orb, cmsServerName);

        	// Creates an empty nvlist
			NvElementI[] nvList = new NvElementI[0];
			
                                // Logs into the CMS
            // A factory left by a connect that failed after its login is disposed first
            if (_serviceFactory != null) disconnect();
            _serviceFactory = serviceRoot.loginI(_userName, _password, null, nvList);

            // Gets the service object with the specified version
            _serviceObject = _serviceFactory.getServiceI(_serviceObjectVersion);

        } catch (LoginFailedExceptionI exception) {
            // The login failure is caught before the more general service layer and Exception
            // cases. Its detail travels only as the attached cause.
            String msg = new String("CMS connection error");
            _log.error(msg, exception);
            throw new CMSException(msg, exception);
        } catch (ServiceLayerExceptionI exception) {
            String msg = new String("CMS connection error" + exception.message);
            _log.error(msg, exception);
            throw new CMSException(msg, exception);
        } catch (Exception exception) {
            String message = exception.getMessage();
            String msg = new String("CMS connection error" + message);
            _log.error(msg, exception);
            throw new CMSException(msg, exception);
        }

        // super.connect is reached only after the service object was obtained. Any failure above
        // throws before this point.
        super.connect();

        _log.info("Connection ok");

        _log.debug("<= connect()");
    }


    /**
     * Disconnects the CORBA client from the CMS layer.
     * @see CMSCorbaClient#disconnect
     */
    public void disconnect() {
        _log.debug("=> disconnect()");

        // The service object is disposed before the factory it was obtained from, which is the
        // reverse of the order in connect.
        if (_serviceObject != null) {
            try {
                _serviceObject.disposeI();
            } catch (Exception exception) {
                _log.warn("Error disposing ServiceObject => ignored", exception);
            }
            // The reference is cleared even when disposal failed. The connect guard tests this
            // field, so clearing it allows a later reconnect.
            _serviceObject = null;
        }

        // A failure to dispose the factory is only logged, so disconnect never throws. It can also
        // be called when the client was never connected.
        if (_serviceFactory != null) {
            try {
                _serviceFactory.disposeI();
            } catch (Exception exception) {
                _log.warn("Error disposing ServiceFactory => ignored", exception);
            }
            _serviceFactory = null;
        }

        _log.info("Disconnection ok");

        _log.debug("<= disconnect()");
    }


    /**
     * Executes a CMS command identified by its name.
     * @param command The name of the command to execute
     * @param inputParameters The additional HashMap object used as input parameters of the specified command
     * (the key is the parameter name, and the value is the parameter value)
     * @return the HashMap object containing the command output parameters
     * (the key represents the parameter name, and the value represents the parameter value)
     * @throws CMSException Problem during the execution of the command
     * @see CMSCorbaClient#executeCommand
     */
    public HashMap executeCommand(String command, HashMap inputParameters) throws CMSException {
        _log.debug("=> executeCommand() : " + command);

        // Checks if the client is connected
        if (_serviceObject == null) {
            String msg = new String("CMS command execution error : " +
                    command + ", CMS client not connected");
            _log.error(msg);
            throw new CMSException(msg);
        }

        HashMap outputParameters = null;

        try {
            // Uses an empty map when no input parameters are given
            if (inputParameters == null) {
                inputParameters = new HashMap();
            }

            _log.debug("Input parameters = " + Utilities.convertHashMapToString(inputParameters));

            NvElementI[] inputNvElements = _convertor.getNvElementListFromMap(inputParameters);

            // Creates the output arrays
            NvElementListIHolder ouputParamsHolder = new NvElementListIHolder();
            ErrorInfoListIHolder errorsHolder = new ErrorInfoListIHolder();

            // Executes the command with the given input arrays and stores the output arrays in the previous holders
             boolean isExecutionOk = _serviceObject.executeI(
                    command, inputNvElements, ouputParamsHolder, errorsHolder);

            // Checks the command result
            if (isExecutionOk == false) {
                // Converts the CORBA object containing the CMS error info into a cms error info object
                CMSErrorInfo[] cmsErrors = convertErrorInfoIArray(errorsHolder.value);

                // Each converted error goes on its own line, ending with a newline. With two
                // errors, the log gets two lines after the command message.
                String cmsErrorsStr = "";
                for (int nError = 0 ; nError < cmsErrors.length ; nError++) {
                    cmsErrorsStr = cmsErrorsStr + cmsErrors[nError].toString() + "\n";
                }

                String msg = new String("CMS command execution error : " + command);
                _log.error(msg + "\n" + cmsErrorsStr);
                // The converted errors are attached to the exception, so callers can inspect each
                // CMS error code.
                throw new CMSException(msg, cmsErrors);
            }

            // The output holder may come back empty, and then this method returns null. Callers
            // must check the result for null before reading it.
            if (ouputParamsHolder.value != null) {
                // Builds the output hashmap from the output parameters of the command
                outputParameters =
                        _convertor.getMapFromNvElementIList(ouputParamsHolder.value);
            }

        } catch (CMSException exception) {
            // A CMSException is rethrown as is, so the one built from the CMS error list is not
            // wrapped again by the generic handler below.
            throw exception;
        } catch (Exception exception) {
            String msg = new String("CMS command execution error : " + command);
            _log.error(msg, exception);
            throw new CMSException(msg, exception);
        }

        _log.info("Command execution ok : command = " + command);
        _log.debug("Output parameters = " + Utilities.convertHashMapToString(outputParameters));

        _log.debug("<= executeCommand()");

        return outputParameters;
    }


    /**
     * Executes a CMS COMMIT command. The CMS client must be connected to the CMS layer.
     * @throws CMSException Problem during the execution of the commit command
     * @see CMSCorbaClient#commit
     */
    public void commit() throws CMSException {
        _log.debug("=> commit()");

        // Checks if the client is connected
        if (_serviceObject == null) {
            String msg = new String("CMS commit error : CMS client not connected");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // executeCommand checks the connection again. The check above only gives a commit-specific
        // message.
        executeCommand("COMMIT", null);

        _log.info("Commit ok");

        _log.debug("<= commit()");
    }


    /**
     * Pings the CMS layer. The CMS client must be connected to the CMS layer.
     * @throws CMSException Problem during the ping of the CMS layer
     * @see CMSCorbaClient#ping
     */
    public void ping() throws CMSException {
        _log.debug("=> ping()");

        // Checks if the client is connected
        if (_serviceObject == null) {
            String msg = new String("CMS ping error : CMS client not connected");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // The returned version is discarded, because only the round trip matters. A failure here
        // propagates as it is and is not wrapped in a CMSException.
        _serviceObject.getVersionI();

        _log.info("Ping ok");

        _log.debug("<= ping()");
    }


    /**
     * Executes a CMS ABORT command. The CMS client must be connected to the CMS layer.
     * @throws CMSException Problem during the execution of the rollback command
     * @see CMSCorbaClient#rollback
     */
    public void rollback() throws CMSException {
        _log.debug("=> rollback()");

        // Checks if the client is connected
        if (_serviceObject == null) {
            String msg = new String("CMS rollback error : CMS client not connected.");
            _log.error(msg);
            throw new CMSException(msg);
        }

        // Rollback is sent as the CMS ABORT command with an empty input map.
        executeCommand("ABORT", null);

        _log.info("Rollback ok");

        _log.debug("<= rollback()");
    }


    /**
     * Converts an errorInfoI object into a cmsErrorInfo object. If the argument is null, returns null.
     * @param error The errorInfoI object to convert into a cmsErrorInfo object
     * @return The cmsErrorInfo object corresponding to the given argument
     */
    private CMSErrorInfo convertErrorInfoI(ErrorInfoI error) {
        CMSErrorInfo cmsError = null;

        // Checks if the error is not null
        if (error != null) {

            // Gets the different fields from the errorInfoI object
            String[] errorArgs = error.errorArguments;
            String errorCode = error.errorCode;
            String additionalInfo = error.debugInfo;

            // Creates the cmsErrorInfo object
            cmsError = new CMSErrorInfo(errorCode, errorArgs, additionalInfo);
        }

        // Returns null for a null input, so that array positions are kept by the caller.
        return cmsError;
    }


    /**
     * Converts an errorInfoI array object into a cmsErrorInfo array object. If the argument is null, returns null.
     * @param errors The errorInfoI array object to convert into a cmsErrorInfo array object
     * @return The cmsErrorInfo array object corresponding to the given argument
     */
    private CMSErrorInfo[] convertErrorInfoIArray(ErrorInfoI[] errors) {
        CMSErrorInfo[] cmsErrors = null;

        // Checks if the error array is not null
        if (errors != null) {

            // The result has the same length and order as the input. A null entry stays null at
            // its index.
            cmsErrors = new CMSErrorInfo[errors.length];

            for (int nError = 0 ; nError < errors.length ; nError++) {

                // Converts each errorInfoI object
                cmsErrors[nError] = convertErrorInfoI(errors[nError]);
            }
        }

        return cmsErrors;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //    Defaults implementation of the specific methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Fills the NEW_RP parameter with the rate plan code of the specified contract.
     * @param inParams The input parameters of the command
     * @param contract New contract fields values (among them RP_CODE must be set)
     * @throws CMSException Problem during the setting of the Rate plan code of the contract
     */
    protected void fillAdditionalContractNewInputParams(
            HashMap inParams, Contract contract) throws CMSException {

        // Get the rpcode from the contract
        Long newRp = contract.getRpCode();

        // Fills the NEW_RP  parameter
        inParams.put("NEW_RP", newRp);
    }


    /**
     * Fills the CURRENCY field of the inParams parameter for INSERT booking
     * for fees of type CALL or EVS_OCC.
     * @param inParams The input parameters of the command
     * @param occ New occ to be booked
     */
    protected void fillAdditionnalBookingRequestInputParams(
            HashMap inParams, OCC occ) throws CMSException {

        // The CURRENCY parameter is used only for INSERT fees of type CALL or EVS_OCC
        if (occ.getActionCode().equals(ActionCode.INSERT) &&
                (occ.getFeeClass().equals(FeeClass.CALL) || occ.getFeeClass().equals(FeeClass.EVS_OCC))) {

            // Gets the amount currency to set the CURRENCY parameter
            inParams.put("CURRENCY", occ.getAmount().getCurrency());
        }
    }


    /**
     * Used in case there are additionnal specific parameters to set during the
     * customer creation.
     * @param inParams The input parameters of the command
     * @param customer New customer to be created
     */
    protected void fillAdditionalCustomerNewInputParams(
            HashMap inParams, Customer customer) throws CMSException {
        // Does nothing for V8
    }


    /**
     * Used in case there are additionnal specific parameters to set during the
     * customer modification.
     * @param inParams The input parameters of the command
     * @param customer Customer to be modified
     */
    protected void fillAdditionalCustomerModifyInputParams(
            HashMap inParams, Customer customer) throws CMSException {
        // Does nothing for V8
    }


    /**
     * There is nothing extra to set for large account creation in V8.
     */
    protected void fillAdditionalLargeAccountNewInputParams(
            HashMap inParams, Customer customer) throws CMSException {
        // Does nothing for V8
    }


    /**
     * Used in case there are additionnal specific parameters to set during the
     * target parameter list creation.
     * @param hmParamValues The input parameters of the command
     * @param parameter The parameter for which we want the target parameter list
     */
    protected void fillAdditionalTargetParamValuesInputParams(
            HashMap hmParamValues, Parameter parameter) {

        // Get the prm id from the parameter
        Long prmId = parameter.getPrmId();

        // Fills the PRM_ID parameter
        hmParamValues.put("PRM_ID", prmId);
    }


    /**
     * Used in case there are additionnal specific parameters to set when
     * adding a service.
     * @param inParams The input parameters of the command
     * @param service New service to be created
     */
    protected void fillAdditionalServiceAddServiceParams(
            HashMap inParams, Service service) throws CMSException {
        // Does nothing for V8
    }


    /**
     * This is a no-op in V8, so the customer is left unchanged.
     */
    protected void setBillingAccount(Customer customer) throws CMSException {
        //has no defined behaviour for V8.
    }


    /**
     * This is a no-op in V8, so the created customer is left unchanged.
     */
    protected void setCreatedBillingAccount(Customer customer) throws CMSException {
        //has no defined behaviour for V8
    }


    /**
     * Return the DN ID for the given directory number
     */
    protected Long getDnIdForDirNum(String dirNum, Long npCode, Long plCode, Long submId) throws CMSException {
        _log.debug("getDnIdForDirNum : dirNum = "  + dirNum + ", npCode = " + npCode + ", plCode = " + plCode + ", submId = " + submId);

        Long dnId = null;

        HashMap inParams = new HashMap();
        inParams.put("DN_NUM", dirNum);
        inParams.put("NP_CODE", npCode);
        inParams.put("PL_CODE", plCode);
        inParams.put("SUBM_ID", submId);

        HashMap hmDnTypes = new HashMap();
        // DNTypes is passed as an array of maps, here with a single entry.
        hmDnTypes.put("DN_CODE", new Long(0));
        inParams.put("DNTypes", new HashMap[]{hmDnTypes});

        // Only the first search result is used. Any further matches are ignored.
        HashMap outParams = executeCommand("GENERIC_DIRECTORY_NUMBERS.SEARCH", inParams);
        if (outParams != null) {
            HashMap[] directoryNumbers = (HashMap[]) outParams.get("DirectoryNumbers");
            // Returns null when there is no output, the list is empty or the first entry is null.
            if (directoryNumbers != null && directoryNumbers.length != 0 && directoryNumbers[0] != null) {
                // The DN_ID value is cast to Long, so any other type throws ClassCastException.
                dnId = (Long) directoryNumbers[0].get("DN_ID");
            }
        }

        return dnId;
    }


    /**
     * Returns the name of the customer ID parameter in the booking request command
     * @return The name of the customer ID parameter
     */
    protected String getBookingRequestCustomerIdParamName() {
        return "CUSTOMER_ID";
    }


    /**
     * Returns the name of the contract ID parameter in the booking request command
     * @return The name of the contract ID parameter
     */
    protected String getBookingRequestContractIdParamName() {
        return "CONTRACT_ID";
    }


    /**
     * Returns the name of the FUP ID parameter in the booking request command
     * @return The name of the FUP ID parameter
     */
    protected String getBookingRequestFuPackIdParamName() {
        return "FU_PKID";
    }


    /**
     * Returns the name of the RP code parameter used in several commands
     * @return The name of the RP code parameter
     */
    protected String getRpCodeParamName() {
        return "RP_CODE";
    }


    /**
     * Returns the name of the SP code parameter used in several commands
     * @return The name of the SP code parameter
     */
    protected String getSpCodeParamName() {
        return "SP_CODE";
    }


    /**
     * Returns the name of the SN code parameter used in several commands
     * @return The name of the SN code parameter
     */
    protected String getSnCodeParamName() {
        return "SN_CODE";
    }


    /**
     * Returns the name of the pending status parameter
     * @return The name of the pending status parameter
     */
    protected String getCoPendingStatusParamName() {
        return "CO_PENDING_STATE";
    }


    /**
     * Returns the name of the SN code parameter in the services read command
     * @return The name of the sn code parameter
     */
    protected String getServicesReadSnCodeParamName() {
        // The services read command uses SV_CODE for the SN code, not the SN_CODE returned by
        // getSnCodeParamName.
        return "SV_CODE";
    }


    /**
     * Returns the name of the status parameter in the contract write commands
     * @return The name of the state parameter
     */
    protected String getContractWriteCoStatusParamName() {
        return "CO_STATE";
    }


    protected String getLargeAccountPaymentRespParamName() {
        // This is the key for the payment responsibility of a large account.
        return "CS_PAYMNT_RESP";
    }


    /**
     * Returns the name of the SN code parameter in the contract services write commands
     * @return The name of the sn code parameter
     */
    protected String getContractServicesWriteSnCodeParamName() {
        // The contract services write command and the contract read command share the CO_SN_CODE
        // key.
        return "CO_SN_CODE";
    }


    /**
     * Returns the name of the SN code parameter in the contract read command
     * @return The name of the sn code parameter
     */
    protected String getContractReadSnCodeParamName() {
        return "CO_SN_CODE";
    }


    /**
     * Returns the name of the RP code parameter in the contract read command
     * @return The name of the rpcode parameter
     */
    protected String getContractReadRpCodeParamName() {
        return "RP_CODE";
    }


    /**
     * Returns the name of the "ntwk code" parameter used in the storage medium search command
     * @return The name of the "ntwk code" parameter
     */
    protected String getStorageMediumSearchPlCodeParamName() {
        // The storage medium search uses NTWK_CODE, while the port search below uses CO_NTWK_CODE
        // for the same PL code.
        return "NTWK_CODE";
    }


    /**
     * Returns the name of the plcode in the PORT reading command
     * @return The name of the plcode
     */
    protected String getPortSearchPlCodeParamName() {
        return "CO_NTWK_CODE";
    }


    /**
     * Returns the name of the hlcode in the PORT reading command
     * @return The name of the hlcode
     */
    protected String getPortSearchHlCodeParamName() {
        return "HLR_CODE";
    }


    /**
     * Returns the name of the sncode in the service parameters reading command
     * @return The name of the sncode
     */
    protected String getServiceParametersReadSnCodeParamName() {
        return "SN_CODE";
    }


    /**
     * Returns the name of the prmno in the service parameters reading command
     * @return The name of the prmno
     */
    protected String getServiceParametersReadPrmNoParamName() {
        return "PARM_NO";
    }


    /**
     * Returns the name of the spcode in the contract service parameters writing command
     * @return The name of the spcode
     */
    protected String getContractServiceParametersWriteSpCodeParamName() {
        return "COS_SPCODE";
    }


    /**
     * Returns the name of the sncode in the contract service parameters reading command
     * @return The name of the sncode
     */
    protected String getContractServiceParametersReadSnCodeParamName() {
        return "SN_CODE";
    }


    /**
     * Returns the name of the prmno in the contract service parameters reading command
     * @return The name of the prmno
     */
    protected String getContractServiceParametersReadPrmNoParamName() {
        return "PARM_NO";
    }
    
    /**
     * Returns the name of the sncode in the contract service parameters writing command
     * @return The name of the sncode
     */
    protected String getContractServiceParametersWriteSnCodeParamName() {
        // The write command prefixes its keys with COS_, unlike the SN_CODE used by the matching
        // read command.
        return "COS_SNCODE";
    }
    
    
    /**
     * Returns the name of the DN_NUM parameter in the contracts search command
     * @return The name of the DN_NUM parameter
     */
    protected String getContractsSearchDnNumParamName() {
        return "DN_NUM";
    }


    /**
     * Returns the name of the old DN number parameter in the contract resources replace command
     * @return The name the old DN number parameter
     */
    protected String getContractResourcesReplaceOldDnParamName() {
        // In the replace command, the old directory number goes under OLD_RES_NUM, not DN_NUM.
        return "OLD_RES_NUM";
    }


    /**
     * Returns the name of the DN number parameter in the directory number create command
     * @return The name the DN number parameter
     */
    protected String getGenericDirectoryNumberCreateDirNumParamName() {
        return "DN_NUM";
    }


    /**
     * Returns the name of the NP code parameter in the directory number create command
     * @return The name the NP code parameter
     */
    protected String getGenericDirectoryNumberCreateNpCodeParamName() {
        return "NP_CODE";
    }


    /**
     * Returns the name of the PL code parameter in the directory number create command
     * @return The name the PL code parameter
     */
    protected String getGenericDirectoryNumberCreatePlCodeParamName() {
        return "PL_CODE";
    }


    /**
     * Returns the name of the HL code parameter in the directory number create command
     * @return The name the HL code parameter
     */
    protected String getGenericDirectoryNumberCreateHlCodeParamName() {
        return "HLR_CODE";
    }


    protected String getContractTakeoverReasonParamName() {
        return "CO_REASON";
    }


    protected String getProductChangeNewRpCodeParamName() {
        // Product change keys carry a CO_ prefix and differ from the plain RP_CODE and SP_CODE
        // names.
        return "CO_NEW_RPCODE";
    }


    protected String getProductChangeNewSpCodeParamName() {
        return "CO_NEW_SP_CODE";
    }


    protected String getProductChangeOldSpCodeParamName() {
        return "CO_OLD_SP_CODE";
    }


    protected String getProductChangeSnCodeParamName() {
        return "CO_SN_CODE";
    }


    /**
     * This returns the value used as the session change key.
     */
    protected String getSessionChangeKeyParamValue() {
        return  "DEALER_ID";
    }


    /**
     * The superclass checks run first. The checks below add V8 rules on top of them.
     */
    protected void checkCreateContractAndServices(Customer customer) throws CMSException {
        super.checkCreateContractAndServices(customer);

        // validate that the rpcode is set
        Contract [] contracts = customer.getContracts();
        // Only the first contract is checked. The array must hold at least one entry, or indexing
        // throws.
        Contract contract = contracts[0];
        Long newRp = contract.getRpCode();
        if (newRp == null) {
            throw new CMSException("RPCODE is not set in contract");
        }

        // A device is optional, but when one is present it must carry a storage medium number.
        Device device = contract.getDevice();
        if (device != null) {
            String storageMediumNumber = device.getStorageMediumNumber();
            if (storageMediumNumber == null) {
                throw new CMSException("Storage medium number not set in device");
            }
        }
    }


    public Object convertToMoneyI(Money value) {
        // The argument must not be null. The amount is passed on as a double, together with its
        // currency string.
        double amount = value.getAmount();
        String currency = value.getCurrency();

        MoneyI result = new MoneyI(amount, currency);

        return result;
    }


    public Object convertToDateI(Calendar calendar) {
        DateI date =  new DateI();
        // The full instant in epoch milliseconds is kept, with no truncation to the day. A
        // Calendar one second after the epoch gives 1000.
        date.date =  calendar.getTime().getTime();
        // The time zone travels as its ID string, next to the instant.
        date.timezone = calendar.getTimeZone().getID();
        return date;
    }


    public Object convertToDateTimeI(Calendar calendar) {
        DateTimeI dateTime =  new DateTimeI();
        // This is the same mapping as convertToDateI: epoch milliseconds plus the time zone ID.
        dateTime.time =  calendar.getTime().getTime();
        dateTime.timezone = calendar.getTimeZone().getID();
        return dateTime;
    }


	/**
	 * This is a no-op in V8, and no billing account assignment is sent.
	 */
	protected void setBillingAccountAssignment(Long coID, Long csID, Contract contract) throws CMSException
	{
	}


}
