/*
 * Opens AppConstant.html5Controls in the shared WebView task screen, titled from menu_8_1, with
 * the default headers.
 */
package com.dorratra.androidsecurity.ui.activity.task.webApplications

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant

class HTML5ControlsActivity : CommonWebAppTaskActivity() {

    override fun taskTitle(): String = getString(R.string.menu_8_1)

    override fun taskUrl(): String = AppConstant.html5Controls
}
