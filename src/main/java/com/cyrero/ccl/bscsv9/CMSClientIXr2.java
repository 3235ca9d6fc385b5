package com.cyrero.ccl.bscsv9;

import com.cyrero.ccl.client.CMSException;
import com.cyrero.ccl.common.CallDetail;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.Customer;

import java.util.HashMap;

/**
 * BSCS-iX v9 interface. 
 */
public class CMSClientIXr2 extends AbstractCMSClientV9 {
	
	/**
	 * In addition to default contract parameter this release supports <br>
	 * Dedication of mediums to contracts <br>
	 * Call Detail Level <br>
	 * @param inParams the input parameters. 
	 */
	protected void 	fillAdditionalContractNewInputParams(HashMap inParams, Contract contract) throws CMSException {
		
		Long rpCode = contract.getRpCode (); 		
		// RPCODE is put even when null, whereas the optional keys below are left out when null.
		inParams.put ("RPCODE", rpCode);
		// Call Detail Level: CALL_DETAIL, BM_ID
		CallDetail callDetail = contract.getCallDetail ();
		if (callDetail != null) {
			// CALL_DETAIL and BM_ID are sent together or not at all.
			inParams.put ("CALL_DETAIL", callDetail.getType ().toChar ());
			inParams.put ("BM_ID", callDetail.getMedium ());
		}	
	}
	
	/**
	 * In addition to default customer parameter this release supports <br>
	 * Collection Management: Customer additional data <br>
	 * @param inParams the input parameters. 
	 */
	protected void fillAdditionalCustomerNewInputParams(HashMap inParams, Customer customer) throws CMSException {
			
		// Collection Management: Customer additional data
		Long familyId = customer.getFamilyId (); 
		// A null getter result leaves the key out of inParams rather than putting a null value.
		if (familyId != null)
			inParams.put ("FAMILY_ID", familyId);
		// Collection Management: Customer additional data
		Boolean paymentResp = customer.getPaymentRespInd (); 
		if (paymentResp != null)
			inParams.put ("PAYMENT_RESP", paymentResp);

	}
	/**
	 * In addition to default customer parameter this release supports <br>
	 * Collection Management: Customer additional data <br>
	 * Collection Management: Credit/cycle assignment on customer level <br>
	 * Collection Management: Customer Credit Limit and Remarks <br>
	 * @param inParams the input parameters. 
	 */
	protected void fillAdditionalCustomerModifyInputParams(HashMap inParams, Customer customer) throws CMSException {
		 
		Long familyId = customer.getFamilyId ();
		if (familyId != null)
			inParams.put ("FAMILY_ID", familyId);
		
		String csCreditRemark = customer.getCsCLimitRemark (); 
		if (csCreditRemark != null)
			inParams.put ("CS_CSCREDIT_REMARK", csCreditRemark);
		
		// Collection Management: Customer additional data
		Boolean paymentResp = customer.getPaymentRespInd (); 
		if (paymentResp != null)
			inParams.put ("PAYMENT_RESP", paymentResp);
		
		// Collection Management: Credit/cycle assignment on customer level;
		// only an empty bill cycle comment is sent
		String csBillCycle = customer.getCsBillCycle ();
		// The bill cycle value itself is never sent. It only decides whether an empty BC_COMMENT
		// is added.
		if (csBillCycle != null)
			inParams.put ("BC_COMMENT", "");

	}
	
}
