/*
 * Result type of queryVersion. It holds an id, a version string, a download url, a note, an mdtime
 * string and two ints, filesize and isforce; each public field has a plain getter and setter.
 */
package com.ixvatia.data.jsondata;

public class VersionData {
	public int filesize;
	public String id;
	/**
	 * filesize and isforce are ints, so they are 0 until set and can never be null.
	 */
	public int isforce;
	public String mdtime;
	public String note;
	public String url;
	public String version;

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsforce() {
		return isforce;
	}

	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}

	public String getMdtime() {
		return mdtime;
	}

	public void setMdtime(String mdtime) {
		this.mdtime = mdtime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
