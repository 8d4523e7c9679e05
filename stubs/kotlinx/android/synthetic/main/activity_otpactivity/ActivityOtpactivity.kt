// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_otpactivity.
package kotlinx.android.synthetic.main.activity_otpactivity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Each of these properties runs findViewById on every read, whereas the plugin's synthetic
 * accessors cache views per activity.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.et_1: EditText get() = findViewById(R.id.et_1)
val Activity.et_2: EditText get() = findViewById(R.id.et_2)
val Activity.et_3: EditText get() = findViewById(R.id.et_3)
val Activity.et_4: EditText get() = findViewById(R.id.et_4)
val Activity.btnVerifyOTP: Button get() = findViewById(R.id.btnVerifyOTP)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
