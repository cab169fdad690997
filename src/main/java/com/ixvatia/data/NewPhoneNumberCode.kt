/*
 * Carries mobile_num, type and user_id; only user_id cannot be null.
 */
package com.ixvatia.data

data class NewPhoneNumberCode (var mobile_num:String?,var type:String?,var user_id:String)
