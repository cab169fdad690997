/*
 * Mutable search parameters in which page_size accepts any Number while page_num stays a String.
 */
package com.ixvatia.data.newiotbean.searchbean

data class SearchBean(var keyword: String,var dcode: String,var page_size: Number,var page_num: String)
