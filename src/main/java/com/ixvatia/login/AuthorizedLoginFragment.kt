/*
 * Collects a phone number for a phone-binding step and hands it to the verification-code login
 * screen. Once the activity exists, a throttled click on the next button reads the dashed number
 * from the PhoneEditText, passes it through removeDashes and requires exactly 11 characters before
 * replacing the content of loginContainer with VCodeLoginFragment. The dashed form travels on
 * under dashPhoneNumberKey, with usage set to bindPhone.
 */
package com.ixvatia.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lorvirex.bribenex.R
import com.ixvatia.util.kotlin.removeDashes
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showToast

class AuthorizedLoginFragment : Fragment() {
    companion object {
        fun newInstance(bundle: Bundle? = null) = AuthorizedLoginFragment().apply {
            arguments = bundle
        }
    }

    private lateinit var viewModel: AuthorizedLoginViewModel
    private lateinit var phoneText: String
    private lateinit var phoneTextWithDash: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it survives configuration changes of this
        // fragment only.
        viewModel = ViewModelProviders.of(this).get(AuthorizedLoginViewModel::class.java)
        requireView().findViewById<Button>(R.id.nextButton).setThrottledClickListener {
            phoneTextWithDash = requireView().findViewById<PhoneEditText>(R.id.phoneNum).phoneTextWithDash
            phoneText = removeDashes(phoneTextWithDash)
            // Counts the characters left after removeDashes; any length other than 11 shows a
            // toast and stays on this screen.
            if (phoneText.length != 11) {
                showToast(getString(R.string.please_input_phone_number))
                return@setThrottledClickListener
            }
            replaceFragment(R.id.loginContainer, VCodeLoginFragment.newInstance(Bundle().apply {
                putString(usageKey, "bindPhone")
                putString(dashPhoneNumberKey, phoneTextWithDash)
            }))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.authorized_login_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
