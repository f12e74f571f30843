// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Collections by name; each one's documents by id, in id order. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<EventListener<QuerySnapshot>, Query> listeners = new LinkedHashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Needs no FirebaseApp, unlike Firestore, whose getInstance throws if the default app was
     * never initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null)
            instance = new FirebaseFirestore();
        return instance;
    }

    /** Timestamps are not stored here, so the settings change nothing. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }

    /** Replaces the document, then tells each listener of the collection, later on the main looper. */
    synchronized void write(String collection, String id, Map<String, Object> data) {
        Map<String, Object> stored = new HashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet())
            stored.put(field.getKey(), normalize(field.getValue()));
        documents(collection).put(id, stored);
        // Every listener on the collection gets a new snapshot, even when its query's results did
        // not change. Firestore raises an event only when the results do change.
        for (Map.Entry<EventListener<QuerySnapshot>, Query> listener : listeners.entrySet())
            if (listener.getValue().collection.equals(collection))
                post(listener.getKey(), listener.getValue());
    }

    synchronized ListenerRegistration listen(final EventListener<QuerySnapshot> listener, Query query) {
        listeners.put(listener, query);
        post(listener, query);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    listeners.remove(listener);
                }
            }
        };
    }

    private void post(final EventListener<QuerySnapshot> listener, Query query) {
        final QuerySnapshot snapshot = query.snapshot();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseFirestore.this) {
                    if (!listeners.containsKey(listener))
                        return;
                }
                listener.onEvent(snapshot, null);
            }
        });
    }

    /** Whole numbers are stored as Long, as Firestore keeps them as 64-bit integers. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        return value;
    }
}
