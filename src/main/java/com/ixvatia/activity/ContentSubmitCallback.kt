/*
 * Implements LorvirexCallBack for BaseResult<Any> with empty success and failure handlers, so
 * every response is dropped.
 */
package com.ixvatia.activity

import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.datarespository.JYHttpDS1

class ContentSubmitCallback : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(t: BaseResult<Any>?) {}
            override fun failed(msg: String) {}
        }
