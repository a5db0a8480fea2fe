/*
 * Empty request body, because the key request carries no parameters of its own.
 */
package com.garteto.camera.domain.dto.cloud;

public class ReqGetCloudStorageKeyBody {
	// 无内容
}
