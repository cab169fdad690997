/*
 * Serializable data holder for one cooking step: a code, a name, a duration and two temperatures,
 * with public fields plus getters and setters.
 */
package com.lorvirex.toaster_35i6.javabean;

import java.io.Serializable;

public class MakeSteps implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across compatible field changes;
	 * Toaster35I6Status uses the same number, which has no effect because ids are checked per
	 * class.
	 */
	public static final long serialVersionUID = -6069535815673134956L;

	/**
	 * All numbers are boxed Integers, so unset ones are null.
	 */
	public Integer stepCode;

	public String stepName;

	public Integer cookingTime;

	public Integer belowTemperature;

	public Integer upTemperature;

	public Integer getBelowTemperature() {
		return belowTemperature;
	}

	public Integer getCookingTime() {
		return cookingTime;
	}

	public Integer getStepCode() {
		return stepCode;
	}

	public String getStepName() {
		return stepName;
	}

	public Integer getUpTemperature() {
		return upTemperature;
	}

	public void setBelowTemperature(Integer belowTemperature) {
		this.belowTemperature = belowTemperature;
	}

	public void setCookingTime(Integer cookingTime) {
		this.cookingTime = cookingTime;
	}

	public void setStepCode(Integer stepCode) {
		this.stepCode = stepCode;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public void setUpTemperature(Integer upTemperature) {
		this.upTemperature = upTemperature;
	}

}
