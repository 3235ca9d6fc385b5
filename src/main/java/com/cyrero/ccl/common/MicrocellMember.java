/*
 * One member entry of a Microcell: a Long IMC_SEQ, an origin and a destination string, and for
 * each side a Long NPCODE and a String NP_PUB value. It is a plain serializable holder. Nothing
 * here keeps a side's Long and String fields in step with each other.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class MicrocellMember implements Serializable {

	/**
	 * Null until set, like every field here; this class enforces no ordering or uniqueness of
	 * sequence values among members.
	 */
	private Long IMC_SEQ = null;
	private String ORIGIN = null;
	private Long ORIGIN_NPCODE = null;
	private String IMC_ORIGIN_NP_PUB = null;
	private String DESTINATION = null;
	private Long DEST_NPCODE = null;
	private String IMC_DEST_NP_PUB = null;
	
	public MicrocellMember() {
		
	}
	
	/**
	 * Takes the sequence value first, then the three origin values, then the three destination
	 * values, and assigns them without validation.
	 */
	public MicrocellMember(Long imc_seq, String origin,
			Long origin_npcode, String imc_origin_np_pub,
			String destination, Long dest_npcode,
			String imc_dest_np_pub) {
		super();
		
		IMC_SEQ = imc_seq;
		ORIGIN = origin;
		ORIGIN_NPCODE = origin_npcode;
		IMC_ORIGIN_NP_PUB = imc_origin_np_pub;
		DESTINATION = destination;
		DEST_NPCODE = dest_npcode;
		IMC_DEST_NP_PUB = imc_dest_np_pub;
	}

	public Long getIMC_SEQ() {
		return IMC_SEQ;
	}

	public void setIMC_SEQ(Long imc_seq) {
		IMC_SEQ = imc_seq;
	}

	public String getORIGIN() {
		return ORIGIN;
	}

	public void setORIGIN(String origin) {
		ORIGIN = origin;
	}

	public Long getORIGIN_NPCODE() {
		return ORIGIN_NPCODE;
	}

	public void setORIGIN_NPCODE(Long origin_npcode) {
		ORIGIN_NPCODE = origin_npcode;
	}

	public String getIMC_ORIGIN_NP_PUB() {
		return IMC_ORIGIN_NP_PUB;
	}

	public void setIMC_ORIGIN_NP_PUB(String imc_origin_np_pub) {
		IMC_ORIGIN_NP_PUB = imc_origin_np_pub;
	}

	public String getDESTINATION() {
		return DESTINATION;
	}

	public void setDESTINATION(String destination) {
		DESTINATION = destination;
	}

	public Long getDEST_NPCODE() {
		return DEST_NPCODE;
	}

	public void setDEST_NPCODE(Long dest_npcode) {
		DEST_NPCODE = dest_npcode;
	}

	public String getIMC_DEST_NP_PUB() {
		return IMC_DEST_NP_PUB;
	}

	public void setIMC_DEST_NP_PUB(String imc_dest_np_pub) {
		IMC_DEST_NP_PUB = imc_dest_np_pub;
	}
	
	
}
