/*
 * Data class carrying a single non-null did string, compared by value.
 */
package com.ixvatia.data.newiotbean.specialdevice

data class DevMrodBean(var did: String)
