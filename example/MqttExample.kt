// The JS side's part, as the app runtime would run it: connect and subscribe to a topic, publish each
// message, then unsubscribe and disconnect, printing every callback.
// Run: mvn -B -q compile exec:java -Dexec.args="TOPIC MESSAGE..." (broker URL: -Dmqtt.url or MQTT_URL).
package example

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import uts.sdk.modules.xtfMqtt.MqttControlByJs
import uts.sdk.modules.xtfMqtt.MqttOptJSONObject

fun main(args: Array<String>) {
    val events = LinkedBlockingQueue<String>()
    fun printer(name: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?): Any? {
            println("$name(${args.joinToString(", ")})")
            return events.add(name)
        }
    }
    fun await(vararg names: String) {
        val left = names.toMutableSet()
        while (left.isNotEmpty()) left.remove(events.poll(10, TimeUnit.SECONDS) ?: error("no $left within 10 s"))
    }
    val url = System.getProperty("mqtt.url") ?: System.getenv("MQTT_URL") ?: "tcp://127.0.0.1:1883"
    val topic = args.first()
    val mqtt = MqttControlByJs()
    mqtt.connectByJs(
        MqttOptJSONObject(
            host = url,
            clientId = "example-" + System.nanoTime(),
            username = "",
            password = "",
            topic = UTSArray<String>().apply { add(topic) },
            qos = UTSArray<Number>().apply { add(1) },
            connectSuccess = printer("connectSuccess"),
            connectLost = printer("connectLost"),
            messageArrived = printer("messageArrived"),
            deliveryComplete = printer("deliveryComplete")
        )
    )
    await("connectSuccess")
    for (message in args.drop(1)) {
        mqtt.publishByJs(topic, message, 1, false)
        await("messageArrived", "deliveryComplete")
    }
    println("isConnectedByJs() = " + mqtt.isConnectedByJs())
    mqtt.unsubscribeByJs(topic, printer("unsubscribe"))
    await("unsubscribe")
    mqtt.disconnectByJs()
    Thread.sleep(500)
    println("isConnectedByJs() = " + mqtt.isConnectedByJs())
}
