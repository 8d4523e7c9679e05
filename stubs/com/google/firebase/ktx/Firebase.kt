// Stand-in for Firebase KTX (com.google.firebase.ktx.Firebase): the receiver of the service extension properties.
package com.google.firebase.ktx

object Firebase
