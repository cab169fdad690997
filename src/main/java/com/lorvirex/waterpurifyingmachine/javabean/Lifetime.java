/*
 * Serializable bean for one lifetime record. Ids, names, createtime, remark and extattr are
 * Strings, while usingtime (days already used), volume, lifetime and days are ints. Every field is
 * public and also has a getter and setter. The class declares no serialVersionUID, so Java derives
 * the serialized ID from the class shape, and adding or removing members changes it.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

import java.io.Serializable;

public class Lifetime implements Serializable { 
	 public String fname;
	 public String id;
	 public String createtime;
	 public String remark;
	 public int usingtime;//已经使用的时间天
	 public int volume;//流量只
	 public String extattr;
	 public int lifetime;
	 public int days;
	 public String fid;
	 public String mdcode;
	public String getCreatetime() {
		return createtime;
	}
	public int getDays() {
		return days;
	}
	public String getExtattr() {
		return extattr;
	}
	public String getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public String getId() {
		return id;
	}
	public int getLifetime() {
		return lifetime;
	}
	public String getMdcode() {
		return mdcode;
	}
	public String getRemark() {
		return remark;
	}
	public int getUsingtime() {
		return usingtime;
	}
	public int getVolume() {
		return volume;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public void setExtattr(String extattr) {
		this.extattr = extattr;
		
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}
	public void setMdcode(String mdcode) {
		this.mdcode = mdcode;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setUsingtime(int usingtime) {
		this.usingtime = usingtime;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	 
}
