/*
 * Wraps a mutable ArrayList of KitChenMessageInfo that can be reassigned or edited in place.
 */
package com.ixvatia.data.newiotbean.userbean

import com.ixvatia.data.KitChenMessageInfo

data class MessageData(
      var list: ArrayList<KitChenMessageInfo>
)
