/*
 * A serializable set of four integer panel values, each defaulting to zero.
 */
package kitchen.a.ak_oven.model

import java.io.Serializable

class PanelDataModel : Serializable{
	var mode : Int = 0
	var power : Int = 0
	var temp : Int = 0
	var timer : Int = 0
}
