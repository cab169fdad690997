/*
 * Mutable data class wrapping a single non-null position_code string.
 */
package com.ixvatia.data.newiotbean.searchbean

data class RedHisBean(var position_code: String)
