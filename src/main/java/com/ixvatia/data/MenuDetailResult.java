/*
 * Holds one recipe-detail response as public fields with plain getters and setters: identifying
 * and URL data as Strings, and flags, counters and a status as ints. No field is validated or
 * converted. The class overrides only toString, so two instances with the same values are still
 * unequal under equals.
 */
package com.ixvatia.data;

/**
 * 菜谱详情返回数据
 */
public class MenuDetailResult {

	public String id;
	public String pid;
	public String menuname;
	public String pname;
	public String targeturl;
	public String imgurl;
	/**
	 * imgurl and img2url are two separate image fields; setting one never changes the other.
	 */
	public String img2url;
	public String iconpath;
	public String material;
	/**
	 * createtime and mdtime are text, so ordering by them needs parsing first.
	 */
	public String createtime;
	public String mdtime;
	/**
	 * The int fields default to 0, so a value the source never supplied cannot be told apart from
	 * a real 0.
	 */
	public int mtype;
	public int pflag;
	public int cflag;
	public int downcount;
	/**
	 * count1 through count6 are six independent counters with no total kept here; summing them is
	 * left to the caller.
	 */
	public int count1;
	public int count2;
	public int count3;
	public int count4;
	public int count5;
	public int count6;
	public int flowstatus;
	
	public int getFlowstatus() {
		return flowstatus;
	}
	public void setFlowstatus(int flowstatus) {
		this.flowstatus = flowstatus;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getTargeturl() {
		return targeturl;
	}
	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImg2url() {
		return img2url;
	}
	public void setImg2url(String img2url) {
		this.img2url = img2url;
	}
	public String getIconpath() {
		return iconpath;
	}
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getMdtime() {
		return mdtime;
	}
	public void setMdtime(String mdtime) {
		this.mdtime = mdtime;
	}
	public int getMtype() {
		return mtype;
	}
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	public int getPflag() {
		return pflag;
	}
	public void setPflag(int pflag) {
		this.pflag = pflag;
	}
	public int getCflag() {
		return cflag;
	}
	public void setCflag(int cflag) {
		this.cflag = cflag;
	}
	public int getDowncount() {
		return downcount;
	}
	public void setDowncount(int downcount) {
		this.downcount = downcount;
	}
	public int getCount1() {
		return count1;
	}
	public void setCount1(int count1) {
		this.count1 = count1;
	}
	public int getCount2() {
		return count2;
	}
	public void setCount2(int count2) {
		this.count2 = count2;
	}
	public int getCount3() {
		return count3;
	}
	public void setCount3(int count3) {
		this.count3 = count3;
	}
	public int getCount4() {
		return count4;
	}
	public void setCount4(int count4) {
		this.count4 = count4;
	}
	public int getCount5() {
		return count5;
	}
	public void setCount5(int count5) {
		this.count5 = count5;
	}
	public int getCount6() {
		return count6;
	}
	public void setCount6(int count6) {
		this.count6 = count6;
	}
	/**
	 * Fields print in declaration order except flowstatus, which follows mtype. Strings print
	 * unquoted, so a null shows as null.
	 */
	@Override
	public String toString() {
		return "MenuDetailResult [id=" + id + ", pid=" + pid + ", menuname="
				+ menuname + ", pname=" + pname + ", targeturl=" + targeturl
				+ ", imgurl=" + imgurl + ", img2url=" + img2url + ", iconpath="
				+ iconpath + ", material=" + material + ", createtime="
				+ createtime + ", mdtime=" + mdtime + ", mtype=" + mtype
				+ ", flowstatus=" + flowstatus + ", pflag=" + pflag + ", cflag="
				+ cflag + ", downcount=" + downcount + ", count1=" + count1
				+ ", count2=" + count2 + ", count3=" + count3 + ", count4="
				+ count4 + ", count5=" + count5 + ", count6=" + count6 + "]";
	}
	
}
