/*
 * Holds the fixed text and icon content that the authentication screens pass into Compose slot
 * parameters, each stored once as a val of a singleton object. Values with a RowScope receiver fit
 * row-based slots such as button content, while the plain no-argument ones fit label and icon
 * slots that take no receiver. None of them reads state or takes parameters, so each access
 * returns the same lambda object. The three sign-up entries share one layout that centres their
 * text between a leading icon and a matching trailing gap.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.R
import com.example.nyidaapp.theme.BorderGold
import com.example.nyidaapp.theme.TextMuted

// Shared, state-free content lambdas used by the auth screens' buttons and text fields.
internal object ComposableSingletonsAuthScreensKt {
  /**
   * Properties of this RowScope type need a row receiver from the caller, such as a button's
   * content slot; this one ignores the receiver and only emits text.
   */
  internal val closeLabel: @Composable (RowScope.() -> Unit) = {
        Text("Close", fontSize = 14.sp, fontWeight = FontWeight.Bold)
      }

  /**
   * maxLines = 1 keeps the label from wrapping when the button is narrow.
   */
  internal val onboardingLoginLabel: @Composable (RowScope.() -> Unit) = {
        Text("Login", fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
      }

  internal val sendOtpLabel: @Composable (RowScope.() -> Unit) = {
        Text("Send SMS OTP", fontWeight = FontWeight.Bold)
      }

  internal val loginButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Login", fontSize = 16.sp, fontWeight = FontWeight.Bold)
      }

  internal val registerNowLabel: @Composable (RowScope.() -> Unit) = {
        Text("Register Now", fontWeight = FontWeight.Bold)
      }

  internal val acceptAndRegisterLabel: @Composable (RowScope.() -> Unit) = {
        Text("Accept & Register", fontWeight = FontWeight.Bold)
      }

  /**
   * The logo, gap and text are emitted straight into the caller's row, so the caller's arrangement
   * decides where the group sits; the 12dp spacer is the only gap between logo and text.
   */
  internal val continueWithGoogleContent: @Composable (RowScope.() -> Unit) = {
        Image(painter = painterResource(R.drawable.ic_google), contentDescription = "Google Logo",
            modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = "Continue with Google", color = Color.DarkGray, fontSize = 14.sp, fontWeight =
            FontWeight.Medium, maxLines = 1)
      }

  internal val exitLabel: @Composable (RowScope.() -> Unit) = {
        Text("Exit", fontSize = 15.sp, fontWeight = FontWeight.Bold)
      }

  internal val verifyAndContinueLabel: @Composable (RowScope.() -> Unit) = {
        Text("Verify & Continue", fontWeight = FontWeight.Bold)
      }

  /**
   * Unlike the Google content above, this wraps itself in a full-width inner Row, so its own
   * weights place the icon and text whatever arrangement the caller uses.
   */
  internal val signUpWithGoogleContent: @Composable (RowScope.() -> Unit) = {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment =
            Alignment.CenterVertically) {
          Image(painter = painterResource(R.drawable.ic_google), contentDescription = null,
              modifier = Modifier.size(20.dp))
          // This and the matching weight after the text split the leftover width evenly, centring
          // the text in the space the fixed items leave.
          Spacer(modifier = Modifier.weight(1.0f))
          Text("Sign Up with Google", fontSize = 15.sp, fontWeight = FontWeight.Bold)
          Spacer(modifier = Modifier.weight(1.0f))
          // This 20dp gap mirrors the 20dp image, so the text is centred across the whole row:
          // with 284dp of inner width and 100dp of text, 284 - 20 - 100 - 20 = 144dp goes 72dp to
          // each weight, putting the text 92dp from both padded edges.
          Spacer(modifier = Modifier.width(20.dp))
        }
      }

  internal val signUpWithMobileContent: @Composable (RowScope.() -> Unit) = {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment =
            Alignment.CenterVertically) {
          // The tint is a fixed colour literal rather than a theme value, so it does not follow
          // theme changes; the email variant repeats the same literal.
          Icon(imageVector = Icons.Default.Phone, contentDescription = null, modifier =
              Modifier.size(20.dp), tint = Color(0xFF8A1E34))
          Spacer(modifier = Modifier.weight(1.0f))
          Text("Sign Up with Mobile", fontSize = 15.sp, fontWeight = FontWeight.Bold)
          Spacer(modifier = Modifier.weight(1.0f))
          Spacer(modifier = Modifier.width(20.dp))
        }
      }

  /**
   * Same text as resetEmailLabel, but a separate val, so editing one leaves the other unchanged.
   */
  internal val registerEmailLabel: @Composable () -> Unit = {
        Text("Email Address")
      }

  internal val signUpWithEmailContent: @Composable (RowScope.() -> Unit) = {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment =
            Alignment.CenterVertically) {
          Icon(imageVector = Icons.Default.Email, contentDescription = null, modifier =
              Modifier.size(20.dp), tint = Color(0xFF8A1E34))
          Spacer(modifier = Modifier.weight(1.0f))
          Text("Sign Up with Email", fontSize = 15.sp, fontWeight = FontWeight.Bold)
          Spacer(modifier = Modifier.weight(1.0f))
          Spacer(modifier = Modifier.width(20.dp))
        }
      }

  /**
   * The digit count appears only in the label text; no check on the entered value happens here.
   */
  internal val phoneNumberLabel: @Composable () -> Unit = {
        Text("Phone Number (10 digits)")
      }

  internal val resetEmailLabel: @Composable () -> Unit = {
        Text("Email Address")
      }

  internal val fullNameLabel: @Composable () -> Unit = {
        Text("Full Name")
      }

  internal val passwordLabel: @Composable () -> Unit = {
        Text("Password")
      }

  internal val referralCodeLabel: @Composable () -> Unit = {
        Text("Referral Code (Optional)")
      }

  internal val newPasswordLabel: @Composable () -> Unit = {
        Text("Password (min 6 characters)")
      }

  internal val confirmPasswordLabel: @Composable () -> Unit = {
        Text("Confirm Password")
      }

  internal val mobileOrEmailLabel: @Composable () -> Unit = {
        Text("Mobile No. / Email ID")
      }

  internal val mobileNumberLabel: @Composable () -> Unit = {
        Text("Mobile Number")
      }

  /**
   * A null contentDescription marks the icon as decorative to accessibility services; its tint
   * comes from BorderGold.
   */
  internal val referralCodeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.CardGiftcard, contentDescription = null, tint = BorderGold)
      }

  /**
   * Coloured TextMuted and not bold, unlike most button labels here, which keep the default colour
   * and use bold weight.
   */
  internal val cancelLabel: @Composable (RowScope.() -> Unit) = {
        Text("Cancel", color = TextMuted)
      }

  internal val sendResetLinkLabel: @Composable (RowScope.() -> Unit) = {
        Text("Send Reset Link", fontWeight = FontWeight.Bold)
      }
}
