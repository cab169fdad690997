/*
 * Describes one top-level tag group with a code, name and type, plus the tags it contains in
 * tagList; all values are stored as strings, including the numeric-looking ones in the sample.
 */
package com.ixvatia.data;

import java.io.Serializable;
import java.util.List;

/**
 * With Java serialization the tagList entries are written as well, so each TagListBean must also
 * be serializable.
 */
public class ToptagListBean implements Serializable {
	/**
	 * code : 1
	 * name : 人群
	 * type : 1
	 * tagList : [{"id":"1","name":"上班族"},{"id":"2","name":"学生"},{"id":"3","name":"孕妇"},{"id":"4","name":"产后"},{"id":"5","name":"婴儿"},{"id":"6","name":"幼儿"},{"id":"7","name":"儿童"},{"id":"8","name":"老人"},{"id":"9","name":"慢性病"},{"id":"10","name":"禁忌人群"}]
	 */

	public String code;
	public String name;
	public String type;
	public List<TagListBean> tagList;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<TagListBean> getTagList() {
		return tagList;
	}

	public String getType() {
		return type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTagList(List<TagListBean> tagList) {
		this.tagList = tagList;
	}

	public void setType(String type) {
		this.type = type;
	}

}
