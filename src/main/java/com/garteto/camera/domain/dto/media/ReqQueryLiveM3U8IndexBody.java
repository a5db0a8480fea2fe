/*
 * Holds a live playlist query as three strings, index name, bucket name and play id, each null
 * until set.
 */
package com.garteto.camera.domain.dto.media;

public class ReqQueryLiveM3U8IndexBody {
	private String index_name;
	private String bucket_name;
	private String play_id;
	
	public String getIndex_name() {
		return index_name;
	}
	public void setIndex_name(String index_name) {
		this.index_name = index_name;
	}
	public String getBucket_name() {
		return bucket_name;
	}
	public void setBucket_name(String bucket_name) {
		this.bucket_name = bucket_name;
	}
	public String getPlay_id() {
		return play_id;
	}
	public void setPlay_id(String play_id) {
		this.play_id = play_id;
	}
	
	
}
