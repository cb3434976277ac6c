// Stand-in for Firebase Cloud Messaging, a push service that is not rebuilt here: it keeps the
// topics the app subscribes to, and no message ever comes.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
