/*
 * Callback for a share-data request whose handlers do nothing, so results and error messages are
 * dropped.
 */
package com.lorvirex.fragment

import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.datarespository.JYHttpDS1

class ShareDataCallback : JYHttpDS1.LorvirexCallBack<BaseResult<String?>?> {

    override fun Success(result: BaseResult<String?>?) {}

    override fun failed(msg: String?) {}

}
