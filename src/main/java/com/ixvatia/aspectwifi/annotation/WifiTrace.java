package com.ixvatia.aspectwifi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 跟踪设备返回的SN号即设备型号
 * 执行前，stringbuffer追加拼接
 * 标识：流程跟踪
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface WifiTrace {

}
