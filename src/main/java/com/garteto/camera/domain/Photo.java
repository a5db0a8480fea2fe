/*
 * A Media subclass for photos. The no-argument constructor sets the type to PHOTO, while the
 * copying one leaves the type to Media's constructor.
 */
package com.garteto.camera.domain;

/**
 * Photo
 * 
 * 
 */

public class Photo extends Media{

	public Photo(){
		setType(MediaType.PHOTO);
	}
	public Photo(Media media){
		super(media);
	}
}
