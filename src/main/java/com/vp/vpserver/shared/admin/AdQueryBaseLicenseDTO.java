/*
 * Holds a license summary as plain fields: no-license, invalid-license and evaluation flags, a
 * quantity, an expiry value and the sn string. Every accessor only reads or writes its field.
 */
package com.vp.vpserver.shared.admin;

public class AdQueryBaseLicenseDTO {
	private boolean noLicense;
	private boolean invalidLicense;
	private int quantity;
	private long expiryDate;
	private boolean evaluation;
	private String sn;

	/**
	 * The boolean accessors put Is after get and set, so their bean property names are
	 * isNoLicense, isInvalidLicense and isEvaluation.
	 */
	public void setIsNoLicense(boolean noLicense) {
		this.noLicense = noLicense;
	}

	public boolean getIsNoLicense() {
		return this.noLicense;
	}

	public void setIsInvalidLicense(boolean invalidLicense) {
		this.invalidLicense = invalidLicense;
	}

	public boolean getIsInvalidLicense() {
		return this.invalidLicense;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return this.quantity;
	}

	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}

	public long getExpiryDate() {
		return this.expiryDate;
	}

	public void setIsEvaluation(boolean evaluation) {
		this.evaluation = evaluation;
	}

	public boolean getIsEvaluation() {
		return this.evaluation;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSn() {
		return this.sn;
	}

}
