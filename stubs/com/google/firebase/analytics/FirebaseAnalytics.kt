// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): no events are collected or sent.
package com.google.firebase.analytics

class FirebaseAnalytics internal constructor()
