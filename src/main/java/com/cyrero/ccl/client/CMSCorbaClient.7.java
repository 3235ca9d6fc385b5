package com.cyrero.ccl.client;

import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.Address;
import com.cyrero.ccl.common.AddressCustomerType;
import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.Gender;
import com.cyrero.ccl.common.PaymentArrangement;
import com.cyrero.ccl.common.TaxExemption;
import com.cyrero.ccl.common.Tickler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each setter turns a domain object into a flat parameter map keyed by backend field names and
 * hands it to executeCommand. Fields whose getter returns null are left out of the map rather than
 * sent as null.
 */
public abstract class CMSCorbaClient implements CMSClient
{
	/**
	 * Sets customer address data in backend using IDL command ADDRESS.WRITE
	 *
	 * @param address - values for customer address to be set in backend
	 * @throws CMSException
	 */
	protected void setCustomerAddress(CustomerAddress address, Long adrSeq) throws CMSException
	{
		_log.debug("=> setCustomerAddress()");

		// TODO check mandatory input values

		HashMap inParams = new HashMap();

		inParams.put("ADR_SEQ", adrSeq);

		// ADR_ROLES is sent only when adrSeq is not 0. A null adrSeq does not equal 0L, so roles
		// are still sent in that case, and ADR_SEQ itself is put into the map even when null.
		if (!Long.valueOf(0L).equals(adrSeq))
		{
			AddressRole[] roles = address.getAdrRoles();
			if (roles != null && roles.length > 0)
			{
				inParams.put("ADR_ROLES", AddressRole.getEncodings(roles));
			}
		}

		Long csId = address.getCsId();
		if (csId != null)
		{
			inParams.put("CS_ID", csId);
		}

		AddressCustomerType adrCustType = address.getAdrCustType();
		if (adrCustType != null)
		{
			// Enum-like values are sent as their single-character encoding from toChar(), not as
			// objects.
			inParams.put("ADR_CUSTTYPE", adrCustType.toChar());
		}

		Long countryId = address.getCountryId();
		if (countryId != null)
		{
			inParams.put("COUNTRY_ID", countryId);
		}

		String adrStreet = address.getAdrStreet();
		if (adrStreet != null)
		{
			inParams.put("ADR_STREET", adrStreet);
		}

		String adrStreetNo = address.getAdrStreetNo();
		if (adrStreetNo != null)
		{
			inParams.put("ADR_STREETNO", adrStreetNo);
		}

		String adrZip = address.getAdrZip();
		if (adrZip != null)
		{
			inParams.put("ADR_ZIP", adrZip);
		}

		String adrCity = address.getAdrCity();
		if (adrCity != null)
		{
			inParams.put("ADR_CITY", adrCity);
		}

		String adrState = address.getAdrState();
		if (adrState != null)
		{
			inParams.put("ADR_STATE", adrState);
		}

		String adrNote1 = address.getAdrNote1();
		if (adrNote1 != null)
		{
			inParams.put("ADR_NOTE1", adrNote1);
		}

		String adrNote2 = address.getAdrNote2();
		if (adrNote2 != null)
		{
			inParams.put("ADR_NOTE2", adrNote2);
		}

		String adrNote3 = address.getAdrNote3();
		if (adrNote3 != null)
		{
			inParams.put("ADR_NOTE3", adrNote3);
		}

		String adrName = address.getAdrName();
		if (adrName != null)
		{
			inParams.put("ADR_NAME", adrName);
		}

		String adrFName = address.getAdrFName();
		if (adrFName != null)
		{
			inParams.put("ADR_FNAME", adrFName);
		}

		String adrLName = address.getAdrLName();
		if (adrLName != null)
		{
			inParams.put("ADR_LNAME", adrLName);
		}

		String adrMName = address.getAdrMName();
		if (adrMName != null)
		{
			inParams.put("ADR_MNAME", adrMName);
		}

		Long titleId = address.getTitleId();
		if (titleId != null)
		{
			inParams.put("TTL_ID", titleId);
		}

		String adrFax = address.getAdrFax();
		if (adrFax != null)
		{
			inParams.put("ADR_FAX", adrFax);
		}

		String adrFaxArea = address.getAdrFaxArea();
		if (adrFaxArea != null)
		{
			inParams.put("ADR_FAX_AREA", adrFaxArea);
		}

		String adrPhn1 = address.getAdrPhn1();
		if (adrPhn1 != null)
		{
			inParams.put("ADR_PHN1", adrPhn1);
		}

		String adrPhn1Area = address.getAdrPhn1Area();
		if (adrPhn1Area != null)
		{
			inParams.put("ADR_PHN1_AREA", adrPhn1Area);
		}

		String adrPhn2 = address.getAdrPhn2();
		if (adrPhn2 != null)
		{
			inParams.put("ADR_PHN2", adrPhn2);
		}

		String adrPhn2Area = address.getAdrPhn2Area();
		if (adrPhn2Area != null)
		{
			inParams.put("ADR_PHN2_AREA", adrPhn2Area);
		}

		String adrEmail = address.getAdrEmail();
		if (adrEmail != null)
		{
			inParams.put("ADR_EMAIL", adrEmail);
		}

		Integer adrYears = address.getAdrYears();
		if (adrYears != null)
		{
			inParams.put("ADR_YEARS", adrYears);
		}

		String adrSmsNo = address.getAdrSmsNo();
		if (adrSmsNo != null)
		{
			inParams.put("ADR_SMSNO", adrSmsNo);
		}

		String adrSocialSeNo = address.getAdrSocialSeNo();
		if (adrSocialSeNo != null)
		{
			inParams.put("ADR_SOCIALSENO", adrSocialSeNo);
		}

		String adrDriveLicence = address.getAdrDriveLicence();
		if (adrDriveLicence != null)
		{
			inParams.put("ADR_DRIVELICENCE", adrDriveLicence);
		}

		String adrJbDes = address.getAdrJbDes();
		if (adrJbDes != null)
		{
			inParams.put("ADR_JBDES", adrJbDes);
		}

		String adrRemark = address.getAdrRemark();
		if (adrRemark != null)
		{
			inParams.put("ADR_REMARK", adrRemark);
		}

		Long lngCode = address.getLngCode();
		if (lngCode != null)
		{
			inParams.put("LNG_CODE", lngCode);
		}

		Long adrNationality = address.getAdrNationality();
		if (adrNationality != null)
		{
			inParams.put("ADR_NATIONALITY", adrNationality);
		}

		Calendar adrBirthDt = address.getAdrBirthDt();
		if (adrBirthDt != null)
		{
			// The birth date goes through convertToDateI instead of being sent as a Calendar.
			Object date = convertToDateI(adrBirthDt);
			inParams.put("ADR_BIRTHDT", date);
		}

		Long masCode = address.getMasCode();
		if (masCode != null)
		{
			inParams.put("MAS_CODE", masCode);
		}

		Gender adrSex = address.getAdrSex();
		if (adrSex != null)
		{
			inParams.put("ADR_SEX", adrSex.toChar());
		}

		String adrEmployer = address.getAdrEmployer();
		if (adrEmployer != null)
		{
			inParams.put("ADR_EMPLOYER", adrEmployer);
		}

		Boolean adrEmployee = address.getAdrEmployee();
		if (adrEmployee != null)
		{
			inParams.put("ADR_EMPLOYEE", adrEmployee);
		}

		String adrTaxNo = address.getAdrTaxNo();
		if (adrTaxNo != null)
		{
			inParams.put("ADR_TAXNO", adrTaxNo);
		}

		String adrCompNo = address.getAdrCompNo();
		if (adrCompNo != null)
		{
			inParams.put("ADR_COMPNO", adrCompNo);
		}

		String adrIdNo = address.getAdrIdNo();
		if (adrIdNo != null)
		{
			inParams.put("ADR_IDNO", adrIdNo);
		}

		Long idTypeCode = address.getIdTypeCode();
		if (idTypeCode != null)
		{
			inParams.put("IDTYPE_CODE", idTypeCode);
		}

		// ADR_SEQ is sent with every write. Apart from ADR_SEQ, only the non-null fields collected
		// above are included.
		executeCommand("ADDRESS.WRITE", inParams);

		_log.debug("<= setCustomerAddress()");
	}

	/**
	 * Sets contract installation address in backend using IDL command INSTALLATION_ADDRESS.WRITE
	 *
	 * @param contract
	 * @param installationAddress - values for address to be set in backend
	 * @throws CMSException
	 */
	protected void setContractInstallationAddress(Contract contract, Address installationAddress) throws CMSException
	{
		_log.debug("=> setContractInstallationAddress()");

		HashMap inParams = new HashMap();

		Long coId = contract.getCoId();
		inParams.put("CO_ID", coId);

		// to update existing installationAddress, get adrSeq of existing installationAddress first
		HashMap outParams = executeCommand("INSTALLATION_ADDRESS.READ", inParams);
		// If the contract has no installation address yet, the modify action below is sent with
		// ADR_SEQ 0.
		Long adrSeq = new Long(0);
		if (outParams != null)
		{
			HashMap[] hmInstallationAddresses = (HashMap[]) outParams.get("installation addresses");
			if (hmInstallationAddresses != null && hmInstallationAddresses.length != 0)
			{
				// Only the first returned address is used; any further entries are ignored.
				adrSeq = (Long) hmInstallationAddresses[0].get("ADR_SEQ");
			}
		}

		// change the parameter group 'CO_ID'
		inParams = new HashMap();

		inParams.put("CO_ID", coId);

		// set installation address

		HashMap hmInstallationAddress = new HashMap();

		// Always "m", paired with the ADR_SEQ found above or 0.
		hmInstallationAddress.put("ACTION", new String("m")); // modify
		hmInstallationAddress.put("ADR_SEQ", adrSeq);

		Long countryId = installationAddress.getCountryId();
		if (countryId != null)
		{
			hmInstallationAddress.put("COUNTRY_ID", countryId);
		}

		Long lngCode = installationAddress.getLngCode();
		if (lngCode != null)
		{
			hmInstallationAddress.put("LNG_CODE", lngCode);
		}

		String adrStreet = installationAddress.getAdrStreet();
		if (adrStreet != null)
		{
			hmInstallationAddress.put("ADR_STREET", adrStreet);
		}

		String adrStreetNo = installationAddress.getAdrStreetNo();
		if (adrStreetNo != null)
		{
			hmInstallationAddress.put("ADR_STREETNO", adrStreetNo);
		}

		String adrZip = installationAddress.getAdrZip();
		if (adrZip != null)
		{
			hmInstallationAddress.put("ADR_ZIP", adrZip);
		}

		String adrCity = installationAddress.getAdrCity();
		if (adrCity != null)
		{
			hmInstallationAddress.put("ADR_CITY", adrCity);
		}

		String adrState = installationAddress.getAdrState();
		if (adrState != null)
		{
			hmInstallationAddress.put("ADR_STATE", adrState);
		}

		String adrNote1 = installationAddress.getAdrNote1();
		if (adrNote1 != null)
		{
			hmInstallationAddress.put("ADR_NOTE1", adrNote1);
		}

		String adrNote2 = installationAddress.getAdrNote2();
		if (adrNote2 != null)
		{
			hmInstallationAddress.put("ADR_NOTE2", adrNote2);
		}

		String adrNote3 = installationAddress.getAdrNote3();
		if (adrNote3 != null)
		{
			hmInstallationAddress.put("ADR_NOTE3", adrNote3);
		}

		String adrName = installationAddress.getAdrName();
		if (adrName != null)
		{
			hmInstallationAddress.put("ADR_NAME", adrName);
		}

		String adrFName = installationAddress.getAdrFName();
		if (adrFName != null)
		{
			hmInstallationAddress.put("ADR_FNAME", adrFName);
		}

		String adrLName = installationAddress.getAdrLName();
		if (adrLName != null)
		{
			hmInstallationAddress.put("ADR_LNAME", adrLName);
		}

		String adrMName = installationAddress.getAdrMName();
		if (adrMName != null)
		{
			hmInstallationAddress.put("ADR_MNAME", adrMName);
		}

		String adrFax = installationAddress.getAdrFax();
		if (adrFax != null)
		{
			hmInstallationAddress.put("ADR_FAX", adrFax);
		}

		String adrPhn1 = installationAddress.getAdrPhn1();
		if (adrPhn1 != null)
		{
			hmInstallationAddress.put("ADR_PHN1", adrPhn1);
		}

		String adrPhn2 = installationAddress.getAdrPhn2();
		if (adrPhn2 != null)
		{
			hmInstallationAddress.put("ADR_PHN2", adrPhn2);
		}

		String adrEmail = installationAddress.getAdrEmail();
		if (adrEmail != null)
		{
			hmInstallationAddress.put("ADR_EMAIL", adrEmail);
		}

		String adrSmsNo = installationAddress.getAdrSmsNo();
		if (adrSmsNo != null)
		{
			hmInstallationAddress.put("ADR_SMSNO", adrSmsNo);
		}

		String adrJbDes = installationAddress.getAdrJbDes();
		if (adrJbDes != null)
		{
			hmInstallationAddress.put("ADR_JBDES", adrJbDes);
		}

		String adrRemark = installationAddress.getAdrRemark();
		if (adrRemark != null)
		{
			hmInstallationAddress.put("ADR_REMARK", adrRemark);
		}


		// The write takes a one-element array under the same key the read returned its list under.
		inParams.put("installation addresses", new HashMap[]{hmInstallationAddress});

		executeCommand("INSTALLATION_ADDRESS.WRITE", inParams);

		_log.debug("<= setContractInstallationAddress()");
	}

	/**
	 * Sets customer payment arrangement data in backend using IDL command PAYMENT_ARRANGEMENT.WRITE
	 *
	 * @param paymentArrangement - values for payment arrangement to be set in backend
	 * @throws CMSException
	 */
	protected void setCustomerPaymentArrangement(PaymentArrangement paymentArrangement) throws CMSException
	{
		_log.debug("=> setCustomerPaymentArrangement()");

		// TODO: Check mandatory input values

		HashMap inParams = new HashMap();

		// The payment arrangement is always written with CSP_SEQNO 0, whatever the input object
		// holds.
		inParams.put("CSP_SEQNO", new Long(0));

		Long cspPmntId = paymentArrangement.getCspPmntId();
		if (cspPmntId != null)
		{
			inParams.put("CSP_PMNT_ID", cspPmntId);
		}

		Long cspCcagCode = paymentArrangement.getCspCcagCode();
		if (cspCcagCode != null)
		{
			inParams.put("CSP_CCAG_CODE", cspCcagCode);
		}

		String cspAccOwner = paymentArrangement.getCspAccOwner();
		if (cspAccOwner != null)
		{
			inParams.put("CSP_ACCOWNER", cspAccOwner);
		}

		String cspCcValidDt = paymentArrangement.getCspCcValidDt();
		// TODO: Check datatype
		if (cspCcValidDt != null)
		{
			inParams.put("CSP_CCVALIDDT", cspCcValidDt);
		}

		String cspOrderNumber = paymentArrangement.getCspOrderNumber();
		if (cspOrderNumber != null)
		{
			inParams.put("CSP_ORDERNUMBER", cspOrderNumber);
		}

		String cspAccNo = paymentArrangement.getCspAccNo();
		if (cspAccNo != null)
		{
			inParams.put("CSP_ACCNO", cspAccNo);
		}

		String cspBankCode = paymentArrangement.getCspBankCode();
		if (cspBankCode != null)
		{
			inParams.put("CSP_BANKCODE", cspBankCode);
		}

		String cspBankName = paymentArrangement.getCspBankName();
		if (cspBankName != null)
		{
			inParams.put("CSP_BANKNAME", cspBankName);
		}

		String cspBankStreet = paymentArrangement.getCspBankStreet();
		if (cspBankStreet != null)
		{
			inParams.put("CSP_BANKSTREET", cspBankStreet);
		}

		String cspBankStreetNo = paymentArrangement.getCspBankStreetNo();
		if (cspBankStreetNo != null)
		{
			inParams.put("CSP_BANKSTREETNO", cspBankStreetNo);
		}

		String cspBankCity = paymentArrangement.getCspBankCity();
		if (cspBankCity != null)
		{
			inParams.put("CSP_BANKCITY", cspBankCity);
		}

		String cspBankZip = paymentArrangement.getCspBankZip();
		if (cspBankZip != null)
		{
			inParams.put("CSP_BANKZIP", cspBankZip);
		}

		String cspBankState = paymentArrangement.getCspBankState();
		if (cspBankState != null)
		{
			inParams.put("CSP_BANKSTATE", cspBankState);
		}

		String cspBankCounty = paymentArrangement.getCspBankCounty();
		if (cspBankCounty != null)
		{
			inParams.put("CSP_BANKCOUNTY", cspBankCounty);
		}

		Long cspBankCountry = paymentArrangement.getCspBankCountry();
		if (cspBankCountry != null)
		{
			inParams.put("CSP_BANKCOUNTRY", cspBankCountry);
		}

		String cspSwiftCode = paymentArrangement.getCspSwiftCode();
		if (cspSwiftCode != null)
		{
			inParams.put("CSP_SWIFTCODE", cspSwiftCode);
		}

		Boolean authInd = paymentArrangement.getAuthInd();
		if (authInd != null)
		{
			inParams.put("AUTH_IND", authInd);
		}

		executeCommand("PAYMENT_ARRANGEMENT.WRITE", inParams);

		_log.debug("<= setCustomerPaymentArrangement()");
	}

	/**
	 * Sets additional infos using IDL command CUSTOMER_INFO.WRITE
	 *
	 * @param additionalInfos - values for additional infos
	 * @throws CMSException
	 */
	protected void setAdditionalInfos(AdditionalInfo[] additionalInfos) throws CMSException
	{
		_log.debug("=> setAdditionalInfos()");

		HashMap inParams = new HashMap();

		// An empty array still executes CUSTOMER_INFO.WRITE, with an empty parameter map.
		for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
		{
			String fieldName = additionalInfos[nInfo].getFieldName();
			String value = additionalInfos[nInfo].getValue();

			// Keys are upper-cased, so "check_a" and "CHECK_A" land on the same key and the later
			// entry wins. CHECK fields accept only the exact lower-case strings "true" or "false".
			// Any other value throws before CUSTOMER_INFO.WRITE runs, so one bad entry means
			// nothing is written.
			if (fieldName.toUpperCase().startsWith("CHECK"))
			{
				if (value.equals("true") || value.equals("false"))
				{
					Boolean boolValue = new Boolean(value);
					inParams.put(fieldName.toUpperCase(), boolValue);
				}
				else
				{
					throw new CMSException("Invalid value for Additional Infos");
				}
			}
			else
			{
				inParams.put(fieldName.toUpperCase(), value);
			}
		}

		executeCommand("CUSTOMER_INFO.WRITE", inParams);

		_log.debug("<= setAdditionalInfos()");
	}

	/**
	 * Sets Tax exemptions using IDL command CUSTOMER_TAX_EXEMPTIONS.WRITE
	 *
	 * @param taxExemptions - values for tax exemptions
	 * @throws CMSException
	 */
	protected void setTaxExemptions(Long csId, TaxExemption[] taxExemptions) throws CMSException
	{
		_log.debug("=> setTaxExemptions()");

		List listTax = new ArrayList();

		for (int nTax = 0; nTax < taxExemptions.length; nTax++)
		{
			Map hashTax = new HashMap();
			TaxExemption tax = taxExemptions[nTax];

			// An exemption without a sequence number is sent with CST_SEQNO 0.
			Long seqNo = new Long(0);
			if (tax.getSeqNo() != null)
			{
				seqNo = tax.getSeqNo();
			}
			hashTax.put("CST_SEQNO", seqNo);

			Long code = tax.getCode();
			// Type "T" sends the code as CST_TAX_CODE and type "J" sends it as
			// CST_JURISDICTION_TYPE. Any other type sends neither, but the type itself is still
			// sent below, so getType() must never return null.
			if (code != null && tax.getType().getValue().equals("T"))
			{
				hashTax.put("CST_TAX_CODE", code);
			}

			if (code != null && tax.getType().getValue().equals("J"))
			{
				hashTax.put("CST_JURISDICTION_TYPE", code);
			}
			hashTax.put("CST_TAX_EXEMPTION_TYPE", tax.getType().toChar());

			// The rate is put in even when null, unlike the optional fields elsewhere in this
			// class.
			hashTax.put("CST_RATE", tax.getRate());

			listTax.add(hashTax);
		}

		HashMap inParams = new HashMap();
		inParams.put("CS_ID", csId);
		// The backend expects a typed HashMap[] rather than a List. An empty input array still
		// sends CS_ID with an empty list.
		inParams.put("LIST_OF_TAX_EXEMPTIONS", listTax.toArray(new HashMap[listTax.size()]));
		executeCommand("CUSTOMER_TAX_EXEMPTIONS.WRITE", inParams);

		_log.debug("<= setTaxExemptions()");
	}

	/**
	 * Sets additional contract infos using IDL command CONTRACT_INFO.WRITE
	 *
	 * @param additionalInfos - values for additional infos
	 * @param coId
	 * @throws CMSException
	 */
	protected void setAdditionalContractInfos(AdditionalInfo[] additionalInfos, Long coId) throws CMSException
	{
		_log.debug("=> setAdditionalContractInfos()");

		HashMap inParams = new HashMap();

		inParams.put("CO_ID", coId);

		for (int nInfo = 0; nInfo < additionalInfos.length; nInfo++)
		{
			String fieldName = additionalInfos[nInfo].getFieldName();
			String value = additionalInfos[nInfo].getValue();

			// Unlike setAdditionalInfos, CHECK values are not validated here. new Boolean(String)
			// yields true only for "true" ignoring case, so "yes", "TRUE1" or "" all become false.
			if (fieldName.toUpperCase().startsWith("CHECK"))
			{
				Boolean boolValue = new Boolean(value);
				inParams.put(fieldName.toUpperCase(), boolValue);
			}
			else
			{
				inParams.put(fieldName.toUpperCase(), value);
			}

		}

		executeCommand("CONTRACT_INFO.WRITE", inParams);

		_log.debug("<= setAdditionalContractInfos()");
	}

	/**
	 * Sets tickler using IDL command TICKLER.NEW
	 *
	 * csId and coId are values from corresponding interface calls where tickler
	 * was created.
	 *
	 * @param tickler values to be set for given customer or contract
	 * @throws CMSException
	 */
	protected Long setTickler(Tickler tickler, Long csId) throws CMSException
	{
		_log.debug("=> setTickler()");

		Long coId = tickler.getCoId();

		// These reads run before TICKLER.NEW and their results are not used. If a read throws, no
		// tickler is created. With only coId the contract is read, with only csId the customer is
		// read, with both only the contract is read, and with neither nothing is read.
		if (csId == null)
		{
			if (coId != null)
			{
				HashMap inParams = new HashMap();
				inParams.put("CO_ID", coId);
				executeCommand("CONTRACT.READ", inParams);
			}
		}

		if (coId == null)
		{
			if (csId != null)
			{
				HashMap inParams = new HashMap();
				inParams.put("CS_ID", csId);
				executeCommand("CUSTOMER.READ", inParams);
			}
		}

		if (csId != null && coId != null)
		{
			HashMap inParams = new HashMap();
			inParams.put("CO_ID", coId);
			executeCommand("CONTRACT.READ", inParams);
		}

		// Either id may be missing. Whichever ids are present go into the TICKLER.NEW parameters.
		HashMap inParams = new HashMap();

		if (csId != null)
		{
			inParams.put("CS_ID", csId);
		}
		if (coId != null)
		{
			inParams.put("CO_ID", coId);
		}

		String followUpUser = tickler.getFollowUpUser();
		if (followUpUser != null)
		{
			inParams.put("FOLLOW_UP_USER", followUpUser);
		}

		String code = tickler.getTicklerCode();
		if (code != null)
		{
			inParams.put("TICK_CODE", code);
		}

		String longDes = tickler.getTicklerLDes();
		if (longDes != null)
		{
			inParams.put("TICK_LDES", longDes);
		}

		String ShortDes = tickler.getTicklerShDes();
		if (ShortDes != null)
		{
			inParams.put("TICK_SHDES", ShortDes);
		}

		Integer priority = tickler.getTicklerPriority();
		if (priority != null)
		{
			inParams.put("TICK_PRIORITY", priority);
		}

		String status = tickler.getTicklerStatus();
		if (status != null)
		{
			inParams.put("TICK_STATUS", status);
		}

		HashMap outParams = executeCommand("TICKLER.NEW", inParams);

		// The new tickler number must come back as a Long under TICK_NUMBER. If it is absent, the
		// error is logged and a CMSException is thrown, even though the tickler command already
		// ran.
		Long tickId = (Long) outParams.get("TICK_NUMBER");
		if (tickId == null)
		{
			String msg = new String("Unable to find TICK_NUMBER in TICKLER.NEW out parameters");
			_log.error(msg);
			throw new CMSException(msg);
		}

		_log.debug("<= setTickler()");

		return tickId;
	}
}
