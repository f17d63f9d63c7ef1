package com.example.nyidaapp.ui.profile

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.model.LocationData

// A saved tribe that is not one of the listed options is shown as a custom "Others" entry
internal fun stepReligionAndCommunityTribeCheck(tribe: String, isOthersSelectedState: MutableState<Boolean>, customTribeTextState: MutableState<String>) {
    if (tribe.isEmpty()) {
        setOthersSelected(isOthersSelectedState, false)
        setCustomTribeText(customTribeTextState, "")
    } else if (tribe != "Others" && !LocationData.tribes.contains(tribe)) {
        setOthersSelected(isOthersSelectedState, true)
        setCustomTribeText(customTribeTextState, tribe)
    }
}
