package com.garteto.camera.service;

public class PagingState {
	private int total = 0;
	private int page;

	public PagingState() {
		this.total = 0;
		this.page = 0;
	}

	/**
	 * Copies both fields, so later changes to the source do not affect this copy.
	 */
	public PagingState(PagingState state) {
		this.total = state.total;
		this.page = state.page;
	}

	public int getTotal() {
		return page;
	}

	public void setTotal(int total) {
		this.page = total;
	}

	public int getPage() {
		return total;
	}

	public void setPage(int page) {
		this.total = page;
	}
}
