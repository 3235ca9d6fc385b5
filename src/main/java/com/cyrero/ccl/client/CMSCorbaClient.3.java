package com.cyrero.ccl.client;

import com.cyrero.ccl.common.ActionCode;
import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.BillingAccount;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.CustomerReasonStatus;
import com.cyrero.ccl.common.CustomerStatus;
import com.cyrero.ccl.common.FeeClass;
import com.cyrero.ccl.common.FeeType;
import com.cyrero.ccl.common.Money;
import com.cyrero.ccl.common.OCC;
import com.cyrero.ccl.common.PaymentArrangement;
import com.cyrero.ccl.common.Tickler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for clients that reach CMS through named commands. Each public change method
 * validates first, then writes, and when _autoCommit is true it commits on success or rolls back
 * on CMSException. When it is false, the caller owns commit and rollback.
 */
public abstract class CMSCorbaClient implements CMSClient
{
	/**
	 * Defaults to true, so each change call is its own transaction unless a caller switches it off
	 * to group several calls.
	 */
	protected boolean _autoCommit = true;

	/**
	 * After loadRpSpSnCodes this maps each rate plan code (Long) to a HashMap from service package
	 * code (Long) to an ArrayList of service codes (Long).
	 */
	protected HashMap /*[HashMap[IDs]]*/ _rpCodes;


	public void changeContractInstallationAddress( Customer customer )
			throws CMSException
	{
		_log.debug("=> changeContractInstallationAddress()");

		// The check runs outside the try, so a validation failure throws before anything is
		// written and triggers no rollback.
		checkChangeContractInstallationAddress( customer );

		try
		{
			// Only the first contract is used, and any others are ignored. An empty array fails
			// here with an index error, not a CMSException.
			Contract[] contracts = customer.getContracts();

			// admit the case of 1 contract only
			Contract contract = contracts[0];

			Address installationAddress = contract.getInstallationAddress();

			setContractInstallationAddress( contract, installationAddress );

			// commit update if autocommit
			if ( _autoCommit )
				commit();
		}

		// catch error to rollback if autocommit
		catch (CMSException exception)
		{
			// Only CMSException is caught, and it is rethrown unchanged after the rollback so the
			// caller still sees the original cause.
			_log.error( "Error changing contract installation address => rollback", exception );

			if ( _autoCommit )
				rollback();

			throw exception;
		}

		_log.info( "Change of contract installation address ok" );

		_log.debug("<= changeContractInstallationAddress()");
	}


	public boolean changeContractInfos( Customer customer )
			throws CMSException
	{
		_log.debug("=> changeContractInfos()");

		checkChangeContractInfos( customer );

		try
		{
			Contract[] contracts = customer.getContracts();

			// admit the case of 1 contract only
			Contract contract = contracts[0];

			AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();

			setAdditionalContractInfos( additionalInfos, contract.getCoId() );

			// commit update if autocommit
			if ( _autoCommit )
				commit();
		}

		// catch error to rollback if autocommit
		catch ( CMSException exception )
		{
			_log.error( "Error changing contract additional information => rollback", exception );

			if ( _autoCommit )
				rollback();

			throw exception;
		}

		_log.info( "Change of contract information ok" );
		_log.debug( "<= changeContractInfos()" );

		// This never returns false. Failure is reported only by throwing CMSException.
		return true;
	}


	/*
	 * Load and store rateplans, service packages and services in a multi-level array
	 * RP1 SP1 SN1 SN2 SN3 SN4
	 *     SP2 SN5 SN6 SN7 SN8
	 * RP2 SP3 SN9 SN10
	 */
	protected void loadRpSpSnCodes()
			throws CMSException
	{
		_log.debug("=> loadRpSpSnCodes()");

		// The whole cache is replaced on every load, so codes that are gone from CMS do not
		// survive a reload.
		_rpCodes = new HashMap();

		HashMap outParams;

		// Get rpcodes
		outParams = executeCommand( "RATEPLANS.READ", null );

		// One query per level per parent. For example, 2 rate plans with 2 and 1 packages cost 1 +
		// 2 + 3 = 6 commands.
		HashMap[] numRps = (HashMap[]) outParams.get("NUM_RP");

		// Test below can be useful because if nothing come from the query
		// the multi-level array returned does not exist (= null)
		// and not an existing zero-length array
		if ( numRps != null )
		{
			// Level 1 loop - Iterate on rateplan
			for (int nRp = 0; nRp < numRps.length; nRp++)
			{
				// The same parameter name is used both to read the code from the result row and as
				// the input key of the next query.
				String rpCodeParamName = getRpCodeParamName();

				Long rpCode = (Long) numRps[nRp].get(rpCodeParamName);

				// An exception further down leaves this rate plan mapped to an empty map, because
				// the filled map is stored only at the end of the iteration.
				_rpCodes.put(rpCode, new HashMap());

				HashMap spCodes = new HashMap();

				_log.debug( new StringBuffer().append("Reading service packages for RPCODE=").append(rpCode).toString() );

				// Get all service packages for this RPCODE
				HashMap inParams = new HashMap();

				inParams.put(rpCodeParamName, rpCode);

				outParams = executeCommand( "SERVICE_PACKAGES.READ", inParams );

				HashMap[] numSps = (HashMap[]) outParams.get("NUM_SP");

				// Test below can be useful because if nothing come from the query
				// the multi-level array returned does not exist (= null)
				// and not an existing zero-length array
				if ( numSps != null )
				{
					// Level 2 loop - Iterate on service package
					for (int nSp = 0; nSp < numSps.length; nSp++)
					{
						String spCodeParamName = getSpCodeParamName();

						Long spCode = (Long) numSps[nSp].get(spCodeParamName);

						// A package whose service query returns nothing still gets an entry, with
						// an empty list.
						ArrayList snCodes = new ArrayList();

						_log.debug( new StringBuffer().append("Reading services for RPCODE = ").append(rpCode).append(" and SPCODE = ").append(spCode).toString() );

						// Get all services for this RPCODE and SPCODE
						inParams = new HashMap();

						inParams.put(rpCodeParamName, rpCode);
						inParams.put(spCodeParamName, spCode);

						outParams = executeCommand( "SERVICES.READ", inParams );

						if ( outParams != null )
						{
							HashMap[] numSvs = (HashMap[]) outParams.get("NUM_SV");

							if ( numSvs != null )
							{
								for (int nSv = 0; nSv < numSvs.length; nSv++)
								{
									// Service codes are read with their own parameter name, which
									// can differ from the one used as the SERVICES.READ input.
									String snCodeParamName = getServicesReadSnCodeParamName();

									// Level 3 loop - Iterate on service
									Long snCode = (Long) numSvs[nSv].get(snCodeParamName);

									snCodes.add(snCode);
								}
							}
						}

						// If a package code repeats for the same rate plan, the later list
						// replaces the earlier one.
						spCodes.put(spCode, snCodes);
					}
				}

				// If a rate plan code repeats, the later package map replaces the earlier one.
				_rpCodes.put(rpCode, spCodes);
			}
		}

		_log.debug("<= loadRpSpSnCodes()");
	}


	/**
	 * Creation rules: the business partner flag is mandatory, and there must be at least one
	 * address, each with at least one role. A payment arrangement, CS_STATUS and RS_CODE are also
	 * required.
	 */
	protected void checkCreateCustomer( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateCustomer()");

		if (customer == null)
			throw new CMSException("Null customer");

		Boolean isBusinessPartner = customer.getBusinessPartnerInd();
		if ( isBusinessPartner == null )
			throw new CMSException("No business partners flag is set.");

		// Business partners may not carry a family id. Non-partners may not carry PAYMENT_RESP.
		if (isBusinessPartner.booleanValue() && customer.getFamilyId() != null)
			throw new CMSException("Family operations are not allowed " +
					"for business partners. They always belong to a default family.");

		if ( (!isBusinessPartner.booleanValue()) && (customer.getPaymentRespInd() != null) )
			throw new CMSException("PAYMENT_RESP can only be set in case of a business partner.");

		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		// The two external ids must be set together or both left null. Exactly one of them set is
		// rejected.
		if ((externalCustomerId != null && externalCustomerSetId == null)
			|| (externalCustomerId == null && externalCustomerSetId != null))
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID must be set " +
					"if one of them is specified");

		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0; i < ba.length; i++ )
			{
				// Each billing account needs both an id and a bill medium. A null or empty array
				// passes.
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		CustomerAddress[] addresses =  customer.getAddresses();
		// if a customer has at least an address
		// then we can check for address roles in case of a creation
		if ( (addresses == null) || (addresses.length == 0) )
			throw new CMSException("No addresses set in customer");

		// Check for at least one address role and throw an exception if no address role set
		for (int nAddr = 0; nAddr < addresses.length; nAddr++)
		{
			CustomerAddress address = addresses[nAddr];

			if (address == null)
				throw new CMSException( new StringBuffer().append("Null address[")
						.append(nAddr).append("]").toString() );

			AddressRole[] adrRoles = address.getAdrRoles();
			if ( (adrRoles == null) || (adrRoles.length == 0) )
				throw new CMSException( new StringBuffer().append("ADR_ROLES not set in address[")
							.append(nAddr).append("]").toString() );
		}

		PaymentArrangement paymentArrangement = customer.getPaymentArrangement();
		// Check if arrangement is set
		if ( paymentArrangement == null )
			throw new CMSException("Payment arrangement not set in customer");

		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
		// Additional infos are optional, but every element present needs a field name and a value.
		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];
				if (info == null)
					throw new CMSException( new StringBuffer().append("Null additional info[")
							.append(nInfo).append("]").toString() );

				// Check input parameters
				String fieldName = info.getFieldName();
				if (fieldName == null)
					throw new CMSException( new StringBuffer().append("FieldName not set in additional info[")
							.append(nInfo).append("]").toString() );

				String value = info.getValue();
				if (value == null)
					throw new CMSException( new StringBuffer().append("Value not set in additional info[")
							.append(nInfo).append("]").toString() );
			}

		CustomerStatus csStatus = customer.getCsStatus();
		// Check if customer status is set
		if ( csStatus == null )
			throw new CMSException("CS_STATUS not set in customer");

		CustomerReasonStatus rsCode = customer.getRsCode();
		// Check if reason status is set
		if ( rsCode == null )
			throw new CMSException("RS_CODE not set in customer");

		_log.debug("<= checkCreateCustomer()");
	}


	/**
	 * Modification rules are looser than creation: only CS_ID is mandatory. The business partner
	 * rules apply only when the flag is sent, and address checks are left to
	 * checkChangeCustomerAddress.
	 */
	protected void checkModifyCustomer( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkModifyCustomer()");

		if (customer == null)
			throw new CMSException("Null customer");

		Long csId = customer.getCsId();
		// Check if CS_ID parameter is set
		if (csId == null)
			throw new CMSException("CS_ID not set in customer");

		Boolean isBusinessPartner = customer.getBusinessPartnerInd();
		if ( isBusinessPartner != null )
		{
			if ( isBusinessPartner.booleanValue() && customer.getFamilyId() != null )
				throw new CMSException("Family operations are not allowed " +
						"for business partners. They always belong to a default family.");

			if ( !isBusinessPartner.booleanValue() && customer.getPaymentRespInd() != null )
				throw new CMSException("PAYMENT_RESP can only be set in case of a business partner.");
		}

		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if ((externalCustomerId != null && externalCustomerSetId == null) || (externalCustomerId == null && externalCustomerSetId != null))
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID must be set " +
					"if one of them is specified");

		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0 ; i < ba.length; i++ )
			{
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		checkChangeCustomerAddress(customer);

		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();

		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];

				if (info == null)
					throw new CMSException(new StringBuffer().append("Null additional info[").append(nInfo).append("]").toString());

				// Check input parameters
				String fieldName = info.getFieldName();

				if (fieldName == null)
					throw new CMSException( new StringBuffer().append("FieldName not set in additional info[").append(nInfo).append("]").toString() );

				String value = info.getValue();

				if (value == null)
					throw new CMSException( new StringBuffer().append("Value not set in additional info[").append(nInfo).append("]").toString() );
			}

		_log.debug("<= checkModifyCustomer()");
	}


	/**
	 * Same as customer creation, but without the business partner, CS_STATUS and RS_CODE checks.
	 */
	protected void checkCreateLargeAccount( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateLargeAccount()");

		if (customer == null)
			throw new CMSException( "Null customer" );

		String externalCustomerId = customer.getExternalCustomerId();
		String externalCustomerSetId = customer.getExternalCustomerSetId();
		if ( (externalCustomerId != null && externalCustomerSetId == null)
			|| (externalCustomerId == null && externalCustomerSetId != null) )
			throw new CMSException("Both EXTERNAL_CUSTOMER_ID and EXTERNAL_CUSTOMER_SET_ID " +
				"must be set if one of them is specified");

		BillingAccount[] ba = customer.getBillingAccount();
		if ( ba != null )
			for ( int i = 0; i < ba.length; i++ )
			{
				Long baId = ba[i].getBaId();
				if ( baId == null )
					throw new CMSException( "No billing account id set in customer" );

				Long baMedium = ba[i].getBaMedium();
				if ( baMedium == null )
					throw new CMSException( "No bill medium set in customer" );
			}

		CustomerAddress[] addresses =  customer.getAddresses();
		// if a customer has at least an address
		// then we can check for address roles in case of a creation
		if ( (addresses == null) || (addresses.length == 0) )
			throw new CMSException("No addresses set in customer");

		// Check for at least one address role and throw an exception if no address role set
		for (int nAddr = 0; nAddr < addresses.length; nAddr++)
		{
			CustomerAddress address = addresses[nAddr];

			if (address == null)
				throw new CMSException( new StringBuffer().append("Null address[")
						.append(nAddr).append("]").toString() );

			AddressRole[] adrRoles = address.getAdrRoles();
			if ( (adrRoles == null) || (adrRoles.length == 0) )
				throw new CMSException( new StringBuffer().append("ADR_ROLES not set in address[")
							.append(nAddr).append("]").toString() );
		}

		PaymentArrangement paymentArrangement = customer.getPaymentArrangement();
		// Check if arrangement is set
		if ( paymentArrangement == null )
			throw new CMSException("Payment arrangement not set in customer");

		checkCustomerTaxExemption(customer);

		// Loop on additional infos
		AdditionalInfo[] additionalInfos = customer.getAdditionalInfos();
		if (additionalInfos != null)
			for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
			{
				AdditionalInfo info = additionalInfos[nInfo];
				if (info == null)
					throw new CMSException( new StringBuffer().append("Null additional info[")
							.append(nInfo).append("]").toString() );

				// Check input parameters
				String fieldName = info.getFieldName();
				if (fieldName == null)
					throw new CMSException( new StringBuffer().append("FieldName not set in additional info[")
							.append(nInfo).append("]").toString() );

				String value = info.getValue();
				if (value == null)
					throw new CMSException( new StringBuffer().append("Value not set in additional info[")
							.append(nInfo).append("]").toString() );
			}

		_log.debug("<= checkCreateLargeAccount()");
	}


	protected void checkCreateTickler( Customer customer )
			throws CMSException
	{
		_log.debug("=> checkCreateTickler()");

		if ( customer == null )
			throw new CMSException("Null customer");

		Tickler[] ticklers = customer.getTicklers();

		// At least one tickler is required, and only the first is checked for null before use.
		if ( (ticklers == null) || (ticklers.length == 0) || (ticklers[0] == null) )
			throw new CMSException("No tickler defined");

		try
		{
			// Only the first tickler's contract identifier is converted. The cause is kept when
			// the error is wrapped.
			checkAndConvertContractIdentifierToCoIdForTickler( ticklers[0] );
		}
		catch (CMSException exception)
		{
			throw new CMSException( "Unable to get CO_ID in tickler", exception );
		}

		Long csId = customer.getCsId();

		// This is read after the conversion, so the CO_ID left on the first tickler is the one
		// applied to all.
		Long coId = ticklers[0].getCoId();

		// A tickler needs a customer or a contract to attach to.
		if ( (csId == null) && (coId == null) )
			throw new CMSException("Either CS_ID or CO_ID should be set in tickler");

		for (int nTick = 0; nTick < ticklers.length; nTick++)
		{
			// The first tickler's CO_ID overrides any CO_ID already set on the others.
			if (coId != null)
				ticklers[nTick].setCoId(coId);

			if (ticklers[nTick].getTicklerCode() == null)
				throw new CMSException("TICK_CODE not set in tickler");

			// The priority is optional. When set, it must be 1 to 9 inclusive, so 0 and 10 are
			// rejected.
			Integer priority = ticklers[nTick].getTicklerPriority();
			if (priority != null)
				if ( (priority.intValue() < 1) || (priority.intValue() > 9) )
					throw new CMSException("TICK_PRIORITY value is incorrect (from 1-9)");
		}

		_log.debug("<= checkCreateTickler()");
	}


	// check the arguments of an OCC creation
	protected void checkCreateOCC( OCC occ )
			throws CMSException
	{
		// Checks the arguments of an OCC before it is created, updated or deleted. The fields
		// required depend on the action code and then on the fee class.
		_log.debug("=> checkCreateOCC()");

		if ( occ == null )
			throw new CMSException("Null OCC");

		// Mandatory params
		Long csId = occ.getCsId();
		if ( csId == null )
			throw new CMSException("Customer id not set in the OCC");

		// Check if a contract is present
		if ( (occ.getCoId() != null) || (occ.getIdentifierType() != null) )
		{
			// Conversion runs only when a contract is referenced, by CO_ID or by identifier type.
			// OCCs for a customer alone skip it.
			try
			{
				checkAndConvertContractIdentifierToCoIdForOCC( occ );
			}
			catch (CMSException exception)
			{
				throw new CMSException( "Unable to get CO_ID in occ", exception );
			}
		}

		// The action code, fee type and fee class are checked before the DELETE branch, so a
		// delete must still supply all three.
		ActionCode actionCode = occ.getActionCode();
		if ( actionCode == null )
			throw new CMSException("Action code not set in the OCC");

		FeeType feeType = occ.getFeeType();
		if ( feeType == null )
			throw new CMSException("Fee type not set in the OCC");

		FeeClass feeClass = occ.getFeeClass();
		if ( feeClass == null )
			throw new CMSException("Fee class not set in the OCC");

		Long seqNo = occ.getSeqNo();
        // A delete needs only the sequence number. None of the fee class checks below apply to it.
        if ( actionCode.equals( ActionCode.DELETE ) )
        {
            if ( seqNo == null )
                throw new CMSException( "Sequence number should be set to delete the OCC" );
        }
        else // Create or Update
            {
			// In case of a recurring OCC, num_periods should be set
			Integer numPeriods = occ.getNumPeriods();

			// NUM_PERIODS is required only for recurring fees, and only on create or update.
			if ( feeType.equals( FeeType.RECURRING ) && numPeriods == null )
				throw new CMSException("NUM_PERIODS should be set in case of recurring OCC");

			// Each fee class below has its own mandatory fields. A fee class not listed here gets
			// no further checks.
			if ( feeClass.equals(FeeClass.INVOICE) )
			{
				// check that mandatory fields are set
				Long invoiceId = occ.getInvId();
				if (invoiceId == null)
					throw new CMSException("INVOICE ID not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.CALL ) )
			{
				// This is read after the contract identifier conversion above, so a CO_ID filled
				// in by that step also satisfies this check.
				Long coId = occ.getCoId();
				if ( coId == null )
					throw new CMSException("CONTRACT ID not set in the OCC");

				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Integer recordId = occ.getRecordId();
				if ( recordId == null )
					throw new CMSException("RECORD ID not set in the OCC");

				Integer recordSubId = occ.getRecordSubId();
				if ( recordSubId == null )
					throw new CMSException("RECORD SUB ID not set in the OCC");

				Integer basePartId = occ.getBasePartId();
				if ( basePartId == null )
					throw new CMSException("BASE PART ID not set in the OCC");

				Integer chargePartId = occ.getChargePartId();
				if ( chargePartId == null )
					throw new CMSException("CHARGE PART ID not set in the OCC");

				Money amount = occ.getAmount();
				if ( amount == null )
					throw new CMSException("AMOUNT not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.EVS_OCC ) )
			{
				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Money amount = occ.getAmount();
				if ( amount == null )
					throw new CMSException("AMOUNT not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.EVS_SYS ) )
			{
				Long rpCode = occ.getRpCode();
				if ( rpCode == null )
					throw new CMSException("RP CODE not set in the OCC");

				Long rpVsCode = occ.getRpVsCode();
				if ( rpVsCode == null )
					throw new CMSException("RP VERSION CODE not set in the OCC");

				Long spCode = occ.getSpCode();
				if ( spCode == null )
					throw new CMSException("SP CODE not set in the OCC");

				Long snCode = occ.getSnCode();
				if ( snCode == null )
					throw new CMSException("SN CODE not set in the OCC");

				Long evCode = occ.getEvCode();
				if ( evCode == null )
					throw new CMSException("EV CODE not set in the OCC");
			}
			else if ( feeClass.equals( FeeClass.FU ) )
			{
				Long coId = occ.getCoId();
				if ( coId == null )
					throw new CMSException("CONTRACT ID not set in the OCC");

				Integer fuNum = occ.getFreeUnits();
				if ( fuNum == null )
					throw new CMSException("FU NUMBER not set in the OCC");

				Integer fuPackId = occ.getFuPackId();
				if ( fuPackId == null )
					throw new CMSException("FU PACK ID not set in the OCC");
			}
		}

		_log.debug("<= checkCreateOCC()");
	}
}
