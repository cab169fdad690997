/*
 * Models a paged search response made of tabs, a list of typed result entries and page counters.
 * Each SearchData pairs a type string with one SearchContent, which holds fields for several kinds
 * of result at once, such as title, chef, avatar and cover. Fields a given entry does not use keep
 * their empty defaults.
 */
package kitchen.a.ak_oven.model

class SearchV2Model : BaseModel() {

	var tabs : ArrayList < SearchTab > = ArrayList()
	var data : ArrayList < SearchData > = ArrayList()
	var current_page : Int = 0
	var last_page : Int = 0
	var totle : Int = 0

	class SearchData : BaseModel(){
		var type : String = ""
		/**
		 * Defaults to an empty SearchContent, so content is never null.
		 */
		var content : SearchContent = SearchContent()
	}

	class SearchContent : BaseModel() {
		var id : Int = 0
		var title : String = ""
		var image_url : String = ""
		var short_description : String = ""
		var kitchenware_recommend : ArrayList < KitchenwareRecommend > = ArrayList()
		var chef : ChefModel = ChefModel()
		var has_bin : Boolean = false
		var favourited : Boolean = false
		var name : String = ""
		var avatar_url : String = ""
		var cover_url: String = ""
	}
	class ChefModel : BaseModel() {
		var id : Int = 0
		var name : String = ""
		var title : String = ""
		var avatar_url : String = ""
	}
	class KitchenwareRecommend : BaseModel() {
		var name : String = ""
		var cover : String = ""
		var url : String = ""
	}
}
