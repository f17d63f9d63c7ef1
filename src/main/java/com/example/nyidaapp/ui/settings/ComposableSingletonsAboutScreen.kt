/*
 * Holds the fixed pieces of the About and Founder's Note screens as composable lambdas in a single
 * object, so each lambda is built once when the object initializes and every read returns the same
 * instance. Their types match Compose slot shapes: plain titles and icons, card bodies typed
 * ColumnScope.() -> Unit, button contents typed RowScope.() -> Unit, and a body that takes
 * PaddingValues. No lambda keeps mutable state; they read theme colors, a logo drawable and, in
 * the web portal card, the current Context. webPortalCardContent uses webAppButtonContent, and
 * that property is read only when the lambda runs, so declaration order inside the object does not
 * matter.
 */
package com.example.nyidaapp.ui.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.R
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted

/**
 * Shared composable lambdas used by the About and Founder's Note screens.
 */
object ComposableSingletonsAboutScreen {

  // Top bar title of the About screen
  internal val aboutTitle: @Composable () -> Unit = {
    Text(
      text = "About",
      color = PrimaryDeep,
      fontSize = 20.sp,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * This back icon tints with PrimaryDeep to match the About title. Its "Back" description is what
   * accessibility services read for the navigation button.
   */
  internal val aboutBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Back",
      tint = PrimaryDeep
    )
  }

  // Header card: logo, app name, tagline and short introduction
  internal val headerCardContent: @Composable ColumnScope.() -> Unit = {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // With only the height fixed at 48dp and ContentScale.Fit, the width follows the drawable's
      // aspect ratio, so the logo never stretches.
      Image(
        painter = painterResource(R.drawable.nyida_logo),
        contentDescription = "Nyida Matrimony Logo",
        modifier = Modifier.height(48.dp),
        contentScale = ContentScale.Fit
      )
      // The parent Column's spacedBy(8.dp) puts 8dp between each of the five children, so no
      // Spacer is needed between these texts.
      Text(
        text = "NYIDA Matrimony App",
        color = PrimaryDeep,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Serif
      )
      // The tagline uses AccentGold, which sets it apart from the PrimaryDeep title above it.
      Text(
        text = "Preserving Cultural Heritage, Connecting Hearts",
        color = AccentGold,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
      )
      // The 4dp vertical padding adds to the 8dp column spacing, so the line sits 8 + 4 = 12dp
      // from the tagline above and from the introduction below.
      Divider(
        modifier = Modifier.padding(vertical = 4.dp),
        color = BorderSubtle
      )
      // Center alignment with a 20sp line height for 13sp text keeps the long introduction
      // readable as a centered block under the logo.
      Text(
        text = "NYIDA is a premium cultural relationship discovery platform tailored for the tribal communities of Northeast India, starting with Arunachal Pradesh. Our application bridges traditional matchmaking with state-of-the-art secure mobile technology.",
        color = TextDark,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
      )
    }
  }

  // Core pillars card
  internal val pillarsCardContent: @Composable ColumnScope.() -> Unit = {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
      // The heading and the three rows below share the column's 12dp spacing, which is wider than
      // the header card's 8dp.
      Text(
        text = "Our Core Pillars",
        color = PrimaryDeep,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Serif
      )
      // The Divider has no padding here, so only the 12dp column spacing separates it from the
      // heading and the first pillar.
      Divider(color = BorderSubtle)
      // PillarRow gets an icon and two strings by position; the three calls keep the same order of
      // arguments, so they must stay aligned if its parameters change.
      PillarRow(
        Icons.Default.Shield,
        "Strict Cultural Alignment",
        "Built to respect tribal kinship patterns and community values to maintain heritage integrity."
      )
      // The second pillar uses the Verified icon; order in the column follows call order, so
      // moving a call reorders the card.
      PillarRow(
        Icons.Default.Verified,
        "100% Verified Profiles",
        "Compulsory ID verification ensures that every member is a genuine, vetted matches seeker."
      )
      // Last pillar; nothing follows it, so the card ends at the column's 20dp bottom padding.
      PillarRow(
        Icons.Default.Lock,
        "Complete Privacy Control",
        "Your personal details, documents, and contact details are fully secure, released only on mutual interest approval."
      )
    }
  }

  // Content of the "Visit Web Application" button
  internal val webAppButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Language,
      contentDescription = null,
      tint = Color.White
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
      text = "Visit Web Application",
      color = Color.White,
      fontWeight = FontWeight.Bold
    )
  }

  // Web portal card; the button opens the web application in a browser
  internal val webPortalCardContent: @Composable ColumnScope.() -> Unit = {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The portal card centers its children horizontally, unlike the left-aligned pillars card,
      // so its heading is centered too.
      Text(
        text = "NYIDA Web Portal",
        color = PrimaryDeep,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Serif
      )
      // Justification is not set here; TextAlign.Center matches the header card's introduction
      // style.
      Text(
        text = "Access your account registry, matches, and the Legal & Compliance Center on any device via our web application.",
        color = TextDark,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
      )
      // The Context must be read here, during composition, because CompositionLocals cannot be
      // read inside the onClick callback; the lambda below captures this value.
      val context = LocalContext.current
      // The click sends an ACTION_VIEW intent with a parsed web URI, leaving it to whichever
      // installed app handles that action to open the page. fillMaxWidth with a 40dp height makes
      // the button span the centered column, and the white content color matches the tint set in
      // webAppButtonContent.
      Button(
        onClick = {
          context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://webportal.example")))
        },
        modifier = Modifier
          .fillMaxWidth()
          .height(40.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
          containerColor = PrimaryDeep,
          contentColor = Color.White
        ),
        content = webAppButtonContent
      )
    }
  }

  /**
   * No color is set, so the Text takes the content color supplied by whatever button hosts this
   * RowScope content, which lets the same label work on different button colors.
   */
  internal val checkForUpdateLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Check for Update",
      fontSize = 10.sp,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * Like checkForUpdateLabel, this keeps 10sp bold text and the host's content color, so both
   * labels look alike when one replaces the other.
   */
  internal val updateNowLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Update Now",
      fontSize = 10.sp,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * The tint is fixed to white rather than taken from the surrounding content color, so this icon
   * expects a dark or colored background behind it.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Close",
      modifier = Modifier.size(20.dp),
      tint = Color.White
    )
  }

  // Founder's note card: header, letter paragraphs and signature
  internal val founderNoteCardContent: @Composable ColumnScope.() -> Unit = {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
      // fillMaxWidth with vertical centering lines the 36dp badge up with the middle of the
      // two-line text column beside it.
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The badge is a 36dp circle filled with AccentGold at 10% alpha and outlined in full
        // AccentGold. The background comes before the border so the outline draws over the fill.
        // The centered 20dp icon leaves (36 - 20) / 2 = 8dp on each side.
        Box(
          modifier = Modifier
            .size(36.dp)
            .background(AccentGold.copy(alpha = 0.1f), CircleShape)
            .border(1.dp, AccentGold, CircleShape),
          contentAlignment = Alignment.Center
        ) {
          // contentDescription is null because the badge is decorative; the header text next to it
          // carries the meaning for accessibility services.
          Icon(
            imageVector = Icons.Default.WorkspacePremium,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AccentGold
          )
        }
        // The 12dp spacer is the only gap between badge and text, since a Row here has no
        // arrangement spacing set.
        Spacer(modifier = Modifier.width(12.dp))
        // This inner Column has no spacing, so the title and place line sit directly on top of
        // each other.
        Column {
          Text(
            text = "FROM THE DESK OF THE FOUNDER",
            color = PrimaryDeep,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
          )
          Text(
            text = "Arunachal Pradesh, India",
            color = TextMuted,
            fontSize = 10.sp
          )
        }
      }
      // The divider takes part in the outer column's 16dp spacing on both sides.
      Divider(color = BorderSubtle)
      // The greeting is bold with the same 13sp size and 20sp line height as the paragraphs, so
      // only the weight sets it apart.
      Text(
        text = "Dear Members, Elders, and Families of Arunachal Pradesh,",
        color = TextDark,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 20.sp
      )
      val paragraphs = listOf(
        "In our tribal societies, marriage is more than the union of two individuals. It is a sacred thread that interweaves cultures, traditions, and the values of our ancestors. The NYIDA ceremony is a beautiful testament to these values\u2014characterized by mutual respect, cultural alignment, and community blessings.",
        "With the rapid pace of modernization, many young men and women from our communities reside outside their home districts or state for education and careers. Finding a partner who shares the same cultural heritage, tribal values, and community rules (like maintaining community bonds) has become increasingly complex.",
        "At NYIDA, we believe that finding a life partner should never be limited by geography, social circles, circumstances, or societal pressure. In today's connected world, individuals deserve the freedom to explore meaningful relationships beyond traditional boundaries. Every person should have the opportunity to discover compatible partners, compare choices thoughtfully, and make informed decisions about one of the most important journeys of life.",
        "We want to empower people\u2014especially women\u2014to take control of their relationship journey with confidence. Instead of feeling restricted by a limited number of introductions or pressured by age and timelines, our users can focus on what truly matters: compatibility, mutual respect, shared values, life goals, and emotional connection.",
        "By bringing together verified profiles from diverse backgrounds, NYIDA expands possibilities and creates opportunities that may never have existed otherwise. It allows individuals to meet people they might never encounter through conventional matchmaking methods, opening doors to genuine and meaningful connections.",
        "We believe that marriage is not about rushing to meet expectations. It is about finding the right person at the right time. With more choices comes better decision-making, greater confidence, and stronger foundations for lasting relationships.",
        "NYIDA is more than a matrimonial platform. It is a trusted relationship discovery platform designed to help people explore, connect, and choose their life partner with dignity, independence, and confidence.",
        "The sky is no longer the limit\u2014it is only the beginning of new possibilities."
      )
      // Each paragraph becomes its own child of the column, so spacedBy(16.dp) places 16dp between
      // paragraphs; with eight entries that is seven gaps.
      for (paragraph in paragraphs) {
        // Justified serif text sets the letter apart from the centered sans-serif cards of the
        // About screen.
        Text(
          text = paragraph,
          color = TextDark,
          fontSize = 13.sp,
          fontFamily = FontFamily.Serif,
          textAlign = TextAlign.Justify,
          lineHeight = 20.sp
        )
      }
      // Because the column adds 16dp around every child, this 4dp spacer makes the gap before
      // "Sincerely," 16 + 4 + 16 = 36dp rather than 16dp.
      Spacer(modifier = Modifier.height(4.dp))
      // The closing line uses no weight or family change, so it renders in the default font at
      // body size.
      Text(
        text = "Sincerely,",
        color = TextDark,
        fontSize = 13.sp
      )
      // The signature row spans the full width so the seal can sit at its right edge.
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // weight(1f) gives this column all the width left after the 48dp seal, pushing the seal to
        // the right whatever the name's length.
        Column(modifier = Modifier.weight(1f)) {
          Text(
            text = "Alex Morgan",
            color = PrimaryDeep,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif
          )
          Text(
            text = "Founder, NYIDA Matrimony",
            color = TextMuted,
            fontSize = 11.sp
          )
        }
        // alpha(0.12f) draws the logo at 12% opacity, so it reads as a faint seal behind the
        // signature rather than as a second logo.
        Image(
          painter = painterResource(R.drawable.nyida_logo),
          contentDescription = "Signature Seal",
          modifier = Modifier
            .size(48.dp)
            .alpha(0.12f),
          contentScale = ContentScale.Fit
        )
      }
    }
  }

  // Top bar title of the Founder's Note screen
  internal val founderNoteTitle: @Composable () -> Unit = {
    Text(
      text = "Founder's Note",
      color = PrimaryDeep,
      fontSize = 20.sp,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * Identical to aboutBackIcon but kept as a separate value, so changing one screen's back icon
   * leaves the other unchanged.
   */
  internal val founderNoteBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Back",
      tint = PrimaryDeep
    )
  }

  // Scaffold body of the Founder's Note screen
  internal val founderNoteBody: @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(
      modifier = Modifier
        .fillMaxSize()
        .padding(paddingValues)
    ) {
      // padding(paddingValues) comes after fillMaxSize, so the box first takes the whole area and
      // then insets its content by the values the caller passes in, keeping FounderNoteContent
      // clear of any top bar.
      FounderNoteContent()
    }
  }
}
