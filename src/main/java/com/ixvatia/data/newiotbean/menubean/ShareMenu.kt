/*
 * Mutable data class with seven string fields, of which title, create_user and dcode are nullable.
 */
package com.ixvatia.data.newiotbean.menubean

data class ShareMenu(var subject_id: String, var type: String,var target_type:String, var title: String?, var user_id: String,var create_user: String?, var dcode: String?)
