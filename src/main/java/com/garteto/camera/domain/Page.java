package com.garteto.camera.domain;

import java.util.List;

/**
 * One page of a list read newest first. lastTimeMedias holds the last entries of the page (those
 * sharing its oldest time) and is handed back to fetch the next page; getLastTimeData reads the
 * same list.
 */
public class Page<T> {

	private List<T> data;
	private int pageSize;
	private long total;
	private List<T> lastTimeMedias;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getLastTimeMedias() {
		return lastTimeMedias;
	}

	public void setLastTimeMedias(List<T> lastTimeMedias) {
		this.lastTimeMedias = lastTimeMedias;
	}

	public List<T> getLastTimeData() {
		return lastTimeMedias;
	}
}
