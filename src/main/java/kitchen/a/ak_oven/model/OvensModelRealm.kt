/*
 * A Realm-stored record of a serial number, its software name and URL, a changelog, and
 * need-update and recommend flags.
 */
package kitchen.a.ak_oven.model

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class OvensModelRealm : RealmObject(), Serializable {
    var changelog: String? = null
    var need_update: Boolean = false
    var recommend: Boolean = false
    var software_url: String? = null
    var software: String? = null
    var sn: String? = null
}
