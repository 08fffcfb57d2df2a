package uts.sdk.modules.xtfMqtt

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback

/**
 * The options as the JS side hands them to MqttControlByJs.connectByJs, its handlers as UTSCallback.
 */
open class MqttOptJSONObject(
    var host: String,
    var clientId: String,
    var username: String? = null,
    var password: String? = null,
    var willTopic: String? = null,
    var willMsg: String? = null,
    var willQos: Number? = null,
    var willRetain: Boolean? = null,
    var topic: UTSArray<String>? = null,
    var qos: UTSArray<Number>? = null,
    var cleanSession: Boolean? = null,
    var automaticReconnect: Boolean? = null,
    var keepAliveInterval: Number? = null,
    var connectionTimeout: Number? = null,
    var connectSuccess: UTSCallback? = null,
    var connectLost: UTSCallback? = null,
    var messageArrived: UTSCallback? = null,
    var deliveryComplete: UTSCallback? = null
)
