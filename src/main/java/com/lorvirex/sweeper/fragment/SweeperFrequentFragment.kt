/*
 * Offers three tiles for one device setting and sends each tap straight to the server, with no
 * save step and no initial selection. A tap marks the tile and calls sendCommand with parameter
 * type 9 and the tile's value. sendCommand wraps these in a CONFIG request that also carries the
 * module, device and user ids from Cons. The reply's message, or the failure text, is shown as a
 * toast.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.lorvirex.et05.widget.ToastUtils
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.customview.CheckableListTile
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import kotlinx.android.synthetic.main.sweeper_frequent_fragment.*

class SweeperFrequentFragment : SweeperBaseFragment() {

    val tiles : ArrayList<CheckableListTile> = ArrayList()

    private fun initTiles() {
        tiles.add(ltIndex1)
        tiles.add(ltIndex2)
        tiles.add(ltIndex3)

        // Values follow screen order: ltIndex1 sends 1, ltIndex2 sends 2 and ltIndex3 sends 3.
        ltIndex1.setOnClickListener { selectTile(ltIndex1,1) }
        ltIndex2.setOnClickListener { selectTile(ltIndex2,2) }
        ltIndex3.setOnClickListener { selectTile(ltIndex3,3) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("拖布回洗频次")
        initTiles()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sweeper_frequent_fragment, container,false)
    }

    private fun selectTile(tile: CheckableListTile, index:Int) {
        for (t in tiles){
            t.hideSelectedImg()
        }
        tile.showSelectedImg()
        // The tile is marked before the request completes and stays marked whatever the outcome.
        sendCommand(9,index)
    }

    // Builds a new request map on every call. For example, tapping ltIndex2 gives paramType 9 and
    // param 2, so args becomes {"param_type":9,"param":2}.
    fun sendCommand(paramType:Int,param:Int){
        val map: MutableMap<String, Any> = HashMap()
        map["mdcode"] = Cons.getModuleInfo().mdcode
        map["dev_id"] = Cons.getModuleInfo().did
        map["user_id"] = Cons.userInfo.id
        map["method_name"] = "CONFIG"
        val jsonObject = JsonObject()
        jsonObject.addProperty("param_type",paramType)
        jsonObject.addProperty("param",param)
        map["args"] = jsonObject

        JYHttpDS1().excuteSweeperMethod(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                ToastUtils.showToast(activity,result!!.msg)
            }

            override fun failed(msg: String) {
                ToastUtils.showToast(activity,msg)
            }
        })
    }
    companion object {
        fun newInstance(): SweeperFrequentFragment {
            return SweeperFrequentFragment()
        }
    }
}
