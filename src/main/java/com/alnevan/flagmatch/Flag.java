/*
 * Holds one flag of the deck: its numeric id, from which FlagMain builds resource names, the
 * drawable id shown when a tile opens and compared to find matches, and the country name shown
 * after a match.
 */
package com.alnevan.flagmatch;

import android.widget.ImageButton;

public class Flag {

	private String countryName;
	private int id;
	private int resId;
	private ImageButton flagView;

	public Flag(int newId) {
		id=newId;
	}

	public int getId() {
		return id;
	}

	public void setFlagImage(ImageButton newFlag) {
		this.flagView = newFlag;
	}

	public ImageButton getFlagView() {
		return flagView;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
