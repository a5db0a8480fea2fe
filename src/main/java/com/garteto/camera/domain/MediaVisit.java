/*
 * Holds a media id with its last visit time and a visit count.
 */
package com.garteto.camera.domain;

public class MediaVisit {
	private String id;
	private long last_visit_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getLast_visit_time() {
		return last_visit_time;
	}
	public void setLast_visit_time(long last_visit_time) {
		this.last_visit_time = last_visit_time;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Declared after its accessors, which Java permits. It defaults to 0.
	 */
	private int count;
}
