package com.cyrero.ccl.client;

import com.cyrero.ccl.common.AddressRole;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.CustomerAddress;
import com.cyrero.ccl.common.MicrocellInfo;
import com.cyrero.ccl.common.MicrocellModification;
import com.cyrero.ccl.common.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for CMS clients that build parameter maps and run named commands through executeCommand.
 * The write methods commit after each command only while _autoCommit is true; otherwise the caller
 * must commit.
 */
public abstract class CMSCorbaClient implements CMSClient {
    /**
     * The <code>_autoCommit</code > attribute is set to <code>true</code > if every
     * client action should be commited into CMS. If set to <code>false</code > the
     * user should commit the changes after all actions has been executed.
     */
    protected boolean _autoCommit = true;

    /**
     * Returns the first NUM_PARAMS entry whose PRM_ID and prm-no value both equal those of
     * p_parameter, or null when there is no NUM_PARAMS list or no entry matches. Null entries, and
     * entries lacking either id, are skipped.
     */
    protected HashMap getHmNumParamsForParameter(Parameter p_parameter,
                                                 HashMap p_contractServiceParametersReadOutParams) {
        HashMap hmNumParams = null;

        HashMap[] listHmNumParams = (HashMap[]) p_contractServiceParametersReadOutParams.get(
                "NUM_PARAMS");
        if (listHmNumParams != null) {
            Long prmIdSearched = p_parameter.getPrmId();
            Long prmNoSearched = p_parameter.getPrmNo();
            for (int nHm = 0; hmNumParams == null && nHm < listHmNumParams.length; nHm++) {
                HashMap hmTmp = listHmNumParams[nHm];
                if (hmTmp != null) {
                    Long prmId = (Long) hmTmp.get("PRM_ID");
                    // The key for the prm-no value comes from
                    // getContractServiceParametersReadPrmNoParamName(), so it is looked up on each
                    // entry.
                    String prmNoParamName = getContractServiceParametersReadPrmNoParamName();
                    Long prmNo = (Long) hmTmp.get(prmNoParamName);
                    if ((prmId != null) && (prmNo != null)) {
                        // The searched ids are the receivers of equals, so p_parameter must carry
                        // a non-null PRM_ID and prm-no once any entry has both ids.
                        if (prmNoSearched.equals(prmNo) && prmIdSearched.equals(prmId)) {
                            // parameter found for contract
                            hmNumParams = hmTmp;
                        }
                    }
                }
            }
        }

        return hmNumParams;
    }

    /**
     * Returns true as soon as one MULT_VALUES entry equals the new value and description at the
     * same index. Matching is position by position, not any-to-any. p_hmNumParams must not be
     * null.
     */
    protected boolean isCurrentParameterEqualToNew(HashMap p_hmNumParams,
                                                   Parameter p_parameter) {
        _log.debug("=> isCurrentParameterEqualToNew()");
        boolean isEqual = false;

        // if hashMap is not null :
        // current parameter value already exists in customer (find it)
        HashMap[] listHmMultValues = (HashMap[]) p_hmNumParams.get(
                "MULT_VALUES");
        if (listHmMultValues != null) {

            for (int nHmMultValues = 0; !isEqual && nHmMultValues < listHmMultValues.length; nHmMultValues++) {
                HashMap hmMultValues = listHmMultValues[nHmMultValues];
                // The new value and description are read at the stored entry's index, so
                // p_parameter needs at least as many values as the stored list has entries.
                String newValue = p_parameter.getValue(nHmMultValues);
                String newValueDes = p_parameter.getValueDes(nHmMultValues);
                if (hmMultValues != null) {
                    // parameter not empty in the customer (value and value_des not null) ->check if current value is the same as the new value
                    String value = (String) hmMultValues.get("VALUE");
                    String valueDes = (String) hmMultValues.get("VALUE_DES");
                    if ((value != null) && (valueDes != null)) {
                        // parameter value and description from customer not null
                        if (newValue.equals(value) && newValueDes.equals(valueDes)) {
                            isEqual = true;// if new parameter value = current value for this contract then it is no use to update
                        }
                    }
                }
            }
        }
        _log.debug("<= isCurrentParameterEqualToNew() : " + isEqual);
        return isEqual;
    }

    ;

    /**
     * Create a directory number into BSCS.
     *
     * @param p_dirNum      the directory number to create
     * @param p_npCode      the BSCS numbering plan of <code>p_dirNum</code >
     * @param p_plCode      the BSCS port location of <code>p_dirNum</code >
     * @param p_submId      the BSCS SUBM_ID of <code>p_dirNum</code >
     * @param p_lacLenght   the LAC length of <code>p_dirNum</code >
     * @param p_hlCode      the BSCS home location of <code>p_dirNum</code >
     * @param p_hmCode      the BSCS HMCODE of <code>p_dirNum</code >
     * @param p_lowerExt    the lower extension of <code>p_dirNum</code >
     * @param p_upperExt    the upper extension of <code>p_dirNum</code >
     * @return the BSCS internal identifier of the created directory number
     * @throws CMSException if an error occurs
     */
    protected Long createDirNum(String p_dirNum, Long p_npCode, Long p_plCode,
                                Long p_submId, Long p_lacLenght, Long p_hlCode,
                                Long p_hmCode, String p_lowerExt, String p_upperExt)
            throws CMSException {
        _log.debug("=> createDirNum()");
        // Create new GENERIC_DIRECTORY_NUMBER
        // Get LAC and suffix of dirNum
        String lac = null;
        String suffix = null;
        try {
            // Splits the number at the LAC length. For example "0612345678" with length 2 gives
            // LAC "06" and suffix "12345678". A negative length, or one longer than the number,
            // becomes a CMSException. A null number or length is not caught here.
            lac = p_dirNum.substring(0, p_lacLenght.intValue());
            suffix = p_dirNum.substring(p_lacLenght.intValue(), p_dirNum.length());
        } catch (IndexOutOfBoundsException e) {
            String msg = "Error getting LAC/suffix of directory number " + p_dirNum + " with LAC length " + p_lacLenght;
            _log.error(msg);
            throw new CMSException(msg, e);
        }

        HashMap inParams = new HashMap();
        // The keys for the number, numbering plan, port location and home location come from
        // overridable getters. SUBM_ID, PREFIX and HMCODE are fixed keys.
        String paramName = getGenericDirectoryNumberCreateDirNumParamName();
        inParams.put(paramName, suffix);
        paramName = getGenericDirectoryNumberCreateNpCodeParamName();
        inParams.put(paramName, p_npCode);
        paramName = getGenericDirectoryNumberCreatePlCodeParamName();
        inParams.put(paramName, p_plCode);
        inParams.put("SUBM_ID", p_submId);
        inParams.put("PREFIX", lac);
        paramName = getGenericDirectoryNumberCreateHlCodeParamName();
        inParams.put(paramName, p_hlCode);
        inParams.put("HMCODE", p_hmCode);
        // The extensions are sent only when given, so absent ones leave the keys out entirely
        // instead of sending null.
        if (p_lowerExt != null) {
            inParams.put("LOWER_EXT", p_lowerExt);
        }
        if (p_upperExt != null) {
            inParams.put("UPPER_EXT", p_upperExt);
        }
        HashMap outParams = executeCommand("GENERIC_DIRECTORY_NUMBER.CREATE", inParams);
        // A missing DN_ID is turned into a CMSException, so callers never receive a null id.
        Long dnId = (Long) outParams.get("DN_ID");
        if (dnId == null) {
            throw new CMSException("Error getting DN_ID in GENERIC_DIRECTORY_NUMBER.CREATE out parameters for directory number " + p_dirNum);
        }
        _log.info("Directory number " + p_dirNum + " created into BSCS (DN_ID=" + dnId + ")");

        _log.debug("<= createDirNum()");
        return dnId;
    }

	/**
	 * Returns the BSCS address sequence number of the given customer address.
	 * Also returns 0 for a null adrSeq.
	 * @param p_customer CMS customer
	 * @param p_customerAddress CMS customer address
	 * @param p_addressesReadOutParams BSCS read-out parameters for addresses
	 * @return BSCS address sequence number of the given address
	 * @throws CMSException
	 */
	protected Long getAdrSeqForAdrRole(Customer p_customer, CustomerAddress p_customerAddress, HashMap p_addressesReadOutParams) throws CMSException 
	{
		// This overload ignores the customer and the read-out parameters. It returns the address's
		// own sequence number, or 0 when there is none.
		Long seq = p_customerAddress.getAdrSeqNo();

		if (seq != null) {
			return seq;
		}
		else {
			return new Long(0);
		}
	}	
	
	
    /**
     * Returns BSCS adress sequence number for an address role (ADR_BILLING, ADR_DELIVERY ...).
     * Also returns 0 if no address with this role is found.
     *
     * @param p_customer            CMS customer
     * @param p_adrRole             BSCS address role
     * @param p_addressesReadOutParams BSCS read-out parameters for addresses (if not null : avoid multiple read)
     * @return BSCS address sequence number for an address (ADR_SEQ) for the given role
     * @throws CMSException
     */
    protected Long getAdrSeqForAdrRole(Customer p_customer, AddressRole p_adrRole,
                                       HashMap p_addressesReadOutParams)
            throws CMSException {
        _log.debug("=> getAdrSeqForAdrRole()");
        _log.debug("searched role = " + p_adrRole.getValue());
        Long adrSeq = new Long(0);

        // Addresses are read from CMS only when the caller passes none. Passing an earlier
        // ADDRESSES.READ result avoids a second read.
        if (p_addressesReadOutParams == null) {
            HashMap inParams = new HashMap();
            Long csId = p_customer.getCsId();
            inParams.put("CS_ID", csId);

            p_addressesReadOutParams = executeCommand("ADDRESSES.READ", inParams);
        }

        if (p_addressesReadOutParams != null) {
            HashMap[] listOfAllAddresses = (HashMap[]) p_addressesReadOutParams.get(
                    "LIST_OF_ALL_ADDRESSES");
            if ((listOfAllAddresses != null) && (listOfAllAddresses.length != 0)) {

                // Get adrSeq of the address with the searched role
                boolean addrFound = false;
                // The first address with a matching role wins. If none matches, the result stays
                // 0.
                for (int nAddr = 0; !addrFound && nAddr < listOfAllAddresses.length; nAddr++) {
                    HashMap address = listOfAllAddresses[nAddr];
                    String role = (String) address.get("ADR_ROLES");
                    // ADR_ROLES may list several roles, so the billing role is matched as a
                    // substring. Every other role must equal the whole ADR_ROLES value.
                    if (p_adrRole.equals(AddressRole.BILL_ADDRESS)) {
                        if (role != null && (role.indexOf(p_adrRole.getValue()) != -1)) {
                            // the billing role may be one of several roles of the address : look for it inside the roles
                            adrSeq = (Long) address.get("ADR_SEQ");
                            addrFound = true;
                        }
                    }
                    else {
                        if ((role != null) && (role.compareTo(p_adrRole.getValue()) == 0)) {
                            adrSeq = (Long) address.get("ADR_SEQ");
                            addrFound = true;
                        }
                    }
                }
            }
        }

        _log.debug("<= getAdrSeqForAdrRole()");
        return adrSeq;
    }

    /**
     * Sends one MICRO_CELLS.WRITE with the contract and customer ids, and every microcell with its
     * members. Null fields are left out of the maps. The microcell array and each member array
     * must not be null.
     */
    public void addDeleteMicrocell(MicrocellInfo microcellInfo) throws CMSException, CMSPendingStateException {
        _log.debug("=> addDeleteMicrocell()");

        HashMap inParams = new HashMap();
        if (microcellInfo.getCoId() != null) {
            inParams.put("CO_ID", microcellInfo.getCoId());
        }
        if (microcellInfo.getCoIdPub() != null) {
            inParams.put("CO_ID_PUB", microcellInfo.getCoIdPub());
        }
        if (microcellInfo.getCsId() != null) {
            inParams.put("CS_ID", microcellInfo.getCsId());
        }
        if (microcellInfo.getCsIdPub() != null) {
            inParams.put("CS_ID_PUB", microcellInfo.getCsIdPub());
        }
        List inParamsMicrocells = new ArrayList();

        for (int i = 0; i < microcellInfo.getMicrocells().length; i++) {
            HashMap inParamsMicrocell = new HashMap();
            if (microcellInfo.getMicrocells()[i].getIMC_FFCODE() != null) {
                inParamsMicrocell.put("IMC_FFCODE", microcellInfo.getMicrocells()[i].getIMC_FFCODE());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_FFCODE_PUB() != null) {
                inParamsMicrocell.put("IMC_FFCODE_PUB", microcellInfo.getMicrocells()[i].getIMC_FFCODE_PUB());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_DES() != null) {
                inParamsMicrocell.put("IMC_DES", microcellInfo.getMicrocells()[i].getIMC_DES());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SHDES() != null) {
                inParamsMicrocell.put("IMC_SHDES", microcellInfo.getMicrocells()[i].getIMC_SHDES());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR() != null) {
                inParamsMicrocell.put("IMC_SCALEFACTOR", microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR_TYPE() != null) {
                // Only the first character of the scale factor type is sent, as a Character. An
                // empty string throws instead of being skipped.
                inParamsMicrocell.put("IMC_SCALEFACTORTYPE", new Character(microcellInfo.getMicrocells()[i].getIMC_SCALEFACTOR_TYPE().toCharArray()[0]));
            }
            if (microcellInfo.getMicrocells()[i].getIMC_UNSPECIFIC_ORIGIN() != null) {
                inParamsMicrocell.put("IMC_UNSPECIFIC_ORIGIN", microcellInfo.getMicrocells()[i].getIMC_UNSPECIFIC_ORIGIN());
            }
            if (microcellInfo.getMicrocells()[i].getIMC_CLOSURE() != null) {
                // Closure is sent the same way: first character only, and an empty string throws.
                inParamsMicrocell.put("IMC_CLOSURE", new Character(microcellInfo.getMicrocells()[i].getIMC_CLOSURE().toCharArray()[0]));
            }
            if (microcellInfo.getMicrocells()[i].getB_NUMBER_CATEGORY() != null) {
                inParamsMicrocell.put("B_NUMBER_CATEGORY", microcellInfo.getMicrocells()[i].getB_NUMBER_CATEGORY());
            }
            List inParamsMicrocellMembers = new ArrayList();
            for (int j = 0; j < microcellInfo.getMicrocells()[i].getMicrocellMembers().length; j++) {
                HashMap inParamsMicrocellMember = new HashMap();
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_SEQ() != null) {
                    inParamsMicrocellMember.put("IMC_SEQ", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_SEQ());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN() != null) {
                    inParamsMicrocellMember.put("IMC_ORIGIN", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN_NPCODE() != null) {
                    inParamsMicrocellMember.put("IMC_ORIGIN_NP", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getORIGIN_NPCODE());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_ORIGIN_NP_PUB() != null) {
                    inParamsMicrocellMember.put("IMC_ORIGIN_NP_PUB", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_ORIGIN_NP_PUB());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDESTINATION() != null) {
                    inParamsMicrocellMember.put("IMC_DESTINATION", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDESTINATION());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDEST_NPCODE() != null) {
                    inParamsMicrocellMember.put("IMC_DEST_NP", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getDEST_NPCODE());
                }
                if (microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_DEST_NP_PUB() != null) {
                    inParamsMicrocellMember.put("IMC_DEST_NP_PUB", microcellInfo.getMicrocells()[i].getMicrocellMembers()[j].getIMC_DEST_NP_PUB());
                }
                inParamsMicrocellMembers.add(inParamsMicrocellMember);
            }
            // Nested lists are passed as HashMap[], the same array type that read-out lists are
            // cast to elsewhere in this class.
            inParamsMicrocell.put("Micro cell members", inParamsMicrocellMembers.toArray(new HashMap[inParamsMicrocellMembers.size()]));
            inParamsMicrocells.add(inParamsMicrocell);

        }
        inParams.put("individual micro cells", inParamsMicrocells.toArray(new HashMap[inParamsMicrocells.size()]));

        executeCommand("MICRO_CELLS.WRITE", inParams);

        // Without auto-commit the write stays pending until the caller commits.
        if (_autoCommit) {
            commit();
        }
        _log.debug("<= addDeleteMicrocell()");
    }

    public void modifyMicrocell(MicrocellModification microcellModification) throws CMSException, CMSPendingStateException {
        _log.debug("=> modifyMicrocell()");

        HashMap inParams = new HashMap();
        // ACTION is sent as its first character. A null or empty action throws before anything is
        // sent.
        inParams.put("ACTION", new Character(microcellModification.getACTION().toCharArray()[0]));
        // Unlike the member fields, HRCODE and HRCODE_PUB are put even when null.
        inParams.put("HRCODE", microcellModification.getHRCODE());
        inParams.put("HRCODE_PUB", microcellModification.getHRCODE_PUB());

        List inParamsMicrocellMembers = new ArrayList();
        for (int i = 0; i < microcellModification.getMicrocellMemberModifications().length; i++) {
            HashMap inParamsMicrocellMember = new HashMap();
            if (microcellModification.getMicrocellMemberModifications()[i].getMM_ID() != null) {
                inParamsMicrocellMember.put("MM_ID", microcellModification.getMicrocellMemberModifications()[i].getMM_ID());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getDEST_CODE() != null) {
                inParamsMicrocellMember.put("DEST_CODE", microcellModification.getMicrocellMemberModifications()[i].getDEST_CODE());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getDEST_NUMBER() != null) {
                inParamsMicrocellMember.put("DEST_NUMBER", microcellModification.getMicrocellMemberModifications()[i].getDEST_NUMBER());
            }
            if (microcellModification.getMicrocellMemberModifications()[i].getNUMBERING_PLAN() != null) {
                inParamsMicrocellMember.put("DEST_NPCODE", microcellModification.getMicrocellMemberModifications()[i].getNUMBERING_PLAN());
            }
            inParamsMicrocellMembers.add(inParamsMicrocellMember);
        }
        inParams.put("microcellMembers", inParamsMicrocellMembers.toArray(new HashMap[inParamsMicrocellMembers.size()]));

        executeCommand("MICROCELL_MEMBERS.WRITE", inParams);

        // Without auto-commit the member changes stay pending until the caller commits.
        if (_autoCommit) {
            commit();
        }
        _log.debug("<= modifyMicrocell()");
    }
}
