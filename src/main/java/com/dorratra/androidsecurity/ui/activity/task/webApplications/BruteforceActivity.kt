/*
 * Opens AppConstant.bruteforce in the shared WebView task screen, titled from menu_8_2, sending
 * the default headers.
 */
package com.dorratra.androidsecurity.ui.activity.task.webApplications

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant

class BruteforceActivity : CommonWebAppTaskActivity() {

    override fun taskTitle(): String = getString(R.string.menu_8_2)

    override fun taskUrl(): String = AppConstant.bruteforce
}
