/*
 * Holds fixed Compose content for the profile setup flow: titles, text field labels, button
 * captions and small icon-and-text groups, each stored as a composable lambda in a val of one
 * internal object. The lambdas take no parameters and capture nothing from a caller, so each is
 * created once when the object is first accessed. Callers that pass one get the same instance on
 * every recomposition. Lambdas with a RowScope receiver fit row slots such as Material3 Button
 * content, those with ColumnScope fit column slots, and the plain ones fit slots typed @Composable
 * () -> Unit. Many values draw the same thing, so a wording or style change must be made in every
 * copy meant to change.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.AccentGoldDark
import com.example.nyidaapp.theme.PrimaryDeep

// Static composable lambdas shared by the profile setup screen.
internal object ComposableSingletonsProfileSetupScreenKt {
    internal val manageBioTitle: @Composable () -> Unit = {
        Text("Manage Bio & Trust ID", color = PrimaryDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The icon shows no visible text, so the "Back" description is what accessibility services
     * read for it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = PrimaryDeep)
    }

    /**
     * Same content as backIcon, but a separate value, so editing one leaves the other
     * unchanged.
     */
    internal val `lambda$1725558451`: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = PrimaryDeep)
    }

    /**
     * The RowScope receiver lets this be passed where a Row-scoped content lambda is expected; the
     * Text itself uses nothing from the scope.
     */
    internal val saveAndReturnText: @Composable RowScope.() -> Unit = {
        Text("SAVE & RETURN", color = PrimaryDeep, fontWeight = FontWeight.Bold)
    }

    internal val skipText: @Composable RowScope.() -> Unit = {
        Text("SKIP", color = PrimaryDeep, fontWeight = FontWeight.Bold)
    }

    /**
     * Like the other labels here, this carries only text, so its color and size come from the
     * ambient text style of the slot that draws it, unlike the button captions that set their own
     * color.
     */
    internal val mobileNumberLabel: @Composable () -> Unit = {
        Text("Mobile Number")
    }

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Gray)
    }

    internal val saveText: @Composable RowScope.() -> Unit = {
        Text("Save", color = PrimaryDeep)
    }

    /**
     * The Male, Female and Trans captions are white, so they stay readable only on a dark or
     * colored container chosen by whoever draws them.
     */
    internal val maleText: @Composable RowScope.() -> Unit = {
        Text("Male", color = Color.White)
    }

    internal val femaleText: @Composable RowScope.() -> Unit = {
        Text("Female", color = Color.White)
    }

    internal val transText: @Composable RowScope.() -> Unit = {
        Text("Trans", color = Color.White)
    }

    /**
     * This is one of several Continue captions with identical text, white color and 16.sp size. A
     * change to one step's wording must go into the copy that step passes.
     */
    internal val personalDetailsContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val religionContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val submitText: @Composable RowScope.() -> Unit = {
        Text("Submit", color = Color.White, fontSize = 16.sp)
    }

    internal val editPhoneIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = "Edit Phone", tint = PrimaryDeep)
    }

    /**
     * This is label text only; the six-digit length it names is not enforced here, so any length
     * limit must come from the field that shows it.
     */
    internal val otpLabel: @Composable () -> Unit = {
        Text("6-digit OTP")
    }

    internal val verifyOtpText: @Composable RowScope.() -> Unit = {
        Text("Verify OTP", color = Color.White, fontSize = 16.sp)
    }

    internal val customStateLabel: @Composable () -> Unit = {
        Text("Enter Custom State")
    }

    internal val stateLabel: @Composable () -> Unit = {
        Text("State / Province / Region")
    }

    internal val enterDistrictLabel: @Composable () -> Unit = {
        Text("Enter District")
    }

    internal val customDistrictLabel: @Composable () -> Unit = {
        Text("Enter Custom District")
    }

    internal val districtLabel: @Composable () -> Unit = {
        Text("District / County (Optional)")
    }

    internal val enterVillageLabel: @Composable () -> Unit = {
        Text("Enter Town / City / Village")
    }

    internal val customVillageLabel: @Composable () -> Unit = {
        Text("Enter Custom Town/City/Village")
    }

    internal val villageLabel: @Composable () -> Unit = {
        Text("Town / City / Village (Optional)")
    }

    internal val locationContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    /**
     * This is another identical Continue caption; it can be restyled without touching
     * locationContinueText.
     */
    internal val `lambda$1565824464`: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val qualificationLabel: @Composable () -> Unit = {
        Text("Enter Custom Qualification Name")
    }

    internal val `lambda$-1035899696`: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val employedLabel: @Composable () -> Unit = {
        Text("Employed")
    }

    internal val unemployedLabel: @Composable () -> Unit = {
        Text("Unemployed")
    }

    internal val occupationLabel: @Composable () -> Unit = {
        Text("Enter Custom Occupation / Job Title")
    }

    internal val careerContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val yesLabel: @Composable () -> Unit = {
        Text("Yes")
    }

    internal val noLabel: @Composable () -> Unit = {
        Text("No")
    }

    internal val `lambda$888121547`: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val familyRemarksLabel: @Composable () -> Unit = {
        Text("Additional Remarks")
    }

    internal val familyContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    /**
     * Unlike the Continue captions, this one is bold as well as 16.sp.
     */
    internal val preferencesNextText: @Composable RowScope.() -> Unit = {
        Text("Next", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This Cancel label is black, while cancelText uses gray. They are independent values,
     * so matching them takes an edit to each.
     */
    internal val preferredTribesCancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black)
    }

    /**
     * Apply captions are white and Cancel captions black, so in each Cancel/Apply pair the two
     * buttons need differently colored containers to read.
     */
    internal val preferredTribesApplyText: @Composable RowScope.() -> Unit = {
        Text("Apply", color = Color.White)
    }

    /**
     * This is one of four Cancel/Apply pairs in this object, all with the same colors; each pair
     * can diverge from the others independently.
     */
    internal val `lambda$-105768637`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black)
    }

    internal val `lambda$-865289798`: @Composable RowScope.() -> Unit = {
        Text("Apply", color = Color.White)
    }

    internal val `lambda$142883729`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black)
    }

    internal val `lambda$-473143608`: @Composable RowScope.() -> Unit = {
        Text("Apply", color = Color.White)
    }

    internal val customTribeLabel: @Composable () -> Unit = {
        Text("Specify Custom Tribe")
    }

    internal val customTribeCancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black)
    }

    internal val customTribeApplyText: @Composable RowScope.() -> Unit = {
        Text("Apply", color = Color.White)
    }

    /**
     * The explicit 14.dp size shrinks the icon below the Material default of 24.dp, and the white
     * tint shows only against a dark background.
     */
    internal val removePhotoIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp), tint = Color.White)
    }

    internal val uploadFromGalleryText: @Composable RowScope.() -> Unit = {
        Text("Upload from Gallery", color = Color.White)
    }

    internal val photosContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    /**
     * The icon and text are wrapped in their own Row so the 8.dp gap and vertical centering hold
     * however the receiving row arranges its children; the outer RowScope is not used.
     */
    internal val takeSelfieContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null description marks the icon as decorative, so accessibility services announce
            // only the Take Selfie text beside it.
            Icon(Icons.Default.CameraAlt, contentDescription = null, tint = Color.White)
            Text("Take Selfie", color = Color.White, fontSize = 14.sp)
        }
    }

    internal val selfieFromGalleryContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Image, contentDescription = null, tint = Color.White)
            Text("From Gallery", color = Color.White, fontSize = 14.sp)
        }
    }

    /**
     * Because padding(12.dp) comes before fillMaxWidth, the column fills the parent's width and
     * its children sit 12.dp in from each edge; in a 200.dp wide parent the content gets 176.dp.
     */
    internal val uploadZipOption: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(12.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Description, contentDescription = null, tint = PrimaryDeep)
            // The fixed 4.dp gap keeps the 11.sp caption from touching the icon above it.
            Spacer(Modifier.height(4.dp))
            // TextAlign.Center matters once the caption wraps onto a second line, because
            // horizontalAlignment centers the text box, not the lines within it.
            Text(
                "Option 1: Upload ZIP",
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }

    internal val scanQrOption: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(12.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.CameraAlt, contentDescription = null, tint = PrimaryDeep)
            Spacer(Modifier.height(4.dp))
            Text(
                "Option 2: Scan QR",
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }

    internal val shareCodeLabel: @Composable () -> Unit = {
        Text("Share Code / ZIP Password")
    }

    /**
     * This uses a red tint, unlike the white removePhotoIcon, and has no size modifier, so it
     * draws at the default icon size.
     */
    internal val removeFrontIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Remove", tint = Color.Red)
    }

    internal val simulateQrScanText: @Composable RowScope.() -> Unit = {
        Text("Simulate Secure QR Scan")
    }

    /**
     * This is identical to removeFrontIcon and removeBackIcon; each is separate, so the three
     * remove icons can be restyled one at a time.
     */
    internal val `lambda$2138948846`: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Remove", tint = Color.Red)
    }

    /**
     * Unlike takeSelfieContent, the children go straight into the receiving row, so that row's
     * arrangement and alignment apply and only the 4.dp Spacer sets the gap between icon and text.
     */
    internal val frontCameraContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CameraAlt, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("Camera", fontSize = 11.sp)
    }

    internal val frontGalleryContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Image, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("Gallery", fontSize = 11.sp)
    }

    internal val removeBackIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Remove", tint = Color.Red)
    }

    /**
     * Same content as frontCameraContent, but a separate value, so a change to one is not picked
     * up by the other.
     */
    internal val backCameraContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CameraAlt, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("Camera", fontSize = 11.sp)
    }

    internal val backGalleryContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Image, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("Gallery", fontSize = 11.sp)
    }

    internal val documentsContinueText: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val `lambda$-1429709373`: @Composable RowScope.() -> Unit = {
        Text("Continue", color = Color.White, fontSize = 16.sp)
    }

    internal val aboutMeLabel: @Composable () -> Unit = {
        Text("Write about yourself")
    }

    /**
     * The caption uses AccentGoldDark with no size set, so it takes the ambient text size rather
     * than the 16.sp used by the white action captions.
     */
    internal val generateBioText: @Composable RowScope.() -> Unit = {
        Text("AI Generate Bio", color = AccentGoldDark)
    }

    internal val createBioAndFinishText: @Composable RowScope.() -> Unit = {
        Text("Create Bio & Finish", color = Color.White, fontSize = 16.sp)
    }

    internal val connectSelectedText: @Composable RowScope.() -> Unit = {
        Text("Connect with selected", color = Color.White, fontSize = 16.sp)
    }

    /**
     * No tint is passed, so the arrow takes the surrounding content color, unlike the PrimaryDeep
     * icons above.
     */
    internal val dropdownIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowDropDown, contentDescription = "Dropdown")
    }

    /**
     * This is a bold white caption without a font size, so its size comes from the ambient text
     * style of the slot.
     */
    internal val resumeText: @Composable RowScope.() -> Unit = {
        Text("Resume", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
