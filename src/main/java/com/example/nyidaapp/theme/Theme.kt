/*
 * Defines the named NYIDA palette set, a font family built from the bundled space_grotesk font
 * resource, and the app's Material wrapper, which builds a color scheme from the palette color
 * values and wraps the given content in it.
 */
package com.example.nyidaapp.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.example.nyidaapp.R

enum class NyidaTheme {
    SAKURA_BLOSSOM, KYOTO_MAPLE, SEOUL_NIGHT, TOKYO_MINT, JEJU_OCEAN, OSAKA_ROYAL, SNOW_COVERED, GOLDEN, DENSE_JUNGLE,
    WILD_EARTH, SMOKY, HILLY_TERRAIN, RAINY, WATERFALL, FIRST_SUNLIGHT, CLOUDY, ORCHID, APPLE, ORANGE
}

val SpaceGroteskFontFamily = FontFamily(Font(R.font.space_grotesk))

/**
 * Material colors follow the active NYIDA palette, so a theme change recolours the whole app.
 */
@Composable
fun NYIDAAPPTheme(content: @Composable () -> Unit) {
    // Only nine color roles are set here, so every other role keeps the lightColorScheme default,
    // and a light scheme is built in every case.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = PrimaryDeep, onPrimary = OnPrimaryDeepColor, secondary = AccentGold, onSecondary = OnAccentGoldColor,
            background = BgCream, onBackground = TextDark, surface = BgWhite, onSurface = TextDark, error = ErrorRed
        ),
        content = content
    )
}
