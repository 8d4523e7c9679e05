/*
 * Gson model for the getbd answer, holding a single flag string.
 */
package com.dorratra.androidsecurity.utils.flag.model

class BackdoorData(val flag: String)
