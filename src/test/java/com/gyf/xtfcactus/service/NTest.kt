/*
 * Runs N.showNofation under Robolectric and checks, through the shadow NotificationManager, what
 * was posted: text, count, channel, icon and the activity it opens. The first two tests flip the
 * booleans in the fourth and fifth places, and the third removes StartActivity to check that
 * nothing is posted.
 */
package com.gyf.xtfcactus.service

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.graphics.drawable.Icon
import io.dcloud.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    @Test
    fun showNofationPostsNotificationOnItsChannel() {
        // Id 7 is the key that getNotification reads back, and "orders" must reappear both as the
        // notification's channelId and as the id of the created channel.
        N.showNofation(context, "orders", "Orders", false, true, 7, "Title", "Text", 3)

        val notification = shadowOf(manager).getNotification(7)
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(3, notification.number)
        assertEquals("orders", notification.channelId)
        val channel = manager.getNotificationChannel("orders")
        assertEquals("Orders", channel.name)
        assertTrue(channel.canShowBadge())
        assertNull(channel.sound)
        // The small icon is expected to be a bitmap 48 pixels wide, not a resource icon.
        assertEquals(Icon.TYPE_BITMAP, notification.smallIcon.type)
        assertEquals(48, notification.smallIcon.bitmap.width)
        // The content intent must point at StartActivity.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(StartActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun openSoundKeepsChannelSoundAndRaisesPriority() {
        // With the booleans reversed (true, false), the test expects a channel sound, no badge and
        // maximum priority.
        N.showNofation(context, "calls", "Calls", true, false, 8, "Title", "Text", 1)

        assertEquals(Notification.PRIORITY_MAX, shadowOf(manager).getNotification(8).priority)
        val channel = manager.getNotificationChannel("calls")
        assertNotNull(channel.sound)
        assertFalse(channel.canShowBadge())
    }

    @Test
    fun withoutLauncherActivityNothingIsPosted() {
        // Removing the component from the shadow package manager leaves StartActivity
        // unresolvable.
        shadowOf(context.packageManager).removeActivity(ComponentName(context, StartActivity::class.java))

        N.showNofation(context, "orders", "Orders", false, true, 7, "Title", "Text", 3)

        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
