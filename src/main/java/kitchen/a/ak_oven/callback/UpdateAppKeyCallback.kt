/*
 * Single parameterless notice that carries no data to the listener.
 */
package kitchen.a.ak_oven.callback

interface UpdateAppKeyCallback {
    fun onUpdate()
}
