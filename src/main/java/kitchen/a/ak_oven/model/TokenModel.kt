/*
 * Carries one token string, which is empty until set.
 */
package kitchen.a.ak_oven.model

class TokenModel : BaseModel() {
    var token = ""
}
