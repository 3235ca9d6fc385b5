package com.cyrero.ccl.client;

import com.cyrero.ccl.common.ActionCode;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerReasonStatus;
import com.cyrero.ccl.common.CustomerStatus;
import com.cyrero.ccl.common.Device;
import com.cyrero.ccl.common.DeviceType;
import com.cyrero.ccl.common.FeeClass;
import com.cyrero.ccl.common.FeeType;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.Service;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Builds CMS command parameter maps from the common domain objects and runs them through
 * executeCommand. Several parameter names come from overridable getters rather than literals, so
 * the key sent can differ from the one written here.
 */
public abstract class CMSCorbaClient implements CMSClient {

    /**
     * Writes a booking request (OCC) with BOOKING_REQUEST.WRITE.
     * For a delete, the VALID_FROM of the existing booking request with the
     * same sequence number is looked up first.
     */
    protected void setOCC(OCC occ)
            throws CMSException {
        _log.debug("=> setOCC()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        inParams.put(getBookingRequestCustomerIdParamName(), occ.getCsId());
        ActionCode actionCode = occ.getActionCode();
        inParams.put("ACTION_CODE", actionCode.toChar());
        FeeType feeType = occ.getFeeType();
        inParams.put("FEE_TYPE", feeType.getValue());
        FeeClass feeClass = occ.getFeeClass();
        inParams.put("FEE_CLASS", feeClass.getValue());

        // A delete sends only the customer, action, fee type, fee class, SEQNO and VALID_FROM. No
        // fee-class fields and no REMARK are written.
        if (actionCode.equals(ActionCode.DELETE)) {
            inParams.put("SEQNO", occ.getSeqNo());

            //Get the VALID_FROM parameter
            HashMap inSearchParams = new HashMap();
            inSearchParams.put(getBookingRequestCustomerIdParamName(), occ.getCsId());

            //Execute the command
            HashMap outSearchParams =
                    executeCommand("BOOKING_REQUESTS.SEARCH", inSearchParams);

            //Find the proper VALID_FROM parameter
            HashMap[] resultList = (HashMap[]) outSearchParams.get("bookingrequests");
            // The first booking request with a matching SEQNO wins. If none matches, VALID_FROM is
            // left out of the write.
            for (int i = 0; i < resultList.length; i++) {
                if (((Long) resultList[i].get("SEQNO")).equals(occ.getSeqNo())) {
                    inParams.put("VALID_FROM", resultList[i].get("VALID_FROM"));
                    break;
                }
            }
        } else {
            // NUM_PERIODS is sent only for recurring fees, whatever the fee class.
            if (feeType.equals(FeeType.RECURRING)) {
                inParams.put("NUM_PERIODS", occ.getNumPeriods());
            }
            if (feeClass.equals(FeeClass.INVOICE)) {
                inParams.put("IV_ID", occ.getInvId());
            } else if (feeClass.equals(FeeClass.CALL)) {
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                inParams.put("RECORD_ID", occ.getRecordId());
                inParams.put("RECORD_SUB_ID", occ.getRecordSubId());
                inParams.put("BASE_PART_ID", occ.getBasePartId());
                inParams.put("CHARGE_PART_ID", occ.getChargePartId());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
                if (feeType.equals(FeeType.NON_RECURRING)) {
                    inParams.put("GLCODE", occ.getGlCode());
                    inParams.put("GLCODEDISC", occ.getGlCodeDisc());
                    inParams.put("GLCODEMIN", occ.getGlCodeMin());
                    inParams.put("SERV_CODE", occ.getServCode());
                    inParams.put("SERV_TYPE", occ.getServType());
                    inParams.put("SERVCAT_CODE", occ.getServCode());
                }
            } else if (feeClass.equals(FeeClass.EVS_OCC)) {
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                // For EVS_OCC the EVENT_CODE key is added only when set. For EVS_SYS below it is
                // always put, even when null.
                if (occ.getEvCode() != null)
                    inParams.put("EVENT_CODE", occ.getEvCode());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
            } else if (feeClass.equals(FeeClass.EVS_SYS)) {
                // EVS_SYS carries no contract id, unlike CALL, EVS_OCC and FU.
                inParams.put(getRpCodeParamName(), occ.getRpCode());
                inParams.put("RP_VSCODE", occ.getRpVsCode());
                inParams.put(getSpCodeParamName(), occ.getSpCode());
                inParams.put(getSnCodeParamName(), occ.getSnCode());
                inParams.put("EVENT_CODE", occ.getEvCode());
                inParams.put("AMOUNT", convertToMoneyI(occ.getAmount()));
            } else if (feeClass.equals(FeeClass.FU)) {
                inParams.put(getBookingRequestContractIdParamName(), occ.getCoId());
                inParams.put(getBookingRequestFuPackIdParamName(), occ.getFuPackId());
                inParams.put("FU_NUM", occ.getFreeUnits());
            }
            // REMARK is written for every non-delete action, including fee classes not handled
            // above.
            inParams.put("REMARK", occ.getRemark());
        }
        // Runs after all keys above are set, so any key it puts replaces the value already in the
        // map (HashMap.put overwrites).
        fillAdditionnalBookingRequestInputParams(inParams, occ);

        //Execute the command
        executeCommand("BOOKING_REQUEST.WRITE", inParams);

        _log.debug("<= setOCC()");
    }

    /**
     * Closes the creation of a customer by writing its status and reason code.
     */
    protected void endNewCustomer(Customer customer)
            throws CMSException {
        _log.debug("=> endNewCustomer()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        CustomerStatus csStatus = customer.getCsStatus();
        inParams.put("CS_STATUS", csStatus.toChar());
        CustomerReasonStatus rsCode = customer.getRsCode();
        inParams.put("RS_CODE", rsCode.getValue());
        // Unlike endNewLargeAccount, this lets the additional customer parameters be added before
        // the write.
        fillAdditionalCustomerModifyInputParams(inParams, customer);

        //Execute the command
        executeCommand("CUSTOMER.WRITE", inParams);

        _log.debug("<= endNewCustomer()");
    }

    /**
     * Closes the creation of a large account by writing its status and
     * reason code.
     */
    protected void endNewLargeAccount(Customer customer)
            throws CMSException {
        _log.debug("=> endNewLargeAccount()");

        //Generate the input parameters.
        HashMap inParams = new HashMap();
        CustomerStatus csStatus = customer.getCsStatus();
        inParams.put("CS_STATUS", csStatus.toChar());
        CustomerReasonStatus rsCode = customer.getRsCode();
        // No additional input parameters are added for a large account, only CS_STATUS and
        // RS_CODE.
        inParams.put("RS_CODE", rsCode.getValue());

        //Execute the command
        executeCommand("CUSTOMER.WRITE", inParams);

        _log.debug("<= endNewLargeAccount()");
    }

    /**
     * Creates a contract with CONTRACT.NEW and returns its CO_ID.
     */
    protected Long startNewContract(Customer customer, Contract contract)
            throws CMSException {
        _log.debug("=> startNewContract()");

        //Generate the input parameters
        HashMap inParams = new HashMap();
        Long csId = customer.getCsId();
        inParams.put("CS_ID", csId);
        Long plCode = contract.getPlCode();
        inParams.put("PLCODE", plCode);
        Long scCode = contract.getScCode();
        inParams.put("SCCODE", scCode);
        Long submId = contract.getSubmId();
        inParams.put("SUBM_ID", submId);
        // DEALER_ID is only sent when the contract has one, so an unset dealer never appears as a
        // null entry.
        if (contract.getDealerId() != null)
            inParams.put("DEALER_ID", contract.getDealerId());
        // Runs last, so it can replace any of the keys put above.
        fillAdditionalContractNewInputParams(inParams, contract);

        //Execute the command
        HashMap outParams = executeCommand("CONTRACT.NEW", inParams);

        //Return the CO_ID
        Long coId = (Long) outParams.get("CO_ID");
        // A missing CO_ID is an error rather than a null return, so callers can rely on a non-null
        // id.
        if (coId == null) {
            //Unable to find the CO_ID in the command result
            String msg = new String("Unable to find CO_ID in CONTRACT.NEW out parameters");
            _log.error(msg);
            throw new CMSException(msg);
        }

        _log.debug("<= startNewContract()");
        return coId;
    }

    /**
     * Adds the storage medium of the device to the contract.
     * When the device has a port number, the storage medium number is the one
     * linked to that port; otherwise it is the device's own storage medium
     * number. The SM_ID is then looked up from that number.
     */
    protected void setContractDevice(Contract contract, Device device) throws CMSException {
        _log.debug("=> setContractDevice()");

        //Get storage medium number if port number provided
        String storageMediumNumber;
        Long plCode = contract.getPlCode();
        Long submId = contract.getSubmId();
        // With a port number, the storage medium is taken from the port's LINKED_STMEDNO. The
        // device's own storage medium number is then not used.
        if (device.getPortNumber() != null) {
            //Generate the input parameters
            HashMap inParams = new HashMap();
            inParams.put("PORTNUM", device.getPortNumber());
            inParams.put("PLCODE", plCode);
            inParams.put("SUBM_ID", submId);
            inParams.put("HLCODE", device.getHlCode());
            inParams.put("PORT_NP", device.getNpCode());

            //Execute the command
            HashMap outParams = executeCommand("PORTS.SEARCH", inParams);

            HashMap[] rps;

            // Fails when the search returns no map, no port array, an empty array or a null first
            // entry. When several ports match, only the first is used.
            if ((outParams == null) ||
                    (((rps = (HashMap[]) outParams.get("Returned PORTs")) == null) || (rps.length == 0)) ||
                            rps[0] == null) {
                //Unable to find a port
                String msg = new String("Unable to find a PORT for port number = " + device.getPortNumber());
                _log.error(msg);
                throw new CMSException(msg);
            }
            storageMediumNumber = (String) rps[0].get("LINKED_STMEDNO");
        } else {
            storageMediumNumber = device.getStorageMediumNumber();
        }

        //Get the SM id from the STMEDNO
        Long smId = getSmIdForStorageMediumNumber(storageMediumNumber, plCode, submId);
        // No contract device is added when the storage medium cannot be resolved.
        if (smId == null) {
            String msg = new String("Unable to find a SM_ID in BSCS for storage medium number = " + storageMediumNumber);
            _log.error(msg);
            throw new CMSException(msg);
        }

        //Generate the input parameters
        HashMap inParams = new HashMap();
        // The device is always attached as a storage medium resource, even when it was found
        // through a port.
        inParams.put("RES_TYPE", DeviceType.STORAGE_MEDIUM.getValue());
        inParams.put("RES_ID", smId);

        //Execute the command
        executeCommand("CONTRACT_DEVICE.ADD", inParams);

        _log.debug("<= setContractDevice()");
    }

    /**
     * Get the Storage Medium id for a given storage medium number
     */
    protected Long getSmIdForStorageMediumNumber(String storageMediumNumber,
                                                 Long plCode, Long submId) throws CMSException {
        _log.debug("=> getSmIdForStorageMediumNumber()");
        _log.debug("storage medium number = " + storageMediumNumber +
                ", PLCODE = " + plCode + ", SUBMID = " + submId);

        //Generate the input parameters
        Long smId = null;
        HashMap inParams = new HashMap();
        inParams.put("STMEDNO", storageMediumNumber);
        String plCodeParamName = getStorageMediumSearchPlCodeParamName();
        inParams.put(plCodeParamName, plCode);
        inParams.put("SUBM_ID", submId);

        //Execute the command
        HashMap outParams = executeCommand("STORAGE_MEDIUM.SEARCH", inParams);

        //Return the corresponding Storage Medium id
        if (outParams != null) {
            HashMap[] hmAllStorageMediums =
                    (HashMap[]) outParams.get("ALL STORAGEMEDIUMs");
            // A NullPointerException while reading the result is logged at debug level only. The
            // method then returns null, the same as when nothing matched.
            try {
                if (hmAllStorageMediums != null &&
                        hmAllStorageMediums.length != 0 && hmAllStorageMediums[0]
                        != null) {
                    // Only the first storage medium in the result is used.
                    smId = (Long) hmAllStorageMediums[0].get("SM_ID");
                }
            } catch (NullPointerException e) {
                _log.debug("=> Error in STORAGE_MEDIUM.SEARCH");
                _log.debug(e.getMessage());
            }
        }

        _log.debug("<= getSmIdForStorageMediumNumber()");
        return smId;
    }

    /**
     * Get the Port id for a given port number
     */
    protected Long getPortIdForPortNumber(String portNumber, Long plCode,
                                          Long submId, Long hlCode, Long npCode) throws CMSException {
        _log.debug("=> getPortIdForPortNumber()");
        _log.debug("port number = " + portNumber + ", PLCODE = " + plCode +
                ", SUBMID = " + submId);

        //Generate the input parameters
        Long portId = null;
        HashMap inParams = new HashMap();
        inParams.put("PORTNUM", portNumber);
        String plCodeParamName = getPortSearchPlCodeParamName();
        inParams.put(plCodeParamName, plCode);
        inParams.put("SUBM_ID", submId);
        String hlCodeParamName = getPortSearchHlCodeParamName();
        inParams.put(hlCodeParamName, hlCode);
        inParams.put("PORT_NP", npCode);

        //Execute the command
        HashMap outParams = executeCommand("PORTS.SEARCH", inParams);

        //Return the corresponding Port id
        if (outParams != null) {
            HashMap[] hmAllPorts = (HashMap[]) outParams.get("Returned PORTs");
            // A NullPointerException here is logged at debug level and gives a null result instead
            // of an exception.
            try {
                if (hmAllPorts != null &&
                        hmAllPorts.length != 0 && hmAllPorts[0]
                        != null) {
                    portId = (Long) hmAllPorts[0].get("PORT_ID");
                }
            } catch (NullPointerException e) {
                _log.debug("=> Error in PORTS.SEARCH");
                _log.debug(e.getMessage());
            }
        }

        _log.debug("<= getPortIdForPortNumber()");
        return portId;
    }

    /**
     * Closes the creation of a contract by writing its status, reason and
     * validity date, unless the contract is on hold.
     */
    protected void endNewContract(Contract contract)
            throws CMSException {
        _log.debug("=> endNewContract()");

        //Only modify status if it isn't on hold
        ContractStatus coStatus = contract.getCoStatus();
        // An on-hold contract gets no CONTRACT.WRITE at all, so its status, reason and date stay
        // as created.
        if (!coStatus.equals(ContractStatus.ON_HOLD)) {
            //Generate the input parameters
            HashMap inParams = new HashMap();
            String coStatusParamName = getContractWriteCoStatusParamName();
            inParams.put(coStatusParamName, coStatus.getValue());
            ContractReasonStatus reason = contract.getReason();
            // For the CUSTOM reason the contract's own custom reason value is sent in place of the
            // enum value.
            if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
                Long customReason = contract.getCustomReason();
                inParams.put("REASON", customReason);
            } else
                inParams.put("REASON", reason.getValue());
            Calendar validFrom = contract.getValidFrom();
            // VALID_FROM is written only when set, leaving the date to the CMS otherwise.
            if (validFrom != null)
                inParams.put("VALID_FROM", convertToDateI(validFrom));

            //Execute the command
            executeCommand("CONTRACT.WRITE", inParams);
        }

        _log.debug("<= endNewContract()");
    }

    /**
     * Return true if service has parameters, false otherwise
     */
    protected boolean isServiceWithParameters(Service service
            , HashMap serviceParametersReadOutParams)
            throws CMSException {
        _log.debug("=> isServiceWithParameters()");
        boolean isServiceWithParameters = false;

        //Execute the command
        if (serviceParametersReadOutParams == null) {
            HashMap inParams = new HashMap();
            String snCodeParamName = getServiceParametersReadSnCodeParamName();
            Long snCode = service.getSnCode();
            _log.debug("SNCODE=" + snCode);
            inParams.put(snCodeParamName, snCode);
            serviceParametersReadOutParams =
                    executeCommand("SERVICE_PARAMETERS.READ", inParams);
        }

        HashMap[] hmNumServ;
        HashMap[] hmNumParam;
        // True only when the first NUM_SERV entry has a NUM_PARAM array with at least one element.
        // Any missing level gives false.
        if (((hmNumServ = (HashMap[]) serviceParametersReadOutParams.get("NUM_SERV"))
                != null) && (hmNumServ.length != 0) &&
                (hmNumServ[0] != null))
            if (((hmNumParam = (HashMap[]) hmNumServ[0].get("NUM_PARAM"))
                    != null) &&
                    (hmNumParam.length > 0))
                isServiceWithParameters = true;

        _log.debug("<= isServiceWithParameters() : " + isServiceWithParameters);
        return isServiceWithParameters;
    }

    /**
     * Return true if service parameter has multiple values, false otherwise
     */
    protected boolean isServiceParameterWithMultipleValues(Service service,
                                                           Parameter parameter) throws CMSException {
        _log.debug("=> isServiceParameterWithMultipleValues()");
        boolean isServiceParameterWithMultipleValues = false;

        //Execute the command
        HashMap inParams = new HashMap();
        String snCodeParamName = getServiceParametersReadSnCodeParamName();
        Long snCode = service.getSnCode();
        inParams.put(snCodeParamName, snCode);
        HashMap outParams = executeCommand("SERVICE_PARAMETERS.READ", inParams);

        HashMap[] hmNumServ;
        HashMap[] hmNumParam;
        // When NUM_SERV or its NUM_PARAM is missing, this returns false without error. The
        // exception below is raised only when parameters exist but none matches.
        if (((hmNumServ = (HashMap[]) outParams.get("NUM_SERV")) != null) &&
                (hmNumServ.length != 0) &&
                (hmNumServ[0] != null)) {
            if (((hmNumParam = (HashMap[]) hmNumServ[0].get("NUM_PARAM")) != null)) {
                //Check for parameter with this prmId and prmNo
                Long prmId = parameter.getPrmId();
                Long prmNo = parameter.getPrmNo();
                boolean stop = false;
                for (int nNumParam = 0; !stop && (nNumParam < hmNumParam.length);
                     nNumParam++) {
                    HashMap numParam = hmNumParam[nNumParam];
                    if (numParam != null) {
                        Long currPrmId = (Long) numParam.get("PRM_ID");
                        String prmNoParamName = getServiceParametersReadPrmNoParamName();
                        Long currPrmNo = (Long) numParam.get(prmNoParamName);
                        // A parameter matches only when both PRM_ID and the PRM_NO value are
                        // equal. Entries that are null themselves are skipped.
                        if ((prmId.compareTo(currPrmId) == 0) &&
                                (prmNo.compareTo(currPrmNo) == 0)) {
                            // We have the right parameter, check for mult_value_ind
                            Boolean multValueInd =
                                    (Boolean) numParam.get("MULT_VALUE_IND");
                            // A missing MULT_VALUE_IND counts as single-valued.
                            if (multValueInd == null)
                                isServiceParameterWithMultipleValues = false; else
                                isServiceParameterWithMultipleValues = multValueInd.booleanValue();
                            stop = true;
                        }
                    }
                }
                // stop is set only on a match, so reaching here with stop false means no parameter
                // had this prmId and prmNo.
                if (!stop) {
                    //Unable to find MULT_VALUE_IND parameter
                    String msg = new String("Unable to find MULT_VALUE_IND in SERVICE_PARAMETERS.READ out parameters for prmId = " +
                            prmId + " and prmNo = " + prmNo);
                    _log.error(msg);
                    throw new CMSException(msg);
                }
            }
        }

        _log.debug("<= isServiceParameterWithMultipleValues() : " + isServiceParameterWithMultipleValues);
        return isServiceParameterWithMultipleValues;
    }

    /**
     * Initializes the parameters of a service to their defaults by applying
     * the service's default parameter template, if one exists.
     */
    protected void initializeServiceParametersToDefault(Service service)
            throws CMSException {
        _log.debug("=> initializeServiceParametersToDefault()");

        // Find the default template
        HashMap inParams1 = new HashMap();
        String snCodeParamName = getServiceParametersReadSnCodeParamName();
        Long snCode = service.getSnCode();
        _log.debug("SNCODE=" + snCode);
        inParams1.put(snCodeParamName, snCode);
        Long TEMPL_ID = null;
        HashMap serviceParametersTemplatesReadOutParams =
                executeCommand("SERVICE_PARAMETER_TEMPLATES.READ", inParams1);
        HashMap[] hmNumServ;
        HashMap[] hmNumTEMPL;
        // Only the first template of the first service entry is taken as the default. Missing
        // levels leave TEMPL_ID null.
        if (((hmNumServ = (HashMap[]) serviceParametersTemplatesReadOutParams.get("NUM_SERV"))
                != null) && (hmNumServ.length != 0) &&
                (hmNumServ[0] != null))
            if (((hmNumTEMPL = (HashMap[]) hmNumServ[0].get("NUM_TEMPL"))
                    != null) &&
                    (hmNumTEMPL.length > 0) &&
                    (hmNumTEMPL[0] != null))
                TEMPL_ID = (Long) hmNumTEMPL[0].get("TEMPL_ID");

        // Without a template nothing is written and the parameters are left as they are.
        if (TEMPL_ID != null) {
            // default template found
            // Apply the default template
            HashMap inParams = new HashMap();
            inParams.put("PROFILE_ID", new Long(0));
            String spCodeParamName = getContractServiceParametersWriteSpCodeParamName();
            Long spCode = service.getSpCode();
            inParams.put(spCodeParamName, spCode);
            // The SNCODE key uses the SERVICE_PARAMETERS.READ name getter, not a getter for the
            // write command.
            inParams.put(snCodeParamName, snCode);
            inParams.put("TEMPL_ID", TEMPL_ID);
            HashMap hmParamValues = new HashMap();
            hmParamValues.put("COS_ACTION", new Character('i'));
            // PARAM_VALUES is sent as an array holding a single entry that carries only
            // COS_ACTION.
            inParams.put("PARAM_VALUES", new HashMap[]{hmParamValues});

            //Execute the command
            executeCommand("CONTRACT_SERVICE_PARAMETERS.WRITE", inParams);
        }

        _log.debug("<= initializeServiceParametersToDefault()");
    }

}
