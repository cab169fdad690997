package com.ixvatia.util.kotlin

/**
 * This enum defines only these five names and their order.
 */
enum class ResizeType {
    /**
     * 宽
     */
    Width,
    /**
     * 高
     */
    Height,
    /**
     * 长
     */
    Long,
    /**
     * 短
     */
    Short,
    /**
     * 铺满，超出部分剪切
     */
    MFill
}
