/*
 * Holds the base address of the order page that V5WebviewActivity loads.
 */
@file:JvmName("V5WebviewActivityKt")

package com.ixvatia.activity

const val MY_ORDER_URL = "https://wxmall.example/loveCookingH5/myOrder"
