package com.cyrero.ccl.bscsv9;

import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.common.CallDetail;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractType;
import com.cyrero.ccl.common.Customer;

import java.util.HashMap;

/**
 * BSCS-iX v9 interface. 
 */
public class CMSClientV9 extends AbstractCMSClientV9 {
	
	/**
	 * In addition to default contract parameter this release supports <br>
	 * Dedication of mediums to contracts <br>
	 * Contract type for access configuration <br>
	 * Call Detail Level <br>
	 * @param inParams the input parameters. 
	 */
	protected void fillAdditionalContractNewInputParams(HashMap inParams, Contract contract) throws CMSException {
		
		Long rpCode = contract.getRpCode (); 		
		// RPCODE is put even when null.
		inParams.put ("RPCODE", rpCode);
	    // Contract type for access configuration																											
		ContractType type = contract.getType (); 		
		// Contract type is mandatory here: a null type throws NullPointerException, unlike RPCODE.
		inParams.put ("TYPE", type.getValue ());
		// Call Detail Level: CALL_DETAIL, BM_ID
		CallDetail callDetail = contract.getCallDetail ();
		// CALL_DETAIL and BM_ID are sent only as a pair, and only when a call detail is set.
		if (callDetail != null) {
			inParams.put ("CALL_DETAIL", callDetail.getType ().toChar ());
			inParams.put ("BM_ID", callDetail.getMedium ());
		}
	
	}
	
	/**
	 * In addition to default customer parameter this release supports <br>
	 * Business partner <br>
	 * Collection Management: Customer additional data <br>
	 * @param inParams the input parameters. 
	 */
	protected void fillAdditionalCustomerNewInputParams(HashMap inParams, Customer customer) throws CMSException {
			
		// Business partner
		Boolean businessPartnerInd = customer.getBusinessPartnerInd (); 
		// Each optional customer key is left out of inParams when its getter returns null, so the
		// request carries no entry rather than a null value.
		if (businessPartnerInd != null)
			inParams.put ("BUSINESS_PARTNER_IND", businessPartnerInd);
		// Collection Management: Customer additional data
		Long familyId = customer.getFamilyId (); 
		if (familyId != null)
			inParams.put ("FAMILY_ID", familyId);
		// Collection Management: Customer additional data
		Boolean paymentResp = customer.getPaymentRespInd (); 
		if (paymentResp != null)
			inParams.put ("PAYMENT_RESP", paymentResp);

	}
	/**
	 * In addition to default customer parameter this release supports <br>
	 * Business partner <br>
	 * Collection Management: Customer additional data
	 * Collection Management: Customer Credit Limit and Remarks <br>
	 * @param inParams the input parameters. 
	 */
	protected void fillAdditionalCustomerModifyInputParams(HashMap inParams, Customer customer) throws CMSException {
		
		// Business partner
		Boolean businessPartnerInd = customer.getBusinessPartnerInd (); 
		// Modify sends the same business-partner, family and payment keys as new, plus
		// CS_CSCREDIT_REMARK. No bill cycle comment is sent.
		if (businessPartnerInd != null)
			inParams.put ("BUSINESS_PARTNER_IND", businessPartnerInd);
		// Collection Management: Customer additional data
		Long familyId = customer.getFamilyId (); 
		if (familyId != null)
			inParams.put ("FAMILY_ID", familyId);
		
		// Collection Management: Customer Credit Limit and Remarks
		String csCreditRemark = customer.getCsCLimitRemark (); 
		if (csCreditRemark != null)
			inParams.put ("CS_CSCREDIT_REMARK", csCreditRemark);
		
		// Collection Management: Customer additional data
		Boolean paymentResp = customer.getPaymentRespInd (); 
		if (paymentResp != null)
			inParams.put ("PAYMENT_RESP", paymentResp);

	}
	
}
