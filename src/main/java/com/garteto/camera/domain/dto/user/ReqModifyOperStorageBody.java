/*
 * Holds the total storage size as a long, 0 until set.
 */
package com.garteto.camera.domain.dto.user;

public class ReqModifyOperStorageBody {
	private long total_storage;

	public long getTotal_storage() {
		return total_storage;
	}

	public void setTotal_storage(long total_storage) {
		this.total_storage = total_storage;
	}
	
}
