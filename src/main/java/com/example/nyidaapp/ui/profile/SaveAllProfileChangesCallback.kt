package com.example.nyidaapp.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.repository.FirebaseRepository

class SaveAllProfileChangesCallback(
    private final val repository: FirebaseRepository,
    private final val userId: String,
    private final val updates: HashMap<String, Any>,
    private final val onComplete: Function1<Any?, Unit>,
    private final val context: Context,
    private final val savingState: MutableState<Boolean>
) : (Void?) -> Unit {
    override fun invoke(value: Void?) {
        return com.example.nyidaapp.ui.profile.onProfileChangesSaved(this.repository, this.userId, this.updates, this.onComplete, this.context, this.savingState, value)
    }
}
