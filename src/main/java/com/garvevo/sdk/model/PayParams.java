/*
 * Plain carrier of one purchase's details that GarvevoSdk.pay hands to the pay dialog: product,
 * role, server identity and an extension string.
 */
package com.garvevo.sdk.model;

/**
 * 支付参数, amount 单位为元
 */
public class PayParams {
	/**
	 * Whole yuan as an int, so 6 means six yuan and fractions cannot be expressed.
	 */
	private int amount;
	private String extension;
	private String productID;
	private String productNAME;
	private String roleID;
	private String roleNAME;
	/**
	 * The server id is numeric, while the role and product ids are strings.
	 */
	private int serverID;
	private String serverNAME;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductNAME() {
		return productNAME;
	}

	public void setProductNAME(String productNAME) {
		this.productNAME = productNAME;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleNAME() {
		return roleNAME;
	}

	public void setRoleNAME(String roleNAME) {
		this.roleNAME = roleNAME;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerNAME() {
		return serverNAME;
	}

	public void setServerNAME(String serverNAME) {
		this.serverNAME = serverNAME;
	}
}
