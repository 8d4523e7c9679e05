package com.dorratra.androidsecurity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce1.BruteforceOTPActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce1.FA2OTPBruteForceActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce2.BruteforceOTP2Activity
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce2.FA2OTPBruteForce2Activity
import com.dorratra.androidsecurity.ui.activity.task.authentication.integrityValidation.FA2IntegrityValidationActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.integrityValidation.IntegrityOTPActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.otpLeakage.FA2TaskActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.otpLeakage.OTPActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.responseManipulation.FA2ResponseManipulationActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.responseManipulation.ResponseManipulationOTPActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.statusManipulation.FA2StatusCodeManipulationActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.statusManipulation.StatusManipulationOTPActivity
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import labserver.LabServers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AuthTaskTest {
    @Before
    fun up() = Lab.up()

    private val api get() = LabServers.api!!

    /** Types the credentials and taps the login button [taps] times. */
    private fun login(a: Activity, user: String, pass: String, taps: Int = 1) {
        a.findViewById<EditText>(R.id.etUsername).setText(user)
        a.findViewById<EditText>(R.id.etPassword).setText(pass)
        ShadowToast.reset()
        repeat(taps) { a.findViewById<android.view.View>(R.id.btnCheckEncryptFlag).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the four OTP digits and taps verify. */
    private fun enter(a: Activity, otp: String) {
        listOf(R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4).forEachIndexed { i, id ->
            a.findViewById<EditText>(id).setText(otp.getOrNull(i)?.toString() ?: "")
        }
        ShadowToast.reset()
        a.findViewById<android.view.View>(R.id.btnVerifyOTP).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toast(): String {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The newest dialog's message; the dialog is then closed, so that the next one can be awaited. */
    private fun dialog(): String = dialogText().also { ShadowDialog.getLatestDialog().dismiss() }

    private fun started(a: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = startedFrom(a); next != null }
        return next!!
    }

    /** The flag that the success screen started from [a] shows. */
    private fun flag(a: Activity): String {
        val next = started(a)
        assertEquals(SuccessFlagActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("flag")!!
    }

    private fun other(code: String) = "%04d".format((code.toInt() + 1) % 10000)

    private fun sha1(s: String) = MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun otpLeakageGivesFlagForTheLeakedOtp() {
        val task = launch<FA2TaskActivity>()
        login(task, "", "")
        assertEquals("PLEASE ENTER VALID INFORMATION!", toast())
        login(task, "admin", "wrong")
        assertEquals("OTP DOES NOT MATCH!", toast())
        login(task, "admin", "admin")
        val next = started(task)
        assertEquals(OTPActivity::class.java.name, next.component!!.className)
        val leaked = next.getStringExtra("otp")!!

        val otp = launch<OTPActivity>(next)
        enter(otp, "12")
        assertEquals("PLEASE ENTER OTP!", toast())
        enter(otp, other(leaked))
        assertEquals("OTP DOES NOT MATCH!", toast())
        enter(otp, leaked)
        assertEquals(Lab.flag("otp"), flag(otp))
    }

    @Test
    fun responseManipulationGivesFlagForTheOtpBehindTheHash() {
        val task = launch<FA2ResponseManipulationActivity>()
        login(task, "admin", "wrong")
        assertEquals("OTP DOES NOT MATCH!", toast())
        login(task, "admin", "admin")
        val next = started(task)
        assertEquals(ResponseManipulationOTPActivity::class.java.name, next.component!!.className)
        val hash = next.getStringExtra("otp")!!
        // The user recovers the OTP from the double SHA-1 hash that the response carries.
        val code = (0..9999).map { "%04d".format(it) }.first { sha1(sha1(it)) == hash }

        val otp = launch<ResponseManipulationOTPActivity>(next)
        enter(otp, other(code))
        assertEquals("OTP DOES NOT MATCH!", toast())
        enter(otp, code)
        assertEquals(Lab.flag("response.otp"), flag(otp))
    }

    @Test
    fun statusCodeManipulationTrustsTheStatusCode() {
        val task = launch<FA2StatusCodeManipulationActivity>()
        login(task, "", "x")
        assertEquals("PLEASE ENTER VALID INFORMATION!", toast())
        login(task, "admin", "wrong")
        assertEquals("INVALID USERNAME OR PASSWORD!", toast())
        login(task, "admin", "admin")
        val next = started(task)
        assertEquals(StatusManipulationOTPActivity::class.java.name, next.component!!.className)

        val otp = launch<StatusManipulationOTPActivity>(next)
        enter(otp, other(api.statusManiCode))
        assertEquals("OTP DOES NOT MATCH!", toast())
        enter(otp, api.statusManiCode)
        assertEquals(Lab.flag("status.otp"), flag(otp))
    }

    @Test
    fun integrityValidationChecksTheHeaderAndGivesFlag() {
        val task = launch<FA2IntegrityValidationActivity>()
        login(task, "", "")
        assertEquals("PLEASE ENTER VALID INFORMATION!", toast())
        login(task, "admin", "admin")
        val next = started(task)
        assertEquals(IntegrityOTPActivity::class.java.name, next.component!!.className)

        val otp = launch<IntegrityOTPActivity>(next)
        enter(otp, other(api.integrityCode))
        assertEquals("OTP DOES NOT MATCH!", toast())
        enter(otp, api.integrityCode)
        assertEquals(Lab.flag("integrity.otp"), flag(otp))
    }

    @Test
    fun bruteForceOneGivesFlagForTheServersCode() {
        val task = launch<FA2OTPBruteForceActivity>()
        login(task, "", "")
        assertEquals("PLEASE ENTER VALID INFORMATION!", toast())
        login(task, "admin", "admin")
        val next = started(task)

        assertEquals(BruteforceOTPActivity::class.java.name, next.component!!.className)

        val otp = launch<BruteforceOTPActivity>(next)
        enter(otp, "1")
        assertEquals("PLEASE ENTER OTP!", toast())
        enter(otp, other(api.bruteForceCode))
        assertEquals("OTP DOES NOT MATCH!", dialog())
        enter(otp, api.bruteForceCode)
        assertEquals(Lab.flag("brute1"), flag(otp))
    }

    @Test
    fun bruteForceTwoGivesFlagForTheServersCode() {
        val task = launch<FA2OTPBruteForce2Activity>()
        login(task, "admin", "admin")
        val next = started(task)

        assertEquals(BruteforceOTP2Activity::class.java.name, next.component!!.className)

        val otp = launch<BruteforceOTP2Activity>(next)
        enter(otp, other(api.bruteForce2Code))
        assertEquals("OTP DOES NOT MATCH!", dialog())
        enter(otp, api.bruteForce2Code)
        assertEquals(Lab.flag("brute2"), flag(otp))
    }
}
