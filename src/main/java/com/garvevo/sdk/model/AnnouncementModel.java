/*
 * Plain holder for one announcement: id, title and a publish time in seconds, which the list
 * adapter turns into milliseconds.
 */
package com.garvevo.sdk.model;

/**
 * 公告
 */
public class AnnouncementModel {
	private int id;
	/** 发布时间, 单位秒 */
	private long time;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
