/*
 * Sends a recipe step program to the oven over BLE, one packet at a time, and follows the progress
 * the oven reports back. scanBluetooth shows a cancellable waiting dialog, loads stepModel.bin
 * into SendStepUtil after a delay, then calls sendStep. sendStep polls on a timer, sends the next
 * packet, stops if progress stalls, and finally checks that every packet arrived. The shared
 * disposable, sendNum, logProgram and the service's isSendFinish counter carry state between these
 * calls.
 */
package kitchen.a.ak_oven.ovenparser

import android.content.DialogInterface
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kitchen.a.ak_oven.R
import kitchen.a.ak_oven.base.AKitchen
import kitchen.a.ak_oven.model.StepModel
import kitchen.a.ak_oven.promptbox.AKDialog
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKToast
import kitchen.a.ak_oven.util.SkipUIManager

/**
 * A singleton, so disposable carries over from one send to the next; sendStep starts sendNum and
 * logProgram again at 0.
 */
object AKSendStepBin {
    /**
     * Holds the one running timer or interval; each new start disposes the old one, so only one
     * loop drives a transfer.
     */
    internal var disposable: Disposable? = null
    /**
     * Counts consecutive ticks whose reported progress equalled logProgram.
     */
    internal var sendNum = 0
    /**
     * Sends packet packetIndex. When SendStepUtil returns no data for that index, isSendFinish is set to 2,
     * which starts the finish countdown in sendStep.
     */
    fun setData(packetIndex: Int, aKitchen: AKitchen) {
        val sendData: ByteArray?
        sendData = SendStepUtil.bits(packetIndex)
        if (sendData == null) aKitchen.akBleService?.isSendFinish = 2
        else aKitchen.akBleService?.onWrite(sendData)


    }

    /**
     * With Bluetooth off, this only requests enabling with request code 100 and does nothing else
     * in this call.
     */
    fun scanBluetooth(context: RxAppCompatActivity, aKitchen: AKitchen, akDialog: AKDialog.Builder, stepModel: StepModel) {
        if (!BleUtil.isBleEnable(context)) {
            BleUtil.enableBluetooth(context, 100)
        } else {
            val oldProID = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0
            // A positive progID plus a bleData index-45 reading above 128 skips sending and opens
            // the cooking screen. progID is reset to 0 so later calls send normally.
            if (AkBleService.progID > 0 && oldProID > 128) {
                SkipUIManager.SkipCookingActivity(context, stepModel, false)
                aKitchen.cacheRecipeID = stepModel.id.toString()
                AkBleService.progID = 0
                return
            }

            // The dialog is reshown as the waiting dialog, and its cancel button stops the pending
            // timer or loop.
            akDialog.dismiss()
            akDialog.setType(1).setContentMessage(R.string.ak_dialog_msg12)
                    .setDialogLeftLayout(context.getString(R.string.ak_dialog_btn_text_cancel)) { di: DialogInterface, _: Int ->
                        disposable?.dispose()
                        aKitchen.akBleService!!.isSendFinish = 1
                        di.dismiss()
                    }
                    .setDialogRightLayout(null, null).create(true).show()

            disposable?.dispose()
            disposable = Observable.timer(1200, TimeUnit.MILLISECONDS)
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // setInitData must run before sendStep, because sendStep reads
                        // SendStepUtil.count and setData pulls packets from SendStepUtil.
                        SendStepUtil.setInitData(stepModel.bin)
                        aKitchen.akBleService?.isSendFinish = 1
                        sendStep(akDialog, context, aKitchen, stepModel)
                    }

        }
    }

    fun checkBluetoothPermission(rxPermissions: RxPermissions?, context: RxAppCompatActivity, aKitchen: AKitchen, akDialog: AKDialog.Builder, stepModel: StepModel) {
        scanBluetooth(context, aKitchen, akDialog, stepModel)
    }

    /**
     * Last progress value read from bleData index 88, compared on each tick to spot a stall.
     */
    var logProgram :Int  = 0
    fun sendStep(dialog: AKDialog.Builder, context: RxAppCompatActivity, aKitchen: AKitchen, stepModel: StepModel) {
        aKitchen.akBleService?.onWrite(byteArrayOf(0x2D.toByte(), 0x86.toByte()))
        disposable?.dispose()
        sendNum = 0
        logProgram = 0
        // The first emission (value 0, at 200 ms) is filtered out, so polling starts about 400 ms
        // after this call.
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .compose(context.bindToLifecycle())
                .filter { t: Long? -> t!! > 0 }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // While isSendFinish is 1 and progress is below count, the packet sent is
                    // progress plus one. For example, with count 10 and reported progress 4,
                    // packet 5 is sent.
                    if (aKitchen.akBleService?.isSendFinish == 1 && aKitchen.akBleService!!.bleData.getInteger(88) < SendStepUtil.count) {
                        // If progress stays at 0, sendNum goes 1, 2, 3, 4 while packet 1 is
                        // resent, and the fifth tick aborts with the failure toast.
                        if (sendNum > 3) {
                            disposable?.dispose()
                            sendNum = 0
                            dialog.dismiss()
                            AKToast.showToast(context, context.getString(R.string.ak_dialog_msg13))
                            return@subscribe
                        }
                        sendNum = if (logProgram == aKitchen.akBleService?.bleData?.getInteger(88))
                            sendNum + 1
                        else 0
                        logProgram = aKitchen.akBleService!!.bleData.getInteger(88)
                        setData(logProgram + 1, aKitchen)
                    } else if (aKitchen.akBleService!!.isSendFinish < 6) {
                        aKitchen.akBleService!!.isSendFinish = aKitchen.akBleService!!.isSendFinish + 1
                    } else if (aKitchen.akBleService?.isSendFinish == 6) {
                        aKitchen.akBleService!!.isSendFinish = aKitchen.akBleService!!.isSendFinish + 1
                        val sendProgram = aKitchen.akBleService?.bleData?.getInteger(88)
                        if (sendProgram == SendStepUtil.count) {
                            dialog.dismiss()
                            disposable?.dispose()
                            SkipUIManager.SkipCookingActivity(context, stepModel, false)
                            aKitchen.cacheRecipeID = stepModel.id.toString()
                        } else {
                            disposable?.dispose()
                            dialog.dismiss()
                            AKToast.showToast(context, context.getString(R.string.ak_dialog_msg13))
                        }
                    }
                }

    }

}
