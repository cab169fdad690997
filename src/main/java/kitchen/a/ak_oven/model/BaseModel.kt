/*
 * Serializable base for list entries; every instance reports item type 0 unless a subclass
 * overrides getItemType.
 */
package kitchen.a.ak_oven.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

open class BaseModel : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }
}
