package uts.sdk.modules.xtfMqtt

import io.dcloud.uts.UTSArray

/**
 * The options that MqttControl.connect reads; unset optional values are null.
 */
open class MqttOpt(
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
    var connectSuccess: ((success: Boolean) -> Unit)? = null,
    var connectLost: (() -> Unit)? = null,
    var messageArrived: ((topic: String, message: String) -> Unit)? = null,
    var deliveryComplete: (() -> Unit)? = null
)
