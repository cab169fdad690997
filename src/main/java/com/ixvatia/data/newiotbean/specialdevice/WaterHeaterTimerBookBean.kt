/*
 * Plain class with six nullable string fields, all starting as null.
 */
package com.ixvatia.data.newiotbean.specialdevice

class WaterHeaterTimerBookBean {
    var did: String?=null
    var mdcode: String?=null
    var hour: String?=null
    var minute: String?=null
    var open: String?=null
    var temp: String?=null
}
