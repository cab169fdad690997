/*
 * A view model with nothing beyond the inherited loading and message state.
 */
package com.ixvatia.login

class AuthorizedLoginViewModel : BaseViewModel()
