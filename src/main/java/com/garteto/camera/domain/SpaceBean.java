package com.garteto.camera.domain;

/**
 * A cloud storage product on the buy-space screen, with its price (in dollars) and the percent
 * saved against the smallest product.
 */
public class SpaceBean {

	private float price;
	private int savePercent;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getSavePercent() {
		return savePercent;
	}

	public void setSavePercent(int savePercent) {
		this.savePercent = savePercent;
	}
}
