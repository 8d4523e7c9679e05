// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_fa2_task.
package kotlinx.android.synthetic.main.activity_fa2_task

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Each property calls findViewById on every access; the plugin's generated accessors cache the
 * views per activity.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.etUsername: EditText get() = findViewById(R.id.etUsername)
val Activity.etPassword: EditText get() = findViewById(R.id.etPassword)
val Activity.btnCheckEncryptFlag: Button get() = findViewById(R.id.btnCheckEncryptFlag)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
