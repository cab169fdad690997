/*
 * A serializable wrapper whose contents field holds one PanelDataModel and is null until set.
 */
package kitchen.a.ak_oven.model

import java.io.Serializable

class PanelDataBaseModel : Serializable{
	var contents : PanelDataModel ? = null
}
