/*
 * Holds one recipe for the Q1 device: display data, a four-byte cookbook code, optional parameter
 * payloads, and subscription, keep-warm and temperature flags. GeneralDialog reads it to build and
 * send the start command, picking the path by type, and then passes it on in a Bundle as a
 * Serializable.
 */
package com.lorvirex.q1.bean;

import com.lorvirex.bribenex.R;

import java.io.Serializable;

public class Q1Cookbook implements Serializable{
     
	public String id;
	public String content;
	public String menuname;
	/**
	 * When true, GeneralDialog shows the subscription hint and logs a launch event on start.
	 */
	public boolean isSubscribe=false;
	/**
	 * Chooses the start path in GeneralDialog: 1 sends param1, while 0, 2 and 5 send cookbookCode
	 * inside a command template.
	 */
	public int type;
	/**
	 * Copied as four bytes into the start command, so any replacement array must hold at least
	 * four bytes.
	 */
	public byte[] cookbookCode=new byte[4];
	 /**
	  * Appended to the command template for type 1 recipes and for the cleaning dialog. It stays
	  * null unless it is set or filled by the type 4 or 5 constructor.
	  */
	 public byte[] param1; 
	    public byte[] param2; 
	    public byte[] param3; 
	    public Integer imgRes = null;
	public Integer timeIconRes =  R.drawable.icon_time;
	 public String imgUrl;
	   
	   
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public byte[] getCookbookCode() {
		return cookbookCode;
	}
	public void setCookbookCode(byte[] cookbookCode) {
		this.cookbookCode = cookbookCode;
	}
	public String getId() {
		return id;
	}
	public Integer getImgRes() {
		return imgRes;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getMenuname() {
		return menuname;
	}
	public byte[] getParam1() {
		return param1;
	}
	public byte[] getParam2() {
		return param2;
	}
	public byte[] getParam3() {
		return param3;
	}
	public int getTemperatureType() {
		return temperatureType;
	}
	public Integer getTimeIconRes() {
		return timeIconRes;
	}
	public int getType() {
		return type;
	}
	public boolean isKeepWarm() {
		return isKeepWarm;
	}
	public boolean isSubscribe() {
		return isSubscribe;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgRes(Integer imgRes) {
		this.imgRes = imgRes;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setKeepWarm(boolean isKeepWarm) {
		this.isKeepWarm = isKeepWarm;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public void setParam1(byte[] param1) {
		this.param1 = param1;
	}
	public void setParam2(byte[] param2) {
		this.param2 = param2;
	}
	public void setParam3(byte[] param3) {
		this.param3 = param3;
	}
	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public void setTemperatureType(int temperatureType) {
		this.temperatureType = temperatureType;
	}
	public void setTimeIconRes(Integer timeIconRes) {
		this.timeIconRes = timeIconRes;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Only 1 and 2 change the start command; any other value leaves that command byte as the
	 * template has it.
	 */
	public int temperatureType;
	   public boolean isKeepWarm ;
	   /**
	    * Fixed so that serialized instances stay readable across compatible class changes.
	    */
	   public static final long serialVersionUID = 1303429342277926833L;

		public Q1Cookbook() {
		}

		/**
		 * Types 4 and 5 preload a cookbook code and param1. Type 4 also sets temperatureType to 1,
		 * type 5 leaves it 0, and other types keep the field defaults.
		 */
		public Q1Cookbook(String id, String menuname, int type) {
			this.id = id;
			this.menuname = menuname;
			this.type = type;
			if (type == 4) {
				temperatureType = 1;
				cookbookCode = new byte[] { 0, 0, 7, -48 };
				// Begins with the same four bytes as cookbookCode above.
				param1 = new byte[] { 0, 0, 7, -48, 0, 36, 5, 96, 0, 0, 80, 0, 10, -96, 2, 4, 113, -110, 0, 80,
						0, 3, 113, -110, 0, 80, 0, 10, -96, 2, 3, 113, 86, 0, 80, 0, 7, 113, 86, 0, 96, 1, 60,
						85, 0, 0, 0, 0 };

			}
			if (type == 5) {
				cookbookCode = new byte[] { 0, 0, 0, 8 };
				param1 = new byte[] { 0, 0, 0, 8, 0, 30, 5, 96, 0, 0, 80, 0, 3, -96, 2, 2, 113, 55, 0, 80, 0, 10,
						-96, 2, 3, 113, 55, 0, 80, 0, 10, 113, 55, 0, 96, 1, 60, 85, 0, 0, 0, 0 };

			}

		}

		/**
		 * Defaults to type 1, so param1 must be set before the start button sends it.
		 */
		public Q1Cookbook(String id, String menuname) {
			this.id = id;
			this.menuname = menuname;
			this.type=1;

		}

		public Q1Cookbook(String id, String menuname, int type, byte[] cookbookCode) {
			this.id = id;
			this.menuname = menuname;
			this.type = type;
			this.cookbookCode = cookbookCode;

		}

		public Q1Cookbook(String id, String menuname, int type, byte[] cookbookCode, int temperatureType,
				boolean isSubscribe, boolean isKeepWarm) {
			this.id = id;
			this.menuname = menuname;
			this.type = type;
			this.temperatureType = temperatureType;
			this.isSubscribe = isSubscribe;
			this.cookbookCode = cookbookCode;

    		this.isKeepWarm=isKeepWarm;
		}

}
