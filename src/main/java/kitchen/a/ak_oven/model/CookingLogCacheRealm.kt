/*
 * Realm-persisted cooking log entry keyed by an integer id, in which content, oven number, recipe
 * id and file name are nullable and finished starts false.
 */
package kitchen.a.ak_oven.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class CookingLogCacheRealm : RealmObject(), Serializable {
    /**
     * Each stored entry needs its own id.
     */
    @PrimaryKey
    var id: Int = 0
    var content: String? = null
    var oven_no: String? = null
    var finished: Boolean = false
    var recipe_id: String? = null
    var fileName: String? = null
}
