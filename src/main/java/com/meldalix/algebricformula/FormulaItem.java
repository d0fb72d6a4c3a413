/*
 * Holds one tbl_main row as strings, which DatabaseAccess.getItems fills through the setters.
 */
package com.meldalix.algebricformula;

/**
 * One row of tbl_main.
 */
public class FormulaItem {
	/**
	 * All five stay null until set; id and fav come from integer columns read as text.
	 */
	private String id, title, subCategory, image, fav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}
}
