/*
 * Binds AkBleService to an activity and unbinds it through one shared ServiceConnection held by
 * this singleton. When the system connects, the service taken from the LocalBinder is stored on
 * AKitchenFactory.initKitchen.akBleService. It is cleared on disconnect and in destroyService.
 * isBound records whether the last bindService call succeeded, so destroyService unbinds only
 * after a successful bind.
 */
package kitchen.a.ak_oven.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kitchen.a.ak_oven.AKitchenFactory

/**
 * 负责开启与销毁 AkBleService
 */
object AKServiceUtils {

    /**
     * One connection object is reused for every bind, because unbindService must receive the same
     * instance that was passed to bindService.
     */
    val mServiceConnection: ServiceConnection
    //是否绑定了某个Service
    var isBound = false

    init {
        //bindService 的第二个参数，其中实现了两个方法：
        //onServiceConnected和onServiceDisconnected,两个方法都运行在主线程中。分别在建立和失去连接时被调用
        mServiceConnection = object : ServiceConnection {
            // The cast throws ClassCastException if the returned binder is not an
            // AkBleService.LocalBinder.
            override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
                //连接上后系统将回调该方法，并得到IBinder对象。我们通过该对象就可以与Service通信了
                AKitchenFactory.initKitchen.akBleService = (service as AkBleService.LocalBinder).service
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                AKitchenFactory.initKitchen.akBleService = null
            }
        }
    }

    /**
     * 销毁 AkBleService
     */
    fun destroyService(context: Context) {
        if (isBound) {
            //如果绑定过Service,在Activity退出的时候就解绑该Service
            context.unbindService(mServiceConnection)
            isBound = false
            AKitchenFactory.initKitchen.akBleService = null
        }
    }

    /**
     * 开启 AkBleService
     */
    fun startService(context: RxAppCompatActivity, akBleService: AkBleService?) {
        // Binds only when the caller has no service yet; otherwise nothing happens and isBound
        // keeps its value.
        if (akBleService == null) {
            //绑定某个Service
            //第一个参数是一个Intent,第二个参数代表Activity与Service的连接
            //第三个参数BIND_AUTO_CREATE代表 如果Service还没有被启动,就先启动这个Service
            isBound = context.bindService(Intent(context, AkBleService::class.java),
                    mServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }


}
