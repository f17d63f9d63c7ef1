/*
 * Adds or removes one user in a media document's likedBy list inside a Firestore transaction, and
 * the merge write keeps the document's other fields.
 */
package com.example.nyidaapp.data.repository

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction

class LikeMediaTransaction(
    private val docRef: DocumentReference,
    private val like: Boolean,
    private val userId: String,
    private val mediaUrl: String
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        val snapshot = transaction.get(docRef)
        // Non-string entries are dropped, and a missing field starts as an empty list.
        val currentLikes = (snapshot.get("likedBy") as? List<*>)?.filterIsInstance<String>()?.toMutableList() ?: mutableListOf()
        // Liking twice adds the id only once: with likedBy [a, b], liking a leaves [a, b] and
        // unliking a gives [b].
        if (like) {
            if (!currentLikes.contains(userId)) currentLikes.add(userId)
        } else {
            currentLikes.remove(userId)
        }
        val updates = mutableMapOf<String, Any>(
            "mediaUrl" to mediaUrl,
            "likedBy" to currentLikes,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        // createdAt is set only when the document is new or lacks the field, so later writes keep
        // the first value.
        if (!snapshot.exists() || snapshot.get("createdAt") == null) {
            updates["createdAt"] = FieldValue.serverTimestamp()
        }
        transaction.set(docRef, updates, SetOptions.merge())
        return null
    }
}
