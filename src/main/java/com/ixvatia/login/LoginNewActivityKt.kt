/*
 * Bundle keys passed between the login fragments.
 */
package com.ixvatia.login

const val dashPhoneNumberKey = "dashPhoneNumber"
const val usageKey = "usage"
const val userAgreementKey = "userAgreement"
