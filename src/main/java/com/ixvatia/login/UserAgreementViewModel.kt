/*
 * Empty ViewModel; UserAgreementFragment creates it but calls nothing.
 */
package com.ixvatia.login

import androidx.lifecycle.ViewModel

class UserAgreementViewModel : ViewModel() {




}
