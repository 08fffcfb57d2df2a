/*
 * Drives MqttControlByJs against a live broker, passing Calls recorders as the JS callbacks and
 * asserting on the argument lists they receive. All connections in one test share the four
 * recorders, so a second connect's result lands in the same queue as the first. A random topic
 * prefix keeps runs apart, and peer messages come from a separate Paho client.
 */
package uts.sdk.modules.xtfMqtt

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Runs the module as the JS side does, against the broker at mqtt.url (mosquitto). */
class MqttControlByJsTest {
    private val url = System.getProperty("mqtt.url") ?: System.getenv("MQTT_URL") ?: "tcp://127.0.0.1:1883"
    private val prefix = "test/" + UUID.randomUUID() + "/"
    private val success = Calls()
    private val lost = Calls()
    private val arrived = Calls()
    private val delivered = Calls()

    /** A JS function that records the arguments of each call. */
    class Calls : UTSCallback() {
        private val calls = LinkedBlockingQueue<List<Any?>>()

        override fun invoke(vararg args: Any?): Any? = calls.add(args.toList())

        // Waits up to 10 seconds for the next call. On timeout it returns null, which makes the
        // assertEquals or assertNotNull that reads it fail.
        fun next(): List<Any?>? = calls.poll(10, TimeUnit.SECONDS)
    }

    private fun <T> array(vararg items: T) = UTSArray<T>().apply { addAll(items) }

    /**
     * Every connection subscribes to prefix plus topic at QoS 1 with a 5-second connection
     * timeout. configure runs after these defaults, so a test can override any of them.
     */
    private fun connect(topic: String, configure: MqttOptJSONObject.() -> Unit = {}): MqttControlByJs {
        val opt = MqttOptJSONObject(
            host = url, clientId = "js-" + UUID.randomUUID(), username = "", password = "",
            topic = array(prefix + topic), qos = array<Number>(1), connectionTimeout = 5,
            connectSuccess = success, connectLost = lost, messageArrived = arrived, deliveryComplete = delivered
        )
        opt.configure()
        return MqttControlByJs().apply { connectByJs(opt) }
    }

    private fun publishFromPeer(topic: String, message: String) =
        MqttClient(url, "peer-" + UUID.randomUUID(), MemoryPersistence()).run {
            connect()
            publish(prefix + topic, message.toByteArray(), 1, false)
            disconnect()
        }

    @Test
    fun connectSubscribesAndDeliversMessages() {
        val mqtt = connect("a")
        assertEquals(listOf(true), success.next())
        assertTrue(mqtt.isConnectedByJs())
        publishFromPeer("a", "hello")
        assertEquals(listOf(prefix + "a", "hello"), arrived.next())
    }

    @Test
    fun connectWithoutCredentials() {
        connect("a") { username = null; password = null }
        assertEquals(listOf(true), success.next())
    }

    @Test
    fun subscribeLaterThenUnsubscribe() {
        val mqtt = connect("a")
        assertEquals(listOf(true), success.next())
        val subscribed = Calls()
        mqtt.subscribeByJs(array(prefix + "b"), array(0), subscribed)
        assertEquals(listOf(true), subscribed.next())
        publishFromPeer("b", "one")
        assertEquals(listOf(prefix + "b", "one"), arrived.next())

        val unsubscribed = Calls()
        mqtt.unsubscribeByJs(prefix + "b", unsubscribed)
        assertEquals(listOf(true), unsubscribed.next())
        // MqttClient.publish blocks until the QoS 1 message is acknowledged, so "two" reaches the
        // broker before "three". A subscription that was still active would surface "two" as the
        // next arrival.
        publishFromPeer("b", "two")
        publishFromPeer("a", "three")
        assertEquals(listOf(prefix + "a", "three"), arrived.next())
    }

    @Test
    fun publishIsDeliveredAndRetainedForLaterSubscribers() {
        val mqtt = connect("p")
        assertEquals(listOf(true), success.next())
        // The client is subscribed to its own topic, so its publish comes back through
        // messageArrived as well as deliveryComplete.
        mqtt.publishByJs(prefix + "p", "sent", 1, false)
        assertEquals(listOf(prefix + "p", "sent"), arrived.next())
        assertNotNull(delivered.next())

        // This is published with retain set before anyone subscribes to r, so only the broker's
        // retained copy can reach the later subscription.
        mqtt.publishByJs(prefix + "r", "kept", 1, true)
        assertNotNull(delivered.next())
        mqtt.subscribeByJs(array(prefix + "r"), array(1), Calls())
        assertEquals(listOf(prefix + "r", "kept"), arrived.next())
    }

    @Test
    fun disconnectLeavesClientDisconnected() {
        val mqtt = connect("a")
        assertEquals(listOf(true), success.next())
        mqtt.disconnectByJs()
        // Polls every 20 ms for up to 10 seconds, allowing the state to change after
        // disconnectByJs returns.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (mqtt.isConnectedByJs() && System.nanoTime() < deadline) Thread.sleep(20)
        assertFalse(mqtt.isConnectedByJs())
    }

    @Test
    fun connectWithoutBrokerReportsFailure() {
        // Binding to port 0 picks a free port, and use closes the socket, so nothing is listening
        // there when the client connects.
        val port = ServerSocket(0).use { it.localPort }
        val mqtt = connect("a") { host = "tcp://127.0.0.1:$port" }
        assertEquals(listOf(false), success.next())
        assertFalse(mqtt.isConnectedByJs())
    }

    @Test
    fun failedSubscriptionReportsFailure() {
        // MQTT allows # only as the last topic level, so this filter is invalid and connectSuccess
        // is expected to report false.
        connect("a") { topic = array("bad/#/filter") }
        assertEquals(listOf(false), success.next())
    }

    @Test
    fun willIsDeliveredWhenClientDropsWithoutDisconnect() {
        connect("will")
        assertEquals(listOf(true), success.next())
        val dropped = connect("x") {
            willTopic = prefix + "will"
            willMsg = "gone"
            willQos = 1
        }
        assertEquals(listOf(true), success.next())
        // With sendDisconnectPacket false, the link closes without a DISCONNECT packet. That makes
        // the broker publish the will to the first client's subscription.
        dropped.client!!.disconnectForcibly(0, 0, false)
        assertEquals(listOf(prefix + "will", "gone"), arrived.next())
    }

    @Test
    fun brokerDroppingTheLinkReportsConnectLost() {
        val clientId = "js-" + UUID.randomUUID()
        connect("a") { this.clientId = clientId }
        assertEquals(listOf(true), success.next())
        // MQTT allows one session per client ID, so the broker drops the module's link when this
        // client connects with the same ID.
        MqttClient(url, clientId, MemoryPersistence()).connect()
        assertNotNull(lost.next())
    }
}
