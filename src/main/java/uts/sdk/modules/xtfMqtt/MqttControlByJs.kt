/*
 * Exposes MqttControl to JavaScript callers. Each ByJs method forwards to the matching base
 * method, turning JS-side option objects and UTSCallback values into the Kotlin types that method
 * expects. Connect options are copied field by field into an MqttOpt whose lambdas call the JS
 * callbacks only when they are set.
 */
package uts.sdk.modules.xtfMqtt

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback

class MqttControlByJs : MqttControl() {

    /**
     * The lambdas read opt's callbacks when they are invoked, so an absent JS callback turns that
     * event into a no-op rather than an error.
     */
    fun connectByJs(opt: MqttOptJSONObject) {
        this.connect(
            MqttOpt(
                host = opt.host,
                clientId = opt.clientId,
                username = opt.username,
                password = opt.password,

                willTopic = opt.willTopic,
                willMsg = opt.willMsg,
                willQos = opt.willQos,
                willRetain = opt.willRetain,
                topic = opt.topic,
                qos = opt.qos,
                cleanSession = opt.cleanSession,
                automaticReconnect = opt.automaticReconnect,
                keepAliveInterval = opt.keepAliveInterval,
                connectionTimeout = opt.connectionTimeout,

                connectSuccess = { success -> opt.connectSuccess?.invoke(success) },
                connectLost = { -> opt.connectLost?.invoke() },
                messageArrived = { topic, message -> opt.messageArrived?.invoke(topic, message) },
                deliveryComplete = { -> opt.deliveryComplete?.invoke() }
            )
        )
    }

    /**
     * fnJS is stored on the UTSCallback itself, so a callback already passed to unsubscribeByJs
     * reuses the same wrapper here, and the reverse also holds.
     */
    fun subscribeByJs(topic: UTSArray<String>, qos: UTSArray<Number>, callback: UTSCallback) {
        // the wrapper is cached on the callback so the same function object is reused
        val fnJS: ((Boolean) -> Unit) = if (callback.fnJS != null) {
            callback.fnJS as ((Boolean) -> Unit)
        } else {
            callback.fnJS = { success: Boolean -> callback.invoke(success) }
            callback.fnJS as ((Boolean) -> Unit)
        }
        this.subscribe(topic, qos, fnJS)
    }

    fun unsubscribeByJs(topic: String, callback: UTSCallback) {
        // This uses the same caching as subscribeByJs. The wrapper passes unsubscribe's true or
        // false through unchanged.
        val fnJS: ((Boolean) -> Unit) = if (callback.fnJS != null) {
            callback.fnJS as ((Boolean) -> Unit)
        } else {
            callback.fnJS = { success: Boolean -> callback.invoke(success) }
            callback.fnJS as ((Boolean) -> Unit)
        }
        this.unsubscribe(topic, fnJS)
    }

    fun isConnectedByJs(): Boolean {
        return isConnected()
    }

    /**
     * This and the other plain pass-throughs behave exactly like the base methods, including when
     * no client exists.
     */
    fun publishByJs(topic: String, msg: String, qos: Number, retained: Boolean) {
        this.publish(topic, msg, qos, retained)
    }

    fun disconnectByJs() {
        this.disconnect()
    }
}
