/*
 * Wraps a save-completion callback that receives a nullable Void. It forwards the captured
 * repository, user id, update map, completion handler, context and saving flag, plus that value,
 * to onProfileChangesSaved.
 */
package com.example.nyidaapp.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.repository.FirebaseRepository

class SaveAllProfileChangesCallback(
    private val repository: FirebaseRepository,
    private val userId: String,
    private val updates: HashMap<String, Any>,
    private val onComplete: Function1<Any?, Unit>,
    private val context: Context,
    private val savingState: MutableState<Boolean>
) : (Void?) -> Unit {
    override fun invoke(value: Void?) {
        return onProfileChangesSaved(this.repository, this.userId, this.updates, this.onComplete, this.context, this.savingState, value)
    }
}
