/*
 * Shows the user agreement before login. Two buttons open the policy and service pages in
 * WebBarActivity. Agreeing stores "userAgreement" as true, swaps in LoginStepOneFragment, and only
 * then starts the third-party SDKs and AppInitService. Cancelling stores false and finishes the
 * activities through ActivityCtrlUtil.
 */
package com.ixvatia.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lorvirex.bribenex.R
import com.ixvatia.activity.WebBarActivity
import com.ixvatia.application.AppInitService
import com.ixvatia.application.LorvirexApplication
import com.ixvatia.util.ActivityCtrlUtil
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import java.util.Calendar

class UserAgreementFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle? = null): UserAgreementFragment {
            val fragment = UserAgreementFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: UserAgreementViewModel

    /**
     * Assigned only when arguments exist; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dashPhoneNumber: String
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 初始化ViewModel
        viewModel = ViewModelProvider.NewInstanceFactory().create(UserAgreementViewModel::class.java)

        // 从参数获取手机号
        arguments?.let {
            dashPhoneNumber = it.getString("dashPhoneNumber", "")
        }

        // 获取 Button 的引用
        val lorvirexPolicyButton1 = requireView().findViewById<Button>(R.id.joyoungpolicy1)

        // 设置按钮点击事件
        lorvirexPolicyButton1.setThrottledClickListener {
            val intent = Intent(context, WebBarActivity::class.java)
            // The current time in milliseconds is appended as "random", so each click requests a
            // distinct URL, e.g. 12345 gives "...?random=12345".
            val url =
                "https://api.appvendor.example/public/privacy/app/privacyList/privacy.html?random=" + Calendar.getInstance().timeInMillis
            intent.putExtra("WebBarActivity.url", url)
            startActivity(intent)
        }

        // Same pattern for the service page, passing the address under the "WebBarActivity.url"
        // extra.
        val lorvirexPolicyButton2 = requireView().findViewById<Button>(R.id.joyoungpolicy2)
        lorvirexPolicyButton2.setThrottledClickListener {
            val intent = Intent(context, WebBarActivity::class.java)
            val url =
                "https://api.appvendor.example/public/privacy/app/serviceList/service.html?random=" + Calendar.getInstance().timeInMillis
            intent.putExtra("WebBarActivity.url", url)
            startActivity(intent)
        }

        // Order here: consent saved, next screen shown, then SDK and service setup, so setup runs
        // only after the user agrees.
        requireView().findViewById<Button>(R.id.agreeButton).setThrottledClickListener {
            // 保存用户同意状态
            SPUtils.putPreference(context, "userAgreement", true)
            replaceFragment(R.id.loginContainer, LoginStepOneFragment.newInstance(), false)

            // 初始化第三方SDK
            (requireActivity().application as LorvirexApplication).initThirdPartySdks()
            // Started with the application context, which outlives this activity.
            AppInitService.start(requireActivity().applicationContext)
        }

        // Declining stores false and then closes the activities via ActivityCtrlUtil.finishAll.
        requireView().findViewById<TextView>(R.id.cancelText).setThrottledClickListener {
            SPUtils.putPreference(context, "userAgreement", false)
            // 注销所有
            ActivityCtrlUtil.finishAll();
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View?{
       // attachToRoot is false because the fragment manager attaches the view.
       return inflater.inflate(R.layout.user_agreement_fragment, container, false)
    }





}
