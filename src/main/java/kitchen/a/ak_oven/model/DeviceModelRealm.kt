/*
 * Realm-persisted record of one device, keyed by its address, holding names, type, connection
 * state, time and version strings. The nested oven model is private and is reached only through
 * the accessor.
 */
package kitchen.a.ak_oven.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class DeviceModelRealm : RealmObject(), Serializable {
    /**
     * Set a unique address before saving, because it is the primary key.
     */
    @PrimaryKey
    var address: String = ""
    var name: String? = null
    var deviceName: String? = null
    var deviceType: Int = 0
    var connStatus: Int = 0
    var connTime: Long = 0
    private var ovensModel: OvensModelRealm? = null
    var EXAMPLE_DEVICE_ID: String = ""
    var serial_num = ""
    var hardware_num = ""
    var firmware_num = ""
    var software_num = ""
    var brandName: String? = null
    var content: String? = null;

    /**
     * Repeats the declared defaults, but it also makes name and brandName empty strings rather
     * than null.
     */
    init {
        address = ""
        name = ""
        serial_num = ""
        hardware_num = ""
        firmware_num = ""
        software_num = ""
        brandName = ""
        EXAMPLE_DEVICE_ID = ""
    }

    // Creates the oven model on first access so callers never see null
    fun getOvensModel(): OvensModelRealm {
        // The new model is kept in the field, so later calls return the same instance.
        if (ovensModel == null) {
            ovensModel = OvensModelRealm()
        }
        return ovensModel!!
    }

    fun setOvensModel(ovensModel: OvensModelRealm) {
        this.ovensModel = ovensModel
    }
}
