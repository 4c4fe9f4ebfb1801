/*
 * Plain holder for one gift pack with claimed and total counts; for example, current 30 and
 * giftNum 100 leave 70 unclaimed.
 */
package com.garvevo.sdk.model;

/**
 * 礼包
 */
public class GiftModel {
	private String giftName;
	/** 已领取的数量 */
	private int current;
	/** 礼包总数 */
	private int giftNum;
	private int giftId;
	/** 礼包码, 为空表示未领取 */
	private String statu;

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}
}
