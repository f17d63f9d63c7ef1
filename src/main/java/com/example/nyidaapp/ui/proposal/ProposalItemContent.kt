/*
 * Binds the proposal at a given index to ProposalItem, passing along the tab flag, the refund
 * value and a reload callback. All mutable inputs arrive as MutableState holders owned by the
 * caller.
 */
package com.example.nyidaapp.ui.proposal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.nyidaapp.data.model.MarriageProposal
import com.example.nyidaapp.data.repository.FirebaseRepository

// Renders one proposal row of the lazy list; the reload callback is remembered per repository and user
internal class ProposalItemContent(
    private val items: List<MarriageProposal>,
    private val repository: FirebaseRepository,
    private val onNavigateToProfile: (String) -> Unit,
    private val myUid: String,
    private val selectedTabState: MutableState<Int>,
    private val refundProposalCancelledState: MutableState<Long>,
    private val isLoadingState: MutableState<Boolean>,
    private val sentProposalsState: MutableState<List<MarriageProposal>>,
    private val receivedProposalsState: MutableState<List<MarriageProposal>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list and must be within the bounds of items. A selected
        // tab value of 0 means the sent tab, and any other value means received.
        items[index].let { proposal ->
            val isSentTab = selectedTabState.value == 0
            // Reading these state values during composition makes this row recompose whenever they
            // change.
            val refundProposalCancelled = refundProposalCancelledState.value
            // Because only repository and myUid are keys, the same lambda instance survives
            // recompositions until one of them changes.
            val onProposalStatusChanged = remember(repository, myUid) {
                {
                    // Hands loadProposals the same state holders the screen reads, so a reload
                    // reaches the shared loading flag and both lists.
                    loadProposals(repository, myUid, isLoadingState, sentProposalsState, receivedProposalsState)
                }
            }
            ProposalItem(
                proposal,
                isSentTab,
                repository,
                refundProposalCancelled,
                onNavigateToProfile,
                onProposalStatusChanged
            )
        }
    }
}
