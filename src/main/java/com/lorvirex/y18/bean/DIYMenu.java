/*
 * Groups a list of DIYMenuBean entries under an integer id and a date string. It is built either
 * empty or from all three values at once, and the list is stored as the same reference that was
 * passed in.
 */
package com.lorvirex.y18.bean;

import java.util.List;

public class DIYMenu {


	public int m_did;
	public String mDate;
	public List<DIYMenuBean> beans;

	public DIYMenu(int m_did, String mDate,
			List<DIYMenuBean> beans) {
		this.m_did = m_did;
		this.mDate = mDate;
		this.beans = beans;
	}
	public DIYMenu() {
		
	}
	
	public List<DIYMenuBean> getBeans() {
		return beans;
	}

	public int getM_did() {
		return m_did;
	}

	public String getmDate() {
		return mDate;
	}

	public void setBeans(List<DIYMenuBean> beans) {
		this.beans = beans;
	}

	public void setM_did(int m_did) {
		this.m_did = m_did;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	
	

}
