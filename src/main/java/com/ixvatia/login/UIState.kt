/*
 * Loading-dialog visibility and an optional error message for one update.
 */
package com.ixvatia.login

data class UIState(
    val showProgress: Boolean,   // 是否显示加载中
    val showError: String?       // 错误信息
)
