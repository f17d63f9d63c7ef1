/*
 * Runs a ten-step profile form for the signed-in member, keeping every answer in Compose state
 * that is loaded once from the repository and written back as a single field map. Each step's
 * continue button saves the whole map and advances only after the write succeeds, recording the
 * next step in shared preferences under the uid so a later visit can offer to resume. Back and
 * Skip change the step without saving. The Bio step checks name, date of birth and tribe, clears
 * the resume record and fetches suggested matches. The last step then sends interest to the
 * matches the member ticks. Top-level setters and a save handler take state holders as parameters,
 * so code outside the composable can write into the same state.
 */
package com.example.nyidaapp.ui.profile

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.nyidaapp.data.model.LocationData
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.ui.profile.ComposableSingletonsProfileSetupScreenKt as S
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Each setter writes into the state holder it is given, and Compose recomposes whatever reads that
 * holder.
 */
internal fun setOthersSelected(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setCustomTribeText(state: MutableState<String>, value: String) { state.value = value }
internal fun setScanningQr(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setScanComplete(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setVerificationStatus(state: MutableState<String>, value: String) { state.value = value }
internal fun setRemarks(state: MutableState<String>, value: String) { state.value = value }
internal fun setTrustScore(state: MutableIntState, value: Int) { state.intValue = value }

/**
 * Clears the saving flag first, so the Save button is enabled again, then shows a toast and passes
 * the write's result value on to onComplete.
 */
internal fun onProfileChangesSaved(repository: FirebaseRepository, userId: String, updates: HashMap<String, Any>, onComplete: (Any?) -> Unit, context: Context, savingState: MutableState<Boolean>, value: Void?) {
    savingState.value = false
    Toast.makeText(context, "Profile saved", Toast.LENGTH_SHORT).show()
    onComplete(value)
}

/**
 * The index in this list is the step number: 0 is Personal Details, 8 is Bio and lastIndex (9) is
 * Suggested Matches, which the when below reaches through its else branch.
 */
private val stepTitles = listOf(
    "Personal Details", "Religion & Community", "Location", "Education & Career", "Family",
    "Partner Preferences", "Photos & Selfie", "Verify Documents", "Bio", "Suggested Matches"
)

// A picked camera shot is kept as a file of the app, so its Uri can be stored like a gallery pick.
private fun saveShot(context: Context, bitmap: Bitmap): String {
    // The millisecond timestamp gives each shot a new file name in the app's internal files
    // directory, so a later shot does not overwrite an earlier one.
    val file = File(context.filesDir, "shot_${System.currentTimeMillis()}.jpg")
    // The bitmap is written as JPEG at quality 90, and use closes the stream even if compress
    // throws.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return Uri.fromFile(file).toString()
}

/**
 * The profile wizard: first-time setup after registration and "Manage Bio & Trust ID" for existing members.
 * Every step is saved to profiles/{uid}; the step reached is kept on the device, so a half-done setup resumes.
 * [startStep] is the step it opens on: Dashboard's "Re-upload Documents" opens "Verify Documents".
 */
@Composable
fun ProfileSetupScreen(repository: FirebaseRepository, onProfileComplete: () -> Unit, startStep: Int = 0) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // With no signed-in user the uid is the empty string; the loading effect then returns at once
    // and the form keeps its defaults.
    val uid = repository.getCurrentUserUid() ?: ""
    // This private preferences file stores one int per uid, the step the member should resume at.
    val prefs = remember { context.getSharedPreferences("nyida_profile_setup", Context.MODE_PRIVATE) }
    // buildUpdates copies the nested objects of this loaded profile, so nested fields this screen
    // does not edit are written back unchanged.
    var base by remember { mutableStateOf(UserProfile()) }
    // When true, the header shows Save and return instead of Skip, and no resume prompt is
    // offered.
    var isEditing by remember { mutableStateOf(false) }
    var step by remember { mutableStateOf(startStep) }
    // Any value above 0 shows the resume dialog; setting it back to 0 hides the dialog.
    var resumeStep by remember { mutableStateOf(0) }
    // Kept as a state object, not a delegate, so the holder itself can be handed to the save
    // callback.
    val saving = remember { mutableStateOf(false) }

    var name by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("Male") }
    var dob by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var phoneVerified by remember { mutableStateOf(false) }
    var showPhoneDialog by remember { mutableStateOf(false) }
    var phoneDraft by remember { mutableStateOf("") }
    var verificationId by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    var religion by remember { mutableStateOf("") }
    // These three are holders rather than delegates because they are passed to
    // stepReligionAndCommunityTribeCheck, which writes into them.
    val tribe = remember { mutableStateOf("") }
    val isOthersSelected = remember { mutableStateOf(false) }
    val customTribeText = remember { mutableStateOf("") }
    var showTribeDialog by remember { mutableStateOf(false) }
    var clan by remember { mutableStateOf("") }
    var homeState by remember { mutableStateOf("") }
    var customState by remember { mutableStateOf(false) }
    var district by remember { mutableStateOf("") }
    var village by remember { mutableStateOf("") }
    var qualification by remember { mutableStateOf("") }
    var employed by remember { mutableStateOf(true) }
    var occupation by remember { mutableStateOf("") }
    var fatherName by remember { mutableStateOf("") }
    var motherName by remember { mutableStateOf("") }
    var livesWithFamily by remember { mutableStateOf(true) }
    var familyRemarks by remember { mutableStateOf("") }
    // Ages are kept as the typed text and are saved as strings; nothing here parses or
    // range-checks them.
    var minAge by remember { mutableStateOf("21") }
    var maxAge by remember { mutableStateOf("35") }
    var preferredTribes by remember { mutableStateOf(emptyList<String>()) }
    var showPrefDialog by remember { mutableStateOf(false) }
    var photoUrls by remember { mutableStateOf(emptyList<String>()) }
    var selfieUrl by remember { mutableStateOf("") }
    var zipUri by remember { mutableStateOf("") }
    var shareCode by remember { mutableStateOf("") }
    var docFront by remember { mutableStateOf("") }
    var docBack by remember { mutableStateOf("") }
    var showQrOption by remember { mutableStateOf(false) }
    // These holders are passed to stepVerifyDocumentsAadhaarQr, which runs in a coroutine and
    // updates them while the screen shows them.
    val isScanningQr = remember { mutableStateOf(false) }
    val scanComplete = remember { mutableStateOf(false) }
    val verificationStatus = remember { mutableStateOf("pending") }
    val remarks = remember { mutableStateOf("") }
    val trustScore = remember { mutableIntStateOf(0) }
    var aboutMe by remember { mutableStateOf("") }
    var suggestions by remember { mutableStateOf(emptyList<UserProfile>()) }
    // Holds the uids of the suggested profiles the member has ticked; being a set, a uid cannot be
    // added twice.
    var selected by remember { mutableStateOf(emptySet<String>()) }

    // Keyed on uid, the effect runs once per signed-in user and reruns only if the uid changes.
    LaunchedEffect(uid) {
        if (uid.isEmpty()) return@LaunchedEffect
        // A null profile is treated as an empty UserProfile, so every field falls back to its
        // model default.
        repository.getUserProfile(uid) { p, _ ->
            val pr = p ?: UserProfile()
            base = pr
            // These are the same three fields finishSetup requires, so a profile that has passed
            // setup opens in editing mode.
            isEditing = pr.name.isNotEmpty() && pr.personalDetails.dob.isNotEmpty() && pr.personalDetails.tribe.isNotEmpty()
            name = pr.name; phone = pr.phone; phoneVerified = pr.phoneVerified
            pr.personalDetails.let { d ->
                gender = d.gender; dob = d.dob; religion = d.religion; tribe.value = d.tribe; clan = d.clan
                // A saved state that is not in LocationData.states is shown through the free-text
                // field, as if "Others" had been picked.
                homeState = d.state; customState = d.state.isNotEmpty() && d.state !in LocationData.states; district = d.district; village = d.village
            }
            qualification = pr.educationCareer.educationLevel
            // "Unemployed" is stored as the occupation text for members without a job; for
            // example, a stored "Unemployed" gives employed = false and an empty occupation field.
            employed = pr.educationCareer.occupation != "Unemployed"
            occupation = pr.educationCareer.occupation.takeIf { employed }.orEmpty()
            fatherName = pr.familyDetails.fatherName; motherName = pr.familyDetails.motherName
            livesWithFamily = pr.familyDetails.livesWithFamily; familyRemarks = pr.familyDetails.familyRemarks
            minAge = pr.partnerPreference.minAge; maxAge = pr.partnerPreference.maxAge; preferredTribes = pr.partnerPreference.preferredTribes
            // Index 0 of the stored document list is read as the front image and index 1 as the
            // back image; a missing entry becomes "".
            photoUrls = pr.photoUrls; selfieUrl = pr.selfieUrl; docFront = pr.documentUrls.getOrElse(0) { "" }; docBack = pr.documentUrls.getOrElse(1) { "" }
            verificationStatus.value = pr.verificationStatus; remarks.value = pr.verificationRemarks; trustScore.intValue = pr.trustScore
            aboutMe = pr.aboutMe
            // In editing mode the resume prompt is never offered; otherwise the saved step for
            // this uid is used, or 0 if none was stored.
            resumeStep = if (isEditing) 0 else prefs.getInt(uid, 0)
        }
    }
    // Religion & Community: a saved tribe outside the list shows as "Others" with its text kept.
    LaunchedEffect(tribe.value) { stepReligionAndCommunityTribeCheck(tribe.value, isOthersSelected, customTribeText) }

    // Recomputed on every recomposition. For example, with "Others" chosen and "  Abc " typed, the
    // tribe saved is "Abc"; otherwise it is the picked tribe.
    val finalTribe = if (isOthersSelected.value) customTribeText.value.trim() else tribe.value
    // Top-level keys hold plain values and nested keys hold copies of base's objects. profileType
    // is "Bride" only for "Female", so both "Male" and "Trans" give "Groom". Empty document slots
    // are dropped: a front image plus a ZIP gives a two-item list. While a ZIP is chosen and the
    // status is not "verified", the verification fields are added, and the share code is written
    // only as asterisks of the same length, so "1234" appears as "****".
    fun buildUpdates() = hashMapOf<String, Any>(
        "name" to name.trim(), "phone" to phone, "phoneVerified" to phoneVerified,
        "profileType" to if (gender == "Female") "Bride" else "Groom",
        "personalDetails" to base.personalDetails.copy(gender = gender, dob = dob.trim(), religion = religion, tribe = finalTribe, clan = clan, state = homeState, district = district, village = village),
        "educationCareer" to base.educationCareer.copy(educationLevel = qualification, occupation = if (employed) occupation else "Unemployed"),
        "familyDetails" to base.familyDetails.copy(fatherName = fatherName, motherName = motherName, livesWithFamily = livesWithFamily, familyRemarks = familyRemarks),
        "partnerPreference" to base.partnerPreference.copy(minAge = minAge, maxAge = maxAge, preferredTribes = preferredTribes),
        "photoUrls" to photoUrls, "selfieUrl" to selfieUrl, "documentUrls" to listOf(docFront, docBack, zipUri).filter { it.isNotEmpty() },
        "aboutMe" to aboutMe
    ).apply { if (zipUri.isNotEmpty() && verificationStatus.value != "verified") putAll(mapOf("verificationMethod" to "aadhaar_zip", "verificationDocType" to "Aadhaar", "verificationRemarks" to "Offline eKYC ZIP submitted with share code ${"*".repeat(shareCode.length)}")) }

    // The step moves and the resume record is written only inside the success listener. After a
    // failed write the member stays on the same step and sees the error.
    fun saveStep(next: Int) {
        repository.updateProfile(uid, buildUpdates()).addOnSuccessListener {
            prefs.edit().putInt(uid, next).apply()
            step = next
        }.addOnFailureListener { Toast.makeText(context, "Could not save: ${it.message}", Toast.LENGTH_LONG).show() }
    }

    // The saving flag disables the Save and return button until the write finishes; the failure
    // listener clears it again.
    fun saveAllProfileChanges() {
        saving.value = true
        val updates = buildUpdates()
        // The success handler receives the repository, uid, field map, a completion lambda, the
        // context and the saving holder.
        repository.updateProfile(uid, updates).addOnSuccessListener(SaveAllProfileChangesCallback(repository, uid, updates, { onProfileComplete() }, context, saving))
            .addOnFailureListener { saving.value = false; Toast.makeText(context, "Could not save: ${it.message}", Toast.LENGTH_LONG).show() }
    }

    // Validation happens before any write, so a blank name or date of birth, or an empty tribe,
    // saves nothing.
    fun finishSetup() {
        if (name.isBlank() || dob.isBlank() || finalTribe.isEmpty()) {
            Toast.makeText(context, "Please fill in your name, date of birth and tribe", Toast.LENGTH_LONG).show()
            return
        }
        repository.updateProfile(uid, buildUpdates()).addOnSuccessListener {
            // Removing the uid's entry means a later visit offers no resume prompt.
            prefs.edit().remove(uid).apply()
            repository.getSuggestedProfiles(uid) { list, _ ->
                suggestions = list.orEmpty()
                // With no suggestions the wizard ends at once; otherwise it jumps to the last step
                // to show them.
                if (suggestions.isEmpty()) onProfileComplete() else step = stepTitles.lastIndex
            }
        }.addOnFailureListener { Toast.makeText(context, "Could not save: ${it.message}", Toast.LENGTH_LONG).show() }
    }

    // left counts the proposals still waiting for an answer. With 3 selected, onProfileComplete
    // runs after the third callback, whether each send succeeded or failed; with none selected it
    // runs at once.
    fun connectSelected() {
        var left = selected.size
        if (left == 0) return onProfileComplete()
        selected.forEach { id ->
            repository.sendMarriageProposal(uid, id, "") { ok, msg ->
                if (!ok) Toast.makeText(context, msg ?: "Could not send interest", Toast.LENGTH_LONG).show()
                if (--left == 0) onProfileComplete()
            }
        }
    }

    // Bio made from the member's own answers; no AI service is available, so it is composed here.
    fun generateBio() {
        // Takes the last four characters of the date as the birth year and subtracts it from the
        // current year, ignoring day and month. For example, "15/08/1995" gives 1995. A
        // non-numeric tail gives null, and the age clause is left out.
        val age = dob.takeLast(4).toIntOrNull()?.let { java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - it }
        // Goes from smallest to largest place and skips blank parts; for example, an empty
        // district gives "village, state".
        val place = listOf(village, district, homeState).filter { it.isNotBlank() }.joinToString(", ")
        // listOfNotNull drops the sentences whose inputs are blank. The first and last sentences
        // are always present, and the rest are joined with single spaces.
        aboutMe = listOfNotNull(
            "I am ${name.trim()}" + (age?.let { ", $it years old" } ?: "") + (finalTribe.takeIf { it.isNotEmpty() }?.let { ", from the $it community" } ?: "") + ".",
            place.takeIf { it.isNotEmpty() }?.let { "I live in $it." },
            if (employed && occupation.isNotBlank()) "I work as $occupation." else null,
            qualification.takeIf { it.isNotBlank() }?.let { "My education: $it." },
            "I am looking for a partner aged $minAge to $maxAge who values family."
        ).joinToString(" ")
    }

    // Each GetContent launcher stores the chosen Uri as a string and ignores a null result, which
    // is what a cancelled pick returns. Gallery photos are appended to the list.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { photoUrls = photoUrls + it.toString() } }
    val pickSelfie = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { selfieUrl = it.toString() } }
    // The camera launchers return a Bitmap preview, which saveShot writes to a file so that it is
    // stored as a Uri string like a gallery pick.
    val takeSelfie = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp -> bmp?.let { selfieUrl = saveShot(context, it) } }
    val pickZip = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { zipUri = it.toString() } }
    val pickFront = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { docFront = it.toString() } }
    val shootFront = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp -> bmp?.let { docFront = saveShot(context, it) } }
    val pickBack = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { docBack = it.toString() } }
    val shootBack = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp -> bmp?.let { docBack = saveShot(context, it) } }

    val primaryButtonColors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)
    // By default Continue saves and moves to step + 1; the Bio and suggestion steps pass their own
    // onClick instead.
    @Composable
    fun ContinueButton(content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit, onClick: () -> Unit = { saveStep(step + 1) }) =
        Button(onClick = onClick, colors = primaryButtonColors, modifier = Modifier.fillMaxWidth().padding(top = 16.dp), content = content)

    @Composable
    fun Field(value: String, label: @Composable () -> Unit, onChange: (String) -> Unit) =
        OutlinedTextField(value = value, onValueChange = onChange, label = label, modifier = Modifier.fillMaxWidth())

    @Composable
    fun Picker(value: String, label: String, options: List<String>, onPick: (String) -> Unit) {
        // Each Picker call site remembers its own open flag, so only one menu opens at a time.
        var open by remember { mutableStateOf(false) }
        Box {
            OutlinedTextField(value = value, onValueChange = {}, readOnly = true, label = { Text(label) }, modifier = Modifier.fillMaxWidth(),
                trailingIcon = { IconButton(onClick = { open = true }, content = S.dropdownIcon) })
            DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                options.forEach { o -> DropdownMenuItem(text = { Text(o) }, onClick = { onPick(o); open = false }) }
            }
        }
    }

    @Composable
    fun Thumb(url: String, remove: @Composable () -> Unit, onRemove: () -> Unit) = Box {
        AsyncImage(model = url, contentDescription = "Picked image", modifier = Modifier.size(72.dp), contentScale = ContentScale.Crop)
        IconButton(onClick = onRemove, modifier = Modifier.size(24.dp), content = remove)
    }

    Box(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row {
            // Going back only lowers the step and saves nothing.
            if (step > 0) IconButton(onClick = { step-- }, content = S.backIcon)
            Box(Modifier.weight(1f)) { S.manageBioTitle() }
            // In editing mode one button saves every step at once. Otherwise Skip appears on every
            // step except Bio and advances without saving; on the last step it finishes the
            // wizard.
            if (isEditing) TextButton(onClick = { saveAllProfileChanges() }, enabled = !saving.value, content = S.saveAndReturnText)
            else if (step != 8) TextButton(onClick = { if (step == stepTitles.lastIndex) onProfileComplete() else step++ }, content = S.skipText)
        }
        // The step is shown one-based, so step 0 reads "Step 1 of 10".
        Text("Step ${step + 1} of ${stepTitles.size}: ${stepTitles[step]}", fontWeight = FontWeight.Bold, color = PrimaryDeep)
        when (step) {
            0 -> {
                Field(name, { Text("Full Name") }) { name = it }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The chosen gender's button uses the primary colour and the others are grey.
                    listOf("Male" to S.maleText, "Female" to S.femaleText, "Trans" to S.transText).forEach { (g, label) ->
                        Button(onClick = { gender = g }, colors = ButtonDefaults.buttonColors(containerColor = if (gender == g) PrimaryDeep else Color.Gray), content = label)
                    }
                }
                Field(dob, { Text("Date of Birth (DD/MM/YYYY)") }) { dob = it }
                Row {
                    Text(if (phone.isEmpty()) "No mobile number" else phone + if (phoneVerified) " (verified)" else " (not verified)", Modifier.weight(1f).padding(top = 12.dp))
                    // The dialog opens with a draft copy of the number, so editing it does not
                    // change phone until the member confirms.
                    IconButton(onClick = { phoneDraft = phone; showPhoneDialog = true }, content = S.editPhoneIcon)
                }
                // The OTP field appears only after onCodeSent has stored a verification id.
                if (verificationId.isNotEmpty()) {
                    Field(otp, S.otpLabel) { otp = it }
                    ContinueButton(S.verifyOtpText) {
                        // The credential is built from the stored id and the trimmed code. On
                        // success the id and code are cleared, which hides the OTP field again.
                        repository.verifyPhoneOtp(uid, phone, PhoneAuthProvider.getCredential(verificationId, otp.trim())) { ok, msg ->
                            if (ok) { phoneVerified = true; verificationId = ""; otp = "" }
                            Toast.makeText(context, if (ok) "Mobile number verified" else "Verification failed: $msg", Toast.LENGTH_LONG).show()
                        }
                    }
                }
                ContinueButton(S.personalDetailsContinueText)
            }
            1 -> {
                Field(religion, { Text("Religion") }) { religion = it }
                // Picking "Others" leaves tribe.value unchanged and opens the text dialog; any
                // other pick sets tribe.value, which reruns the tribe effect above.
                Picker(if (isOthersSelected.value) "Others" else tribe.value, "Tribe", LocationData.tribes) { t ->
                    isOthersSelected.value = t == "Others"
                    if (t == "Others") showTribeDialog = true else tribe.value = t
                }
                // Tapping the custom tribe text reopens the dialog to edit it.
                if (isOthersSelected.value) Text("Tribe: ${customTribeText.value}", modifier = Modifier.clickable { showTribeDialog = true })
                Field(clan, { Text("Clan") }) { clan = it }
                ContinueButton(S.religionContinueText)
            }
            2 -> {
                // Choosing "Others" empties homeState, so the free-text field below starts blank;
                // any other choice stores the picked state name.
                Picker(if (customState) "Others" else homeState, "State / Province / Region", LocationData.states) { customState = it == "Others"; homeState = if (customState) "" else it }
                if (customState) Field(homeState, S.customStateLabel) { homeState = it }
                Field(district, S.districtLabel) { district = it }
                Field(village, S.villageLabel) { village = it }
                ContinueButton(S.locationContinueText)
            }
            3 -> {
                Field(qualification, S.qualificationLabel) { qualification = it }
                Row {
                    RadioButton(selected = employed, onClick = { employed = true }); Box(Modifier.padding(top = 12.dp)) { S.employedLabel() }
                    RadioButton(selected = !employed, onClick = { employed = false }); Box(Modifier.padding(top = 12.dp)) { S.unemployedLabel() }
                }
                // The occupation field is hidden when unemployed; buildUpdates then saves
                // "Unemployed" whatever was typed before.
                if (employed) Field(occupation, S.occupationLabel) { occupation = it }
                ContinueButton(S.careerContinueText)
            }
            4 -> {
                Field(fatherName, { Text("Father's Name") }) { fatherName = it }
                Field(motherName, { Text("Mother's Name") }) { motherName = it }
                Text("Lives with family?")
                Row {
                    RadioButton(selected = livesWithFamily, onClick = { livesWithFamily = true }); Box(Modifier.padding(top = 12.dp)) { S.yesLabel() }
                    RadioButton(selected = !livesWithFamily, onClick = { livesWithFamily = false }); Box(Modifier.padding(top = 12.dp)) { S.noLabel() }
                }
                Field(familyRemarks, S.familyRemarksLabel) { familyRemarks = it }
                ContinueButton(S.familyContinueText)
            }
            5 -> {
                Field(minAge, { Text("Minimum Age") }) { minAge = it }
                Field(maxAge, { Text("Maximum Age") }) { maxAge = it }
                OutlinedButton(onClick = { showPrefDialog = true }, modifier = Modifier.fillMaxWidth()) {
                    // An empty preference list is shown as "Any".
                    Text("Preferred Tribes: " + preferredTribes.ifEmpty { listOf("Any") }.joinToString())
                }
                ContinueButton(S.preferencesNextText)
            }
            6 -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // List minus removes only the first entry equal to url, so one tap removes one
                    // copy of a repeated photo.
                    photoUrls.forEach { url -> Thumb(url, S.removePhotoIcon) { photoUrls = photoUrls - url } }
                }
                Button(onClick = { pickPhoto.launch("image/*") }, colors = primaryButtonColors, content = S.uploadFromGalleryText)
                Text("Selfie", fontWeight = FontWeight.Bold)
                if (selfieUrl.isNotEmpty()) AsyncImage(model = selfieUrl, contentDescription = "Selfie", modifier = Modifier.size(72.dp), contentScale = ContentScale.Crop)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // TakePicturePreview takes no input, hence null.
                    Button(onClick = { takeSelfie.launch(null) }, colors = primaryButtonColors, content = S.takeSelfieContent)
                    Button(onClick = { pickSelfie.launch("image/*") }, colors = primaryButtonColors, content = S.selfieFromGalleryContent)
                }
                ContinueButton(S.photosContinueText)
            }
            7 -> {
                // Remarks, when present, appear on a second line under the score and status.
                Text("Trust score: ${trustScore.intValue} · Status: ${verificationStatus.value}" + remarks.value.takeIf { it.isNotEmpty() }?.let { "\n$it" }.orEmpty())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Choosing the ZIP route hides the QR option and opens a picker limited to
                    // application/zip.
                    Card(Modifier.weight(1f).clickable { showQrOption = false; pickZip.launch("application/zip") }, content = S.uploadZipOption)
                    Card(Modifier.weight(1f).clickable { showQrOption = true }, content = S.scanQrOption)
                }
                if (zipUri.isNotEmpty()) {
                    // Only the last path segment of the Uri string is shown; the share code field
                    // appears only once a ZIP is chosen.
                    Text("ZIP selected: ${zipUri.substringAfterLast('/')}")
                    Field(shareCode, S.shareCodeLabel) { shareCode = it }
                }
                if (showQrOption) {
                    if (isScanningQr.value) Text("Scanning…")
                    // The scan runs in the screen's coroutine scope, and the button stays disabled
                    // while isScanningQr is true, so a second scan cannot start.
                    Button(onClick = { scope.launch { stepVerifyDocumentsAadhaarQr(repository, isScanningQr, scanComplete, context, uid, verificationStatus, remarks, trustScore) } },
                        enabled = !isScanningQr.value, content = S.simulateQrScanText)
                }
                Text("Document front")
                // Clearing the slot to "" drops it from documentUrls on the next save.
                if (docFront.isNotEmpty()) Thumb(docFront, S.removeFrontIcon) { docFront = "" }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { shootFront.launch(null) }, content = S.frontCameraContent)
                    OutlinedButton(onClick = { pickFront.launch("image/*") }, content = S.frontGalleryContent)
                }
                Text("Document back")
                if (docBack.isNotEmpty()) Thumb(docBack, S.removeBackIcon) { docBack = "" }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { shootBack.launch(null) }, content = S.backCameraContent)
                    OutlinedButton(onClick = { pickBack.launch("image/*") }, content = S.backGalleryContent)
                }
                ContinueButton(S.documentsContinueText)
            }
            8 -> {
                OutlinedTextField(value = aboutMe, onValueChange = { aboutMe = it }, label = S.aboutMeLabel, modifier = Modifier.fillMaxWidth(), minLines = 4)
                TextButton(onClick = { generateBio() }, content = S.generateBioText)
                // Bio ends through finishSetup, which validates and fetches suggestions, rather
                // than through saveStep.
                ContinueButton(S.createBioAndFinishText) { finishSetup() }
            }
            else -> {
                suggestions.forEach { p ->
                    Row(Modifier.fillMaxWidth().clickable { selected = if (p.uid in selected) selected - p.uid else selected + p.uid }) {
                        Checkbox(checked = p.uid in selected, onCheckedChange = { selected = if (it) selected + p.uid else selected - p.uid })
                        Text("${p.name} · ${p.personalDetails.tribe}", Modifier.padding(top = 12.dp))
                    }
                }
                ContinueButton(S.connectSelectedText) { connectSelected() }
            }
        }
    }

    // The title index is clamped to the last step, but resuming is capped at 8, so a stored 9
    // shows "Suggested Matches" and reopens on Bio. Both buttons reset resumeStep to 0, which
    // hides the dialog.
    if (resumeStep > 0) AlertDialog(
        onDismissRequest = { resumeStep = 0 },
        title = { Text("Continue your profile?") },
        text = { Text("You stopped at \"${stepTitles[resumeStep.coerceAtMost(stepTitles.lastIndex)]}\".") },
        confirmButton = { Button(onClick = { step = resumeStep.coerceAtMost(8); resumeStep = 0 }, colors = primaryButtonColors, content = S.resumeText) },
        dismissButton = { TextButton(onClick = { resumeStep = 0 }, content = S.cancelText) }
    )
    // Confirming stores the trimmed number, clears its verified flag and any pending id, then
    // starts phone verification with a 60-second timeout. The context must be an Activity for the
    // cast in setActivity.
    if (showPhoneDialog) Panel(
        onDismissRequest = { showPhoneDialog = false }, title = {},
        text = { OutlinedTextField(value = phoneDraft, onValueChange = { phoneDraft = it }, modifier = Modifier.fillMaxWidth(), label = S.mobileNumberLabel, singleLine = true) },
        dismissButton = { TextButton(onClick = { showPhoneDialog = false }, content = S.cancelText) },
        confirmButton = {
            TextButton(onClick = {
                showPhoneDialog = false
                phone = phoneDraft.trim(); phoneVerified = false; verificationId = ""
                PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                    .setPhoneNumber(phone).setTimeout(60L, TimeUnit.SECONDS).setActivity(context as Activity)
                    .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                        // An instantly completed verification is not used here, so phoneVerified
                        // changes only through the OTP step.
                        override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                        override fun onVerificationFailed(e: FirebaseException) { Toast.makeText(context, e.message, Toast.LENGTH_LONG).show() }
                        // Storing the id shows the OTP field and its verify button on step 0.
                        override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
                    }).build())
            }, content = S.saveText)
        }
    )
    }
    // The typed text goes into customTribeText on each keystroke, and both buttons only close the
    // dialog.
    if (showTribeDialog) AlertDialog(
        onDismissRequest = { showTribeDialog = false },
        text = { OutlinedTextField(value = customTribeText.value, onValueChange = { customTribeText.value = it }, label = S.customTribeLabel, singleLine = true) },
        dismissButton = { Button(onClick = { showTribeDialog = false }, colors = ButtonDefaults.buttonColors(containerColor = Color.LightGray), content = S.customTribeCancelText) },
        confirmButton = { Button(onClick = { showTribeDialog = false }, colors = primaryButtonColors, content = S.customTribeApplyText) }
    )
    if (showPrefDialog) {
        // picked is a working copy; remember sits inside the if, so each opening starts again from
        // preferredTribes, and only Apply writes the choice back.
        var picked by remember { mutableStateOf(preferredTribes.toSet()) }
        AlertDialog(
            onDismissRequest = { showPrefDialog = false },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    LocationData.tribes.forEach { t ->
                        Row(Modifier.clickable { picked = if (t in picked) picked - t else picked + t }) {
                            // The checkbox has no handler of its own; the row's click toggles the
                            // tribe.
                            Checkbox(checked = t in picked, onCheckedChange = null); Text(t, fontSize = 14.sp)
                        }
                    }
                }
            },
            dismissButton = { Button(onClick = { showPrefDialog = false }, colors = ButtonDefaults.buttonColors(containerColor = Color.LightGray), content = S.preferredTribesCancelText) },
            confirmButton = { Button(onClick = { preferredTribes = picked.toList(); showPrefDialog = false }, colors = primaryButtonColors, content = S.preferredTribesApplyText) }
        )
    }
}
