/*
 * Describes a callable method as metadata: the text fields name, desc, sign, code, mode and
 * remark, an int version, tags, and lists of argument and return-value descriptors. ArgsBean
 * entries carry position, type names, length limits, format, default, hint, range and unit;
 * ReturnsBean entries carry index, label, type, int bounds, precision, unit, value and an optional
 * two-entry mapping. Only EnumMapBean uses Gson's SerializedName, to bind the keys "0" and "1".
 * Every field in the tree is public and also has a getter and a setter.
 */
package com.lorvirex.sweeper.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MethodListBean {
    /**
     * A plain int; nothing here compares versions, and an unset version reads as 0.
     */
    public int version;
    public String name;
    public String desc;
    public String sign;
    public String code;
    public String mode;
    public String remark;
    /**
     * tags, args and returns stay null until set, so callers must check for null as well as for an
     * empty list.
     */
    public List<String> tags;
    public List<ArgsBean> args;
    public List<ReturnsBean> returns;

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public String getSign() {
        return sign;
    }

    public List<ReturnsBean> getReturns() {
        return returns;
    }

    public String getCode() {
        return code;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMode() {
        return mode;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getRemark() {
        return remark;
    }

    public List<ArgsBean> getArgs() {
        return args;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setReturns(List<ReturnsBean> returns) {
        this.returns = returns;
    }

    public void setArgs(List<ArgsBean> args) {
        this.args = args;
    }

    /**
     * Nothing here enforces minLength ≤ maxLength or ties length to either; an unset int reads as
     * 0, which cannot be told apart from an explicit 0.
     */
    public static class ArgsBean {
        public String name;
        public int position;
        public String description;
        public String typeName;
        public String valueType;
        public int length;
        public int minLength;
        public int maxLength;
        /**
         * format, defaultValue, hint and range are all text; range is not split into bounds here,
         * so a caller that needs numbers must parse it.
         */
        public String format;
        public String defaultValue;
        public String hint;
        public String range;
        public String unit;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getLength() {
            return length;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getFormat() {
            return format;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getUnit() {
            return unit;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String getHint() {
            return hint;
        }

        public String getRange() {
            return range;
        }

        public String getValueType() {
            return valueType;
        }

        public int getPosition() {
            return position;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getDescription() {
            return description;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public int getMinLength() {
            return minLength;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setMinLength(int minLength) {
            this.minLength = minLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }
    }

    /**
     * minValue and maxValue are ints while value is a String, so comparing value against the
     * bounds needs a parse first; precision is an int that this class does not interpret.
     */
    public static class ReturnsBean {
        public int index;
        public String label;
        public String type;
        public int minValue;
        public int maxValue;
        public String unit;
        public int precision;
        public String value;
        /**
         * Null unless a mapping was supplied; getMapping returns the stored object as is.
         */
        public EnumMapBean mapping;


        public void setIndex(int index) {
            this.index = index;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getType() {
            return type;
        }

        public int getPrecision() {
            return precision;
        }

        public int getMinValue() {
            return minValue;
        }

        public String getLabel() {
            return label;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }

        public void setPrecision(int precision) {
            this.precision = precision;
        }

        public int getIndex() {
            return index;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public EnumMapBean getMapping() {
            return mapping;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setMapping(EnumMapBean mapping) {
            this.mapping = mapping;
        }

        /**
         * Captures only the keys "0" and "1"; Gson skips any other key in the same object, so a
         * mapping with a third entry loses it, and a missing key leaves its field null.
         */
        public static class EnumMapBean {
            /**
             * Gson matches the JSON key "0" to this field, and the Java name plays no part in that
             * match; "1" binds to secondValue the same way.
             */
            @SerializedName("0")
            public String firstValue;
            @SerializedName("1")
            public String secondValue;

            /**
             * Getter and setter names follow the Java fields, not the JSON keys, so renaming them
             * does not change what Gson reads.
             */
            public String getFirstValue() {
                return firstValue;
            }

            public String getSecondValue() {
                return secondValue;
            }

            public void setFirstValue(String firstValue) {
                this.firstValue = firstValue;
            }

            public void setSecondValue(String secondValue) {
                this.secondValue = secondValue;
            }
        }
    }
}
