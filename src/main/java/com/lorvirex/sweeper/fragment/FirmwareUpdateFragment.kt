/*
 * Runs a firmware upgrade screen for the module whose id is Cons.getModuleInfo().did. When the
 * activity is created, it asks the server whether that module needs an update. If the response's
 * need_update is "1", it shows a confirm dialog whose positive button calls requestUpgrade. A
 * successful upgrade request opens a non-cancellable progress dialog, kept in dialog, which stays
 * open until a "firmwareUpdate" event on LiveEventBus carries status 0.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.sweeper.bean.SweeperFirmwareBean
import com.lorvirex.sweeper.bean.UpdateFirmwareBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons

import kitchen.a.ak_oven.R

class FirmwareUpdateFragment : SweeperBaseFragment() {

    /**
     * The builder also works as a shown-once flag: it is never reset, so the confirm dialog
     * appears at most once per fragment instance.
     */
    private var updateDialogBuilder: AlertDialog.Builder? = null
    private var upgradingDialogBuilder: AlertDialog.Builder? = null

    /**
     * Holds the progress dialog returned by show(); it stays null until an upgrade request
     * succeeds, so a dismiss before then does nothing.
     */
    private var dialog: AlertDialog? = null

    companion object {
        fun newInstance() = FirmwareUpdateFragment()
    }

    private fun checkUpdate() {
        JYHttpDS1().checkSweeperFirmware(
            Cons.getModuleInfo().did,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<SweeperFirmwareBean>> {
                override fun Success(result: BaseResult<SweeperFirmwareBean>?) {
                    // The comparison is against the string "1", so a null result, null data or any
                    // other value takes the else branch and toasts data.content.
                    if ("1" == result?.data?.need_update) {
                        if (null == updateDialogBuilder) {
                            updateDialogBuilder = AlertDialog.Builder(
                                requireContext(),
                                R.style.Theme_MaterialComponents_Light_Dialog_Alert
                            )
                                .setPositiveButton("确认") { dialog, _ ->
                                    dialog.dismiss()
                                    requestUpgrade()
                                }
                                .setNegativeButton("取消") { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .setTitle("新版本固件升级")
                            updateDialogBuilder?.show()
                        }

                    } else {
                        ToastUtils.show(result?.data?.content)
                    }
                }

                // A failed check shows nothing to the user.
                override fun failed(msg: String?) {

                }
            })
    }

    private fun observeFirmwareUpdate() {
        // This is scoped to the fragment view's lifecycle, so events arrive while the view is
        // active.
        LiveEventBus.get("firmwareUpdate", UpdateFirmwareBean::class.java)
            .observe(viewLifecycleOwner) {
                dismissDialogIfDone(it)
            }
    }

    private fun dismissDialogIfDone(bean: UpdateFirmwareBean?) {
        // Only status 0 closes the progress dialog; any other status leaves it open.
        if (bean!!.status == 0) {
            dialog?.dismiss()
        }
    }

    private fun requestUpgrade() {
        JYHttpDS1().updateDevFirmware(
            Cons.getModuleInfo().did,
            Cons.getModuleInfo().productType,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
                override fun Success(result: BaseResult<Any>?) {
                    ToastUtils.show(result!!.msg)

                    // The same one-shot rule applies: a second successful request toasts the
                    // message but opens no new dialog, and dialog keeps the first one.
                    if (null == upgradingDialogBuilder) {
                        upgradingDialogBuilder = AlertDialog.Builder(requireContext())
                        // Because it is not cancellable, back presses and outside taps cannot
                        // close it; only the status-0 event path dismisses it.
                        upgradingDialogBuilder?.setCancelable(false)
                        upgradingDialogBuilder?.setTitle("版本正在升级，请勿退出！")
                        dialog = upgradingDialogBuilder?.show()
                    }
                }

                override fun failed(msg: String?) {
                    ToastUtils.show(msg)
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("固件升级")
        checkUpdate()
        // This runs after onCreateView has returned a view, which observeFirmwareUpdate needs for
        // viewLifecycleOwner.
        observeFirmwareUpdate()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.lorvirex.bribenex.R.layout.firmware_update_fragment, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
