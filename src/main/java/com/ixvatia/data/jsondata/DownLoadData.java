/*
 * Describes a downloadable file by its address, code, size and time, matching the sample in the
 * class comment; mdtime stays text and is not parsed.
 */
package com.ixvatia.data.jsondata;

public class DownLoadData {
	/**
	 * "mdcode": "2020031202",
	 * "filesize": 11108052,
	 * "mdtime": "2020-03-12 10:18:15"
	 */

	public String url;
	public String mdcode;
	/**
	 * As an int, filesize can hold at most 2,147,483,647.
	 */
	public int filesize;
	public String mdtime;

	public int getFilesize() {
		return filesize;
	}

	public String getMdcode() {
		return mdcode;
	}

	public String getMdtime() {
		return mdtime;
	}

	public String getUrl() {
		return url;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public void setMdcode(String mdcode) {
		this.mdcode = mdcode;
	}

	public void setMdtime(String mdtime) {
		this.mdtime = mdtime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
