/*
 * Describes one step with an image, a bin, resources and voice-only items, plus two Int-to-Int
 * maps kept beside those lists.
 */
package kitchen.a.ak_oven.model

class StepModel : BaseModel() {
	var has_bin : Boolean = false
	var id : Int = 0
	var img : String? = null
	var bin : String? = null
	var name : String? = null
	var resources : ArrayList < StepResources > = ArrayList()
	var voice_only : ArrayList<VoiceOnlyModel> = ArrayList()
	var resourcesMap : HashMap<Int,Int> = HashMap()
	var voiceOnlyMap : HashMap<Int,Int> = HashMap()
}
