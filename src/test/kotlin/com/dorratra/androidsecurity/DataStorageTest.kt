package com.dorratra.androidsecurity

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.EncryptSQLiteDBActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ExternalStorageActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.HiddenActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.InternalStorageActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.KeyStoreTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.SQLiteDataBaseActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.SharedPreferencesTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.UserInterfaceTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.logs.LogsTaskActivity
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.sql.DriverManager

@RunWith(RobolectricTestRunner::class)
class DataStorageTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun up() = Lab.up()

    private fun tapAndWait(activity: android.app.Activity, button: Int) {
        waitUntil { true }
        ShadowToast.reset()
        activity.findViewById<Button>(button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
    }

    private fun storedFlags(): List<String> = DataBaseHandler(app).readableDatabase
        .rawQuery("SELECT * FROM Flags", null).use { c -> List(c.count) { c.moveToPosition(it); c.getString(1) } }

    @Test
    fun sqliteFlagLandsInFlagsAndStaysWhenHomeStartsAgain() {
        tapAndWait(launch<SQLiteDataBaseActivity>(), R.id.btnCheckStorageFlag)
        assertEquals(listOf(Lab.flag("db")), storedFlags())
        launch<HomeActivity>()
        waitUntil { DataBaseHandler(app).readableDatabase.rawQuery("SELECT * FROM SQLiUsers", null).use { it.count } > 0 }
        launch<HomeActivity>()
        waitUntil { DataBaseHandler(app).readableDatabase.rawQuery("SELECT * FROM SQLiUsers", null).use { it.count } > 0 }
        assertEquals(listOf(Lab.flag("db")), storedFlags())
        val users = DataBaseHandler(app).readableDatabase.rawQuery("SELECT * FROM SQLiUsers", null).use { it.count }
        assertEquals(3, users) // replaced, not piled up
    }

    @Test
    fun encryptedSqliteFlagOpensOnlyWithThePassphrase() {
        tapAndWait(launch<EncryptSQLiteDBActivity>(), R.id.btnCheckStorageFlag)
        val file = app.getDatabasePath("AndroidSecurityEncrypted.db")
        assertTrue(!String(file.readBytes(), Charsets.ISO_8859_1).contains(Lab.flag("edb")))
        val helper = EncryptSQLiteDBActivity.SQLEncOperations(app)
        val rows = helper.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER").rawQuery("SELECT * FROM Flags", null)
        rows.moveToFirst()
        assertEquals(Lab.flag("edb"), rows.getString(1))
        val plain = runCatching {
            DriverManager.getConnection("jdbc:sqlite:" + file.path).use { it.createStatement().executeQuery("SELECT * FROM Flags").next() }
        }
        assertTrue(plain.isFailure)
    }

    @Test
    fun sharedPreferencesFilesAndUserInterfaceHoldTheFlag() {
        tapAndWait(launch<SharedPreferencesTaskActivity>(), R.id.btnCheckStorageFlag)
        assertEquals(Lab.flag("sp"), app.getSharedPreferences("AndroidSecurity", Context.MODE_PRIVATE).getString("flag", null))

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapAndWait(launch<InternalStorageActivity>(), R.id.btnCheckStorageFlag)
        assertEquals(Lab.flag("istorage"), File(app.filesDir, "InsecureDataStorage/InternalStorage.txt").readText())
        tapAndWait(launch<ExternalStorageActivity>(), R.id.btnCheckStorageFlag)
        assertEquals(Lab.flag("estorage"), File(app.getExternalFilesDir(null), "InsecureDataStorage/ExternalStorage.txt").readText())

        val ui = launch<UserInterfaceTaskActivity>()
        tapAndWait(ui, R.id.btnCheckStorageFlag)
        assertEquals(Lab.flag("activity"), ui.findViewById<TextView>(R.id.tvbFlag).text.toString())

        val hidden = launch<HiddenActivity>(Intent(app, HiddenActivity::class.java))
        tapAndWait(hidden, R.id.btnGetFlag)
        assertTrue(hidden.findViewById<TextView>(R.id.tvStatus).text.contains(Lab.flag("activ")))
    }

    @Test
    fun presenterOnceDisposedDisposesWhatIsAddedLater() {
        val presenter = StorageTaskPresenterAPI(launch<SharedPreferencesTaskActivity>())
        presenter.dispose()
        val late = io.reactivex.Observable.never<Int>().subscribe()
        presenter.composite.add(late)
        assertTrue(late.isDisposed)
    }

    @Test
    fun keystoreEncryptsUnderTheFlagAliasAndDecryptsBack() {
        val screen = launch<KeyStoreTaskActivity>()
        waitUntil { screen.findViewById<android.view.View>(R.id.progress).visibility == android.view.View.GONE }
        val plain = screen.findViewById<EditText>(R.id.etEncrypted)
        val coded = screen.findViewById<EditText>(R.id.etDecrypted)
        screen.findViewById<Button>(R.id.btnEncrypted).performClick() // empty: nothing happens
        assertEquals("", coded.text.toString())
        coded.setText("Y2FyZA==") // nothing encrypted yet: no IV, the fields stay
        screen.findViewById<Button>(R.id.btnDecrypted).performClick()
        assertEquals("Y2FyZA==", coded.text.toString())
        plain.setText("card 4111")
        screen.findViewById<Button>(R.id.btnEncrypted).performClick()
        assertNotEquals("", coded.text.toString())
        assertEquals("", plain.text.toString())
        screen.findViewById<Button>(R.id.btnDecrypted).performClick()
        assertEquals("card 4111", plain.text.toString())
        coded.setText("not Base64!")
        screen.findViewById<Button>(R.id.btnDecrypted).performClick()
        assertEquals("not Base64!", coded.text.toString())
    }

    @Test
    fun logsWriteTheFlagAtTheirLevel() {
        for ((level, priority) in listOf("i" to Log.INFO, "e" to Log.ERROR, "wtf" to Log.ASSERT)) {
            ShadowLog.clear()
            val screen = launch<LogsTaskActivity>(Intent(app, LogsTaskActivity::class.java).putExtra("log", level).putExtra("title", "Logs"))
            screen.findViewById<Button>(R.id.btnCheckLog).performClick()
            waitUntil { ShadowLog.getLogsForTag("dorraTra").isNotEmpty() }
            val log = ShadowLog.getLogsForTag("dorraTra").single()
            assertEquals(Lab.flag(level), log.msg)
            assertEquals(priority, log.type)
            assertTrue(screen.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty())
        }
    }
}
