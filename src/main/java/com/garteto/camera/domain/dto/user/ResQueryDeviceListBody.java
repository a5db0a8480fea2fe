/*
 * Holds the device list that Gson fills from the device_list key of a device-list reply.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.UserDevice;

import java.util.List;

public class ResQueryDeviceListBody {
	private List<UserDevice> device_list;

	public List<UserDevice> getDevice_list() {
		return device_list;
	}

	public void setDevice_list(List<UserDevice> device_list) {
		this.device_list = device_list;
	}
}
