/*
 * Lazily builds one shared AKitchen with double-checked locking: the getter reads the volatile
 * field without a lock, and only when it is null takes the lock and checks again before
 * constructing.
 */
package kitchen.a.ak_oven

import kitchen.a.ak_oven.base.AKitchen

class AKitchenFactory {
    companion object {
        /**
         * Volatile so that a read without the lock sees a fully constructed instance.
         */
        @Volatile
        var aKitchen: AKitchen? = null
        private val defaultAKitchenLock = Any()
        val initKitchen: AKitchen
            get() {
                // 先检查实例是否存在，如果不存在才进入下面的同步块
                val kitchen = aKitchen
                if (kitchen != null) {
                    return kitchen
                }
                return synchronized(defaultAKitchenLock) {
                    // 再次检查实例是否存在，如果不存在才真正的创建实例
                    if (aKitchen == null) {
                        aKitchen = AKitchen()
                    }
                    aKitchen!!
                }
            }
    }
}
