// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, new LinkedHashMap<String, Object>());
    }

    /** As in Firestore, an empty id leaves a path to the collection, not to a document. */
    public DocumentReference document(String documentPath) {
        if (documentPath.isEmpty())
            throw new IllegalArgumentException("Invalid document reference: " + collection + " has no document id");
        return new DocumentReference(firestore, collection, documentPath);
    }
}
