/*
 * Holds one recipe result as six String fields with plain getters and setters. No field is parsed
 * or validated, and the class does not override toString, equals or hashCode.
 */
package com.ixvatia.data;

public class Result {
	public String accessory; // 配料
	public String cuisine; // 菜系
	/**
	 * imgUrl and url are separate fields, so changing one leaves the other as it was.
	 */
	public String imgUrl; // 头图地址
	public String ingredient; // 原料
	public String source; // 总上传者
	public String url; // 在线原图地址

	public String getAccessory() {
		return accessory;
	}

	public String getCuisine() {
		return cuisine;
	}

	
	public String getImgUrl() {
		return imgUrl;
	}

	public String getIngredient() {
		return ingredient;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}

	public void setCuisine(String cuisine) {
		this.cuisine = cuisine;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
