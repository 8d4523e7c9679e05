package com.dorratra.androidsecurity.utils.flag.model

/**
 * Caesar task: the shift and the shifted flag, both shown as text.
 */
class Data(val shift: String, val flag: String)
