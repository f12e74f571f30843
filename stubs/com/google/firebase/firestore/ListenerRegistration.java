// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** The listener gets no more events, including any already due. */
    void remove();
}
