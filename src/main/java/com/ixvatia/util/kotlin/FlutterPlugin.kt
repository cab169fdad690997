/*
 * Holds channel name constants and one shared EventSink slot, kept in the companion object.
 * getEventSink returns null until setEventSink runs, and each later call replaces the stored sink.
 */
package com.ixvatia.util.kotlin

import io.flutter.plugin.common.EventChannel

/**
 * flutter_plugin 存放器
 */
class FlutterPlugin {
    companion object {
        const val BASE_CHANNEL = "jy_base_channel" // 提供给全局使用的 channel
        const val MODULE_CHANNEL = "com.lorvirex.bribenex/flutter_module" // 跟随 flutter_module 组件的数据传输 channel
        const val MODULE_EVENT_CHANNEL = "com.lorvirex.bribenex/flutter_module/event" // 跟随 flutter_module 组件的事件监听 channel

        private var eventSink: EventChannel.EventSink? = null

        fun setEventSink(event: EventChannel.EventSink) {
            eventSink = event
        }

        fun getEventSink(): EventChannel.EventSink? = eventSink
    }
}
