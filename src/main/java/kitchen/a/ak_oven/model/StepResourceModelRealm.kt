/*
 * Realm-stored record of a recipe's downloadable resource, keyed by recipeID. It also serves as a
 * multi-type list item whose type is mItemType.
 */
package kitchen.a.ak_oven.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class StepResourceModelRealm : RealmObject(), Serializable, MultiItemEntity {
    /**
     * This is the primary key, so each stored record needs a distinct recipeID.
     */
    @PrimaryKey
    var recipeID: Int = 0
    var recipeName: String? = null
    var recipeImg: String? = null
    var recipe_zip_url: String? = null
    var reSourcePath: String? = null
    var reSourceSize: Long = 0
    var mItemType: Int = 0
    var selected: Int = 0
    override fun getItemType(): Int {
        return this.mItemType
    }
}
