/*
 * Shows one saved cleaning record. onActivityCreated fills the status, time, area, length and
 * setting labels from the CleanLogBean argument, then starts fetching the map. Each fetch has two
 * steps. downloadFile first requests temporary credentials. downloadFileFromOss then saves the
 * object under /appfiles/ on external storage and, on the UI thread, passes it to decodeMapFile or
 * decodeTrackFile, depending on whether the object path contains "map". decodeMapFile stores
 * resolution, origin and grid size in fields before it starts the track download, and
 * computeTrajectory reads those fields, so the map must be decoded before the track.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.calvadex.java.bean.GridMapBean
import cn.calvadex.java.bean.TrajectoryBean

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.bean.CleanLogBean
import com.lorvirex.sweeper.customview.ListTile
import com.lorvirex.sweeper.customview.MapView
import com.ixvatia.data.newiotbean.userbean.StsData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.FileUtils
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.ZipUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CleanRecordDetailFragment : SweeperBaseFragment() {
    /**
     * Holds only the most recent download. Each call of downloadFileFromOss replaces it, and
     * onDestroyView cancels whatever it holds.
     */
    var downloadTask: OSSAsyncTask<GetObjectResult>? = null
    /**
     * Map cells as alternating value and run length, produced by runLengthEncode. It is cast to
     * List<Int> when passed to the map view.
     */
    var rleData: List<*>? = null
    private lateinit var cleanLogBean: CleanLogBean
    /**
     * Set by decodeMapFile from the grid map and zero until then. computeTrajectory divides by
     * resolution.
     */
    private var resolution = 0f
    private var positionX = 0f
    private var positionY = 0f
    /**
     * Size of the last drawn grid. decodeMapFile compares against these before overwriting them,
     * to decide whether to reset the map bounds.
     */
    private var rows = 0
    private var cols = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clean_records_detail_fragment, container, false)
    }
    /**
     * Turns each pose into a pair of floats, x then y, so n nodes give 2n values. Metres are
     * divided by resolution to get cells, shifted by half the grid and by the origin, then
     * negated. Example with resolution 0.05, rows 200 and positionX -5: x = 1.0 gives 20 - 100 -
     * (-100) = 20, which is stored as -20. rows / 2 and cols / 2 are integer divisions, so 201
     * rows also shift by 100.
     */
    private fun computeTrajectory(nodeList: List<TrajectoryBean.Node>):ArrayList<Float> {
        val dataList = ArrayList<Float>()
        for (i in nodeList.indices) {
            val pose = nodeList[i].pose
            var x = pose.getTranslation().getX()
            var y = pose.getTranslation().getY()
           if(i==300){
                "ComputeTrajectory: 300 X:$x,y:$y"
            }
            x = -(x / resolution - rows / 2 - positionX / resolution)
            y = -(y / resolution - cols / 2 - positionY / resolution)
            dataList.add(x)
            dataList.add(y)
        }
        return dataList
    }
    /**
     * Reads the saved map file, decodes it, draws it, then starts the track download. Any
     * exception is caught and printed, and the track is then not fetched. This includes a file
     * shorter than 8 bytes, which gives a negative array size.
     */
    private fun decodeMapFile(mapName: String) {
        var baos = ByteArrayOutputStream()
        val file = Environment.getExternalStorageDirectory().toString() + "/appfiles/" + mapName
        "decodeMapFile: $file"
        val f = File(file)
        try {
            // 8-byte header, then Base64 of the gzipped map
            val mapFile = FileUtils.readFileBytes(file)
            // The first 8 bytes are split off as a header. A 20-byte file leaves 12 bytes of
            // payload, starting at offset 8, to Base64-decode and gunzip.
            val fileMd5 = ByteArray(8)
            val fileData = ByteArray(mapFile.size - 8)
            System.arraycopy(mapFile, 8, fileData, 0, fileData.size)
            System.arraycopy(mapFile, 0, fileMd5, 0, 8)
            val rv = ZipUtils.gunzipBytes(Base64.decode(fileData, Base64.DEFAULT))
            // A null or empty gunzip result ends decoding silently, so neither the map nor the
            // track is drawn.
            if (rv == null || rv.isEmpty()) {
                return
            }
            val gridMap = GridMapBean.GridMap.parseFrom(
                rv
            )
            val dataList = gridMap.getMapData().getDataList()
            // Encodes the flat cell list in the order the protobuf gives it, before the size check
            // below.
            rleData = runLengthEncode(dataList, gridMap.getMapData().getCols(), gridMap.getMapData().getRows())
            val cols = gridMap.getMapData().getCols()
            val rows = gridMap.getMapData().getRows()
            "cols: $cols,rows:$rows"
            // The fields are compared before they are updated below, so bounds are reset only when
            // the size differs from the last map. On first load the fields are 0, so any non-empty
            // grid sets bounds of 0 to cols+100 and 0 to rows+100. For example, 300 cols by 200
            // rows gives 0..400 and 0..300.
            if (this.rows!=gridMap.getMapData().getRows()||this.cols!=gridMap.getMapData().getCols()){
                requireView().findViewById<MapView>(R.id.clean_detail_mapview).setMapBounds(0, 0 + gridMap.getMapData().getCols() + 100, 0, 0 + gridMap.getMapData().getRows() + 100)
            }
            requireView().findViewById<MapView>(R.id.clean_detail_mapview).setSize(gridMap.getMapData().getRows(), gridMap.getMapData().getCols())
            requireView().findViewById<MapView>(R.id.clean_detail_mapview).setCallbackEnabled(false)
            // These must be stored before the track is requested, since the track decoder converts
            // poses with them.
            resolution = gridMap.getResolution()
            positionX = gridMap.getPosition().getX()
            positionY = gridMap.getPosition().getY()
            this.rows = gridMap.getMapData().getRows()
            this.cols = gridMap.getMapData().getCols()
            "positionX: "+gridMap.getPosition().getX()+",positionY:"+gridMap.getPosition().getY()
            "resolution: "+gridMap.getResolution()
            requireView().findViewById<MapView>(R.id.clean_detail_mapview).drawMapData(null, null, rleData as List<Int>?)
            // Only the last path segment names the track. It is saved with a 2_ prefix so it does
            // not overwrite the map, which is saved with 1_. Kotlin's split always returns at
            // least one element, so the size check always passes.
            val trackName = cleanLogBean.payload.track.split("/")
            if (trackName.size > 0) {
                val track = trackName[trackName.size - 1]
                "onActivityCreated trackName: $track"
                downloadFile("2_$track", "track/$track")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "error: " + e.message
        }
    }

    /**
     * Uses the same header, Base64 and gunzip handling as decodeMapFile, then converts the
     * trajectory to view coordinates and sets the heading from the last node. An empty node list
     * makes the last-node lookup throw; the catch absorbs it, and nothing is drawn.
     */
    private fun decodeTrackFile(mapName: String) {
        var baos = ByteArrayOutputStream()
        val file = Environment.getExternalStorageDirectory().toString() + "/appfiles/" + mapName
        "detail decodeTrackFile: $file"
        val f = File(file)

        try {
            val mapFile = FileUtils.readFileBytes(file)
            val fileMd5 = ByteArray(8)
            val fileData = ByteArray(mapFile.size - 8)
            System.arraycopy(mapFile, 8, fileData, 0, fileData.size)
            System.arraycopy(mapFile, 0, fileMd5, 0, 8)
            val rv = ZipUtils.gunzipBytes(Base64.decode(fileData, Base64.DEFAULT))
            if (rv == null || rv.isEmpty()) {
                return
            }
            val trajectoryNodes = TrajectoryBean.TrajectoryNodes.parseFrom(rv)

            val roadList = ArrayList<Float>()

            val nodeList = trajectoryNodes.getNodeList()

            val temp =computeTrajectory(nodeList)
            roadList.addAll(temp)
            // Heading in degrees from the last pose's quaternion, computed as atan2(2(wz+xy),
            // 1-2(y²+z²)). With w = 1 and x, y, z = 0 it gives 0°; with w = z = 0.7071 it gives
            // atan2(1, 0) = 90°.
            val quaternionf = nodeList[nodeList.size - 1].pose.getRotation()
            val orientationRoll = Math.toDegrees(
                Math.atan2(
                    2.0 * (quaternionf.getW() * quaternionf.getZ() + quaternionf.getX() * quaternionf.getY()),
                    1.0 - 2.0 * (quaternionf.getY() * quaternionf.getY() + quaternionf.getZ() * quaternionf.getZ())
                )
            )
            "detail orientationRoll: $orientationRoll"
            "detail 轨迹 node Size: " + trajectoryNodes.nodeList.size
            "detail 轨迹 roadList Size: " + roadList.size
            requireView().findViewById<MapView>(R.id.clean_detail_mapview).setRotationAngle(orientationRoll)
            requireView().findViewById<MapView>(R.id.clean_detail_mapview).drawMapData(null, roadList, null)
        } catch (e: Exception) {
            e.printStackTrace()
            "detail error: " + e.message
        }
    }

    /**
     * Runs after onCreateView, so requireView is available. The arguments bundle must hold a
     * CleanLogBean under the key cleanLogBean; without a bundle, the !! throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("清洁详情")
        showOption("删除")
        val bundle = arguments
        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(view: MenuItem) {
                deleteCleanRecord()
            }
        })
       cleanLogBean = bundle!!.getSerializable("cleanLogBean") as CleanLogBean
        // Only a clean_status of "0" counts as finished. Every other value shows the interrupted
        // text, colour and icon.
        if ("0" == cleanLogBean.payload.clean_status) {
            requireView().findViewById<TextView>(R.id.clean_detail_state).text = "清扫完成"
            requireView().findViewById<TextView>(R.id.clean_detail_state)
                .setTextColor(context!!.resources.getColor(R.color.sweeper_state_done))
            val drawable = context!!.resources
                .getDrawable(R.drawable.icon_sweeper_state_done)
            requireView().findViewById<TextView>(R.id.clean_detail_state)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            requireView().findViewById<TextView>(R.id.clean_detail_state).text = "清扫中断"
            val drawable = context!!.resources
                .getDrawable(R.drawable.icon_sweeper_state_error)
            requireView().findViewById<TextView>(R.id.clean_detail_state)
                .setTextColor(context!!.resources.getColor(R.color.sweeper_state_error))
            requireView().findViewById<TextView>(R.id.clean_detail_state)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        "CleanRecordDetail time: ${cleanLogBean.payload.start_time}"
        val stamp = cleanLogBean.payload.start_time
        // start_time is a base-10 string of seconds. toInt keeps only the low 32 bits of larger
        // values, and multiplying by 1000 gives Long milliseconds. A non-numeric string makes
        // BigInteger throw.
        val time = BigInteger(stamp, 10).toInt().toLong()
        val date = Date(1000 * time)
        val sd = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        requireView().findViewById<TextView>(R.id.clean_detail_time).text = sd.format(date)
        // clean_area is stored in hundredths, so "1234" shows as 12.34, formatted to two decimals
        // in the default locale.
        val area = cleanLogBean.payload.clean_area.toLong().toDouble() / 100f
        requireView().findViewById<TextView>(R.id.tvValue1).text = java.lang.String.format("%.2f", area)
        val length = cleanLogBean.payload.clean_length.toInt()
        requireView().findViewById<TextView>(R.id.tvValue3).text = "" + length

        // For airwatts, clean_mode and water, "0" and "1" pick the first two labels, and any other
        // value, null included, falls to the third.
        if ("0" == cleanLogBean.payload.airwatts) {
            requireView().findViewById<ListTile>(R.id.ltIndex5).setDescription("标准")
        } else if ("1" == cleanLogBean.payload.airwatts) {
            requireView().findViewById<ListTile>(R.id.ltIndex5).setDescription("静音")
        } else {
            requireView().findViewById<ListTile>(R.id.ltIndex5).setDescription("强劲")
        }

        if ("0" == cleanLogBean.payload.clean_mode) {
            requireView().findViewById<ListTile>(R.id.ltIndex4).setDescription("扫拖模式")
        } else if ("1" == cleanLogBean.payload.clean_mode) {
            requireView().findViewById<ListTile>(R.id.ltIndex4).setDescription("纯扫模式")
        } else {
            requireView().findViewById<ListTile>(R.id.ltIndex4).setDescription("纯拖模式")
        }

        if ("0" == cleanLogBean.payload.water) {
            requireView().findViewById<ListTile>(R.id.ltIndex6).setDescription("轻缓")
        } else if ("1" == cleanLogBean.payload.water) {
            requireView().findViewById<ListTile>(R.id.ltIndex6).setDescription("标准")
        } else {
            requireView().findViewById<ListTile>(R.id.ltIndex6).setDescription("强劲")
        }
        // The download key comes from the last path segment: a/b/m1 gives the local name 1_m1 and
        // the object path map/m1. When that file arrives, decodeMapFile runs.
        val mapName = cleanLogBean.payload.map.split("/")
        if (mapName.size > 0) {
            val map = mapName[mapName.size - 1]
            "onActivityCreated mapName: $map"
            downloadFile("1_$map", "map/$map")
        }
    }

    /**
     * Deletes the record on the server by id while a loading dialog shows. On success the fragment
     * is popped from the back stack; on failure only the dialog is dismissed and the screen stays.
     */
    private fun deleteCleanRecord() {
        LoadingDialog.showSafely(activity)
        val jyHttpDS = JYHttpDS1()
        jyHttpDS.deleteFinishLog(
            cleanLogBean.id,
            object :
                JYHttpDS1.LorvirexCallBack<BaseResult<Any?>> {
                override fun Success(result: BaseResult<Any?>?) {
                    LoadingDialog.dismissLoading()
                    val fragmentManager: FragmentManager? = getFragmentManager()
                    fragmentManager!!.popBackStack()
                }

                override fun failed(msg: String?) {
                    LoadingDialog.dismissLoading()
                }
            })
    }

    /**
     * Cancels the pending download so its callback does not decode into a destroyed view. A
     * cancelled request returns early in onFailure.
     */
    override fun onDestroyView() {
        downloadTask?.cancel()
        super.onDestroyView()
    }

    // Run-length encoding: value, count, value, count, ...
    private fun runLengthEncode(elements: List<Int>, cols: Int, rows: Int): List<*> {
        // Example: [0, 0, 1, 1, 1, 0] gives [0, 2, 1, 3, 0, 1]. An empty list leaves count at 0,
        // so the result is empty.
        val encodedList: MutableList<Any> = ArrayList()
        var count = 0
        var previousElement = -1
        for (i in elements.indices) {
            if (i == 0) {
                previousElement = elements[i]
                count++
            } else {
                if (previousElement == elements[i]) {
                    count++
                } else {
                    encodedList.add(previousElement)
                    encodedList.add(count)
                    previousElement = elements[i]
                    count = 1
                }
            }
        }
        // Flushes the final run, which the loop never writes because it only writes on a change of
        // value.
        if (count != 0) {
            encodedList.add(previousElement)
            encodedList.add(count)
        }
        return encodedList
    }

    /**
     * First asks the server for temporary storage credentials for this device's id, then downloads
     * with them. A failure here is not retried.
     */
    fun downloadFile(fileName: String?, objectPath: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["dev_id"] = Cons.getModuleInfo().getDid()
        val jyHttpDS = JYHttpDS1()
        jyHttpDS.getOssSts(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<StsData?>?> {
            override fun Success(`object`: BaseResult<StsData?>?) {
                "detail Success: getDownloadKey code:" + `object`!!.getCode() + ",msg:" + `object`.getMsg()
                "detail Success: getDownloadKey:" + `object`.getData()
                downloadFileFromOss(`object`.getData(), objectPath, fileName)
            }

            override fun failed(msg: String) {
                "detail failed: getDownloadKey:$msg"
            }
        })
    }

    /**
     * Builds a storage client from the temporary key, secret and token, then fetches firstkey +
     * objectPath from the given bucket asynchronously. The callbacks run off the main thread.
     */
    fun downloadFileFromOss(stsData: StsData?, objectPath: String?, fileName: String?) {
        val provider = OSSStsTokenCredentialProvider(
            stsData!!.access_key_id,
            stsData.access_key_secret,
            stsData.security_token
        )
        val ossClient = OSSClient(activity, stsData.endpoint, provider)
        val req = GetObjectRequest(stsData.bucket, stsData.firstkey + objectPath)
        downloadTask = ossClient.asyncGetObject(
            req, object : OSSCompletedCallback<GetObjectRequest?, GetObjectResult> {
                override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult) {
                    val filePath = Environment.getExternalStorageDirectory().toString() + "/appfiles/"
                    val file = File(filePath)
                    // mkdir creates only the last directory, so the external storage root must
                    // already exist.
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    val inputStream = result.objectContent
                    // Copies in 1024-byte chunks until read returns -1. use closes the output
                    // stream, and finally closes the input even on error. After an IOException
                    // nothing is decoded.
                    val buf = ByteArray(1024)
                    var len: Int
                    val fOut: FileOutputStream
                    try {
                        fOut = FileOutputStream("$filePath$fileName")
                        fOut.use {
                            while (inputStream.read(buf).also { len = it } != -1) {
                                fOut.write(buf, 0, len)
                            }
                        }
                    } catch (e: IOException) {
                        "IOException: $e"
                        e.printStackTrace()
                        return
                    } finally {
                        runCatching { inputStream.close() }
                    }
                    // onSuccess runs off the main thread, and decoding touches views, so it is
                    // posted to the UI thread. Nothing is decoded if the fragment is no longer
                    // attached to an activity.
                    val thisActivity = activity ?: return
                    thisActivity.runOnUiThread{
                        // Routing is by substring, so a map/ path goes to the map decoder and a
                        // track/ path goes to the track decoder.
                        if (objectPath!!.contains("map")) {
                            decodeMapFile(fileName!!)
                        } else {
                            decodeTrackFile(fileName!!)
                        }
                    }
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    "onFailure: downloadFileFromOss clientException:" + clientException?.message + ",ServiceException:" + serviceException?.errorCode + ",serviceException detail:" + serviceException?.message
                    // A cancel from onDestroyView is not retried.
                    if (clientException?.isCanceledException == true) return
                    // Only an expired credential is helped by a new one; any other failure ends
                    // the download, so nothing is drawn.
                    if ("SecurityTokenExpired" != serviceException?.errorCode) return
                    // Both branches start over with a new credential request.
                    if ("map.pbstream" == fileName) {
                        downloadFile(fileName, objectPath)
                    }else{
                        downloadFile(fileName, objectPath)
                    }
                }
            })
    }

    companion object {
        /**
         * Pass a bundle holding the CleanLogBean under the key cleanLogBean, because
         * onActivityCreated requires it.
         */
        fun newInstance(bundle: Bundle? = null): CleanRecordDetailFragment {
            val fragment = CleanRecordDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
