/*
 * Wraps a Paho MqttClient for the UTS Android runtime. connect copies the set fields of an MqttOpt
 * onto a shared MqttConnectOptions, replaces any earlier client, wires that client's callbacks to
 * the opt's functions, and then subscribes to the opt's topics. Every method except isConnected
 * runs its work on the "io" dispatcher, so the blocking Paho calls stay off the caller's thread
 * and results come back only through callbacks. All methods share the one client field, so
 * subscribe, unsubscribe, publish and disconnect act on whichever client the latest connect
 * created.
 */
package uts.sdk.modules.xtfMqtt

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

open class MqttControl {

    var client: MqttClient? = null
    /**
     * This object is kept across connect calls, so a field set by an earlier opt stays in effect
     * when a later opt leaves it null.
     */
    var mqttConnectOptions: MqttConnectOptions = MqttConnectOptions()

    fun connect(opt: MqttOpt) {
        UTSAndroid.getDispatcher("io").async({ _ ->
            if (!opt.password.isNullOrEmpty() || !opt.username.isNullOrEmpty()) {
                mqttConnectOptions.userName = opt.username ?: ""
                mqttConnectOptions.password = (opt.password ?: "").toCharArray()
            }

            if (opt.cleanSession != null) {
                mqttConnectOptions.isCleanSession = opt.cleanSession!!
            }

            if (opt.connectionTimeout != null) {
                mqttConnectOptions.connectionTimeout = opt.connectionTimeout!!.toInt()
            }

            if (opt.keepAliveInterval != null) {
                mqttConnectOptions.keepAliveInterval = opt.keepAliveInterval!!.toInt()
            }

            if (opt.automaticReconnect != null) {
                mqttConnectOptions.isAutomaticReconnect = opt.automaticReconnect!!
            }

            // The fourth setWill argument is fixed at false. willQos is turned into an int by
            // concatenating it to a string and passing that to parseInt.
            if (opt.willTopic != null) {
                val willMsgArray = opt.willMsg!!.toByteArray(charset = Charsets.UTF_8)
                mqttConnectOptions.setWill(
                    opt.willTopic!!,
                    willMsgArray,
                    parseInt(opt.willQos!! + "").toInt(),
                    false,
                )
            }
            try {
                // 断开并关闭上一个实例, 以免它的连接和回调留下
                try {
                    // disconnect is tried only while the old client is connected, but close runs
                    // either way. Any failure here is ignored, so it cannot stop the new client
                    // from being created.
                    if (client?.isConnected == true) client!!.disconnect()
                    client?.close()
                } catch (e: Exception) {
                }

                // 创建 MqttClient 实例
                client = MqttClient(
                    opt.host,
                    opt.clientId,
                    MemoryPersistence()
                );

                // 设置回调函数
                client!!.setCallback(object : MqttCallback {
                    // Only the event is forwarded. The throwable is not passed on.
                    override fun connectionLost(throwable: Throwable) {
                        if (opt.connectLost != null) {
                            opt.connectLost?.invoke()
                        }
                    }

                    @Throws(java.lang.Exception::class)
                    override fun messageArrived(s: String, mqttMessage: MqttMessage) {
                        if (opt.messageArrived != null) {
                            // 收到消息
                            val message = mqttMessage.payload.toString(charset = Charsets.UTF_8)
                            opt.messageArrived?.invoke(s, message)
                        }
                    }

                    override fun deliveryComplete(iMqttDeliveryToken: IMqttDeliveryToken) {
                        if (opt.deliveryComplete != null) {
                            opt.deliveryComplete?.invoke()
                        }
                    }
                })
                // This connect blocks. If it fails, control jumps to the outer catch, which
                // reports connectSuccess(false) and skips the subscribe.
                client!!.connect(mqttConnectOptions)

                // connectSuccess fires only from this subscribe callback, so a successful connect
                // with neither topic nor qos never invokes it. An empty topic array still reports
                // true.
                if (opt.qos != null || opt.topic != null) {
                    subscribe(opt.topic!!, opt.qos!!) { success ->
                        if (success) {
                            if (opt.connectSuccess != null) {
                                opt.connectSuccess!!.invoke(true)
                            }
                            console.log("subscribe  success")
                        } else {
                            // A failed subscribe tears the connection down before false is
                            // reported.
                            disconnect()
                            if (opt.connectSuccess != null) {
                                opt.connectSuccess!!.invoke(false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                console.log(e)
                if (opt.connectSuccess != null) {
                    opt.connectSuccess!!.invoke(false)
                }
            }
        }, null);
    }

    /**
     * Topics and QoS values are paired by index. For example, ["a","b"] with [0,1] subscribes "a"
     * at QoS 0 and "b" at QoS 1. The callback gets true when the topic list is empty, and false on
     * any exception, including a null client.
     */
    fun subscribe(
        topic: UTSArray<String>,
        qos: UTSArray<Number>,
        callback: (success: Boolean) -> Unit
    ) {
        UTSAndroid.getDispatcher("io").async({ _ ->
            try {
                if (topic.length > 0) {
                    val topicArr = topic.toKotlinList().toTypedArray()
                    val qosArr = qos.toKotlinList().map { it.toInt() }.toIntArray()
                    client!!.subscribe(topicArr, qosArr)
                    callback.invoke(true);
                } else {
                    callback.invoke(true);
                }
            } catch (e: Exception) {
                console.log(e)
                callback.invoke(false);
            }
        }, null);
    }

    /**
     * This reports true even when no client exists, because client?. then skips the unsubscribe
     * call.
     */
    fun unsubscribe(topic: String, callback: (success: Boolean) -> Unit) {
        UTSAndroid.getDispatcher("io").async({ _ ->
            try {
                // 移除订阅
                client?.unsubscribe(topic)
                // 回调成功
                callback(true)
            } catch (e: Exception) {
                callback(false)
            }
        }, null)
    }

    /**
     * Unlike the other methods, this runs synchronously, so it reads the client's state at call
     * time. It returns false when no client has been created.
     */
    fun isConnected(): Boolean {
        if (client != null) {
            return client?.isConnected!!
        }
        return false
    }

    /**
     * No result is reported. Exceptions are only printed, and with no client nothing is sent.
     */
    fun publish(topic: String, msg: String, qos: Number, retained: Boolean) {
        UTSAndroid.getDispatcher("io").async({ _ ->
            try {
                val payload = msg.toByteArray(charset = Charsets.UTF_8)
                val mqttMessage = MqttMessage()
                mqttMessage.setQos(qos.toInt())
                mqttMessage.payload = payload
                mqttMessage.isRetained = retained
                client?.publish(topic, mqttMessage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, null);
    }

    /**
     * The client object is kept after disconnecting. isConnected then turns false, and the next
     * connect still closes it before creating a new one.
     */
    fun disconnect() {
        UTSAndroid.getDispatcher("io").async({ _ ->
            try {
                client?.disconnect()
            } catch (e: Exception) {

            }
        }, null);
    }
}
