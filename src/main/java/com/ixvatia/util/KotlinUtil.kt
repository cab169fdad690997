/*
 * Small helpers: a fixed list of cuisine tag names with a filter that picks matching TagInfo
 * entries in that list's order, an MD5 hex encoder that the signature helper feeds with the first
 * signing certificate, and a check whether GPS or network location is on.
 */
package com.ixvatia.util

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import com.lorvirex.cookingmachine.bean.TagInfo

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@JvmField
val cuisineTags: List<String> = listOf("特色菜", "肉类", "禽类", "牛羊肉", "蔬菜", "海鲜", "豆制品", "爆炒", "红烧", "焖炖", "煲汤")

fun getCuisineTags():List<String>{
    return cuisineTags
}

/**
 * 计算byte数组的MD5，并转换为16进制表示的字符串。
 *
 * @param byteStr 需要转换的byte数组。
 * @return 转换后的Md5小写字符串。
 */
fun toMd5Hex(byteStr: ByteArray):String{
    var messageDigest: MessageDigest? = null
    val md5StrBuff = StringBuffer()
    try {
        messageDigest = MessageDigest.getInstance("MD5")
        messageDigest!!.reset()
        messageDigest!!.update(byteStr)
        val byteArray = messageDigest!!.digest()
        val size = byteArray.size
        for(index in 0 until size){
            // Masking with 255 turns a signed byte into 0..255, and single-digit results get a
            // leading zero so each byte yields two characters: -1 gives "ff", 10 gives "0a", and
            // the result is 32 characters long.
            if(Integer.toHexString(255 and byteArray[index].toInt()).length == 1){
                md5StrBuff.append("0").append(Integer.toHexString(255 and byteArray[index].toInt()))
            }else{
                md5StrBuff.append(Integer.toHexString(255 and byteArray[index].toInt()))
            }
        }
    }catch (e:NoSuchAlgorithmException){
        // getInstance fails before anything is appended, so an empty string is returned.
        e.printStackTrace()
    }
    return md5StrBuff.toString()
}

/**
 * 检测GPS、位置模式是否开启
 *
 * @return 是否开启
 */
fun isLocationEnabled(context: Context):Boolean{
    //1.获取位置管理器
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    //2.获取定位服务状态
    var gps = false
    var network = false
    //isProviderEnabled获取定位服务是否开启
    gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return gps || network
}

/**
 * 获取App的签名。
 * @return App签名的md5值。
 */
fun getAppSignatureMd5(context: Context):String?{
    try {
        //通过包管理器获得指定包名包含签名的包信息
        val packageInfo = context.packageManager.getPackageInfo(context.packageName,PackageManager.GET_SIGNATURES)
        val signatures = packageInfo?.signatures
        //获取签名
        val signature = signatures?.get(0)
        val byteStr = signature?.toByteArray()
        // Only the first signature is hashed. The result is null when there are no signature
        // bytes, and an empty string when the package lookup fails.
        return if(byteStr!=null) toMd5Hex(byteStr) else null
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return ""
    }
}
//二次过滤预设cuisine标签
fun filterByCuisineTags(dataList:List<TagInfo>):List<TagInfo>{
    val filterList: MutableList<TagInfo> = ArrayList()
    // Output follows cuisineTags order, not input order; names outside the list are dropped, and
    // repeated matches are all kept.
    cuisineTags.forEachIndexed { index, name ->
        var cuisineTag = dataList.filter { it.tagname == name }
        filterList.addAll(cuisineTag)
    }
    return filterList
}
