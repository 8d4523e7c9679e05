// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_backdoors.
package kotlinx.android.synthetic.main.activity_backdoors

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Every access repeats findViewById; the real synthetic properties keep a per-activity view cache
 * instead.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.edtUserName: EditText get() = findViewById(R.id.edtUserName)
val Activity.edtPassword: EditText get() = findViewById(R.id.edtPassword)
val Activity.btnLogin: Button get() = findViewById(R.id.btnLogin)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
