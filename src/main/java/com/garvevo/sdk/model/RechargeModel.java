/*
 * Plain holder for one recharge record as shown to the user: amount as text, game name, order id,
 * a state from 0 to 3 and a time in seconds.
 */
package com.garvevo.sdk.model;

/**
 * 充值记录
 */
public class RechargeModel {
	/**
	 * Kept as text, unlike the int yuan amount in PayParams.
	 */
	private String amount;
	private String gameName;
	private int orderid;
	/** 0 失败, 1 未支付, 2 发货中, 3 成功 */
	private int state;
	/** 充值时间, 单位秒 */
	private long time;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
