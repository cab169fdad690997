/*
 * Intent extra keys read by WeexRecipeDetailActivity when it starts.
 */
package com.lorvirex.fragment

const val EXTRA_RECIPE_ID = "recipeId"
const val EXTRA_DEVICE_ID = "deviceId"
const val EXTRA_DCODES = "dcodes"
const val EXTRA_URL = "url"
const val EXTRA_FROM_NOTIFICATION = "fromNotification"
