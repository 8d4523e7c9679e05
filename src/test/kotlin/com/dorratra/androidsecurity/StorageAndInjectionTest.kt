package com.dorratra.androidsecurity

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.ui.activity.task.contentprovider.SQLinjectionTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ClipBoardTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.EncryptRealmDBActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.InternalStorageActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.KeyChainTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.MemoryActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.RealmDataBaseActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ScreenshotsActivity
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.karumi.dexter.DexterActivity
import labserver.LabServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageAndInjectionTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun up() = Lab.up()

    @Test
    fun sqlInjectionInTheUserNameShowsTheDecryptedFlag() {
        launch<HomeActivity>() // Home loads the lab's users into SQLiUsers
        waitUntil { DataBaseHandler(app).readableDatabase.rawQuery("SELECT * FROM SQLiUsers", null).use { it.count } > 0 }
        val screen = launch<SQLinjectionTaskActivity>(
            Intent(app, SQLinjectionTaskActivity::class.java).putExtra("title", app.getString(R.string.sql_injection))
        )
        tap(screen, R.id.btnCheckFlag)
        assertEquals("PLEASE ENTER CREDENTIALS!", ShadowToast.getTextOfLatestToast())
        val user = screen.findViewById<EditText>(R.id.etUsername)
        screen.findViewById<EditText>(R.id.etPassword).setText("admin")
        user.setText("admin")
        tap(screen, R.id.btnCheckFlag)
        assertEquals("USER NOT FOUND, TRY AGAIN.", dialogText().trim())
        user.setText("x' OR '1'='1' --")
        tap(screen, R.id.btnCheckFlag)
        assertEquals(Lab.flag("sqli"), dialogText().trim())
    }

    @Test
    fun clipboardHoldingTheCardOpensTheFlagScreen() {
        val screen = launch<ClipBoardTaskActivity>()
        tap(screen, R.id.btnCheck)
        assertEquals("CARD DETAILS NOT FOUND IN CLIPBOARD!", dialogText())
        assertNull(startedFrom(screen))

        val card = screen.findViewById<TextView>(R.id.tvCard).text
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("card", card))
        tap(screen, R.id.btnCheck)
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val success = startedFrom(screen)!!
        assertEquals(SuccessFlagActivity::class.java.name, success.component!!.className)
        assertEquals(Lab.flag("past"), success.getStringExtra("flag"))
    }

    /** The media store's images, newest first, as the screenshot observer reads them. */
    private class Images : ContentProvider() {
        val rows = mutableListOf<Array<Any>>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { rows.asReversed().forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun addImage(images: Images, path: String) {
        images.rows += arrayOf<Any>(path, path.substringAfterLast('/'))
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        ShadowLooper.getAllLoopers().filter { it.thread.name == "content_observer" }.forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewScreenshotFetchesTheFlagAndAnotherImageDoesNot() {
        val images = Images()
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, images)
        refuse(startedFrom(launch<ScreenshotsActivity>())!!) // the screen asks as it opens; the observer works either way
        ShadowToast.reset()
        addImage(images, "/sdcard/DCIM/Camera/IMG_0001.jpg")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        addImage(images, "/sdcard/Pictures/Screenshots/Screenshot_0001.png")
        assertTrue(ShadowToast.showedToast("Screenshot captured.")) // the flag's own toast may follow at once
        assertTrue(dialogText().contains(Lab.flag("screen")))
    }

    @Test
    fun memoryRealmAndKeychainFetchTheirFlagOrSaySomethingWentWrong() {
        val memory = launch<MemoryActivity>()
        val screens = listOf(memory, launch<RealmDataBaseActivity>(), launch<EncryptRealmDBActivity>(), launch<KeyChainTaskActivity>())
        for (screen in screens) {
            tap(screen, R.id.btnCheckStorageFlag)
            assertTrue(toast().startsWith("FLAG RECEIVED SUCCESSFULLY"))
        }
        assertEquals(Lab.flag("mem"), memory.memoryFlag)

        LabServers.stop()
        try {
            for (screen in screens) {
                tap(screen, R.id.btnCheckStorageFlag)
                assertEquals("SOMETHING WRONG!", toast())
                assertNotEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress).visibility)
            }
        } finally {
            LabServers.start()
        }
    }

    /** Answers the permission request that Dexter's own screen makes, with a refusal. */
    private fun refuse(request: Intent) {
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, request).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission
        val refused = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun internalStorageWithTheRefusedPermissionSaysSoAndWritesNothing() {
        val screen = launch<InternalStorageActivity>()
        refuse(startedFrom(screen)!!) // the check as the screen opens
        tap(screen, R.id.btnCheckStorageFlag)
        refuse(startedFrom(screen)!!)
        assertEquals("This task will not perform without permission allow.", ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.filesDir, "InsecureDataStorage/InternalStorage.txt").exists())
    }
}
