package kitchen.a.ak_oven.api

import org.json.JSONObject

/**
 * Request bodies of the AK API, and the panel state posted to the web page ("updatePanelState").
 */
object ParmToJson {

    fun getToken(mobile: String, machine_id: String): JSONObject =
        JSONObject().put("mobile", mobile).put("machine_id", machine_id)

    fun getOvenActivate(serial_number: String, hardware_version: String, software_version: String): JSONObject =
        JSONObject().put("serial_number", serial_number).put("hardware_version", hardware_version)
            .put("software_version", software_version)

    fun getCookingLog(oven_no: String, content: String, recipe_id: Int, finished: Boolean): JSONObject =
        JSONObject().put("oven_no", oven_no).put("content", content).put("recipe_id", recipe_id)
            .put("finished", finished)

    /**
     * state is one of OFFLINE, READY, COOKING, PAUSE, FINISH, ERROR; the other values are the oven's
     * registers as the panel shows them, error the fault code name.
     */
    fun getOvenDateJson(state: String, mode: Int, power: Int, temp: Int, timer: Int, error: String): JSONObject =
        JSONObject().put("state", state).put("mode", mode).put("power", power).put("temp", temp)
            .put("timer", timer).put("error", error)
}
