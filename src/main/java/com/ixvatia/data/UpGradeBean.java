/*
 * Carries the description of an upgrade package as strings: a device code and type, a file name
 * and its MD5 text, a download address, and two separate version fields. The class only stores
 * these values; nothing here compares versions or checks the file.
 */
package com.ixvatia.data;

import java.io.Serializable;

/**
 * 升级实体类
 *
 */
public class UpGradeBean implements Serializable{

	/**
	 * Fixing this value keeps serialized instances readable across builds for as long as it is
	 * left unchanged; changing it makes older serialized data fail to load.
	 */
	public static final long serialVersionUID = 2420507744991044738L;
	public String dcode;
	public String file_name;
	public String file_md5;
	public String download_url;
	public String dev_type;
	public String version_number;
	public String type;
	public String version;
	public String getDcode() {
		return dcode;
	}

	public String getDev_type() {
		return dev_type;
	}

	public String getDownload_url() {
		return download_url;
	}


	public String getFile_md5() {
		return file_md5;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion_number() {
		return version_number;
	}

	public void setDcode(String dcode) {
		this.dcode = dcode;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setFile_md5(String file_md5) {
		this.file_md5 = file_md5;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_number(String version_number) {
		this.version_number = version_number;
	}

}
