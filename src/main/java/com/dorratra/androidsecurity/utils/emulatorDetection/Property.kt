/*
 * Holds a property name and its optional sought value, both mutable.
 */
package com.dorratra.androidsecurity.utils.emulatorDetection

class Property {
    var name: String
    var seek_value: String?

    constructor(name: String, seek_value: String?) {
        this.name = name
        this.seek_value = seek_value
    }
}
