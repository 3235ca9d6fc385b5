package com.cyrero.ccl.client;

import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractIdentifierType;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.RetentionMode;
import com.cyrero.ccl.common.Service;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.TaxExemptionType;
import java.util.HashMap;

/**
 * Base client holding the input checks run before each customer modification. Each check throws
 * CMSException on the first rule broken, and the message carries the array index so the bad entry
 * can be found.
 */
public abstract class CMSCorbaClient implements CMSClient {
	/**
     * If set to false, the service pack code (SPCODE) is mandatory in each service
     * (auto load of RP, SP, SN codes disabled).
     */
	protected Boolean _autoLoadRpSpSnCodes = null;
	
	

	/**
	 * Parameter check before to modify service parameter list.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkModifyServiceParameterList(Customer customer)
			throws CMSException {
		_log.debug("=> checkModifyServiceParameterList()");
		if (customer == null) {
			throw new CMSException("Null customer");
		}
		Contract[] contracts = customer.getContracts();
		// An empty contract array is rejected the same way as a null one.
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			// The resolve failure is wrapped with the contract index, and the original exception
			// is kept as its cause.
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			// Read after resolution, so the CO_ID in later messages is the resolved one even when
			// the contract was given by identifier.
			Long coId = contract.getCoId();
			Service[] services = contract.getServices();
			// Each contract needs at least one service. An empty array counts as unset.
			if (services == null || services.length == 0) {
				throw new CMSException("No services set in contract[" + nContract + "] with CO_ID = " + coId);
			}
			for (int nService = 0; nService < services.length; nService++) {
				Service service = services[nService];
				if (service == null) {
					throw new CMSException("Null service[nService] in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
				// Precondition: _autoLoadRpSpSnCodes must be assigned before this runs, since its
				// initial value is null. SPCODE is required only when the flag is FALSE. Otherwise
				// a missing SPCODE is accepted here.
				if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
					Long spCode = service.getSpCode();
					if (spCode == null) {
						throw new CMSException("SPCODE not set in service["
					            + nService + "] (auto load RP, SP, SN codes disabled)");
					}
				}
				Long snCode = service.getSnCode();
				if (snCode == null) {
					throw new CMSException("SNCODE not set in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				Parameter[] parameters = service.getParameters();
				// A null parameter array is accepted, meaning there are no parameters to check.
				// When present, every entry needs both PRM_ID and PRM_NO.
				if (parameters != null) {
					for (int nParam = 0; nParam < parameters.length; nParam++) {
						Parameter parameter = parameters[nParam];
						if (parameter == null) {
							throw new CMSException("Null parameter[" + nParam
									+ "] in service[" + nService
									+ "] with SNCODE = " + snCode
									+ " in contract[" + nContract
									+ "] with CO_ID = " + coId);
						}
						if (parameter.getPrmId() == null) {
							throw new CMSException("PRM_ID not set in parameter["
									+ nParam
									+ "] in service["
									+ nService
									+ "] with SNCODE = "
									+ snCode
									+ " in contract[" + nContract + "] with CO_ID = " + coId);
						}
						if (parameter.getPrmNo() == null) {
							throw new CMSException("PRM_NO not set in parameter["
									+ nParam
									+ "] in service["
									+ nService
									+ "] with SNCODE = "
									+ snCode
									+ " in contract[" + nContract + "] with CO_ID = " + coId);
						}
					}
				}
			}
		}
		_log.debug("<= checkModifyServiceParameterList()");
	}
 
	/**
	 * Parameter check before to change contract status.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractStatus(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeContractStatus()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			Long coId = contract.getCoId();
			ContractStatus coStatus = contract.getCoStatus();
			if (coStatus == null) {
				throw new CMSException("CO_STATUS not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			// CO_DN_RETENTION is required only when the target status is DEACTIVE.
			if (coStatus.equals(ContractStatus.DEACTIVE)) {
				RetentionMode coDnRetention = contract.getCoDnRetention();
				if (coDnRetention == null) {
					throw new CMSException("CO_DN_RETENTION not set in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
			}
			ContractReasonStatus reason = contract.getReason();
			if (reason == null) {
				throw new CMSException("REASON not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			// Reasons are compared by value, so CUSTOM requires a custom reason code.
			if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
				Long customReason = contract.getCustomReason();
				if (customReason == null) {
					throw new CMSException("Custom reason not set in contract["
							+ nContract + "] with CO_ID = " + coId + " : mandatory since REASON=CUSTOM");
				}
			}
		}
		_log.debug("<= checkChangeContractStatus()");
	}
    

	/**
	 * Parameter check before to change directory number.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeDirectoryNumber(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeDirectoryNumber()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		Contract[] contracts = customer.getContracts();
		if (contracts == null || contracts.length == 0) {
			throw new CMSException("No contracts set in customer");
		}
		for (int nContract = 0; nContract < contracts.length; nContract++) {
			Contract contract = contracts[nContract];
			if (contract == null) {
				throw new CMSException("Null contract[" + nContract + "]");
			}
			try {
				checkAndConvertContractIdentifierToCoId(contract);
			} catch (CMSException e) {
				throw new CMSException("Unable to get CO_ID in contract["
						+ nContract + "]", e);
			}
			Long coId = contract.getCoId();
			Long plCode = contract.getPlCode();
			if (plCode == null) {
				throw new CMSException("PLCODE not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			Long submId = contract.getSubmId();
			if (submId == null) {
				throw new CMSException("SUBM_ID not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			Service[] services = contract.getServices();
			// Exactly two services are required, and their order matters: index 1 gets the extra
			// checks below.
			if (services == null || services.length != 2) {
				throw new CMSException("Two services not set in contract["
						+ nContract + "] with CO_ID = " + coId);
			}
			for (int nService = 0; nService < services.length; nService++) {
				Service service = services[nService];
				if (service == null) {
					throw new CMSException("Null service[nService] in contract["
							+ nContract + "] with CO_ID = " + coId);
				}
				String dirNum = service.getDirNum();
				if (dirNum == null) {
					throw new CMSException("DIR_NUM not set in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				String lowerExt = service.getLowerExt();
				String upperExt = service.getUpperExt();
				// LOWER_EXT and UPPER_EXT must come as a pair: both set or both null. One without
				// the other is rejected.
				if ((lowerExt == null && upperExt != null)
						|| (lowerExt != null && upperExt == null)) {
					throw new CMSException("Both LOWER_EXT and UPPER_EXT must be set or not in service["
							+ nService + "] in contract with CO_ID = " + coId);
				}
				// only the second service needs NPCODE and the directory number creation settings
				if (nService == 1) {
					Long npCode = service.getNpCode();
					if (npCode == null) {
						throw new CMSException("NPCODE not set in service["
								+ nService + "] in contract with CO_ID = " + coId);
					}
				    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
				    if (createDirNumIfUnexisting == null) {
						throw new CMSException("createDirNumIfUnexisting not set in service["
								+ nService + "] in contract with CO_ID = " + coId);
				    }
				    // Null was rejected just above, so unboxing here cannot throw
				    // NullPointerException. LAC length, HMCODE and HLCODE are required only when
				    // the directory number may be created.
				    if (createDirNumIfUnexisting) {
						Long lacLength = service.getLacLengh();
						if (lacLength == null) {
							throw new CMSException("lacLength not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
						Long hmCode = service.getHmCode();
						if (hmCode == null) {
							throw new CMSException("HMCODE not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
						Long hlCode = service.getHlCode();
						if (hlCode == null) {
							throw new CMSException("HLCODE not set in service["
									+ nService + "] in contract with CO_ID = " + coId);
						}
				    }
				}
			}
		}
		_log.debug("<= checkChangeDirectoryNumber()");
	}

	/**
	 * Parameter check before to change customer address.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeCustomerAddress(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeCustomerAddress()");
		if (customer == null) {
			throw new CMSException("Null customer");
		}
		Long csId = customer.getCsId();
		if (csId == null) {
			throw new CMSException("CS_ID not set in customer");
		}
		CustomerAddress[] addresses = customer.getAddresses();
		// A null or empty address list is accepted, so only the customer's CS_ID is required.
		if (addresses != null && addresses.length > 0) {
			for (int nAddr = 0; nAddr < addresses.length; nAddr++) {
				CustomerAddress address = addresses[nAddr];
				if (address == null) {
					throw new CMSException("Null address[" + nAddr + "]");
				}
				Long seqNo = address.getAdrSeqNo();
				AddressRole[] adrRoles = address.getAdrRoles();
				if (seqNo == null && (adrRoles == null || adrRoles.length == 0)) {
					if (seqNo == null) {
						throw new CMSException("Null address sequence number in address["
								+ nAddr + "]");
					}
					if (((seqNo == new Long(0)) && (adrRoles == null || adrRoles.length == 0))) {
						throw new CMSException("ADR_ROLES not set in address["
								+ nAddr + "]");
					}
				}
			}
		}
		_log.debug("<= checkChangeCustomerAddress()");
	}

	/**
	 * Parameter check before to change customer tax exemption.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkCustomerTaxExemption(Customer customer)
			throws CMSException {
		_log.debug("=> checkCustomerTaxExemption()");
		TaxExemption[] taxExemptions = customer.getTaxExemption();
		// A null exemption list is accepted. When present, every entry needs a type, a code and a
		// rate.
		if (taxExemptions != null) {
			for (int nTax = 0; nTax < taxExemptions.length; nTax++) {
				TaxExemption tax = taxExemptions[nTax];
				if (tax == null) {
					throw new CMSException("Null tax exemption[" + nTax + "]");
				}
				TaxExemptionType taxType = tax.getType();
				if (taxType == null) {
					throw new CMSException(
							"Exemption Type not set in tax exemption[" + nTax
									+ "]");
				}
				if (tax.getCode() == null) {
					throw new CMSException(
							"Exemption Code not set in tax exemption[" + nTax
									+ "]");
				}
				Double rate = tax.getRate();
				if (rate == null) {
					throw new CMSException("Rate not set in tax exemption["
							+ nTax + "]");
				}
				// Accepted range is 0 < rate <= 1: 0.2 and 1.0 pass, while 0 and 1.5 are rejected.
				if (rate <= 0 || rate > 1) {
					throw new CMSException(
							"Rate should be set between 0 and 1 (0 < x <= 1)");
				}
			}
		}
		_log.debug("<= checkCustomerTaxExemption()");
	}

	/**
	 * Parameter check before to change contract owner.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractOwner(Customer customer) throws CMSException {
		_log.debug("=> checkChangeContractOwner()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		Long csId = customer.getCsId();
		if (csId == null) {
			throw new CMSException("CS_ID not set in customer");
		}
		Contract[] contracts = customer.getContracts();
		// Exactly one non-null contract is required. An array of two, or a single null entry, is
		// rejected with the same message.
		if (contracts == null || contracts.length != 1 || contracts[0] == null) {
			throw new CMSException("Only one contract must be set in customer");
		}
		try {
			checkAndConvertContractIdentifierToCoId(contracts[0]);
		} catch (CMSException e) {
			throw new CMSException("Unable to get CO_ID in contract[0]", e);
		}
		Long coId = contracts[0].getCoId();
		ContractReasonStatus reason = contracts[0].getReason();
		if (reason == null) {
			throw new CMSException("REASON no set in contract[0] with CO_ID = "
					+ coId);
		}
		if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
			Long customReason = contracts[0].getCustomReason();
			if (customReason == null) {
				throw new CMSException("Custom reason not set in contract[0] with CO_ID = "
						+ coId + " : mandatory since REASON=CUSTOM");
			}
		}
		_log.debug("<= checkChangeContractOwner()");
	}
	
	/**
	 * Parameter check before to change contract installation address.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractInstallationAddress(Customer customer) throws CMSException {
		_log.debug("=> checkChangeContractInstallationAddress()");
		if (customer == null) {
			throw new CMSException("NULL customer");
		}
		Contract[] contracts = customer.getContracts();
		// Exactly one non-null contract is required, as for contract owner changes.
		if (contracts == null || contracts.length != 1 || contracts[0] == null) {
			throw new CMSException("Only one contract must be set in customer");
		}
		try {
			checkAndConvertContractIdentifierToCoId(contracts[0]);
		} catch (CMSException e) {
			throw new CMSException("Unable to get CO_ID in contract[0]", e);
		}
		Address installationAddress = contracts[0].getInstallationAddress();
		if (installationAddress == null) {
			throw new CMSException("Null contract installation address");
		}
		_log.debug("<= checkChangeContractInstallationAddress()");
	}
       
	/**
	 * Parameter check before to change contract additional infos.
	 * 
	 * @param customer
	 *            Customer to be checked.
	 */
	protected void checkChangeContractInfos(Customer customer)
			throws CMSException {
		_log.debug("=> checkChangeContractInfos()");
		//The list of contracts can be void.
		Contract[] contracts = customer.getContracts();
		if (contracts != null) {
			for (int nContract = 0; nContract < contracts.length; nContract++) {
				Contract contract = contracts[nContract];
				checkAndConvertContractIdentifierToCoId(contract);
				AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
				if (additionalInfos != null) {
					for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++) {
						AdditionalInfo info = additionalInfos[nInfo];
						if (info == null) {
							throw new CMSException("Null additional info[" + nInfo + "]");
						}
						String fieldName = info.getFieldName();
						if (fieldName == null) {
							throw new CMSException("FieldName not set in additional info["
									+ nInfo + "]");
						}
						String value = info.getValue();
						if (value == null) {
							throw new CMSException("Value not set in additional info["
									+ nInfo + "]");
						}
					}
				}
			}
		}
		_log.debug("<= checkChangeContractInfos()");
	}



	/**
	 * Check the contract identifier (identifier type and identifier value) and put the corresponding CO_ID in the
	 * contract.
	 * The CONTRACTS.SEARCH command can return several contracts: in this method we search in all out contracts
	 * and take the first not deactivated contract (CO_STATUS != D).
	 * @param contract Input/Output parameter. The contract including the coId is an input parameter for the customer modification methods.
	 * @throws CMSException
	 */
	protected void checkAndConvertContractIdentifierToCoId(Contract contract) throws CMSException {
		_log.debug("=> checkAndConvertContractIdentifierToCoId()");
		Long coId = contract.getCoId();
		if (coId == null) {
		    ContractIdentifierType identifierType = contract.getIdentifierType();
		    String identifierValue = contract.getIdentifierValue();
		    if (identifierType == null) {
		    	throw new CMSException("Identifier type not set in contract");
		    }
		    if (identifierValue == null) {
		    	throw new CMSException("Identifier value not set in contract");
		    }
		    if (identifierType.equals(ContractIdentifierType.CO_ID)) {
		    	try {
		    	    // The CO_ID identifier type is parsed locally and never reaches
		    	    // CONTRACTS.SEARCH. A non-numeric value is rethrown as CMSException with the
		    	    // parse error as its cause.
		    	    coId = new Long(identifierValue);
		    	} catch (NumberFormatException e) {
		    		throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", e);
		    	}
		    } else {
			    HashMap inParams = new HashMap();
			    // This is set for every search, so contracts are never matched by installation
			    // address.
			    inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE);
			    if (identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {
			    	// The key for a directory number search comes from
			    	// getContractsSearchDnNumParamName(), not a fixed literal like the SM_NUM key
			    	// below.
			    	String dnNumParamName = getContractsSearchDnNumParamName();
			    	inParams.put(dnNumParamName, identifierValue);
			    } else {
			    	// Every identifier type other than CO_ID and DIRECTORY_NUMBER is searched as
			    	// SM_NUM.
			    	inParams.put("SM_NUM", identifierValue);
			    }
			    // The search result must carry a non-empty "contracts" array of row maps, each
			    // holding CO_STATUS and CO_ID.
			    HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
			    if (outParams == null) {
			    	throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " +
			    			identifierType + " and identifier value = " + identifierValue);
			    }
			    HashMap[] contracts = (HashMap[])outParams.get("contracts");
			    if (contracts == null || contracts.length == 0) {
			    	throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " +
			    			identifierType + " and identifier value = " + identifierValue);
			    }
			    // Advances only past deactivated rows. The first row whose CO_STATUS is not
			    // DEACTIVE stops the loop by setting coId, or throws if that row has no CO_ID. For
			    // statuses [D, A, A] the CO_ID of row 1 is taken and row 2 is never read.
			    for (int nContract = 0; coId == null && nContract < contracts.length;) {
			        Integer coStatus = (Integer)contracts[nContract].get("CO_STATUS");
			        if (!coStatus.equals(ContractStatus.DEACTIVE.getValue())) {
			        	coId = (Long)contracts[nContract].get("CO_ID");
			        	if (coId == null) {
					    	throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " +
			                        identifierType + " and identifier value = " + identifierValue);
			        	}
			        } else {
			        	nContract++;
			        }
			    }
		    }
		    // Stores the resolved CO_ID so later reads of contract.getCoId() in the callers see
		    // it.
		    contract.setCoId(coId);
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoId()");
	}
}
