package com.cyrero.ccl.client;

import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractPendingStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.common.ServicePendingStatus;
import com.cyrero.ccl.common.ServiceStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class CMSCorbaClient implements CMSClient {

	/**
	 * Keyed by RPCODE, each value is a HashMap from SPCODE to an ArrayList of SNCODEs, as read by
	 * getSpCodeForSnCode. It stays null until a subclass fills it.
	 */
	protected HashMap _rpCodes = null;

	protected void modifyServiceParameters(Service service, boolean isForNewContract, Long coId) throws CMSException {
		_log.debug("=> modifyServiceParameters()");
		ArrayList paramsToWrite = new ArrayList();
		Parameter[] parameters = service.getParameters();
		for (int nParam = 0; nParam < parameters.length; nParam++) {
			Parameter parameter = parameters[nParam];
			HashMap hmTargetParamSeqNo = new HashMap();
			HashMap hmParamSeqNo = new HashMap();
			HashMap tabHmMultSeqNo[] = null;
			// A parameter with seqnos gets an entry with COS_ACTION 'd' carrying those seqnos. It
			// is queued before that parameter's value entry, so both go out in one write in that
			// order.
			if (parameter.getSeqnoTab() != null && parameter.getSeqnoTab().length != 0) {
				tabHmMultSeqNo = new HashMap[parameter.getSeqnoTab().length];
				for (int i = 0; i < parameter.getSeqnoTab().length; i++) {
					HashMap hmMultSeqNo = new HashMap();
					Long value = parameter.getSeqno(i);
					hmMultSeqNo.put("VALUE_SEQNO", value);
					tabHmMultSeqNo[i] = hmMultSeqNo;
				}

				hmTargetParamSeqNo.put("TARGET_SIBLING_NO", new Long(1));
				hmTargetParamSeqNo.put("MULT_VALUES", tabHmMultSeqNo);
				Long prmNo = parameter.getPrmNo();
				hmParamSeqNo.put("COS_ACTION", new Character('d'));
				hmParamSeqNo.put("PRM_NO", prmNo);
				hmParamSeqNo.put("SIBLING_NO", new Long(1));
				hmParamSeqNo.put("PARENT_NO", new Long(1));
				hmParamSeqNo.put("COMPLEX_NO", new Long(1));
				hmParamSeqNo.put("COMPLEX_LEVEL", new Long(1));
				fillAdditionalTargetParamValuesInputParams(hmParamSeqNo, parameter);
				hmParamSeqNo.put("TARGET_PARAM_VALUES", new HashMap[] { hmTargetParamSeqNo });

				paramsToWrite.add(hmParamSeqNo);
			}

			HashMap tabHmMultValues[] = null;
			HashMap hmParamValues = new HashMap();
			// A null value array produces no value entry for this parameter. An empty array still
			// produces an entry whose MULT_VALUES is empty.
			if (parameter.getValue() != null) {
				tabHmMultValues = new HashMap[parameter.getValue().length];
				for (int i = 0; i < parameter.getValue().length; i++) {
					HashMap hmMultValues = new HashMap();
					String value = parameter.getValue(i);
					hmMultValues.put("VALUE", value);
					String valueDes = parameter.getValueDes(i);
					hmMultValues.put("VALUE_DES", valueDes);
					tabHmMultValues[i] = hmMultValues;
				}

				HashMap hmTargetParamValues = new HashMap();
				hmTargetParamValues.put("TARGET_SIBLING_NO", new Long(1));
				hmTargetParamValues.put("MULT_VALUES", tabHmMultValues);
				hmParamValues.put("TARGET_PARAM_VALUES", new HashMap[] { hmTargetParamValues });

				Long prmNo = parameter.getPrmNo();
				hmParamValues.put("PRM_NO", prmNo);
				hmParamValues.put("SIBLING_NO", new Long(1));
				hmParamValues.put("PARENT_NO", new Long(1));
				hmParamValues.put("COMPLEX_NO", new Long(1));
				hmParamValues.put("COMPLEX_LEVEL", new Long(1));

				fillAdditionalTargetParamValuesInputParams(hmParamValues, parameter);

				// For a new contract, 'a' is used only for parameters that take multiple values
				// and 'm' otherwise. For an existing contract the action is always 'a'.
				if (isForNewContract) {
					boolean isServiceParameterWithMultipleValues = isServiceParameterWithMultipleValues(service, parameter);
					if (isServiceParameterWithMultipleValues) {
						hmParamValues.put("COS_ACTION", new Character('a'));
					} else {
						hmParamValues.put("COS_ACTION", new Character('m'));
					}
				} else {
					hmParamValues.put("COS_ACTION", new Character('a'));
				}
				paramsToWrite.add(hmParamValues);
			}

		}

		// When no parameter has seqnos or values, no command is sent at all.
		if (!paramsToWrite.isEmpty()) {
			HashMap inParams = new HashMap();
			inParams.put("PROFILE_ID", new Long(0));
			String spCodeParamName = getContractServiceParametersWriteSpCodeParamName();
			Long spCode = service.getSpCode();
			inParams.put(spCodeParamName, spCode);
			String snCodeParamName = getContractServiceParametersWriteSnCodeParamName();
			Long snCode = service.getSnCode();
			inParams.put(snCodeParamName, snCode);
			int nbParamsToWrite = paramsToWrite.size();
			inParams.put("PARAM_VALUES", paramsToWrite.toArray(new HashMap[nbParamsToWrite]));
			// CO_ID is sent only for an existing contract and only when coId is non-null.
			// addServiceInContract passes false and null, so its write carries no CO_ID.
			if (!isForNewContract) {
				if (coId != null) {
					inParams.put("CO_ID", coId);
				}
			}

			executeCommand("CONTRACT_SERVICE_PARAMETERS.WRITE", inParams);
		}

		_log.debug("<= modifyServiceParameters()");
	}

	/**
	 * Returns the first SPCODE whose SNCODE list contains snCode, or null if none does. If several
	 * SPCODEs list the same SNCODE, HashMap iteration order decides which one wins. An rpCode
	 * missing from _rpCodes throws NullPointerException at keySet().
	 */
	protected Long getSpCodeForSnCode(Long snCode, Long rpCode) {
		_log.debug("=> getSpCodeForSnCode()");
		Long spCodeFound = null;
		HashMap hmSpCodes = (HashMap) _rpCodes.get(rpCode);
		Set spCodes = hmSpCodes.keySet();
		Iterator iterSpCodes = spCodes.iterator();
		boolean stop = false;
		while (!stop && iterSpCodes.hasNext()) {
			Long spCode = (Long) iterSpCodes.next();
			ArrayList snCodes = (ArrayList) hmSpCodes.get(spCode);
			if (snCodes.contains(snCode)) {
				stop = true;
				spCodeFound = spCode;
			}
		}
		_log.debug("<= getSpCodeForSnCode()");
		return spCodeFound;
	}

	/**
	 * Passing the CONTRACT.READ output avoids a second read; null triggers one. A missing
	 * CO_STATUS yields false.
	 */
	protected boolean isContractWithStatus(Contract contract, HashMap contractReadOutParams, ContractStatus statusToCheck)
		throws CMSException {
		_log.debug("=> isContractWithStatus()");
		_log.debug("Expected status = " + statusToCheck);

		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		Integer coStatus = (Integer) contractReadOutParams.get("CO_STATUS");
		boolean isStatusExpected = (coStatus != null) && coStatus.equals(statusToCheck.getValue());
		_log.debug("<= isContractWithStatus() : " + isStatusExpected);
		return isStatusExpected;
	}

	/**
	 * A missing pending status counts as no pending request; only a present value other than
	 * UNDEFINED counts as pending.
	 */
	public boolean isContractWithPendingRequest(Contract contract, HashMap contractReadOutParams) throws CMSException {
		_log.debug("=> isContractWithPendingRequest()");

		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		String coPendingStatusparamName = getCoPendingStatusParamName();
		Integer coPendingStatus = (Integer) contractReadOutParams.get(coPendingStatusparamName);

		boolean isWithPendingRequest =
			(coPendingStatus != null) && (!coPendingStatus.equals(ContractPendingStatus.UNDEFINED.getValue()));
		_log.debug("<= isContractWithPendingRequest() : " + isWithPendingRequest);
		return isWithPendingRequest;
	}

	/**
	 * Throws CMSException when the service is not among the contract's services, instead of
	 * reporting false.
	 */
	protected boolean isServiceWithPendingRequest(Service service, Contract contract, HashMap serviceDataInContract)
		throws CMSException {
		_log.debug("=> isServiceWithPendingRequest()");

		if (serviceDataInContract == null) {
			serviceDataInContract = getServiceDataInContractReadOutParams(service, contract, null);
		}

		if (serviceDataInContract == null) {
			Long snCode = service.getSnCode();
			Long coId = contract.getCoId();
			String msg =
				new String(
					"Unable to find service data in CONTRACT.READ out parameters for service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId);
			_log.error(msg);
			throw new CMSException(msg);
		}

		Integer coSnPendingStatus = (Integer) serviceDataInContract.get("CO_SN_PENDING_STATUS");

		boolean isWithPending =
			(coSnPendingStatus != null) && (!coSnPendingStatus.equals(ServicePendingStatus.UNDEFINED.getValue()));
		_log.debug("<= isServiceWithPendingRequest() : " + isWithPending);
		return isWithPending;
	}

	/**
	 * A missing CO_SN_STATUS yields false. A service absent from the contract throws, as in
	 * isServiceWithPendingRequest.
	 */
	protected boolean isServiceWithStatus(
		Service service,
		Contract contract,
		HashMap serviceDataInContract,
		ServiceStatus statusToCheck)
		throws CMSException {
		_log.debug("=> isServiceWithStatus()");
		_log.debug("Expected status = " + statusToCheck);

		if (serviceDataInContract == null) {
			serviceDataInContract = getServiceDataInContractReadOutParams(service, contract, null);
		}

		if (serviceDataInContract == null) {
			Long snCode = service.getSnCode();
			Long coId = contract.getCoId();
			String msg =
				new String(
					"Unable to find service data in CONTRACT.READ out parameters for service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId);
			_log.error(msg);
			throw new CMSException(msg);
		}

		Integer coSnStatus = (Integer) serviceDataInContract.get("CO_SN_STATUS");

		boolean isExpectedStatus = (coSnStatus != null) && coSnStatus.equals(statusToCheck.getValue());
		_log.debug("<= isServiceWithStatus() : " + isExpectedStatus);
		return isExpectedStatus;
	}

	/**
	 * Checks run in this order: the service must be in the contract, must have no pending request,
	 * and must be ACTIVE or ON_HOLD. Only then is pending status DEACTIVE written. The service
	 * entry is updated, never removed.
	 */
	protected void deleteOrDeactivateServiceInContract(
		Service service,
		Contract contract,
		HashMap contractReadOutParams)
		throws CMSException, CMSPendingStateException {

		_log.debug("=> deleteOrDeactivateServiceInContract()");

		Long snCode = service.getSnCode();
		Long coId = contract.getCoId();

		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		HashMap serviceDataInContract =
			getServiceDataInContractReadOutParams(service, contract, contractReadOutParams);

		// A missing service is reported as CMSPendingStateException, the same type used for a
		// pending request.
		if (serviceDataInContract == null) {
			String msg =
				new String(
					"Service with SNCODE = " + snCode + " is not in the contract with CO_ID = " + coId);
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		if (isServiceWithPendingRequest(service, contract, serviceDataInContract)) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " has pending request");
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		if ((!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ACTIVE))
			&& (!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ON_HOLD))) {
			// DEACTIVE gets its own "already in the new state" message; any other non-active
			// status gets the generic one.
			if (isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.DEACTIVE)) {
				throw new CMSException(
					"Service :"
						+ service.getSnCode()
						+ "for the Contract: "
						+ coId
						+ " is already in the new state");
			}
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " is not active or on hold");
			_log.error(msg);
			throw new CMSException(msg);
		}

		HashMap hmService = new HashMap();
		hmService.put("COS_PENDING_STATUS", ServicePendingStatus.DEACTIVE.getValue());
		hmService.put("PROFILE_ID", new Long(0));
		String snCodeParamName = getContractServicesWriteSnCodeParamName();
		hmService.put(snCodeParamName, snCode);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });

		executeCommand("CONTRACT_SERVICES.WRITE", inParams);
		_log.debug("<= deleteOrDeactivateServiceInContract()");
	}

	/**
	 * Returns the first services entry whose SNCODE equals the service's SNCODE. Entries without
	 * an SNCODE are skipped. Returns null when the contract has no services or no match.
	 */
	protected HashMap getServiceDataInContractReadOutParams(
		Service service,
		Contract contract,
		HashMap contractReadOutParams)
		throws CMSException {
		HashMap hmService = null;

		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
		}

		HashMap servicesInContract[] = (HashMap[]) contractReadOutParams.get("services");
		if (servicesInContract != null && servicesInContract.length != 0) {
			Long snCodeSearched = service.getSnCode();
			boolean serviceFound = false;
			int nService = 0;
			while (!serviceFound && nService < servicesInContract.length) {
				String snCodeParamName = getContractReadSnCodeParamName();
				Long snCode = (Long) servicesInContract[nService].get(snCodeParamName);
				if (snCode != null && snCode.equals(snCodeSearched)) {
					serviceFound = true;
					hmService = servicesInContract[nService];
				} else {
					nService++;
				}
			}
		}

		return hmService;
	}

	protected void addOrActivateServiceInContract(Service service, Contract contract, HashMap contractReadOutParams)
		throws CMSException, CMSPendingStateException {

		_log.debug("=> addOrActivateServiceInContract()");

		// The RPCODE is copied onto the contract only when this method does the read itself. A
		// caller passing read output must already have set it, because addServiceInContract uses
		// contract.getRpCode() to find a missing SPCODE.
		if (contractReadOutParams == null) {
			HashMap inParams = new HashMap();
			Long coId = contract.getCoId();
			inParams.put("CO_ID", coId);
			contractReadOutParams = executeCommand("CONTRACT.READ", inParams);
			String rpCodeParamName = getContractReadRpCodeParamName();
			Long rpCode = (Long) contractReadOutParams.get(rpCodeParamName);
			contract.setRpCode(rpCode);
		}

		HashMap serviceDataInContract =
			getServiceDataInContractReadOutParams(service, contract, contractReadOutParams);

		// Absent from the contract means add with immediate activation; present means reactivate
		// the existing entry.
		if (serviceDataInContract == null) {
			addServiceInContract(service, contract, true);
		} else {
			activateServiceInContract(service, contract, serviceDataInContract);
		}

		_log.debug("<= addOrActivateServiceInContract()");
	}

	protected void addServiceInContract(Service service, Contract contract, boolean isServiceToBeActiveNow)
		throws CMSException {
		_log.debug("=> addServiceInContract()");
		Long coId = contract.getCoId();

		HashMap hmService = new HashMap();
		hmService.put("PROFILE_ID", new Long(0));

		Long snCode = service.getSnCode();
		hmService.put("SNCODE", snCode);

		Long spCode = service.getSpCode();
		Long rpCode = contract.getRpCode();
		// The looked-up SPCODE is stored on the service even when null, just before the exception,
		// so a retry will repeat the lookup.
		if (spCode == null) {
			spCode = getSpCodeForSnCode(snCode, rpCode);
			service.setSpCode(spCode);
			if (spCode == null) {
				String msg =
					new String(
						"Unable to find a SPCODE for "
							+ " SNCODE = "
							+ snCode
							+ " in contract with RPCODE = "
							+ rpCode);
				_log.error(msg);
				throw new CMSException(msg);
			}
		}
		hmService.put("SPCODE", spCode);

		String dirNum = service.getDirNum();
		if (dirNum != null) {
			Long dnId = null;
			Long npCode = service.getNpCode();
			Long plCode = contract.getPlCode();
			Long submId = contract.getSubmId();
			dnId = getDnIdForDirNum(dirNum, npCode, plCode, submId);
			String lowerExt = service.getLowerExt();
			String upperExt = service.getUpperExt();

			// When no DN_ID exists, the number is created only if the service allows it.
			// getCreateDirNumIfUnexisting() must then be non-null, or unboxing throws
			// NullPointerException.
			if (dnId == null) {
				Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
				if (createDirNumIfUnexisting.booleanValue() == false) {
					String msg =
						new String(
							"Unable to find a DN_ID in BSCS for service with SNCODE = "
								+ snCode
								+ " and DIR_NUM = "
								+ dirNum
								+ " for contract with CO_ID = "
								+ coId);
					_log.error(msg);
					throw new CMSException(msg);
				}
				Long lacLength = service.getLacLengh();
				Long hlCode = service.getHlCode();
				Long hmCode = service.getHmCode();
				dnId = createDirNum(dirNum, npCode, plCode, submId, lacLength, hlCode, hmCode, lowerExt, upperExt);
			}

			HashMap hmDirNumbers = new HashMap();
			hmDirNumbers.put("DN_ID", dnId);

			Boolean mainDirNum = service.getMainDirNum();
			hmDirNumbers.put("MAIN_DIRNUM", mainDirNum);

			// Extensions are sent only when set. The same values are also passed to createDirNum
			// above.
			if (lowerExt != null)
				hmDirNumbers.put("LOWER_EXT", lowerExt);
			if (upperExt != null)
				hmDirNumbers.put("UPPER_EXT", upperExt);

			hmService.put("directory numbers", new HashMap[] { hmDirNumbers });
		}

		// The activation date is the current local time, and it is set only for immediate
		// activation.
		if (isServiceToBeActiveNow == true) {
			Object date = convertToDateI(Calendar.getInstance());
			hmService.put("COS_ACTIVATION_DATE", date);
		}

		fillAdditionalServiceAddServiceParams(hmService, service);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });
		executeCommand("CONTRACT_SERVICES.ADD", inParams);

		// After ADD, parameters are reset to their defaults and written as for an existing
		// contract (COS_ACTION 'a'). The write happens only if the service then has at least one
		// parameter.
		if (isServiceWithParameters(service, null)) {
			initializeServiceParametersToDefault(service);
			Parameter[] parameters = service.getParameters();
			if (parameters != null && parameters.length != 0) {
				modifyServiceParameters(service, false, null);
			}
		}

		_log.debug("<= addServiceInContract()");
	}

	protected void activateServiceInContract(
		Service service,
		Contract contract,
		HashMap serviceDataInContract)
		throws CMSException, CMSPendingStateException {
		_log.debug("=> activateServiceInContract()");
		Long snCode = service.getSnCode();
		Long coId = contract.getCoId();

		// Order matters: a pending request is rejected first, then an already ACTIVE service, then
		// any status other than DEACTIVE or ON_HOLD.
		if (isServiceWithPendingRequest(service, contract, serviceDataInContract)) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " has pending request");
			_log.error(msg);
			throw new CMSPendingStateException(msg);
		}

		if (isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ACTIVE)) {
			throw new CMSException(
				"Service :"
					+ service.getSnCode()
					+ "for the Contract: "
					+ coId
					+ " is already in the new state");
		}

		if ((!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.DEACTIVE))
			&& (!isServiceWithStatus(service, contract, serviceDataInContract, ServiceStatus.ON_HOLD))) {
			String msg =
				new String(
					"Service with SNCODE = "
						+ snCode
						+ " of contract with CO_ID = "
						+ coId
						+ " is not active, deactive or on hold");
			_log.error(msg);
			throw new CMSException(msg);
		}

		if (isServiceWithParameters(service, null)) {
			Parameter[] parameters = service.getParameters();
			if (parameters != null && parameters.length != 0) {
				if (!areCurrentParametersEqualToNew(service, contract)) {
					String msg =
						new String(
							"Unable to active deactivated service with SNCODE = "
								+ snCode
								+ " of contract with CO_ID = "
								+ coId
								+ " since parameters provided are not equal to current parameters");
					_log.error(msg);
					throw new CMSException(msg);
				}
			}
		}

		// Activation writes pending status ACTIVE on the existing entry rather than adding a new
		// one.
		HashMap hmService = new HashMap();
		hmService.put("COS_PENDING_STATUS", ServicePendingStatus.ACTIVE.getValue());
		hmService.put("PROFILE_ID", new Long(0));
		String snCodeParamName = getContractServicesWriteSnCodeParamName();
		hmService.put(snCodeParamName, snCode);

		HashMap inParams = new HashMap();
		inParams.put("CO_ID", coId);
		inParams.put("services", new HashMap[] { hmService });

		// The map is already inside the services array, so fields added here still reach the WRITE
		// command because the array holds the same reference; replacing hmService with a new map
		// would drop them.
		fillAdditionalServiceAddServiceParams(hmService, service);

		executeCommand("CONTRACT_SERVICES.WRITE", inParams);
		_log.debug("<= activateServiceInContract()");
	}

	protected boolean areCurrentParametersEqualToNew(Service service, Contract contract) throws CMSException {
		boolean areEqual = true;
		_log.debug("areCurrentParametersEqualToNew : not yet implemented, always returns true !");
		return areEqual;
	}

}
