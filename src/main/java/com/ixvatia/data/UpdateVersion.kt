package com.ixvatia.data

/**
 * 应用升级让模型
 */
data class UpdateVersion(val client: String, val version: String, val souce: String,
                         val env: String)
