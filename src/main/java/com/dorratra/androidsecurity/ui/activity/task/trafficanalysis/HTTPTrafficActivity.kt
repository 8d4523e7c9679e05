package com.dorratra.androidsecurity.ui.activity.task.trafficanalysis

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.webApplications.CommonWebAppTaskActivity
import com.dorratra.androidsecurity.utils.AppConstant

/**
 * The task page, loaded in a WebView with the app's user agent, for the user to capture its traffic.
 */
class HTTPTrafficActivity : CommonWebAppTaskActivity() {

    override fun taskTitle(): String = getString(R.string.http_traffic)

    override fun taskUrl(): String = AppConstant.http_traffic_task

    override fun taskHeaders(): Map<String, String> = emptyMap()
}
