package com.cyrero.ccl.client;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.RetentionMode;
import com.cyrero.ccl.common.Service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public operation follows the same order: validate with the matching check method, process
 * each contract in turn, then commit once after all of them. A CMSException on any contract stops
 * the loop and, when _autoCommit is set, rolls back the work already sent in this call.
 */
public abstract class CMSCorbaClient implements CMSClient {
	
	/**
	 * Flag to control the use of auto commit in the class
	 */
	protected boolean _autoCommit = true;

	/**
	 * Modifies service parameters of all services found in all contracts that
	 * belong to the customer, with the values found in provided data
	 * 
	 * @param customer
	 *            The customer with the value to modify service parameters
	 * @return true if no error occurs
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public boolean modifyServiceParameterList(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> modifyServiceParameterList()");

		// check customer, contracts and services
		checkModifyServiceParameterList(customer);

		// Only CMSException is caught. Runtime exceptions leave the block without a rollback.
		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// for each service in the contract
				Service[] services = contract.getServices();
				for (int nService = 0; nService < services.length; nService++) {
					try {
						// modify service parameters
						modifyServiceParameters(services[ nService ], false, coId);
					} catch (CMSException exception) {
						String msg = new String("Unable to modify "
								+ "parameters for service[" + nService
								+ "] of contract with CO_ID=" + coId);
						_log.error(msg);
						throw new CMSException(msg, exception);
					}
				}
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error modifying service parameter list => rollback",
					exception);
			if (_autoCommit) rollback();
			// The original exception is rethrown after the rollback, so callers still see the
			// first failure.
			throw exception;
		}

		_log.info("Modification of service parameter list ok");
		_log.debug("<= modifyServiceParameterList()");
		// Failure is reported only by exception; a normal return always yields true.
		return true;
	}

	/**
	 * Change contract status (active, suspended ...)
	 * 
	 * @param customer
	 *            The data representing customer, with status change
	 * @return true if no error occurs
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 * 
	 * @see ContractStatus
	 */
	public boolean changeContractStatus(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractStatus()");

		// check customer, contracts and services
		checkChangeContractStatus(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				Long coId = contract.getCoId();

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				if (isContractWithPendingRequest(contract, null)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is the same as the new one
				// (error is thrown if it's the case)
				ContractStatus newCoStatus = contract.getCoStatus();
				// Asking for the status the contract already has is rejected.
				if (isContractWithStatus(contract, null, newCoStatus))
					throw new CMSException("Contract: " + coId
							+ " is already in the new state");

				// set contract status
				HashMap inParams = new HashMap();
				inParams.put("CO_ID", coId);
				String coStatusParamName = getContractWriteCoStatusParamName();
				inParams.put(coStatusParamName, newCoStatus.getValue());

				// set reason, custom value if requested
				ContractReasonStatus reason = contract.getReason();
				// Reasons are compared by value, not identity. A CUSTOM reason sends the
				// contract's custom reason Long in place of the enum value.
				if (reason.getValue().equals(
						ContractReasonStatus.CUSTOM.getValue())) {
					Long customReason = contract.getCustomReason();
					inParams.put("REASON", customReason);
				} else
					inParams.put("REASON", reason.getValue());

				// set contract retention status if contract status set to
				// "DE-active"
				if (newCoStatus.equals(ContractStatus.DEACTIVE)) {
					// Device and port retention fall back to the DN retention when unset. For
					// example, with DN retention set and device retention null, CO_DEV_RETENTION
					// gets the DN retention value.
					RetentionMode coDnRetention = contract.getCoDnRetention();
					inParams.put("CO_DN_RETENTION", coDnRetention.getValue());
					RetentionMode coDevRetention = contract.getCoDevRetention();
					if (coDevRetention == null)
						inParams.put("CO_DEV_RETENTION", coDnRetention.getValue());
					else
						inParams.put("CO_DEV_RETENTION", coDevRetention.getValue());
					RetentionMode coPortRetention = contract
							.getCoPortRetention();
					if (coPortRetention == null)
						inParams.put("CO_PORT_RETENTION", coDnRetention.getValue());
					else
						inParams
								.put("CO_PORT_RETENTION", coPortRetention.getValue());
				}

				// Set validity date if requested
				Calendar validFrom = contract.getValidFrom();
				if (validFrom != null) {
					// VALID_FROM is omitted when null, not sent empty.
					inParams.put("VALID_FROM", convertToDateI(validFrom));
				}

				executeCommand("CONTRACT.WRITE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract status => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract status ok");
		_log.debug("<= changeContractStatus()");
		return true;
	}

	/**
	 * Change service package of all contracts that belong to the customer
	 * 
	 * @param customer
	 *            The data representing customer with service package change
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public void changeContractServicePackage(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractServicePackage()");

		// check customer, contracts
		checkChangeContractServicePackage(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set service package
				inParams.put(getProductChangeNewSpCodeParamName(), contract
						.getTargetSpCode());
				inParams.put(getProductChangeOldSpCodeParamName(), contract
						.getSourceSpCode());
				executeCommand("PRODUCT.CHANGE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract service package => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract service pacakge ok");
		_log.debug("<= changeContractServicePackage()");
	}

	/**
	 * Change rateplan and service package of all contracts that belong to the
	 * customer
	 * 
	 * @param customer
	 *            The data representing customer with product change
	 * @return for each CO_ID, the lists of services added and dropped
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */		
	public Map changeContractProduct(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractServicePackage()");
		Map result = new HashMap();
		// check customer, contracts
		checkChangeContractProduct(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set new RP Code
				Long rpcode = contract.getTargetRpCode();
				// The new RP code is sent only when given. The SP codes are sent only as a pair: a
				// target without a source, or the reverse, sends neither.
				if (rpcode != null) {
					inParams.put(getProductChangeNewRpCodeParamName(), rpcode);
				
				}
				
				// set change of commercial services packages new and old
				Long spcode = contract.getTargetSpCode();
				Long oldspcode = contract.getSourceSpCode();
				if (spcode != null && oldspcode!= null) {
					inParams.put(getProductChangeNewSpCodeParamName(), spcode);
					inParams.put(getProductChangeOldSpCodeParamName(),
							oldspcode);
				}
				// change the product
				HashMap outParams =executeCommand("PRODUCT.CHANGE", inParams);

				// An empty result is a null array, a zero-length array, or an array whose first
				// element is null; only the first element is tested for null. Each entry gives the
				// value under the SN code parameter name. For example, two added entries and no
				// dropped ones give an added list of two SN codes and an empty dropped list, never
				// null.
				HashMap[] svAdded = (HashMap[]) outParams
						.get("Services added");
				List addList = new ArrayList();
				if (svAdded == null || svAdded.length == 0
						|| svAdded[0] == null) {
					// no services added
				} else {
					for (int i = 0; i < svAdded.length; i++) {
						addList
								.add(svAdded[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}

				HashMap[] svDropped = (HashMap[]) outParams
						.get("Services dropped");
				List dropList = new ArrayList();
				if (svDropped == null || svDropped.length == 0
						|| svDropped[0] == null) {
					// no services dropped
				} else {
					for (int i = 0; i < svDropped.length; i++) {
						dropList
								.add(svDropped[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}
				Map list = new HashMap();
				list.put("Services added", addList);
				list.put("Services dropped", dropList);
				// Results are keyed by CO_ID, so two contracts with the same CO_ID keep only the
				// later entry.
				result.put(coId, list);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract service package => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract service pacakge ok");
		_log.debug("<= changeContractServicePackage()");
		return result;
	}

	/**
	 * Change rateplan of all contracts that belong to the customer, with the
	 * given services and service packages
	 * 
	 * @param customer
	 *            The data representing customer with product change
	 * @return for each CO_ID, the lists of services added and dropped
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */		
	public Map changeContractRateplan(Customer customer)
			throws CMSException, CMSPendingStateException {
		_log.debug("=> changeContractRateplan()");
		Map result = new HashMap();
		// check customer, contracts
		checkChangeContractProduct(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[ nContract ];
				HashMap inParams = new HashMap();
				Long coId = contract.getCoId();
				inParams.put("CO_ID", coId);

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				HashMap contractReadOutParams = executeCommand(
						"CONTRACT.READ", inParams);
				if (isContractWithPendingRequest(contract,
						contractReadOutParams)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, contractReadOutParams,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract,
								contractReadOutParams, ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// set new RP Code
				Long rpcode = contract.getTargetRpCode();
				if (rpcode != null) {
					inParams.put(getProductChangeNewRpCodeParamName(), rpcode);
				}
				
				// set services
				List inParamsServices = new ArrayList();
				// Every service of the contract is sent as an SPCODE/SNCODE pair, in array order.
				// A contract with no services sends an empty array.
				for (int i = 0; i < contract.getServices().length; i++) {
					HashMap inParamsService = new HashMap();
					inParamsService.put("SPCODE", contract.getServices()[i]
							.getSpCode());
					inParamsService.put("SNCODE", contract.getServices()[i]
							.getSnCode());
					inParamsServices.add(inParamsService);
				}

				inParams.put("Sequence of services and service packages",
						inParamsServices.toArray(new HashMap[inParamsServices
								.size()]));
				// change the product
				HashMap outParams =executeCommand("PRODUCT.CHANGE", inParams);

				HashMap[] svAdded = (HashMap[]) outParams
						.get("Services added");
				List addList = new ArrayList();
				if (svAdded == null || svAdded.length == 0
						|| svAdded[0] == null) {
					// no services added
				} else {
					for (int i = 0; i < svAdded.length; i++) {
						addList
								.add(svAdded[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}

				HashMap[] svDropped = (HashMap[]) outParams
						.get("Services dropped");
				List dropList = new ArrayList();
				if (svDropped == null || svDropped.length == 0
						|| svDropped[0] == null) {
					// no services dropped
				} else {
					for (int i = 0; i < svDropped.length; i++) {
						dropList
								.add(svDropped[i]
										.get(getProductChangeSnCodeParamName()));
					}
				}
				Map list = new HashMap();
				list.put("Services added", addList);
				list.put("Services dropped", dropList);
				result.put(coId, list);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract rateplan => rollback",
					exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract rateplan ok");
		_log.debug("<= changeContractRateplan()");
		return result;
	}
	

	/**
	 * Change directory number of all contracts that belong to the customer
	 * 
	 * @param customer
	 *            The data representing customer with DN change
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public void changeDirectoryNumber(Customer customer) throws CMSException,
			CMSPendingStateException {
		_log.debug("=> changeDirectoryNumber()");

		// check customer, contracts and services
		checkChangeDirectoryNumber(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// for each contract in the customer
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				Long coId = contract.getCoId();

				// Check if the contract is not 'pending' (has pending request,
				// exception is thrown if it's the case)
				if (isContractWithPendingRequest(contract, null)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " has pending request");
					_log.error(msg);
					throw new CMSPendingStateException(msg);
				}

				// Check if the contract status is active or on hold (error is
				// thrown if it's not the case)
				if (!isContractWithStatus(contract, null,
						ContractStatus.ACTIVATION)
						&& !isContractWithStatus(contract, null,
								ContractStatus.ON_HOLD)) {
					String msg = new String("Contrat[" + nContract
							+ "] with CO_ID=" + coId
							+ " is not active or on hold");
					_log.error(msg);
					throw new CMSException(msg);
				}

				// services[0] must hold the current number and services[1] the new one, so each
				// contract needs at least two services. A shorter array throws
				// ArrayIndexOutOfBoundsException, which is not a CMSException, so the catch below
				// never rolls it back.
				Service[] services = contract.getServices();
				// get the old DN
				String oldDirNum = services[0].getDirNum();
				String oldLowerExt = services[0].getLowerExt();
				String oldUpperExt = services[0].getUpperExt();

				// get DN_ID for the new DN
				String newDirNum = services[1].getDirNum();
				Long newNpCode = services[1].getNpCode();
				String newLowerExt = services[1].getLowerExt();
				String newUpperExt = services[1].getUpperExt();
				Long newPlCode = contract.getPlCode();
				Long newSubmId = contract.getSubmId();
				// The DN lookup combines the new number and NP code from services[1] with the
				// contract's PL code and submarket id.
				Long newDnId = getDnIdForDirNum(newDirNum, newNpCode, newPlCode,
						newSubmId);
				// configure directory numbers if not present
				if (newDnId == null) {
					Boolean createDirNumIfUnexisting = services[1]
							.getCreateDirNumIfUnexisting();
					// The Boolean is unboxed here, so it must not be null once no DN_ID is found.
					if (!createDirNumIfUnexisting) {
						String msg = new String("Unable to find a DN_ID"
								+ " in BSCS for new DIR_NUM = "
								+ newDirNum + " for contract with CO_ID"
								+ " = " + coId);
						_log.error(msg);
						throw new CMSException(msg);
					} else {
						// The LAC length, HL code and HM code are needed only when a missing
						// number has to be created.
						Long newLacLength = services[1].getLacLengh();
						Long newHlCode = services[1].getHlCode();
						Long newHmCode = services[1].getHmCode();
						// create DN_ID for the new directory number
						newDnId = createDirNum(newDirNum, newNpCode, newPlCode,
								newSubmId, newLacLength, newHlCode, newHmCode,
								newLowerExt, newUpperExt);
					}
				}

				// replace the old directory number by the new one
				HashMap hmDirectoryNumbers = new HashMap();
				String oldDnParamName = getContractResourcesReplaceOldDnParamName();

				hmDirectoryNumbers.put(oldDnParamName, oldDirNum);
				hmDirectoryNumbers.put("DN_ID", newDnId);
				// The released number is always returned to the same dealer; the caller cannot
				// choose this.
				hmDirectoryNumbers.put("RETENTION", RetentionMode.RETURN_TO_SAME_DEALER
						.getValue());

				// lower/upper extensions are passed only when all of them are given
				if ((oldLowerExt != null) && (oldUpperExt != null)
						&& (newLowerExt != null) && (newUpperExt != null)) {
					hmDirectoryNumbers.put("OLD_LOWER_EXT", oldLowerExt);
					hmDirectoryNumbers.put("OLD_UPPER_EXT", oldUpperExt);
					hmDirectoryNumbers.put("LOWER_EXT", newLowerExt);
					hmDirectoryNumbers.put("UPPER_EXT", newUpperExt);
				}

				// set new directory number
				HashMap inParams = new HashMap();
				inParams.put("CO_ID", coId);
				// One replacement is sent per contract, wrapped as a single-element array.
				inParams.put("directory numbers",
						new HashMap[] { hmDirectoryNumbers });
				executeCommand("CONTRACT_RESOURCES.REPLACE", inParams);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing directory number => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of directory number ok");
		_log.debug("<= changeDirectoryNumber()");
	}

	/**
	 * Change customer address for all address roles that are defined for the
	 * customer
	 * 
	 * @param customer
	 *            The data representing customer with address change
	 * @throws CMSException
	 */
	public void changeCustomerAddress(Customer customer) throws CMSException {
		_log.debug("=> changeCustomerAddress()");

		// check customer and addresses
		checkChangeCustomerAddress(customer);

		try {
			// read the various addresses of the customer, in order
			// to be able to determine the ADR_SEQ of the address to
			// modify for each role
			HashMap inParams = new HashMap();
			Long csId = customer.getCsId();
			inParams.put("CS_ID", csId);
			// Addresses are read once, before the loop. ADR_SEQ for every role is resolved against
			// this one snapshot, so writes made in the loop are not seen by later lookups.
			HashMap outParams = executeCommand("ADDRESSES.READ", inParams);

			// for each address in the customer
			CustomerAddress[] addressesToChange = customer.getAddresses();
			for (int nAddr = 0; nAddr < addressesToChange.length; nAddr++) {
				CustomerAddress addressToChange = addressesToChange[nAddr];
				// The customer's CS_ID overwrites whatever CS_ID each address held before it is
				// written.
				addressToChange.setCsId(csId);

				// determine ADR_SEQ
				Long adrSeq = getAdrSeqForAdrRole(customer, addressToChange,
						outParams);

				// set customer address
				setCustomerAddress(addressToChange, adrSeq);
			}

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing customer address => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of customer address ok");
		_log.debug("<= changeCustomerAddress()");
	}

	/**
	 * Transfer the given contract from the current owner to the customer
	 * 
	 * a new contract is created for the customer by the CONTRACT.TAKEOVER
	 * command
	 * 
	 * @param customer
	 *            The data representing customer with contract
	 * @return the CO_ID of the new contract
	 * @throws CMSException
	 * @throws CMSPendingStateException
	 *             ('pending' contract found)
	 */
	public Long changeContractOwner(Customer customer) throws CMSException,
			CMSPendingStateException {
		_log.debug("=> changeContractOwner()");
		Long newCoId = null;

		// check customer and contracts
		checkChangeContractOwner(customer);

		try {
			Contract[] contracts = customer.getContracts();
			// only the first contract of the customer is transferred
			Contract contract = contracts[ 0 ]; 
			
			//
			// Get the contract (CO_ID) to transfer to the new customer
			//
			
			Long coId = contract.getCoId();
			
			// Check if the contract is not 'pending' (has pending request,
			// exception is thrown if it's the case)
			if (isContractWithPendingRequest(contract, null)) {
				String msg = new String(
						"Contrat[0] with CO_ID=" + coId
								+ " has pending request");
				_log.error(msg);
				throw new CMSPendingStateException(msg);
			}

			// the contract status is not checked here
			//
			// Starts contract transfer
			//
			HashMap inParams = new HashMap();
			Long newCsId = customer.getCsId();
			inParams.put("NEW_CS_ID", newCsId); // new commercial customer ID
			inParams.put("CO_ID", coId); // current contract ID

			// The reason parameter name comes from the subclass. The CUSTOM-reason rule is the
			// same as for a status change.
			String reasonParamName = getContractTakeoverReasonParamName();
			ContractReasonStatus reason = contract.getReason();
			if (reason.getValue().equals(
					ContractReasonStatus.CUSTOM.getValue())) {
				Long customReason = contract.getCustomReason();
				inParams.put(reasonParamName, customReason);
			} else
				inParams.put(reasonParamName, reason.getValue());

			HashMap outParams = executeCommand("CONTRACT.TAKEOVER", inParams);

			// Get new contract ID from takeover command
			if (outParams == null)
				throw new CMSException(
						"Null out parameters for CONTRACT.TAKEOVER CMS command");
			// NEW_CO_ID must be a Long, or a ClassCastException escapes without a rollback.
			newCoId = (Long) outParams.get("NEW_CO_ID");
			if (newCoId == null)
				throw new CMSException(
						"Null NEW_CO_ID returned by CONTRACT.TAKEOVER CMS command");

			// commit change into CMS
			if (_autoCommit) commit();
		}

		catch (CMSException exception) {
			_log.error("Error changing contract owner => rollback", exception);
			if (_autoCommit) rollback();
			throw exception;
		}

		_log.info("Change of contract owner ok");
		_log.debug("<= changeContractOwner()");
		return newCoId;
	}
}
