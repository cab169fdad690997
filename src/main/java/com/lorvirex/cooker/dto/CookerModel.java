/*
 * Describes one cooking program: a mode stored as a Cookbook ordinal, a Taste, a Pressure ordinal,
 * three taste timings, and display and network fields. A static preset list built at class load
 * holds default timings for each mode from RICE_PUDDING to CAKE, in Cookbook order. The (cookbook,
 * taste, pressure) constructor turns a numeric taste code into a Taste and copies the matching
 * preset's timings. Other construction paths just assign what they are given.
 */
package com.lorvirex.cooker.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookerModel implements Serializable {
	/**
	 * Kept fixed so Java serialization matches while this value stays unchanged.
	 */
	public static final long serialVersionUID = -6808643947522187595L;
	/**
	 * Shared mutable list whose position must equal the Cookbook ordinal minus 3, because the
	 * three-argument constructor looks presets up by that offset; inserting, removing or
	 * reordering entries shifts every lookup.
	 */
	public static final List<CookerModel> AllModelList = new ArrayList<CookerModel>();
	static {
		// Arguments are taste (unset), fragrance, standard and rich times, pressure ordinal,
		// yyTime and iconName (unset), label and cookbook ordinal.
		AllModelList.add(new CookerModel(null, 25, 30, 35, Pressure.SEVEN.ordinal(), null, null, "八宝粥", Cookbook.RICE_PUDDING.ordinal()));
		AllModelList.add(new CookerModel(null, 20, 25, 30, Pressure.SIX.ordinal(), null, null, "牛羊肉", Cookbook.BEEF_MUTTON.ordinal()));
		AllModelList.add(new CookerModel(null, 10, 12, 15, Pressure.FOUR.ordinal(), null, null, "排骨", Cookbook.SPARERIBS.ordinal()));
		AllModelList.add(new CookerModel(null, 30, 35, 40, Pressure.SEVEN.ordinal(), null, null, "豆蹄筋", Cookbook.BEANS_TENDONS.ordinal()));
		AllModelList.add(new CookerModel(null, 9, 12, 15, Pressure.THREE.ordinal(), null, null, "鸡鸭肉", Cookbook.POULTRY_MEAT.ordinal()));
		AllModelList.add(new CookerModel(null, 18, 20, 25, Pressure.FIVE.ordinal(), null, null, "煲汤", Cookbook.SOUP.ordinal()));
		AllModelList.add(new CookerModel(null, 11, 13, 15, Pressure.ONE.ordinal(), null, null, "白米饭", Cookbook.WHITE_RICE.ordinal()));
		AllModelList.add(new CookerModel(null, 23, 25, 27, Pressure.TWO.ordinal(), null, null, "杂粮饭", Cookbook.RICE_GRAINS.ordinal()));
		AllModelList.add(new CookerModel(null, 13, 15, 17, Pressure.ONE.ordinal(), null, null, "香米饭", Cookbook.FRAGRANT_RICE.ordinal()));
		AllModelList.add(new CookerModel(null, 10, 12, 15, Pressure.TWO.ordinal(), null, null, "精煮饭", Cookbook.FINE_COOKING.ordinal()));
		AllModelList.add(new CookerModel(null, 15, 20, 25, Pressure.TWO.ordinal(), null, null, "糙米饭", Cookbook.BROWN_RICE.ordinal()));
		AllModelList.add(new CookerModel(null, 15, 20, 25, Pressure.THREE.ordinal(), null, null, "熬粥", Cookbook.PORRIDGE.ordinal()));
		AllModelList.add(new CookerModel(null, 9, 10, 12, Pressure.TWO.ordinal(), null, null, "快煮饭", Cookbook.FAST_COOKING.ordinal()));
		AllModelList.add(new CookerModel(null, 17, 20, 25, Pressure.THREE.ordinal(), null, null, "宝宝饭", Cookbook.BABY_FOOD.ordinal()));
		// CAKE has only a standard time of 40, zero for the other two tastes, and pressure ZERO.
		AllModelList.add(new CookerModel(null, 0, 40, 0, Pressure.ZERO.ordinal(), null, null, "蛋糕", Cookbook.CAKE.ordinal()));
	}

	public String iconPath;
	public String name;
	public String id;
	public String param;
	public Taste taste;
	public Integer taste_fragranceTime;
	public Integer taste_standardTime;
	public Integer taste_richTime;

	/**
	 * Holds a Pressure ordinal, not the enum itself.
	 */
	public Integer pressure;
	/**
	 * Holds a Cookbook ordinal.
	 */
	public Integer cookbook;

	public Integer yyTime;
	public Integer iconName;
	/**
	 * Defaults to false unless set through the setter.
	 */
	public boolean isNetworkCookbook = false;
	public Byte workType;

	public CookerModel() {
	}

	/**
	 * Leaves taste, all timings and pressure null.
	 */
	public CookerModel(String name, String iconPath, Integer cookbook) {
		super();
		this.name = name;
		this.iconPath = iconPath;
		this.cookbook = cookbook;
	}

	public CookerModel(Taste taste, Integer taste_fragranceTime,
			Integer taste_standardTime, Integer taste_richTime,
			Integer pressure, Integer yyTime, Integer iconName, String name,
			Integer cookbook) {
		super();
		this.taste = taste;
		this.taste_fragranceTime = taste_fragranceTime;
		this.taste_standardTime = taste_standardTime;
		this.taste_richTime = taste_richTime;
		this.pressure = pressure;
		this.yyTime = yyTime;
		this.iconName = iconName;
		this.name = name;
		this.cookbook = cookbook;
	}

	/**
	 * The taste argument must not be null, since switching on an Integer unboxes it. The cookbook
	 * argument must be from 3 to 17, or the preset lookup throws IndexOutOfBoundsException.
	 */
	public CookerModel(Integer cookbook, Integer taste, Integer pressure) {
		super();
		// Codes are not Taste ordinals: 0 maps to FRAGRANCE, 1 to STANDARD, 2 to RICH and 3 to
		// CUSTOM, while CUSTOM's ordinal is 0. Any other code leaves taste null.
		switch (taste) {
		case 3:
			this.taste = Taste.CUSTOM;
			break;
		case 2:
			this.taste = Taste.RICH;

			break;
		case 1:
			this.taste = Taste.STANDARD;
			break;
		case 0:
			this.taste = Taste.FRAGRANCE;
			break;

		default:
			break;
		}

		this.pressure = pressure;
		this.cookbook = cookbook;

		// AllModelList starts at RICE_PUDDING, whose ordinal is 3
		CookerModel cookerModel = AllModelList.get(cookbook - 3);
		// Only the timings come from the preset; pressure comes from the argument, and name and
		// iconName stay null. Example: SPARERIBS has ordinal 5, so index 2 gives 10, 12 and 15.
		this.taste_fragranceTime = cookerModel.getTaste_fragranceTime();
		this.taste_standardTime = cookerModel.getTaste_standardTime();
		this.taste_richTime = cookerModel.getTaste_richTime();

	}

	public Integer getCookbook() {
		return cookbook;
	}

	public Integer getIconName() {
		return iconName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getId() {
		return id;
	}

	public boolean getIsNetworkCookbook() {
		return isNetworkCookbook;
	}

	public String getName() {
		return name;
	}

	public String getParam() {
		return param;
	}

	public Integer getPressure() {
		return pressure;
	}

	public Taste getTaste() {
		return taste;
	}

	public Integer getTaste_fragranceTime() {
		return taste_fragranceTime;
	}

	public Integer getTaste_richTime() {
		return taste_richTime;
	}

	public Integer getTaste_standardTime() {
		return taste_standardTime;
	}

	public Byte getWorkType() {
		return workType;
	}

	public Integer getYyTime() {
		return yyTime;
	}

	public void setCookbook(Integer cookbook) {
		this.cookbook = cookbook;
	}

	public void setIconName(Integer iconName) {
		this.iconName = iconName;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsNetworkCookbook(boolean isNetworkCookbook) {
		this.isNetworkCookbook = isNetworkCookbook;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setPressure(Integer pressure) {
		this.pressure = pressure;
	}

	public void setTaste(Taste taste) {
		this.taste = taste;
	}

	public void setTaste_fragranceTime(Integer taste_fragranceTime) {
		this.taste_fragranceTime = taste_fragranceTime;
	}

	public void setTaste_richTime(Integer taste_richTime) {
		this.taste_richTime = taste_richTime;
	}

	public void setTaste_standardTime(Integer taste_standardTime) {
		this.taste_standardTime = taste_standardTime;
	}

	public void setWorkType(Byte workType) {
		this.workType = workType;
	}

	public void setYyTime(Integer yyTime) {
		this.yyTime = yyTime;
	}
}
