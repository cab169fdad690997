/*
 * Describes one product model with seven string fields, among them dcode, pid, source and mname.
 * Every field is public and has a getter and setter with no checks.
 */
package com.ixvatia.data.jsondata;

public class ProductModel {

	public String dcode;
	public String id;
	/**
	 * isnew is a string, not a boolean, so whatever text it is given is kept as is; it is null
	 * until set.
	 */
	public String isnew;
	public String source;
	public String pid;
	public String modelimage;
	public String mname;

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

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getModelimage() {
		return modelimage;
	}

	public void setModelimage(String modelimage) {
		this.modelimage = modelimage;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

}
