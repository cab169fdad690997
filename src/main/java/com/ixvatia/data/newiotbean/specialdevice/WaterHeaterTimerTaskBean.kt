/*
 * Plain class with seven nullable string fields that default to null, so equality compares
 * references rather than field values.
 */
package com.ixvatia.data.newiotbean.specialdevice

class WaterHeaterTimerTaskBean {
    var did: String?=null
    var mdcode: String?=null
    var type: String?=null
    var hour: String?=null
    var minute: String?=null
    var open: String?=null
    var temp: String?=null

}
