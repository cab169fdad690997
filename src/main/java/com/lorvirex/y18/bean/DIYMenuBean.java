/*
 * Holds one user-defined recipe: ids, type, creation time and date strings, and speed, time, work
 * type, temperature, taste, firepower and keep-temperature settings. It also keeps a command
 * string, an image path, the product it was added for, and a checked flag. All fields are public
 * and also exposed through getters and setters. It is built either empty or through a constructor
 * that sets every field at once.
 */
package com.lorvirex.y18.bean;

public class DIYMenuBean {
	
	/**
	 * Boxed Long, so it can be null, unlike the int settings, which default to 0.
	 */
	public Long id;
	public String ddmId;/* 菜谱数据库ID */
	public int ddmType;// 自定义菜谱类别
	public String ddmCreateTime;/* 自定义菜谱创建时间，时 */
	public String ddmCreateDate;/* 自定义菜谱创建时间，年月日 */
	public int ddmSpeed;
	public int ddmTime;
	public int ddmWorkType;
	public int ddMtemperature ;
	public int ddMtast ;
	public int ddMfirepower ;
	public int ddMkeepTemp ;
	public String ddmStartParm;/* y18的菜单命令信息 */
	public String ddmImagerPath;/* 自定义菜谱图片路径 */
	public String mddProduct;/* 添加的是哪个产品 */
	/**
	 * Starts false with the no-argument constructor; the full constructor sets it from its last
	 * argument.
	 */
	public boolean checked = false;
	
	/**
	 * Leaves id and every string null and every int setting 0 until the setters are called.
	 */
	public DIYMenuBean() {
		
	}

	/**
	 * Parameters follow the field declaration order exactly, from id through checked, so
	 * positional arguments map one-to-one onto fields.
	 */
	public DIYMenuBean(Long id, String ddmId,int ddmType, String ddmCreateTime,
			String ddmCreateDate, int ddmSpeed,int ddmTime, int ddmWorkType,int ddMtemperature
			,int ddMtast,int ddMfirepower,int ddMkeepTemp, String ddmStartParm, String ddmImagerPath, String mddProduct, boolean checked) {
		this.id = id;
		this.ddmId = ddmId;
		this.ddmType = ddmType;
		this.ddmCreateTime = ddmCreateTime;
		this.ddmCreateDate = ddmCreateDate;
		this.ddmSpeed = ddmSpeed;
		this.ddmTime = ddmTime;
		this.ddmWorkType = ddmWorkType;
		this.ddMtemperature = ddMtemperature;
		this.ddMtast = ddMtast;
		this.ddMfirepower = ddMfirepower;
		this.ddMkeepTemp = ddMkeepTemp;
		this.ddmStartParm = ddmStartParm;
		this.ddmImagerPath = ddmImagerPath;
		this.mddProduct = mddProduct;
		this.checked = checked;
	}

	/**
	 * Returns the same field as isChecked; both accessors exist side by side.
	 */
	public boolean getChecked() {
		return checked;
	}

	public int getDdMfirepower() {
		return ddMfirepower;
	}

	public int getDdMkeepTemp() {
		return ddMkeepTemp;
	}

	public int getDdMtast() {
		return ddMtast;
	}

	public int getDdMtemperature() {
		return ddMtemperature;
	}

	public String getDdmCreateDate() {
		return ddmCreateDate;
	}

	public String getDdmCreateTime() {
		return ddmCreateTime;
	}

	public String getDdmId() {
		return ddmId;
	}

	public String getDdmImagerPath() {
		return ddmImagerPath;
	}

	public int getDdmSpeed() {
		return ddmSpeed;
	}

	public String getDdmStartParm() {
		return ddmStartParm;
	}

	public int getDdmTime() {
		return ddmTime;
	}

	public int getDdmType() {
		return ddmType;
	}

	public int getDdmWorkType() {
		return ddmWorkType;
	}

	public Long getId() {
		return id;
	}

	public String getMddProduct() {
		return mddProduct;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDdMfirepower(int ddMfirepower) {
		this.ddMfirepower = ddMfirepower;
	}

	public void setDdMkeepTemp(int ddMkeepTemp) {
		this.ddMkeepTemp = ddMkeepTemp;
	}

	public void setDdMtast(int ddMtast) {
		this.ddMtast = ddMtast;
	}

	public void setDdMtemperature(int ddMtemperature) {
		this.ddMtemperature = ddMtemperature;
	}

	public void setDdmCreateDate(String ddmCreateDate) {
		this.ddmCreateDate = ddmCreateDate;
	}

	public void setDdmCreateTime(String ddmCreateTime) {
		this.ddmCreateTime = ddmCreateTime;
	}

	public void setDdmId(String ddmId) {
		this.ddmId = ddmId;
	}

	public void setDdmImagerPath(String ddmImagerPath) {
		this.ddmImagerPath = ddmImagerPath;
	}

	public void setDdmSpeed(int ddmSpeed) {
		this.ddmSpeed = ddmSpeed;
	}

	public void setDdmStartParm(String ddmStartParm) {
		this.ddmStartParm = ddmStartParm;
	}

	public void setDdmTime(int ddmTime) {
		this.ddmTime = ddmTime;
	}

	public void setDdmType(int ddmType) {
		this.ddmType = ddmType;
	}

	public void setDdmWorkType(int ddmWorkType) {
		this.ddmWorkType = ddmWorkType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMddProduct(String mddProduct) {
		this.mddProduct = mddProduct;
	}
	
	
}
