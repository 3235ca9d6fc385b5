package com.cyrero.ccl.client;

import com.cyrero.ccl.common.ContractIdentifierType;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.Tickler;
import java.util.HashMap;

/**
 * Builds CMS command parameter maps for contract identifier lookup, customer creation and
 * modification, and large account creation, and runs them through executeCommand.
 */
public abstract class CMSCorbaClient implements CMSClient {
	
	/**
	 * This method checks if contract identifier of the tickler is correctly set and fill CO_ID field of tickler in accordance
	 * with found contract.
	 * 
	 * @param tickler The tickler value object under processing.
	 * @throws CMSException if the contract identifier is incomplete or invalid, no not deactivated contract is found
	 * or some CMS error occurs.
	 */
	protected void checkAndConvertContractIdentifierToCoIdForTickler(Tickler tickler) throws CMSException {
		_log.debug("=> checkAndConvertContractIdentifierToCoIdForTickler()");	
		// Check and convert contract identifier if neccessary
		Long coId = tickler.getCoId();
		// An existing CO_ID always wins. The identifier type and value are then ignored, even if
		// they point to a different contract.
		if (coId == null) {
			ContractIdentifierType identifierType = tickler.getIdentifierType();
			String identifierValue = tickler.getIdentifierValue();	
			// A tickler with neither identifier type nor value is left unchanged. Only a
			// half-filled pair is rejected: a type without a value, or a value without a type.
			if(identifierType != null || identifierValue != null) {			
				// At least one of the parameters is set!
				// Check it
				if(identifierType == null) {
					throw new CMSException("Identifier type not set in tickler");
				}
				if(identifierValue == null) {
					throw new CMSException("Identifier value not set in tickler");
				}
				// Convert
				if (identifierType.equals(ContractIdentifierType.CO_ID)) {
					try {
						// Parses a decimal string, for example "12345" gives 12345. Non-numeric
						// text, an empty string or a value outside the long range throws
						// NumberFormatException, which is rethrown below.
						coId = new Long(identifierValue);
					} 
					catch (NumberFormatException exception) {
						// The NumberFormatException is kept as the cause, so the original parse
						// error stays visible in the stack trace.
						throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", exception);
					}
				} 
				else {					
					// Call CONTRACTS.SEARCH command to obtain contract ID from other identifiers.
					HashMap inParams =  new HashMap();
					// Search without the installation address
					inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE); 
					if(identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {						
						// The key for the directory number is taken from
						// getContractsSearchDnNumParamName instead of being fixed, so the search
						// input key can vary by implementation.
						String dnNumParamName = getContractsSearchDnNumParamName();
						inParams.put(dnNumParamName, identifierValue);
					}
					else {
						// Every identifier type other than CO_ID and DIRECTORY_NUMBER is searched
						// as SM_NUM. A new identifier type therefore lands here unless it gets its
						// own branch.
						inParams.put("SM_NUM", identifierValue);	
					}
					HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
					if(outParams == null) {
						// A null result map from executeCommand is treated as a failed search, not
						// as an empty one.
						throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					// Try to obtain CO_ID from out parameters
					HashMap contracts[] = (HashMap[]) outParams.get("contracts");
					// A missing or empty contract list counts as "no usable contract", the same as
					// finding no match.
					if(contracts == null || contracts.length == 0) {
						throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					else {						
						int nContract = 0;
						// Takes the first contract, in the order CONTRACTS.SEARCH returned them,
						// whose status is not DEACTIVE. The loop stops as soon as coId is set, so
						// later matches are never looked at.
						while(coId == null && nContract < contracts.length) {
							Integer coStatus = (Integer) contracts[nContract].get("CO_STATUS");
							if(!coStatus.equals((ContractStatus.DEACTIVE).getValue() )) {
								coId = (Long) contracts[nContract].get("CO_ID");
								// A live contract without a CO_ID ends the search with an error.
								// The remaining entries are not tried as a fallback.
								if (coId == null) {
									throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
								}
							}
						nContract ++;
						}
					}
				}
				// Set result value
				tickler.setCoId(coId);
			}
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoIdForTickler()");
	}
	
	/**
	 * This method checks if contract identifier of the OCC is correctly set and fill CO_ID field of OCC in accordance
	 * with found contract.
	 * 
	 * @param occ The occ value object under processing.
	 * @throws CMSException if the contract identifier is incomplete or invalid, no not deactivated contract is found
	 * or some CMS error occurs.
	 */
	protected void checkAndConvertContractIdentifierToCoIdForOCC(OCC occ) throws CMSException {
		// Mirrors the tickler conversion step for step. A change to the lookup rules has to be
		// made in both methods to keep them consistent.
		_log.debug("=> checkAndConvertContractIdentifierToCoIdForOCC()");
		
		// Check and convert contract identifier if neccessary
		Long coId = occ.getCoId();
		if (coId == null) {
			ContractIdentifierType identifierType = occ.getIdentifierType();
			String identifierValue = occ.getIdentifierValue();
			if(identifierType != null || identifierValue != null) {			
				// At least one of the parameters is set!
				// Check it
				if(identifierType == null) {
					throw new CMSException("Identifier type not set in OCC");
				}
				if(identifierValue == null) {
					throw new CMSException("Identifier value not set in OCC");
				}
				// Convert
				if (identifierType.equals(ContractIdentifierType.CO_ID)) {
					try {
						coId = new Long(identifierValue);
					} 
					catch (NumberFormatException exception) {
						throw new CMSException("Invalid identifier value = " + identifierValue + ". Long is expected for CO_ID identifier type", exception);
					}
				} 
				else {					
					// Call CONTRACTS.SEARCH command to obtain contract ID from other identifiers.
					HashMap inParams =  new HashMap();
					// Search without the installation address
					inParams.put("USE_INSTALLATION_ADDRESS", Boolean.FALSE); 
					if(identifierType.equals(ContractIdentifierType.DIRECTORY_NUMBER)) {						
						String dnNumParamName = getContractsSearchDnNumParamName();
						inParams.put(dnNumParamName, identifierValue);
					}
					else {
						inParams.put("SM_NUM", identifierValue);	
					}
					HashMap outParams = executeCommand("CONTRACTS.SEARCH", inParams);
					if(outParams == null) {
						throw new CMSException("Null out parameters for CONTRACTS.SEARCH command execution with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					// Try to obtain CO_ID from out parameters
					HashMap contracts[] = (HashMap[]) outParams.get("contracts");
					if(contracts == null || contracts.length == 0) {
						throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
					}
					else {						
						int nContract = 0;
						while(coId == null && nContract < contracts.length) {
							Integer coStatus = (Integer) contracts[nContract].get("CO_STATUS");
							if(!coStatus.equals((ContractStatus.DEACTIVE).getValue() )) {
								coId = (Long) contracts[nContract].get("CO_ID");
								if (coId == null) {
									throw new CMSException("Unable to find a not deactivated contract in CONTRACTS.SEARCH out parameters with identifier type = " + identifierType + " and identifier value = " + identifierValue);
								}
							}
						nContract ++;
						}
					}
				}
				// Set result value
				occ.setCoId(coId);
			}
		}
		_log.debug("<= checkAndConvertContractIdentifierToCoIdForOCC()");
	}
	
	/**
	 * This method asks CMS to start new customer with given attributes and return id
	 * of newly started customer generated by CMS.
	 * 
	 * @param customer value object representing customer to be added.
	 * @return customer id.
	 * @throws CMSException if CMS returns no customer id or some CMS error occurs.
	 */
	protected Long startNewCustomer(Customer customer) throws CMSException
	{
		_log.debug("=> startNewCustomer()");
		
		// Only non-null customer attributes are put in the map. An unset attribute is left out of
		// the command rather than sent as null.
		HashMap inParams = new HashMap();
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long dealerId = customer.getDealerId();
		if(dealerId != null) {
			// The dealer id is sent only with CUSTOMER.NEW. The modify and large account commands
			// do not pass it.
			inParams.put("CS_DEALERID", dealerId);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			// Money values go through convertToMoneyI before use. The map never holds the Money
			// value object itself.
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			// The key for rpCode comes from getRpCodeParamName. All three customer commands use
			// the same key source, so it has to match each of them.
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// The currency is sent only with CUSTOMER.NEW. Neither CUSTOMER.WRITE nor LA_MEMBER.NEW
		// passes it.
		if (customer.getCurrency() !=null){
			inParams.put("TB_CURRENCY_ID", customer.getCurrency());
		}
		// Called after every standard key is set, so the hook can add keys and can also overwrite
		// any value put above.
		fillAdditionalCustomerNewInputParams(inParams, customer);
		
		HashMap outParams = executeCommand("CUSTOMER.NEW", inParams);
		// CS_ID is expected as a Long. A missing CS_ID is reported as a CMSException rather than
		// returning null to the caller.
		Long csId = (Long) outParams.get("CS_ID");
		if(csId == null) {
			String msg = new String("Unable to find CS_ID in CUSTOMER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}	
		_log.debug("<= startNewCustomer()");
		return csId;
	}

	/**
	 * This method asks CMS to start modification of existing customer with given attributes.
	 * 
	 * @param customer value object representing parameters of customer to be modified.
	 */
	protected void startModifyCustomer(Customer customer) throws CMSException
	{
		_log.debug("=> startModifyCustomer()");
		
		HashMap inParams = new HashMap();
		// CS_ID is mandatory for CUSTOMER.WRITE. It is checked first, so no other parameters are
		// built for a customer without an id.
		Long csId = customer.getCsId();
		if(csId != null) {
			inParams.put("CS_ID", csId);
		}
		else {
			String msg = new String("Unable to find CS_ID in CUSTOMER.WRITE in parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// Runs last for the same reason as in startNewCustomer: the hook's entries take precedence
		// over the standard ones.
		fillAdditionalCustomerModifyInputParams(inParams, customer);
		
		// The output parameters of CUSTOMER.WRITE are not used. Success is signalled only by the
		// absence of an exception.
		executeCommand("CUSTOMER.WRITE", inParams);
		
		_log.debug("<= startModifyCustomer()");
	}
	
	/**
	 * This method asks CMS to start new large account with given attributes and return id
	 * of newly started customer generated by CMS.
	 * 
	 * @param customer value object representing customer to be added.
	 * @return customer id.
	 * @throws CMSException if CMS returns no customer id or some CMS error occurs.
	 */
	protected Long startNewLargeAccount(Customer customer) throws CMSException
	{
		_log.debug("=> startNewLargeAccount()");
		
		HashMap inParams = new HashMap();
		// CS_ID_HIGH is optional here. When it is null, the key is simply omitted from the
		// LA_MEMBER.NEW input.
		Long csIdHigh = customer.getCsIdHigh();
		if(csIdHigh != null) {
			inParams.put("CS_ID_HIGH", csIdHigh);
		}
		String csPassword = customer.getCsPassword();
		if(csPassword != null) {
			inParams.put("CS_PASSWORD", csPassword);
		}
		String csLevelCode = customer.getCsLevelCode();
		if(csLevelCode != null) {
			inParams.put("CS_LEVEL_CODE", csLevelCode);
		}
		Boolean paymentResp = customer.getPaymentRespInd();
		if(paymentResp != null) {
			// The key for payment responsibility comes from getLargeAccountPaymentRespParamName,
			// while contract responsibility always uses the fixed key CS_CONTRESP.
			inParams.put(getLargeAccountPaymentRespParamName(), paymentResp);
		}
		Boolean contractResp = customer.getContractRespInd();
		if(contractResp != null) {
			inParams.put("CS_CONTRESP", contractResp);
		}
		Long costId = customer.getCostId();
		if(costId != null) {
			inParams.put("COST_ID", costId);
		}
		Long areaCode = customer.getAreaCode();
		if(areaCode != null) {
			inParams.put("AREA_CODE", areaCode);
		}
		Long custCatCode = customer.getCustCatCode();
		if (custCatCode != null) {
			inParams.put("CUSTCAT_CODE", custCatCode);
		}
		String tradeCode = customer.getTradeCode();
		if (tradeCode != null) {
			inParams.put("TRADE_CODE", tradeCode);
		}
		String csBillCycle = customer.getCsBillCycle();
		if (csBillCycle != null) {
			inParams.put("CS_BILLCYCLE", csBillCycle);
		}
		Money csDeposit = customer.getCsDeposit();
		if (csDeposit != null) {
			Object moneyI = convertToMoneyI(csDeposit);
			inParams.put("CS_DEPOSIT", moneyI);
		}
		Money csCLimit = customer.getCsCLimit();
		if (csCLimit != null) {
			Object moneyI = convertToMoneyI(csCLimit);
			inParams.put("CS_CLIMIT", moneyI);
		}
		Long csLimitTr1 = customer.getCsLimitTr1();
		if (csLimitTr1 != null) {
			inParams.put("CS_LIMIT_TR1", csLimitTr1);
		}
		Long csLimitTr2 = customer.getCsLimitTr2();
		if (csLimitTr2 != null) {
			inParams.put("CS_LIMIT_TR2", csLimitTr2);
		}
		Long csLimitTr3 = customer.getCsLimitTr3();
		if (csLimitTr3 != null) {
			inParams.put("CS_LIMIT_TR3", csLimitTr3);
		}
		Boolean csPrepayment = customer.getCsPrepayment();
		if (csPrepayment != null) {
			inParams.put("CS_PREPAYMENT", csPrepayment);
		}
		String prgCode = customer.getPrgCode();
		if (prgCode != null) {
			inParams.put("PRG_CODE", prgCode);
		}
		Long rpCode = customer.getRpCode();
		if (rpCode != null) {
			String rpCodeParamName = getRpCodeParamName();	
			inParams.put(rpCodeParamName, rpCode);
		}
		String externalCustomerId = customer.getExternalCustomerId();
		if (externalCustomerId != null) {
			inParams.put("EXTERNAL_CUSTOMER_ID", externalCustomerId);
		}
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if (externalCustomerSetId != null) {
			inParams.put("EXTERNAL_CUSTOMER_SET_ID", externalCustomerSetId);
		}
		String csRemark1 = customer.getCsRemark1();
		if (csRemark1 != null) {
			inParams.put("CS_REMARK1", csRemark1);
		}
		String csRemark2 = customer.getCsRemark2();
		if (csRemark2 != null) {
			inParams.put("CS_REMARK2", csRemark2);
		}
		// Runs after every standard key, so large-account-specific entries can override those set
		// above.
		fillAdditionalLargeAccountNewInputParams(inParams, customer);
		
		HashMap outParams = executeCommand("LA_MEMBER.NEW", inParams);
		// As with CUSTOMER.NEW, a result without a Long CS_ID is logged and turned into a
		// CMSException.
		Long csId = (Long) outParams.get("CS_ID");
		if(csId == null) {
			String msg = new String("Unable to find CS_ID in LA_MEMBER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}	
		_log.debug("<= startNewLargeAccount()");
		return csId;
	}
}
