/*
 * Opens AppConstant.login_bypass in the shared WebView task screen, titled from menu_8_3, with the
 * default headers.
 */
package com.dorratra.androidsecurity.ui.activity.task.webApplications

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant

class LoginBypassActivity : CommonWebAppTaskActivity() {

    override fun taskTitle(): String = getString(R.string.menu_8_3)

    override fun taskUrl(): String = AppConstant.login_bypass
}
