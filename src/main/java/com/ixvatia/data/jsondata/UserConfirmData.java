/*
 * Result type of queryUserConfirm. It holds the session_id, access_token and sessionkey strings,
 * an Integrals record, a JyUser, and a nested DataBean that wraps a second user record of type
 * UserBean. The outer user and data.user are independent objects of different types, so code that
 * updates one does not change the other. All members are public fields with plain getters and
 * setters, and the nested classes are static, so they can be created without an outer instance.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.model.Integrals;
import com.ixvatia.model.JyUser;

public class UserConfirmData {

	/**
	 * DataBean only wraps a single UserBean. Its getUser returns a UserBean, unlike the outer
	 * class's getUser, which returns a JyUser.
	 */
	public static class DataBean {
		public static class UserBean {
			public long crtdate;
			/**
			 * A UserBean built with new starts with empty strings, not null, in email, mobilenum,
			 * passwd, uname, nikename, uimg and note. nickname, ubid, mobile_id, openid3rd,
			 * isModifyNickname, op_action and birthdate start null, and the numeric fields start
			 * at zero.
			 */
			public String email = "";
			public int familySize;
			public int gender;
			/**
			 * id and sourcetype start at fixed preset strings rather than null, so an unset record
			 * still reports non-null values for both.
			 */
			public String id = "exampleco";
			public String isModifyNickname;
			public long lastActTime;
			public String mobile_id;
			public String mobilenum = "";
			public String nickname;
			public String openid3rd;
			public String passwd = "";
			public String sourcetype = "-1";
			public String ubid;
			public String uname = "";
			public int valid;
			public int version;
			/**
			 * nikename, uimg, note, op_action and birthdate have no getters or setters and are
			 * read and written only as public fields. nikename is a separate field from nickname.
			 */
			public String nikename = "";
			public String uimg = "";
			public String note = "";
			public String op_action;
			public String birthdate;

			public long getCrtdate() {
				return crtdate;
			}

			public void setCrtdate(long crtdate) {
				this.crtdate = crtdate;
			}

			public String getEmail() {
				return email;
			}

			public void setEmail(String email) {
				this.email = email;
			}

			public int getFamilySize() {
				return familySize;
			}

			public void setFamilySize(int familySize) {
				this.familySize = familySize;
			}

			public int getGender() {
				return gender;
			}

			public void setGender(int gender) {
				this.gender = gender;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getIsModifyNickname() {
				return isModifyNickname;
			}

			public void setIsModifyNickname(String isModifyNickname) {
				this.isModifyNickname = isModifyNickname;
			}

			public long getLastActTime() {
				return lastActTime;
			}

			public void setLastActTime(long lastActTime) {
				this.lastActTime = lastActTime;
			}

			public String getMobile_id() {
				return mobile_id;
			}

			public void setMobile_id(String mobile_id) {
				this.mobile_id = mobile_id;
			}

			public String getMobilenum() {
				return mobilenum;
			}

			public void setMobilenum(String mobilenum) {
				this.mobilenum = mobilenum;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getOpenid3rd() {
				return openid3rd;
			}

			public void setOpenid3rd(String openid3rd) {
				this.openid3rd = openid3rd;
			}

			public String getPasswd() {
				return passwd;
			}

			public void setPasswd(String passwd) {
				this.passwd = passwd;
			}

			public String getSourcetype() {
				return sourcetype;
			}

			public void setSourcetype(String sourcetype) {
				this.sourcetype = sourcetype;
			}

			public String getUbid() {
				return ubid;
			}

			public void setUbid(String ubid) {
				this.ubid = ubid;
			}

			public String getUname() {
				return uname;
			}

			public void setUname(String uname) {
				this.uname = uname;
			}

			public int getValid() {
				return valid;
			}

			public void setValid(int valid) {
				this.valid = valid;
			}

			public int getVersion() {
				return version;
			}

			public void setVersion(int version) {
				this.version = version;
			}
		}

		public UserBean user;

		public UserBean getUser() {
			return user;
		}

		public void setUser(UserBean user) {
			this.user = user;
		}
	}

	public String session_id;
	public String access_token;
	public Integrals integral;
	public JyUser user;
	public DataBean data;
	public String sessionkey;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public Integrals getIntegral() {
		return integral;
	}

	public void setIntegral(Integrals integral) {
		this.integral = integral;
	}

	public JyUser getUser() {
		return user;
	}

	public void setUser(JyUser user) {
		this.user = user;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}
}
