/*
 * Carries one customer record between layers as a serializable set of nullable values:
 * identifiers, indicator flags, codes, money amounts, a status and a reason, plus nested
 * addresses, tax exemptions, additional infos, contracts, ticklers and billing accounts. Every
 * field starts null, and each setter stores the reference it is given. Arrays passed in therefore
 * stay shared with the caller, and later edits to them show through the getters. No method checks
 * or derives values; toString is the only behaviour, flattening the record and each nested
 * element's own toString into a log dump.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class Customer implements Serializable {

	/**
	 * Fixes the version of the serialized form; changing it makes streams written by the current
	 * class fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -299823513966309388L;
	/**
	 * Field definition *
	 */
	
	private Long _csId                        		= null;
	private Long _csIdHigh							= null;
	/**
	 * The indicator fields are Boolean objects rather than primitives, so null means not set;
	 * unboxing one into a boolean while it is null throws NullPointerException.
	 */
	private Boolean _businessPartnerInd				= null;
	private Boolean _paymentRespInd					= null;
	private Boolean _contractRespInd				= null;
	private String _csLevelCode						= null;
	/**
	 * Held as plain text inside the object and its serialized form; only toString masks it.
	 */
	private String _csPassword						= null;
	private BillingAccount[] _billingAccount		= null;
	private Long _costId							= null;
	private Long _areaCode							= null;
	private Long _dealerId							= null;
	private Long _custCatCode						= null;
	private String _tradeCode						= null;
	private String _csBillCycle						= null;
	private Long _rpCode							= null;
	private Money _csDeposit						= null;
	private Money _csCLimit							= null;
	/**
	 * The three tiered limits are bare Long values, not Money like the deposit and credit limit
	 * above, and print as plain numbers in the dump.
	 */
	private Long _csLimitTr1						= null;
	private Long _csLimitTr2						= null;
	private Long _csLimitTr3						= null;
	private Boolean _csPrepayment					= null;
	private Boolean _parentFamilyInd				= null;
	private Long _familyId							= null;
	private String _prgCode							= null;
	private String _externalCustomerId				= null;
	private String _externalCustomerSetId			= null;
	private String _csCLimitRemark					= null;
	private String _csRemark1						= null;
	private String _csRemark2						= null;
	private CustomerStatus _csStatus				= null;
	private CustomerReasonStatus _rsCode			= null;
	/**
	 * The only field without an explicit null initializer; as an object field it still defaults to
	 * null.
	 */
	private OCC occ;
    /**
     * Each element is a CustomerAddress, whose own toString prints its roles and personal details
     * after the Address text.
     */
    private CustomerAddress[] _addresses			= null;
	private PaymentArrangement _paymentArrangement	= null;
	private TaxExemption[] _taxExemptions			= null;
	private AdditionalInfo[] _additionalInfos		= null;
	private Contract[] _contracts						= null;
	private Tickler[] _ticklers						= null;
	private Long currency							= null;
	/**
	 * Attributes Getters and Setters *
	 */
    public Long getDealerId() {
        return _dealerId;
    }
    public void setDealerId(Long dealerId) {
        this._dealerId = dealerId;
    }
	public Long getCsId() {
		return _csId;
	}
	public void setCsId(Long csId) {
		_csId = csId;
	}
	public Long getCsIdHigh() {
		return _csIdHigh;
	}
	public void setCsIdHigh(Long csIdHigh) {
		_csIdHigh = csIdHigh;
	}
	/**
	 * One PaymentArrangement per customer, unlike the array-valued nested parts.
	 */
	public PaymentArrangement getPaymentArrangement() {
		return _paymentArrangement;
	}
	public void setPaymentArrangement(PaymentArrangement paymentArrangement) {
		this._paymentArrangement = paymentArrangement;
	}
	public AdditionalInfo[] getAdditionalInfos() {
		return _additionalInfos;
	}
	public void setAdditionalInfos(AdditionalInfo[] additionalInfos) {
		this._additionalInfos = additionalInfos;
	}
	public Boolean getBusinessPartnerInd() {
		return _businessPartnerInd;
	}
	public void setBusinessPartnerInd(Boolean businessPartnerInd) {
		this._businessPartnerInd = businessPartnerInd;
	}
	public Boolean getPaymentRespInd() {
		return _paymentRespInd;
	}
	public void setPaymentRespInd(Boolean paymentRespInd) {
		this._paymentRespInd = paymentRespInd;
	}
	public Boolean getContractRespInd() {
		return _contractRespInd;
	}
	public void setContractRespInd(Boolean contractRespInd) {
		this._contractRespInd = contractRespInd;
	}
	public String getCsLevelCode() {
		return _csLevelCode;
	}
	public void setCsLevelCode(String csLevelCode) {
		this._csLevelCode = csLevelCode;
	}
	public CustomerAddress[] getAddresses() {
		return _addresses;
	}
	public void setAddresses(CustomerAddress[] addresses) {
		this._addresses = addresses;
	}
	public String getCsPassword() {
		return _csPassword;
	}
	public void setCsPassword(String csPassword) {
		this._csPassword = csPassword;
	}
	/**
	 * Stores the array itself; a null or empty array is accepted as is, and getBillingAccount
	 * returns exactly what was set.
	 */
	public void setBillingAccount(BillingAccount[] account){
		_billingAccount = account;
	}
	public BillingAccount[] getBillingAccount() {
		return _billingAccount;
	}
	public Long getAreaCode() {
		return _areaCode;
	}
	public void setAreaCode(Long areaCode) {
		this._areaCode = areaCode;
	}
	public String getCsBillCycle() {
		return _csBillCycle;
	}
	public void setCsBillCycle(String csBillCycle) {
		this._csBillCycle = csBillCycle;
	}
	public Long getCostId() {
		return _costId;
	}
	public void setCostId(Long costId) {
		this._costId = costId;
	}
	public Money getCsCLimit() {
		return _csCLimit;
	}
	public void setCsCLimit(Money csCLimit) {
		this._csCLimit = csCLimit;
	}
	public Long getCsLimitTr1() {
		return _csLimitTr1;
	}
	public void setCsLimitTr1(Long csLimitTr1) {
		this._csLimitTr1 = csLimitTr1;
	}
	public Long getCsLimitTr2() {
		return _csLimitTr2;
	}
	public void setCsLimitTr2(Long csLimitTr2) {
		this._csLimitTr2 = csLimitTr2;
	}
	public Long getCsLimitTr3() {
		return _csLimitTr3;
	}
	public void setCsLimitTr3(Long csLimitTr3) {
		this._csLimitTr3 = csLimitTr3;
	}
	public String getPrgCode() {
		return _prgCode;
	}
	public void setPrgCode(String prgCode) {
		this._prgCode = prgCode;
	}
	public Long getCustCatCode() {
		return _custCatCode;
	}
	public void setCustCatCode(Long custCatCode) {
		this._custCatCode = custCatCode;
	}
	public String getTradeCode() {
		return _tradeCode;
	}
	public void setTradeCode(String tradeCode) {
		this._tradeCode = tradeCode;
	}
	public Money getCsDeposit() {
		return _csDeposit;
	}
	public void setCsDeposit(Money csDeposit) {
		this._csDeposit = csDeposit;
	}
	public Boolean getCsPrepayment() {
		return _csPrepayment;
	}
	public void setCsPrepayment(Boolean csPrepayment) {
		this._csPrepayment = csPrepayment;
	}
	public Long getRpCode() {
		return _rpCode;
	}
	public void setRpCode(Long rpCode) {
		this._rpCode = rpCode;
	}
	public Boolean getParentFamilyInd() {
		return _parentFamilyInd;
	}
	public void setParentFamilyInd(Boolean parentFamilyInd) {
		this._parentFamilyInd = parentFamilyInd;
	}
	public Long getFamilyId() {
		return _familyId;
	}
	public void setFamilyId(Long familyId) {
		this._familyId = familyId;
	}
	public CustomerStatus getCsStatus() {
		return _csStatus;
	}
	public void setCsStatus(CustomerStatus csStatus) {
		this._csStatus = csStatus;
	}
	public CustomerReasonStatus getRsCode() {
		return _rsCode;
	}
	public void setRsCode(CustomerReasonStatus rsCode) {
		this._rsCode = rsCode;
	}
	public String getExternalCustomerId() {
		return _externalCustomerId;
	}
	public void setExternalCustomerId(String externalCustomerId) {
		this._externalCustomerId = externalCustomerId;
	}
	public String getExternalCustomerSetId() {
		return _externalCustomerSetId;
	}
	public void setExternalCustomerSetId(String externalCustomerSetId) {
		this._externalCustomerSetId = externalCustomerSetId;
	}
	public String getCsCLimitRemark() {
		return _csCLimitRemark;
	}
	public void setCsCLimitRemark(String csCLimitRemark) {
		this._csCLimitRemark = csCLimitRemark;
	}
	public String getCsRemark1() {
		return _csRemark1;
	}
	public void setCsRemark1(String csRemark1) {
		this._csRemark1 = csRemark1;
	}
	public String getCsRemark2() {
		return _csRemark2;
	}
	public void setCsRemark2(String csRemark2) {
		this._csRemark2 = csRemark2;
	}
	/**
	 * The singular setter and getter names cover the whole _taxExemptions array, and the reference
	 * is stored, not copied.
	 */
	public void setTaxExemption( TaxExemption[] taxExemption ){
		_taxExemptions  = taxExemption;
	}
	public TaxExemption[] getTaxExemption() {
		return _taxExemptions;
	}
	public OCC getOcc() {
		return occ;
	}
	public void setOcc(OCC occ) {
		this.occ = occ;
	}
	public Contract[] getContracts() {
		return _contracts;
	}
	public void setContracts(Contract[] contracts) {
		this._contracts = contracts;
	}
	public Tickler[] getTicklers() {
		return _ticklers;
	}
	public void setTicklers(Tickler[] ticklers) {
		this._ticklers = ticklers;
	}
	public Long getCurrency() {
		return currency;
	}
	public void setCurrency(Long currency) {
		this.currency = currency;
	}

	/**
	 * Multi-line dump for logging. It writes one "Customer.<field> = value" line per scalar field.
	 * Each element of a nested array is then printed through its own toString, between "=>" and
	 * "<=" marker lines that carry its index. Billing accounts, dealer id, OCC and currency are
	 * not written, and a set password shows as stars.
	 */
	public String toString() {
		
		// Built by repeated string concatenation in a fixed order: the scalar fields, then
		// addresses, payment arrangement, tax exemptions, additional infos, contracts and
		// ticklers.
		String dump = "";
		
		// Each scalar line is a label followed by the value's string form, so unset fields print
		// as null.
		dump = dump + "Customer._csId = " + _csId;
		dump = dump + "\nCustomer._csIdHigh = " + _csIdHigh;
		dump = dump + "\nCustomer._businessPartnerInd = " + _businessPartnerInd;
		dump = dump + "\nCustomer._paymentRespInd = " + _paymentRespInd;
		dump = dump + "\nCustomer._contractRespInd = " + _contractRespInd;
		dump = dump + "\nCustomer._csLevelCode = " + _csLevelCode;
		// A null password prints as null; any non-null value of any length prints as the same
		// eight stars, so its length is not revealed.
		dump = dump + "\nCustomer._csPassword = " + (_csPassword == null ? null : "********");
		dump = dump + "\nCustomer._costId = " + _costId;
		dump = dump + "\nCustomer._areaCode = " + _areaCode;
		dump = dump + "\nCustomer._custCatCode = " + _custCatCode;
		dump = dump + "\nCustomer._csBillCycle = " + _csBillCycle;
		dump = dump + "\nCustomer._rpCode = " + _rpCode;
		dump = dump + "\nCustomer._csDeposit = " + _csDeposit;
		dump = dump + "\nCustomer._csCLimit = " + _csCLimit;
		dump = dump + "\nCustomer._csLimitTr1 = " + _csLimitTr1;
		dump = dump + "\nCustomer._csLimitTr2 = " + _csLimitTr2;
		dump = dump + "\nCustomer._csLimitTr3 = " + _csLimitTr3;
		dump = dump + "\nCustomer._csPrepayment = " + _csPrepayment;
		// The label reads _parentFamilyId, but the value written is the _parentFamilyInd flag, so
		// search logs by this label.
		dump = dump + "\nCustomer._parentFamilyId = " + _parentFamilyInd;
		dump = dump + "\nCustomer._familyId = " + _familyId;
		dump = dump + "\nCustomer._prgCode = " + _prgCode;
		dump = dump + "\nCustomer._csStatus = " + _csStatus;
		// _rsCode prints through CustomerReasonStatus.toString, which writes its number and throws
		// NullPointerException if that instance's value was never set.
		dump = dump + "\nCustomer._rsCode = " + _rsCode;
		dump = dump + "\nCustomer._externalCustomerId = " + _externalCustomerId;
		dump = dump + "\nCustomer._externalCustomerSetId = " + _externalCustomerSetId;
		dump = dump + "\nCustomer._csCLimitRemark = " + _csCLimitRemark;
		dump = dump + "\nCustomer._csRemark1 = " + _csRemark1;
		dump = dump + "\nCustomer._csRemark2 = " + _csRemark2;
		
		// Worked case: two addresses add six lines: marker [0] =>, the first element's text, and
		// marker [0] <=, then the same three for [1]. An empty array adds nothing, and a null
		// element prints as null through string concatenation rather than throwing.
		if (_addresses != null) {
			for (int nAddress = 0; nAddress < _addresses.length ; nAddress++) {
				
				dump = dump + "\nCustomer._addresses[" + nAddress + "] =>";
				dump = dump + "\n" + _addresses[nAddress];
				dump = dump + "\nCustomer._addresses[" + nAddress + "] <=";
			}
		}
		else {
			dump = dump + "\nCustomer._addresses = null";
		}

		// A single object, so its markers carry no index.
		if (_paymentArrangement != null) {
			
			dump = dump + "\nCustomer._paymentArrangement =>";
			dump = dump + "\n" + _paymentArrangement;
			dump = dump + "\nCustomer._paymentArrangement <=";
		}
		else {
			dump = dump + "\nCustomer._paymentArrangement = null";
		}
		
		// Tax exemptions, additional infos and contracts follow the same indexed marker pattern as
		// addresses, and each writes "= null" when its array is null.
		if (_taxExemptions != null) {
			for (int nTax = 0; nTax < _taxExemptions.length; nTax++) {
				dump = dump + "\nCustomer._taxExemptions[" + nTax + "] =>";
				dump = dump + "\n" + _taxExemptions[nTax];
				dump = dump + "\nCustomer._taxExemptions[" + nTax + "] <=";
			}
		} else {
			dump = dump + "\nCustomer._taxExemptions = null";
		}

		if (_additionalInfos != null) {
			for (int nInfo = 0; nInfo < _additionalInfos.length; nInfo++) {
				dump = dump + "\nCustomer._additionalInfos["  + nInfo + "] =>";
				dump = dump + "\n" + _additionalInfos[nInfo];
				dump = dump + "\nCustomer._additionalInfos[" + nInfo + "] <=";
			}
		} else {
			dump = dump + "\nCustomer._additionalInfos = null";
		}
		if (_contracts != null) {
			for (int nContract = 0; nContract < _contracts.length; nContract++) {
				dump = dump + "\nCustomer._contracts["  + nContract + "] =>";
				dump = dump + "\n" + _contracts[nContract];
				dump = dump + "\nCustomer._contracts[" + nContract + "] <=";
			}
		} else {
			dump = dump + "\nCustomer._contracts = null";
		}
		// Ticklers are labelled Tickler._ticklers rather than Customer., and a null array writes
		// no line at all, unlike the other arrays, which print "= null".
		if (_ticklers != null) {
			for (int nTickler = 0; nTickler < _ticklers.length; nTickler++) {
				dump = dump + "\nTickler._ticklers["  + nTickler + "] =>";
				dump = dump + "\n" + _ticklers[nTickler];
				dump = dump + "\nTickler._ticklers[" + nTickler + "] <=";
			}
		}
		
		// The dump has no leading or trailing newline.
		return(dump);
	}

}
