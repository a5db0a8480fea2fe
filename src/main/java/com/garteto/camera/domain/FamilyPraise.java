/*
 * Subtype of Praise that declares only a fixed serialVersionUID.
 */
package com.garteto.camera.domain;

public class FamilyPraise extends Praise {

	private static final long serialVersionUID = -3279334185965304217L;

}
