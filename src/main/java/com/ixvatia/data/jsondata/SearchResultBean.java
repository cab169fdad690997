/*
 * Holds one search result entry: identifiers, a display name, an image address, a cook time, a
 * sort value, a creator, and a target type with its URL, plus the related machine models. Every
 * field is public and has a getter and setter that pass values through unchanged.
 */
package com.ixvatia.data.jsondata;

import java.util.List;

public class SearchResultBean {

	public String dcode;// 机器代码
	public String id;
	public String mid;// menuid
	public String image_url;// 图片地址
	public String name;// 菜谱名称
	/**
	 * cook_time and sort are kept as strings, so any reader that needs a number must parse them.
	 */
	public String cook_time;// 时间
	public String sort;
	public String create_user;
	public String target_type;// 类型
	public String target_url;// URL
	/**
	 * product_models is a list of ProductModels, while product_model holds a single ProductModel.
	 * The two are separate fields, and setting one leaves the other as it was.
	 */
	public List<ProductModels> product_models;// 机器实体

	public ProductModel product_model;

	public String getDcode() {
		return dcode;
	}

	public void setDcode(String dcode) {
		this.dcode = dcode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getCook_time() {
		return cook_time;
	}

	public void setCook_time(String cook_time) {
		this.cook_time = cook_time;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getCreate_user() {
		return create_user;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public String getTarget_type() {
		return target_type;
	}

	public void setTarget_type(String target_type) {
		this.target_type = target_type;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public List<ProductModels> getProduct_models() {
		return product_models;
	}

	public void setProduct_models(List<ProductModels> product_models) {
		this.product_models = product_models;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProductModel getProduct_model() {
		return product_model;
	}

	public void setProduct_model(ProductModel product_model) {
		this.product_model = product_model;
	}

}
