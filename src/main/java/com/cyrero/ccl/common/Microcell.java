/*
 * Serializable record of one microcell. It holds IMC_FFCODE with its IMC_FFCODE_PUB string, the
 * IMC_DES and IMC_SHDES strings, a scale factor with its type string, an unspecific-origin flag, a
 * closure string, a B_NUMBER_CATEGORY value, and the array of MicrocellMember entries that belong
 * to it. Every field is a nullable reference that starts null and is written only through the full
 * constructor or the setters.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class Microcell implements Serializable {

	private Long IMC_FFCODE = null;
	private String IMC_FFCODE_PUB = null;
	private String IMC_DES = null;
	private String IMC_SHDES = null;
	/**
	 * A Double rather than a primitive, so an unset scale factor reads as null, not 0.
	 */
	private Double IMC_SCALEFACTOR = null;
	private String IMC_SCALEFACTOR_TYPE = null;
	private Boolean IMC_UNSPECIFIC_ORIGIN = null;
	private String IMC_CLOSURE = null;
	private Integer B_NUMBER_CATEGORY = null;
	/**
	 * Held by reference: the constructor and setter store the caller's array and the getter
	 * returns that same array, so element changes made on either side are seen by both.
	 */
	private MicrocellMember[] microcellMembers = null;
	
	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public Microcell() {
		
	}
	
	/**
	 * Assigns all ten fields in parameter order without any checks, so any argument may be null.
	 */
	public Microcell(Long imc_ffcode, String imc_ffcode_pub,
			String imc_des, String imc_shdes, Double imc_scalefactor,
			String imc_scalefactor_type, Boolean imc_unspecific_origin,
			String imc_closure, Integer b_number_category,
			MicrocellMember[] microcellMembers) {
		super();
		IMC_FFCODE = imc_ffcode;
		IMC_FFCODE_PUB = imc_ffcode_pub;
		IMC_DES = imc_des;
		IMC_SHDES = imc_shdes;
		IMC_SCALEFACTOR = imc_scalefactor;
		IMC_SCALEFACTOR_TYPE = imc_scalefactor_type;
		IMC_UNSPECIFIC_ORIGIN = imc_unspecific_origin;
		IMC_CLOSURE = imc_closure;
		B_NUMBER_CATEGORY = b_number_category;
		this.microcellMembers = microcellMembers;
	}
	public Long getIMC_FFCODE() {
		return IMC_FFCODE;
	}
	public void setIMC_FFCODE(Long imc_ffcode) {
		IMC_FFCODE = imc_ffcode;
	}
	public String getIMC_FFCODE_PUB() {
		return IMC_FFCODE_PUB;
	}
	public void setIMC_FFCODE_PUB(String imc_ffcode_pub) {
		IMC_FFCODE_PUB = imc_ffcode_pub;
	}
	public String getIMC_DES() {
		return IMC_DES;
	}
	public void setIMC_DES(String imc_des) {
		IMC_DES = imc_des;
	}
	public String getIMC_SHDES() {
		return IMC_SHDES;
	}
	public void setIMC_SHDES(String imc_shdes) {
		IMC_SHDES = imc_shdes;
	}
	public Double getIMC_SCALEFACTOR() {
		return IMC_SCALEFACTOR;
	}
	public void setIMC_SCALEFACTOR(Double imc_scalefactor) {
		IMC_SCALEFACTOR = imc_scalefactor;
	}
	public String getIMC_SCALEFACTOR_TYPE() {
		return IMC_SCALEFACTOR_TYPE;
	}
	public void setIMC_SCALEFACTOR_TYPE(String imc_scalefactor_type) {
		IMC_SCALEFACTOR_TYPE = imc_scalefactor_type;
	}
	public Boolean getIMC_UNSPECIFIC_ORIGIN() {
		return IMC_UNSPECIFIC_ORIGIN;
	}
	public void setIMC_UNSPECIFIC_ORIGIN(Boolean imc_unspecific_origin) {
		IMC_UNSPECIFIC_ORIGIN = imc_unspecific_origin;
	}
	public String getIMC_CLOSURE() {
		return IMC_CLOSURE;
	}
	public void setIMC_CLOSURE(String imc_closure) {
		IMC_CLOSURE = imc_closure;
	}
	public Integer getB_NUMBER_CATEGORY() {
		return B_NUMBER_CATEGORY;
	}
	public void setB_NUMBER_CATEGORY(Integer b_number_category) {
		B_NUMBER_CATEGORY = b_number_category;
	}
	public MicrocellMember[] getMicrocellMembers() {
		return microcellMembers;
	}
	public void setMicrocellMembers(MicrocellMember[] microcellMembers) {
		this.microcellMembers = microcellMembers;
	}
	
	
	
	
}
