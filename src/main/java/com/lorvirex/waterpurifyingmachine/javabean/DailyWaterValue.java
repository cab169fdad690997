/*
 * Reply bean for daily water readings. Besides the code, msg and succ fields from JsonBase, it
 * holds a max value, a list of items and a nested data object of the same type.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

import java.io.Serializable;
import java.util.List;

public class DailyWaterValue extends JsonBase {

	public static final long serialVersionUID = 1L;

	public int max;

	public List<Data> items;

	/**
	 * Inner class; each item is one reading with a long date, a device id and its value kept as a
	 * String.
	 */
	public class Data implements Serializable {

		public long date;

		public String devid;

		public String value;

		public long getDate() {
			return date;
		}

		public String getDevid() {
			return devid;
		}

		public String getValue() {
			return value;
		}

		public void setDate(long date) {
			this.date = date;
		}

		public void setDevid(String devid) {
			this.devid = devid;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public DailyWaterValue data;

	public DailyWaterValue getData() {
		return data;
	}

	public List<Data> getItems() {
		return items;
	}

	public int getMax() {
		return max;
	}

	public void setData(DailyWaterValue data) {
		this.data = data;
	}

	public void setItems(List<Data> items) {
		this.items = items;
	}

	public void setMax(int max) {
		this.max = max;
	}

}
