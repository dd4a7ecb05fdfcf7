// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (push service): remembers the subscribed topics.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("topic must not be empty");
        }
        // Only records the topic locally; the real FirebaseMessaging also registers the
        // subscription with the FCM servers asynchronously.
        topics.add(topic);
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<String>(topics);
    }

    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
