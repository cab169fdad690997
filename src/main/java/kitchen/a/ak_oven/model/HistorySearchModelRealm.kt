/*
 * Stores one search-history entry in Realm, keyed by its search text, with a time value.
 */
package kitchen.a.ak_oven.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class HistorySearchModelRealm : RealmObject(), Serializable {
	@PrimaryKey
	//主键
	var searchText: String ? = ""
	var time: Long = 0
}
