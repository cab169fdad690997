/*
 * Exposes three read-only LiveData streams for a settings screen: a module list built
 * synchronously from the local device table plus the display module list, and the user's points
 * and latest survey, each fetched once per load call through JYHttpDS1 callbacks. Callers observe
 * the getters and then call the matching load method. A failed response, or one with a non-zero
 * code, leaves the previous value in place.
 */
package com.lorvirex.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.newiotbean.userbean.SurveyData
import com.ixvatia.data.newiotbean.userbean.UserIntegral
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.db.AKDaoSQL
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.kotlin.logFileName

class V5MySetViewModel : ViewModel() {
    private val integralLiveData = MutableLiveData<UserIntegral>()
    private val moduleInfoList = MutableLiveData<List<ModuleInfo>>()
    private val surveyLiveData = MutableLiveData<SurveyData>()

    /**
     * 设置智能模块列表
     */
    fun loadModules() {
        var list = AKDaoSQL.getInstance().loadAll()
        var subModuleInfoList = mutableListOf<ModuleInfo>()
        for (info in list) {
            // Every stored device becomes a module flagged is_intell = 1, named by its alias and
            // keyed by its deviceId.
            subModuleInfoList.add(ModuleInfo().apply { is_intell = 1; name = info.alias; did = info.deviceId })
        }
        var apkModuleInfoList = DeviceUpdataUtils.getInstance().getDisplayModuleList() as MutableList<ModuleInfo>
        // Smart modules go after the display modules, so three display modules and two stored
        // devices publish a five-item list with the display ones first.
        apkModuleInfoList.addAll(subModuleInfoList)
        // setValue must run on the main thread, so loadModules, including its database read, has
        // to be called there.
        moduleInfoList.value = apkModuleInfoList
    }

    fun getModuleInfoList(): LiveData<List<ModuleInfo>> {
        return moduleInfoList
    }

    fun getIntegralLiveData(): LiveData<UserIntegral> {
        return integralLiveData
    }

    fun getSurveyLiveData(): LiveData<SurveyData> {
        return surveyLiveData
    }

    /**
     * 获取用户积分
     */
    fun loadUserIntegral() {
        JYHttpDS1().getUserIntegral(mapOf("source_code" to "1"), object :
            JYHttpDS1.LorvirexCallBack<BaseResult<UserIntegral>> {
            override fun Success(data: BaseResult<UserIntegral>?) {
                logFileName(data.toString())
                // Only a non-null result with code 0 is published, and because setValue is used
                // the callback must arrive on the main thread.
                if (data != null && data.code == 0) {
                    integralLiveData.value = data.data
                }
            }

            override fun failed(msg: String?) {
            }
        })
    }

    /**
     * 获取最新问卷调查
     */
    fun loadSurveyData() {
        JYHttpDS1().findLastSurvey(
            mapOf("position_code" to "006"),
            object : JYHttpDS1.LorvirexCallBack<BaseResult<SurveyData>> {
                override fun Success(data: BaseResult<SurveyData>?) {
                    logFileName(data.toString())
                    if (data != null && data.code == 0) {
                        surveyLiveData.value = data.data
                    }
                }

                override fun failed(msg: String?) {
                }
            })
    }
}
