/*
 * Orders proposals newest first by swapping the arguments to compareValues, so proposals with null
 * dates sort last.
 */
package com.example.nyidaapp.ui.proposal

import com.example.nyidaapp.data.model.MarriageProposal

private class ProposalDateDescendingReceived<T> : Comparator<MarriageProposal> {
    override fun compare(a: MarriageProposal, b: MarriageProposal): Int =
        compareValues(b.proposalDate, a.proposalDate)
}
