/*
 * Checks that both WeChat callback activities are exported and finish right after launch. The
 * payment one must also leave RESULT_CANCELED as its result.
 */
package com.prinero.vip.wxapi

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts each activity with an explicit intent, as the WeChat app sends one. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    private fun <T : Activity> start(type: Class<T>): T {
        val intent = Intent().setClassName("com.prinero.vip", type.name)
        // resolveActivity returns null, so the !! throws, when no activity of that class is
        // declared for the package.
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertTrue(info.exported)
        // setup() takes the activity through create, start and resume before isFinishing is read.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun entryActivityStartsAndFinishes() {
        assertTrue(start(WXEntryActivity::class.java).isFinishing)
    }

    @Test
    fun payEntryActivityReportsNoPayment() {
        val activity = start(WXPayEntryActivity::class.java)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
