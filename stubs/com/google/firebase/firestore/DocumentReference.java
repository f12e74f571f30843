// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /** Replaces the document. The task's listeners run later on the main looper. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(collection, id, data);
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        // The task is complete on return, unlike Firestore, which completes it only after the
        // server acknowledges the write.
        result.setResult(null);
        return result.getTask();
    }
}
