/*
 * Drives a sweeper robot's remote control screen by turning taps and long presses on a
 * RemoteControllerView into HTTP calls made with JYHttpDS1.excuteSweeperMethod. Three sender
 * methods build the same request shape: mdcode, dev_id, user_id, a method_name and a JSON args
 * object. Each sender reports back through the nested CallBack interface. A center tap either
 * sends one config call or chains a config call into a point-clean call, and the view's playing
 * flag flips only on success. When a direction long press ends, a CountDownTimer keeps sending a
 * follow-up command, and those three timer fields are shared state that most presses cancel first.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.JsonObject
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.customview.RemoteControllerView
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.kotlin.logFileName
import kotlinx.android.synthetic.main.remote_control_fragment.*
import java.util.HashMap

/**
 * Every network result ends in a Toast or a log call, and the view's playing state is changed only
 * inside success callbacks.
 */
class RemoteControlFragment : SweeperBaseFragment() {


    companion object {

        fun newInstance(): RemoteControlFragment {
            return RemoteControlFragment()
        }
    }

    /**
     * Each timer is created only when its long press ends, so all three stay null until then;
     * cancelAllTimers tolerates that through the safe calls.
     */
    var rightTimer: CountDownTimer? = null
    var leftTimer: CountDownTimer? = null
    var upTimer: CountDownTimer? = null

    /**
     * Stops any follow-up commands still being sent after a long press, so they don't interleave
     * with the command a new press is about to send.
     */
    private fun cancelAllTimers() {
        rightTimer?.cancel()
        leftTimer?.cancel()
        upTimer?.cancel()

    }

    /**
     * Sets the title and wires both listener sets here, which relies on onCreateView having
     * already inflated the layout that holds rcView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("遥控器")
        resetTitleBar()

        rcView.setClickListener(object : RemoteControllerView.OnRemoteControllerClickListener {
            override fun onCenterClick() {
                cancelAllTimers()
                // The branch reads the view's current flag: true sends config (0, 0), and false
                // sends config (7, 0) followed by a point clean.
                if (rcView.isPlaying()) {
                    sendConfig(0, 0, object : CallBack {
                        override fun onSuccess(msg: String?) {
                            // The response may arrive after the view or activity is gone;
                            // returning early avoids touching rcView and avoids a Toast with no
                            // context.
                            if (view == null || activity == null) return
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                            // The flag is toggled from its value at callback time, so a view that
                            // was playing becomes not playing after the config (0, 0) succeeds.
                            rcView.setPlaying(!rcView.isPlaying())
                            logFileName("状态：" + rcView.isPlaying())
                        }

                        override fun onFailure(msg: String?) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                    })
                } else {
                    // 先下发配置，成功后再开始定点清扫
                    sendConfig(7, 0, object : CallBack {
                        // Point clean is requested only after the config call reports success, so
                        // the two requests never run in parallel.
                        override fun onSuccess(msg: String?) {
                            sendPointClean(object : CallBack {
                                override fun onSuccess(msg: String?) {
                                    if (view == null || activity == null) return
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                                    rcView.setPlaying(!rcView.isPlaying())
                                    logFileName("状态：" + rcView.isPlaying())
                                }

                                override fun onFailure(msg: String?) {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                                }
                            })
                        }

                        // A failed config ends the chain here: no point clean is requested, no
                        // Toast is shown and the playing state stays as it was.
                        override fun onFailure(msg: String?) {
                        }
                    })
                }
            }

            // Down is the only short tap that sends anything; it sends command 7 as a single
            // request and starts no timer.
            override fun onDownClick() {
                cancelAllTimers()
                sendRemoteCommand(7, object : CallBack {
                    override fun onSuccess(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            // Short taps on up, left and right do nothing, and they don't cancel running timers
            // either; only their long presses send commands.
            override fun onUpClick() {
            }

            override fun onLeftClick() {
            }

            override fun onRightClick() {
            }
        })
        // Each direction's long press sends a single command when the press starts (up 1, right 5,
        // left 3), and onLongClickFinished follows up with the paired command (up 2, right 6, left
        // 4).
        rcView.setLongClickListener(object : RemoteControllerView.OnRemoteControllerLongClickListener {
            override fun onUpLongClick() {
                cancelAllTimers()
                logFileName("topLongClick")
                sendRemoteCommand(1, object : CallBack {
                    override fun onSuccess(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            override fun onRightLongClick() {
                cancelAllTimers()
                logFileName("rightLongClick")
                sendRemoteCommand(5, object : CallBack {
                    override fun onSuccess(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            // Center and down long presses only log, so any follow-up timer still running keeps
            // going.
            override fun onCenterLongClick() {
                logFileName("centerLongClick")
            }

            override fun onLeftLongClick() {
                cancelAllTimers()
                logFileName("leftLongClick")
                sendRemoteCommand(3, object : CallBack {
                    override fun onSuccess(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(msg: String?) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            override fun onDownLongClick() {
                logFileName("bottomLongClick")
            }

            // 长按结束后，用倒计时继续下发指令
            override fun onLongClickFinished(which: Int) {
                // Per the inline labels, which is 0 for right, 2 for left and 3 for up; any other
                // value starts no timer and only reaches the log call below.
                when (which) {
                    0//右键
                    -> {
                        logFileName("cancelLongClick 右键")

                        // CountDownTimer ticks first as soon as start is called, then roughly
                        // every 500 ms until about 1500 ms have passed, sending command 6 on each
                        // tick; success logs the remaining millis and failure is silent.
                        rightTimer = object : CountDownTimer(1500, 500) {
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                sendRemoteCommand(6, object : CallBack {
                                    override fun onSuccess(msg: String?) {
                                        logFileName("cancelLongClick 右键" + millisUntilFinished)
                                    }

                                    override fun onFailure(msg: String?) {
                                    }
                                })
                            }
                        }
                        // The field was assigned just above, and keeping the timer in rightTimer
                        // is what lets cancelAllTimers stop it when another press arrives.
                        rightTimer!!.start()
                    }
                    2 -> {
                        logFileName("cancelLongClick 左键")
                        leftTimer = object : CountDownTimer(1500, 500) {
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                sendRemoteCommand(4, object : CallBack {
                                    override fun onSuccess(msg: String?) {
                                        logFileName("cancelLongClick 左键" + millisUntilFinished)
                                    }

                                    override fun onFailure(msg: String?) {
                                    }
                                })
                            }
                        }
                        leftTimer!!.start()
                    }
                    3 -> {
                        logFileName("cancelLongClick 上键")
                        upTimer = object : CountDownTimer(1500, 500) {
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                sendRemoteCommand(2, object : CallBack {
                                    override fun onSuccess(msg: String?) {
                                        logFileName("cancelLongClick 上键" + millisUntilFinished)
                                    }

                                    override fun onFailure(msg: String?) {
                                    }
                                })
                            }
                        }
                        upTimer!!.start()
                    }
                }
                // Runs for every value of which, including the ones that started no timer.
                logFileName("cancelLongClick $which")


            }
        })
    }

    /**
     * The layout must contain the rcView id used through the synthetic import in
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.remote_control_fragment, container, false)
    }

    /**
     * 请求设备遥控接口
     */
    fun sendRemoteCommand(command: Int, callBack: CallBack) {
        // A fresh map is built on every call; device and user identity come from Cons at call
        // time, so they reflect whichever module is current when the button is pressed.
        val map = HashMap<String, Any>()
        val mdcode = Cons.getModuleInfo().mdcode
        val did = Cons.getModuleInfo().getDid()
        map["mdcode"] = mdcode
        map["dev_id"] = did
        map["user_id"] = Cons.userInfo.getId()
        // The method_name selects the server-side operation, and args carries only the integer
        // under telecontrol.
        map["method_name"] = "TELECONTROLE"

        val args = JsonObject()
        args.addProperty("telecontrol", command)
        map["args"] = args
        val datasource = JYHttpDS1()
        // Each request uses a new data source instance; a null result still reaches onSuccess,
        // with a null message.
        datasource.excuteSweeperMethod(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                callBack.onSuccess(result?.getMsg())
            }

            override fun failed(msg: String?) {
                callBack.onFailure(msg)
            }

        })
    }

    /**
     * Same request shape as sendRemoteCommand, but with START_POINT_CLEAN as the method; its only
     * caller is the center-tap chain, after config (7, 0) succeeds.
     */
    fun sendPointClean(callBack: CallBack) {
        val map = HashMap<String, Any>()
        val mdcode = Cons.getModuleInfo().mdcode
        val did = Cons.getModuleInfo().getDid()
        map["mdcode"] = mdcode
        map["dev_id"] = did
        map["user_id"] = Cons.userInfo.getId()

        map["method_name"] = "START_POINT_CLEAN"

        val args = JsonObject()
        // Both coordinates are always sent as 0; no caller can pass a position.
        args.addProperty("x_coordinate", 0)
        args.addProperty("y_coordinate", 0)
        map["args"] = args
        val datasource = JYHttpDS1()
        datasource.excuteSweeperMethod(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                callBack.onSuccess(result?.getMsg())
            }

            override fun failed(msg: String?) {
                callBack.onFailure(msg)
            }

        })
    }

    /**
     * The two integers go into args unchanged; the center tap is the only caller in this class,
     * using (0, 0) when playing and (7, 0) before a point clean.
     */
    fun sendConfig(param_type: Int, param: Int, callBack: CallBack) {
        val map = HashMap<String, Any>()
        val mdcode = Cons.getModuleInfo().mdcode
        val did = Cons.getModuleInfo().getDid()
        map["mdcode"] = mdcode
        map["dev_id"] = did
        map["user_id"] = Cons.userInfo.getId()

        map["method_name"] = "CONFIG"

        val args = JsonObject()
        args.addProperty("param_type", param_type)
        args.addProperty("param", param)
        map["args"] = args
        val datasource = JYHttpDS1()
        datasource.excuteSweeperMethod(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                callBack.onSuccess(result?.getMsg())
            }

            override fun failed(msg: String?) {
                callBack.onFailure(msg)
            }

        })
    }

    /**
     * Relays the data source's Success and failed callbacks as onSuccess and onFailure, passing
     * only the message string.
     */
    interface CallBack {
        fun onSuccess(msg: String?)
        fun onFailure(msg: String?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
