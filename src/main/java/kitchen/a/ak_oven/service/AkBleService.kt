/*
 * Runs a bound Android service that scans for, bonds with and keeps a BLE connection to an oven,
 * then pushes connection, bonding, read and notify states into the shared AKitchen live data. A
 * scan result goes to filterDevice. In connect mode, prepareConnectionObservable opens one shared
 * connection, and conn or conn_readDeviceInfo discovers services on it. After that, notifications
 * are set up, or the serial, hardware and firmware characteristics are read in a chain. onRead,
 * onWrite and both notify methods reuse the same replayed connectionObservable, so
 * prepareConnectionObservable must have run before any of them. Failed discovery and Bluetooth or
 * bond broadcasts lead back to prepareConnectionObservable, and retries happen only while
 * bleSwitchState is true.
 */
package kitchen.a.ak_oven.service

import android.app.Activity
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.internal.RxBleLog
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit
import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.base.AKitchen
import kitchen.a.ak_oven.model.BleNotifyViewModel
import kitchen.a.ak_oven.model.BleReadViewModel
import kitchen.a.ak_oven.model.BleStatusViewModel
import kitchen.a.ak_oven.model.RecoveryViewMode
import kitchen.a.ak_oven.ovenparser.BleConfig
import kitchen.a.ak_oven.ovenparser.BleData
import kitchen.a.ak_oven.util.ClsUtils
import kitchen.a.ak_oven.util.FileUtils
import kitchen.a.ak_oven.util.HexUtil
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState

class AkBleService : Service() {
    lateinit var aKitchen: AKitchen
    var disposable: Disposable? = null
    var scanDisposable: Disposable? = null
    var connectionObservable: Observable<RxBleConnection>? = null
    var bleReceiver: BroadcastReceiver? = null
    var bleStateReceiver: BroadcastReceiver? = null
    var serviceCallback: ServiceCallback? = null
    /**
     * Guards the OTA bootloader write and the exit-in-progress flag set together in
     * writeOTABootLoaderCommand.
     */
    private val otaLock = Any()
    private var mOtaExitBootloaderCmdInProgress = false
    /**
     * When true, conn subscribes to OTA notifications instead of oven data, and onWrite targets
     * the OTA characteristic.
     */
    var isOTA = false
    var isLOB = false
    var isRegisterReceiver = false
    var rxBleClient: RxBleClient? = null
    /**
     * Device last handed to bondDevice; the bond-state receiver connects only when the bonded
     * address equals this device's MAC.
     */
    var bleDevice: RxBleDevice? = null
    /**
     * Device of the current connection, set on every prepareConnectionObservable call and reused
     * by retries and the Bluetooth-on reconnect.
     */
    var bleD: RxBleDevice? = null
    /**
     * Set from the hardware version text read in onRead, and reset to 0 before each device-info
     * read.
     */
    var hardware: Int = 0
    /**
     * Set by onWrite after a matching write; onNotify then reads the next matching packet as a
     * program ID and clears it.
     */
    var isProgID : Boolean = false
    var isSendFinish : Int = 0
    /**
     * Companion values are shared by every instance and readable without the service: device-info
     * strings from onRead and the last parsed program ID.
     */
    companion object {
        var serial_number: String = ""
        var hardware_version: String = ""
        var software_version: String = ""
        var isVoiceFinish: Boolean = false
        var progID : Int = 0
         var SCAN_MODE_SCAN: Int = 1
         var SCAN_MODE_CONN: Int = 0
         var SCAN_MODE_CONN_MAC: Int = 2
        /**
         * Walks advertising data as length/type records. Each length byte counts the type byte
         * plus payload. For example, 03 03 34 12 has length 3 and type 0x03, so one little-endian
         * short 0x1234 is read and becomes 00001234-0000-1000-8000-00805f9b34fb, and length drops
         * to 1, ending the loop. Types 0x06/0x07 read 16-byte UUIDs, low half first. Any other
         * type skips length-1 bytes, and a zero length stops parsing.
         */
        fun parseUuids(advertisedData: ByteArray): List<UUID> {
            val uuids: MutableList<UUID> = ArrayList()
            val buffer =
                ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN)
            while (buffer.remaining() > 2) {
                var length = buffer.get().toInt()
                if (length == 0) break
                when (buffer.get()) { // Complete or incomplete lists of uuids
                    0x02.toByte(), 0x03.toByte() -> while (length >= 2) {
                        uuids.add(
                            UUID.fromString(
                                "%08x-0000-1000-8000-00805f9b34fb".format(
                                    buffer.short
                                )
                            )
                        )
                        length -= 2
                    }
                    0x06.toByte(), 0x07.toByte() -> while (length >= 16) {
                        val lsb = buffer.long
                        val msb = buffer.long
                        uuids.add(UUID(msb, lsb))
                        length -= 16
                    }
                    else -> buffer.position(buffer.position() + length - 1)

                }
            }
            return uuids
        }
    }
    var bleData : BleData = BleData()
    var scanDevices: ArrayList<ScanResult> = java.util.ArrayList()
    var filterState = IntentFilter()
    var bleSwitchState : Boolean = true
    var byteArray : ByteArray = ByteArray(36)
    /**
     * Each true emission ends every connection built with takeUntil on this subject, which is how
     * a connection is torn down before reconnecting.
     */
    val disconnectTriggerSubject = PublishSubject.create<Boolean>()!!
    var mediaPlayer: MediaPlayer?= null
    /**
     * Holds the header row at first; the string getter overwrites it with each data row.
     */
    internal var testStr = "ClOCk,RSP_VOLTAGE,RSP_CURRENT,RSP_TEMPERATURE,RSP_PROMPT,CMD_MODE\n"
    /**
     * File name saved by akServiceInitData and reused by writeFile.
     */
    var nameStr=""
    /**
     * Bonding or connecting starts only in the two connect modes. In MAC mode the device must
     * match bleD, the connection target already set. Scan mode just stores the device.
     */
    fun bondDevice(bleDevice: RxBleDevice, scanMode: Int) {
        this.bleDevice = bleDevice
        if (scanMode == SCAN_MODE_CONN_MAC){
            if (bleD?.macAddress == bleDevice.macAddress) {
                checkBond(bleDevice)
            }
        } else if (scanMode == SCAN_MODE_CONN){
            checkBond(bleDevice)
        }
    }

    /**
     * activity must implement ServiceCallback, or the cast below throws ClassCastException. In
     * debug-unconnected mode the name and header file are skipped, so nameStr stays empty.
     */
    fun akServiceInitData(activity: Activity, name: String,isDebugUnConnect : Boolean) {
        // The file starts with the header row. Rows from string follow it column for
        // column.
        if (!isDebugUnConnect){
            nameStr = name
            FileUtils.writeDataFile(name,"ClOCk,RSP_VOLTAGE,RSP_CURRENT,RSP_TEMPERATURE,RSP_PROMPT,CMD_MODE\n", activity,".txt")
        }
        serviceCallback = activity as ServiceCallback
    }

    /**
     * A bonded device stops scanning and connects at once. Otherwise bonding is requested, and the
     * BOND_BONDED broadcast in onCreate does the connect later. A failed bond request is only
     * printed.
     */
    fun checkBond(bleDevice: RxBleDevice) {
        val bondState = bleDevice.bluetoothDevice.bondState
        if (bondState == BluetoothDevice.BOND_BONDED) {
            scanDisposable?.dispose()
            prepareConnectionObservable(bleDevice)
            conn()
        } else {
            //绑定
            try {
                ClsUtils.createBond(bleDevice.bluetoothDevice.javaClass, bleDevice.bluetoothDevice)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Discovers services on the shared connection. On success it starts the matching notification
     * stream and posts CONNECT_SUCCESS. On error it posts CONNECT_FAILURE, tears the connection
     * down and retries after 1000 ms, but only if Bluetooth is on at that moment.
     */
    fun conn() {
        connectionObservable!!.flatMapSingle { it.discoverServices() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // CONNECTING is posted only when the device from bondDevice is the same as the
                // connection target.
                if (bleDevice?.bluetoothDevice?.address == bleD?.bluetoothDevice?.address) {
                    aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.CONNECTING, System.currentTimeMillis()))
                }
            }
            .subscribe(
                {
                    // Discovery can finish after the link dropped, so setup runs only if the
                    // target reports CONNECTED.
                    if (bleD?.connectionState == RxBleConnectionState.CONNECTED) {
                        if (isOTA) {
                            onOTANotify()
                        } else {
                            onNotify()
                        }
                        aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.CONNECT_SUCCESS, System.currentTimeMillis()))
                    }
                },
                {
                    aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.CONNECT_FAILURE, System.currentTimeMillis()))
                    val millis = 1000L
                    disconnectTriggerSubject.onNext(true)
                    // Disposing the old timer first leaves at most one pending retry.
                    disposable?.dispose()
                    disposable = Observable.timer(millis,TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { aLong: Long ->
                            if (bleSwitchState){
                                prepareConnectionObservable(bleD!!)
                                conn()
                            }
                        }
                }
            )
    }

    /**
     * Only clears the reference; the scan itself is ended by the scan stream finishing or by
     * scanDispose.
     */
    fun dispose() {
        scanDisposable = null
    }

    /**
     * Returns the LocalBinder, so in-process clients reach this service object directly through
     * LocalBinder.service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    private val mBinder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: AkBleService
            get() = this@AkBleService
    }

    /**
     * Implemented by the activity passed to akServiceInitData, and called after every oven-data
     * notification.
     */
    interface ServiceCallback {
        fun notifyBle()
    }

    /**
     * Gets the shared AKitchen, creates the RxBleClient and listens for adapter on/off and
     * bond-state broadcasts for the whole service lifetime.
     */
    override fun onCreate() {
        super.onCreate()
        aKitchen = AKitchenFactory.initKitchen
        filterState.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filterState.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        rxBleClient = getInstanceRxBle(application)
        bleStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if(intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    when (blueState) {
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            // Clearing the flag stops pending retry timers from reconnecting while
                            // the adapter shuts down.
                            bleSwitchState = false
                        }
                        BluetoothAdapter.STATE_OFF -> {
                            aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.BLE_STATE_OFF, System.currentTimeMillis()))
                            bleSwitchState = false
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                        }
                        BluetoothAdapter.STATE_ON -> {
                            aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.BLE_STATE_ON, System.currentTimeMillis()))
                            bleSwitchState = true
                            // After Bluetooth comes back on, it reconnects to the last target if
                            // there was one.
                            if (bleD != null){
                                prepareConnectionObservable(bleD!!)
                                conn()
                            }
                        }
                    }
                }
                if(intent.action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                    //获取绑定的状态
                    when (device!!.getBondState()) {
                        BluetoothDevice.BOND_NONE -> {
                            // BOND_NONE also arrives when a bonding attempt is rejected or
                            // cancelled, so it is reported as a bond failure.
                            aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.BOND_FAILURE, System.currentTimeMillis()))
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            if (device.address == bleDevice?.macAddress) {
                                // Builds a fresh RxBleDevice from the bonded address, and that
                                // device becomes the new target bleD.
                                prepareConnectionObservable(rxBleDevice(device.address)!!)
                                conn()
                            }
                        }
                        BluetoothDevice.BOND_BONDING -> {
                        }
                        else -> aKitchen.bleStatusLiveData.bleStatusViewModel.setValue(BleStatusViewModel(BleStatusViewModel.BOND_FAILURE, System.currentTimeMillis()))
                    }
                }
            }
        }
        registerReceiver(bleStateReceiver, filterState)
    }

    /**
     * bleReceiver is unregistered only when flagged, while bleStateReceiver always is because
     * onCreate always registers it. The trigger then closes any open connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.stopSelf()
        if (isRegisterReceiver) {
            unregisterReceiver(bleReceiver)
        }
        unregisterReceiver(bleStateReceiver)
        disconnectTriggerSubject.onNext(true)
        disposable?.dispose()
        scanDisposable?.dispose()
    }

    /**
     * Scan mode collects results for a list. Connect mode stops scanning and connects to read
     * device info. MAC mode does nothing here.
     */
    fun filterDevice(scanMode: Int, it: ScanResult) {
        if (scanMode == SCAN_MODE_SCAN) {
            getScanDeviceArray(it)
        } else if (scanMode == SCAN_MODE_CONN) {
            scanDisposable?.dispose()
            prepareConnectionObservable(it.bleDevice!!)
            conn_readDeviceInfo()
        }
    }

    /**
     * A non-empty mac limits the scan to that address and forwards every result. An empty mac
     * scans all devices and forwards only those advertising one of the two oven UUIDs. Scan errors
     * are ignored.
     */
    fun scanDevice(scanMode: Int, mac: String) {
        scanDisposable = rxBleClient?.scanBleDevices(
            ScanSettings.Builder().setScanMode(2)
                .setCallbackType(1).build()
            , if (mac.isNotEmpty()) ScanFilter.Builder().setDeviceAddress(mac).build() else ScanFilter.Builder()
                .build()
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { this.dispose() }
            ?.subscribe({
                val manufacturerData = it.scanRecord.bytes
                if (mac.isNotEmpty()){
                    filterDevice(scanMode, it)
                }else{
                    // Without a MAC filter, accept only devices advertising the oven service UUIDs
                    if (parseUuids(manufacturerData).isNotEmpty()){
                        // A device is forwarded once for each matching UUID it advertises.
                        for ( i in parseUuids(manufacturerData)){
                            if (i == BleConfig.UID_TNNL){
                                filterDevice(scanMode, it)
                            }
                            if (i == BleConfig.UID_TNNL1){
                                filterDevice(scanMode, it)
                            }
                        }
                    }
                }
            }, {})
    }

    fun scanDispose(){
        scanDisposable?.dispose()
    }

    /**
     * Triggers a disconnect before building the new observable, so the old connection closes and
     * the new one is not hit by that same emission. ReplayingShare lets conn, onRead, onWrite and
     * the notify methods share one physical connection, and late subscribers get the last
     * connection.
     */
    fun prepareConnectionObservable(bleDevice: RxBleDevice): Observable<RxBleConnection> {
        bleD = bleDevice
        disconnectTriggerSubject.onNext(true)
        // true asks the library to connect automatically whenever the device becomes reachable.
        connectionObservable = bleDevice.establishConnection(true)
            .takeUntil(disconnectTriggerSubject).compose(ReplayingShare.instance())
        return connectionObservable!!
    }

    /**
     * Keeps one entry per device in first-seen order, and replaces an entry with the newest result
     * so its data stays current.
     */
    fun getScanDeviceArray(bleScanResult: ScanResult ) {
        val bleDevice = bleScanResult.bleDevice as RxBleDevice
        var position = -1
        for (i in scanDevices.indices) {
            if (scanDevices[i].bleDevice == bleDevice) {
                position = i
                scanDevices[i] = bleScanResult
                break
            }
        }
        if (position == -1) {
            scanDevices.add(bleScanResult)
        }
    }

    /**
     * Double-checked creation under the class lock, so later calls reuse the one client.
     */
    fun getInstanceRxBle(context: Context): RxBleClient? {
        if (rxBleClient == null) {
            synchronized(AkBleService::class) {
                if (rxBleClient == null) {
                    rxBleClient = RxBleClient.create(context)
                }
            }
        }
        return rxBleClient!!
    }

    fun rxBleDevice(address: String): RxBleDevice? {
        return rxBleClient?.getBleDevice(address)
    }

    /**
     * Like conn but without status posts. After discovery it starts the serial, hardware and
     * firmware read chain in onRead, and on error retries after 1000 ms while Bluetooth is on.
     */
    fun  conn_readDeviceInfo() {
            connectionObservable
                ?.flatMapSingle { it.discoverServices() }
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { rxBleDeviceServices: RxBleDeviceServices ->
                        if (bleD?.connectionState == RxBleConnectionState.CONNECTED) {
                            hardware = 0
                            val uuid = BleConfig.UID_SNUM
                            onRead(uuid)
                        }
                    },
                    {
                        val millis = 1000L
                        disconnectTriggerSubject.onNext(true)
                        disposable?.dispose()
                        disposable = Observable.timer(millis,TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { aLong: Long ->
                                if (bleSwitchState){
                                    prepareConnectionObservable(bleD!!)
                                    conn_readDeviceInfo()
                                }
                            }
                    }
                )
    }

    /**
     * Subscribes to oven-data notifications. A packet is parsed as a program ID only while
     * isProgID is set. Every packet still triggers the callback and a NOTIFY_SUCCESS post.
     */
    fun onNotify() {
        connectionObservable!!.flatMap { rxBleConnection ->
            rxBleConnection.setupNotification(
                BleConfig.UID_DOWNLOAD
            )
        }.flatMap { notificationObservable -> notificationObservable }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { bytes ->
                    if (isProgID){
                        var  string = HexUtil.encodeHexStr(bytes)
                            if (string.startsWith("5901")){
                                val recovery = RecoveryViewMode(RecoveryViewMode.IS_RECOVERY, System.currentTimeMillis())
                                // Big-endian assembly from every other byte: bytes 7, 9, 11 and 13
                                // equal to 01, 02, 03 and 04 give 0x01020304.
                                recovery.progID = (bytes[7].toInt() and 0xff) shl 24 or ((bytes[9].toInt() and 0xff) shl 16) or
                                        ((bytes[11].toInt() and 0xff) shl 8) or (bytes[13].toInt() and 0xff)
                                progID = recovery.progID
                                aKitchen.bleStatusLiveData.recoveryViewMode.setValue(recovery)
                                // Only one packet is read this way; later packets go back to
                                // bleData.
                                isProgID = false
                            }
                        }else{
                        bleData.from(bytes as ByteArray)
                    }
                    serviceCallback?.notifyBle()
                    aKitchen!!.bleStatusLiveData.bleNotifyViewModel.setValue(BleNotifyViewModel(BleNotifyViewModel.NOTIFY_SUCCESS,
                        System.currentTimeMillis()))
                },
                { throwable: Throwable? ->
                    aKitchen!!.bleStatusLiveData.bleNotifyViewModel.setValue(BleNotifyViewModel(BleNotifyViewModel.NOTIFY_FAILURE,
                        System.currentTimeMillis()))
                }
            )

    }

    /**
     * Reads one characteristic from the current connection. Each successful result starts the next
     * read in the chain, from serial to hardware to firmware, and the firmware result posts
     * READ_SUCCESS. A failed read ends the chain silently.
     */
    fun onRead(characteristicUuid: UUID) {
        connectionObservable!!
            .firstOrError()
            .flatMap { rxBleConnection: RxBleConnection -> rxBleConnection.readCharacteristic(characteristicUuid) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bytes: ByteArray? ->
                    if (characteristicUuid == BleConfig.UID_SNUM){
                        val uuid = BleConfig.UID_HARDWARE
                        onRead(uuid)
                        serial_number = String(bytes!!).trim()
                    }
                    if (characteristicUuid == BleConfig.UID_HARDWARE){
                        val uuid = BleConfig.UID_FIRMWARE
                        onRead(uuid)
                        hardware_version = String(bytes!!).trim()
                        // Empty hardware text gives 0.
                        hardware = (if (hardware_version.isNotEmpty()) Integer.parseInt(hardware_version) else 0)
                    }
                    if (characteristicUuid == BleConfig.UID_FIRMWARE){
                        software_version = String(bytes!!).trim()
                        aKitchen.bleStatusLiveData.bleReadViewModel
                            .setValue(BleReadViewModel(BleReadViewModel.READ_SUCCESS, System.currentTimeMillis()))
                        val s1 =
                            "==s==" + serial_number + "===h==" + hardware_version + "====s====" + software_version
                    }
                },
                {  }
            )
    }

    /**
     * Writes to the OTA or the upload characteristic depending on isOTA, using whatever connection
     * is current. Write errors are ignored.
     */
    fun onWrite(byteArray: ByteArray) {
        val characteristicUuid: UUID =
            if (isOTA) BleConfig.OTA_CHARACTERISTIC else BleConfig.UID_UPLOAD
        connectionObservable!!
            .firstOrError()
            .flatMap { rxBleConnection: RxBleConnection ->
                rxBleConnection.writeCharacteristic(
                    characteristicUuid,
                    byteArray
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bytes: ByteArray? ->
                    if (HexUtil.encodeHexStr(bytes) == HexUtil.encodeHexStr(byteArrayOf(0x59, 0x00))){
                        isProgID = true
                    }
                },
                {  }
            )
    }

    /**
     * The lock covers only starting the asynchronous write and setting the flag, not its
     * completion.
     */
    fun writeOTABootLoaderCommand(value: ByteArray,isExitBootloaderCmd: Boolean) {
            synchronized(otaLock) {
                writeOTABootLoaderCommand(value)
                if (isExitBootloaderCmd) {
                    mOtaExitBootloaderCmdInProgress = true
                }
            }

    }

    fun writeOTABootLoaderCommand(value: ByteArray) {
        onWrite(value)
        RxBleLog.d("writeOTABootLoaderCommand!" + HexUtil.encodeHexStr(value))
    }

    /**
     * Subscribes to OTA notifications; each packet only posts NOTIFY_SUCCESS, and an error posts
     * NOTIFY_FAILURE.
     */
    fun onOTANotify() {
        connectionObservable!!.flatMap { rxBleConnection ->
            rxBleConnection.setupNotification(
                BleConfig.OTA_CHARACTERISTIC
            )
        }.flatMap { notificationObservable -> notificationObservable }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { bytes: ByteArray? ->
                    aKitchen!!.bleStatusLiveData.bleNotifyViewModel.setValue(BleNotifyViewModel(BleNotifyViewModel.NOTIFY_SUCCESS,
                        System.currentTimeMillis()))
                },
                { throwable: Throwable? ->
                    aKitchen!!.bleStatusLiveData.bleNotifyViewModel.setValue(BleNotifyViewModel(BleNotifyViewModel.NOTIFY_FAILURE,
                        System.currentTimeMillis()))
                }
            )
    }

    /**
     * Writes the current data row from the string getter into the file named in akServiceInitData.
     */
    fun writeFile(activity: Activity) {
        FileUtils.writeDataFile(nameStr,string,activity,".txt")
    }

    val string: String
        get(){
            // Column order matches the header row; each value comes from bleData.getDec for its
            // fixed index.
            testStr =bleData.getDec(110).toString() + "," +bleData.getDec(100)+ "," +
                    bleData.getDec(102)+ "," +bleData.getDec(104)+ "," +bleData.getDec(-0x7e)+
                    "," +bleData.getDec(45) + "\n"
            return testStr
        }
}
