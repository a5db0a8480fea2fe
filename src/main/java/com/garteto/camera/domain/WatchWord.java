/*
 * A serializable holder pairing a watch word with its end time, both kept as plain strings and
 * filled through setters after construction.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * 口令及其截止时间
 */
public class WatchWord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String watchWord; 
	private String endTime;
	
	public WatchWord(){
		
	}

	public String getWatchWord() {
		return watchWord;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setWatchWord(String watchWord) {
		this.watchWord = watchWord;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
