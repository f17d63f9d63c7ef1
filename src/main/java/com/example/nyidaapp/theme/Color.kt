/*
 * Holds the app's color palette as Compose snapshot state and switches it between named themes at
 * run time. Each themable color lives in a private mutableStateOf cell behind a public top-level
 * var. A composable that reads a color through its getter is invalidated when applyNyidaTheme
 * writes a new value. applyNyidaTheme first records the theme and resets the four on-colors to
 * their defaults. A when over NyidaTheme then assigns the whole palette and, for a few themes,
 * overrides on-colors. saveAndApplyNyidaTheme stores the theme's name in SharedPreferences before
 * making the same switch.
 */
package com.example.nyidaapp.theme

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

// ════════════════════════════════════ THEME STATE ════════════════════════════════════
private val currentNyidaThemeState = mutableStateOf(NyidaTheme.SAKURA_BLOSSOM)
/**
 * Reading this inside composition subscribes the reader. Assigning it records the theme but
 * changes no color, so a palette switch has to go through applyNyidaTheme, which sets this first.
 * The starting value SAKURA_BLOSSOM matches the initial colors below.
 */
var currentNyidaTheme: NyidaTheme
    get() = currentNyidaThemeState.value
    set(value) { currentNyidaThemeState.value = value }

// ════════════════════════════════════ PRIMARY COLORS ════════════════════════════════════
private val primaryDeepState = mutableStateOf(Color(0xFF8A1E34))
/**
 * The starting value of every color cell in this file equals what the SAKURA_BLOSSOM branch of
 * applyNyidaTheme assigns, or the on-color default it resets to. The palette therefore looks the
 * same before and after the first apply with that theme, and editing one side without the other
 * makes them drift apart.
 */
var PrimaryDeep: Color
    get() = primaryDeepState.value
    set(value) { primaryDeepState.value = value }

/**
 * Every color pair below has the same shape. A private state cell holds the value, and the public
 * var reads and writes only its value. Writes from anywhere reach all readers, while the cell
 * itself can't be replaced.
 */
private val primaryMidState = mutableStateOf(Color(0xFFD06B80))
var PrimaryMid: Color
    get() = primaryMidState.value
    set(value) { primaryMidState.value = value }

private val primaryLightState = mutableStateOf(Color(0xFFFFB3C1))
var PrimaryLight: Color
    get() = primaryLightState.value
    set(value) { primaryLightState.value = value }

private val primarySubtleState = mutableStateOf(Color(0xFFFFF0F2))
var PrimarySubtle: Color
    get() = primarySubtleState.value
    set(value) { primarySubtleState.value = value }

// ════════════════════════════════════ ON-COLORS ════════════════════════════════════
private val onPrimaryDeepColorState = mutableStateOf(Color(0xFFFFFFFF))
/**
 * The four on-colors are the only cells that applyNyidaTheme resets before its when. A branch then
 * overrides just the ones it needs. This one defaults to white, and SMOKY is the only branch that
 * sets it, to 0xFF121214.
 */
var OnPrimaryDeepColor: Color
    get() = onPrimaryDeepColorState.value
    set(value) { onPrimaryDeepColorState.value = value }

private val onAccentGoldColorState = mutableStateOf(Color(0xFFFFFFFF))
/**
 * GOLDEN and FIRST_SUNLIGHT replace the white default with their own TextDark (0xFF3E3000,
 * 0xFF3E1F15). SMOKY uses its BgCream 0xFF121214. Every other branch leaves it white.
 */
var OnAccentGoldColor: Color
    get() = onAccentGoldColorState.value
    set(value) { onAccentGoldColorState.value = value }

/**
 * The default 0xFF3F1A21 equals SAKURA_BLOSSOM's TextDark. SEOUL_NIGHT and SMOKY override it with
 * their own BgCream tones (0xFF0C0A0F, 0xFF121214).
 */
private val onAccentChampagneColorState = mutableStateOf(Color(0xFF3F1A21))
var OnAccentChampagneColor: Color
    get() = onAccentChampagneColorState.value
    set(value) { onAccentChampagneColorState.value = value }

/**
 * Only SMOKY changes this; after the reset every other branch leaves it white.
 */
private val onHeartsCardColorState = mutableStateOf(Color(0xFFFFFFFF))
var OnHeartsCardColor: Color
    get() = onHeartsCardColorState.value
    set(value) { onHeartsCardColorState.value = value }

// ════════════════════════════════════ ACCENT COLORS ════════════════════════════════════
private val accentGoldState = mutableStateOf(Color(0xFFFF758F))
/**
 * The Gold names give a role, not a hue. Branches store blues, greens, grays or white here, for
 * example SNOW_COVERED 0xFF06B6D4, APPLE 0xFF4CAF50 and SMOKY 0xFFFAFAFA. A change to one branch
 * should be weighed against the same role in the others.
 */
var AccentGold: Color
    get() = accentGoldState.value
    set(value) { accentGoldState.value = value }

private val accentGoldLightState = mutableStateOf(Color(0xFFFFF7F8))
var AccentGoldLight: Color
    get() = accentGoldLightState.value
    set(value) { accentGoldLightState.value = value }

/**
 * This equals PrimaryDeep (0xFF8A1E34) both at start and in SAKURA_BLOSSOM, but the two are
 * assigned separately. Other branches give it their own value, so changing PrimaryDeep never moves
 * it.
 */
private val accentGoldDarkState = mutableStateOf(Color(0xFF8A1E34))
var AccentGoldDark: Color
    get() = accentGoldDarkState.value
    set(value) { accentGoldDarkState.value = value }

private val accentChampagneState = mutableStateOf(Color(0xFFE5989B))
var AccentChampagne: Color
    get() = accentChampagneState.value
    set(value) { accentChampagneState.value = value }

private val accentChampagneLightState = mutableStateOf(Color(0xFFFFE5EC))
var AccentChampagneLight: Color
    get() = accentChampagneLightState.value
    set(value) { accentChampagneLightState.value = value }

// ════════════════════════════════════ NEUTRALS ════════════════════════════════════
private val textDarkState = mutableStateOf(Color(0xFF3F1A21))
/**
 * The name gives the role, not the lightness. SEOUL_NIGHT (0xFFF1F5F9) and SMOKY (0xFFFAFAFA) put
 * a near-white here, paired with the dark BgWhite and BgCream those branches set.
 */
var TextDark: Color
    get() = textDarkState.value
    set(value) { textDarkState.value = value }

private val textMutedState = mutableStateOf(Color(0xFF8A6C71))
var TextMuted: Color
    get() = textMutedState.value
    set(value) { textMutedState.value = value }

/**
 * This is a plain val, not state. No theme changes it and reading it subscribes to nothing, so it
 * stays white even under SEOUL_NIGHT and SMOKY.
 */
val TextLight: Color = Color(0xFFFFFFFF)

/**
 * Like TextDark, the Bg names give a role. SEOUL_NIGHT sets BgWhite to 0xFF1A1625 and BgCream to
 * 0xFF0C0A0F, and SMOKY sets them to 0xFF24242B and 0xFF121214. Every other branch keeps BgWhite
 * at pure white.
 */
private val bgWhiteState = mutableStateOf(Color(0xFFFFFFFF))
var BgWhite: Color
    get() = bgWhiteState.value
    set(value) { bgWhiteState.value = value }

private val bgCreamState = mutableStateOf(Color(0xFFFFF9FA))
var BgCream: Color
    get() = bgCreamState.value
    set(value) { bgCreamState.value = value }

private val borderSubtleState = mutableStateOf(Color(0xFFFCDCE2))
var BorderSubtle: Color
    get() = borderSubtleState.value
    set(value) { borderSubtleState.value = value }

/**
 * APPLE reuses SAKURA_BLOSSOM's two border values (0xFFFCDCE2, 0xFFF8B5C2), so editing them in one
 * branch does not carry over to the other.
 */
private val borderGoldState = mutableStateOf(Color(0xFFF8B5C2))
var BorderGold: Color
    get() = borderGoldState.value
    set(value) { borderGoldState.value = value }

// ════════════════════════════════════ SUCCESS / ERROR / INFO ════════════════════════════════════
val SuccessGreen: Color = Color(0xFF16A34A)
/**
 * The status colors are fixed vals outside the theme system. Success, error, info and pending
 * tones stay the same under every theme, light or dark.
 */
val ErrorRed: Color = Color(0xFFDC2626)
val InfoBlue: Color = Color(0xFF2563EB)
val PendingOrange: Color = Color(0xFFD97706)

// ════════════════════════════════════ UTILITY COLORS ════════════════════════════════════
private val goldMetallicState = mutableStateOf(Color(0xFFFF859B))
/**
 * Every branch sets this together with CardGoldBorder, and the border's RGB is copied from this
 * value. Changing one without the other breaks that alpha pairing.
 */
var GoldMetallic: Color
    get() = goldMetallicState.value
    set(value) { goldMetallicState.value = value }

// ════════════════════════════════════ GREENISH SEMANTIC COLORS ════════════════════════════════════
val GreenAIProminent: Color = Color(0xFF155E2D) // Deeper, vibrant green for AI components
/**
 * Both AI greens are fixed vals, so they do not follow the active theme. GreenAISubtle has the
 * same value as TOKYO_MINT's PrimarySubtle (0xFFF0FDF4).
 */
val GreenAISubtle: Color = Color(0xFFF0FDF4)    // Soft green background for AI cards

// ════════════════════════════════════ CARD & METALLIC HELPER COLORS ════════════════════════════════════
private val cardGoldBorderState = mutableStateOf(Color(0x33FF859B))
/**
 * The alpha is 0x33 = 51/255, about 20% opacity, over the RGB of GoldMetallic. For example,
 * 0xFF859B becomes 0x33FF859B. Every theme branch keeps that pairing.
 */
var CardGoldBorder: Color
    get() = cardGoldBorderState.value
    set(value) { cardGoldBorderState.value = value }

/**
 * Alpha 0xEC is 236/255, about 93% opacity. In all branches but SEOUL_NIGHT and SMOKY, the RGB is
 * copied from BgCream; for example, SAKURA_BLOSSOM turns 0xFFFFF9FA into 0xECFFF9FA. Those two
 * dark branches copy their BgWhite RGB instead, giving 0xEC1A1625 and 0xEC24242B.
 */
private val glassCreamState = mutableStateOf(Color(0xECFFF9FA))
var GlassCream: Color
    get() = glassCreamState.value
    set(value) { glassCreamState.value = value }

/**
 * Updates the active color palette dynamically.
 */
fun applyNyidaTheme(theme: NyidaTheme) {
    // Stored first, so the theme already names the new value while the branch below assigns
    // colors. Nothing in this function reads it back.
    currentNyidaTheme = theme
    // Default on-colors
    OnPrimaryDeepColor = Color(0xFFFFFFFF)
    OnAccentGoldColor = Color(0xFFFFFFFF)
    OnAccentChampagneColor = Color(0xFF3F1A21)
    OnHeartsCardColor = Color(0xFFFFFFFF)

    // Each branch assigns the same eighteen palette cells, and the on-colors were just reset, so
    // the result depends only on the chosen theme, not the previous one. Writing an unchanged
    // value, such as BgWhite staying white, is a structurally equal write, which under
    // mutableStateOf's default policy does not invalidate readers.
    when (theme) {
        NyidaTheme.SAKURA_BLOSSOM -> {
            PrimaryDeep = Color(0xFF8A1E34); PrimaryMid = Color(0xFFD06B80); PrimaryLight = Color(0xFFFFB3C1); PrimarySubtle = Color(0xFFFFF0F2)
            AccentGold = Color(0xFFFF758F); AccentGoldLight = Color(0xFFFFF7F8); AccentGoldDark = Color(0xFF8A1E34)
            AccentChampagne = Color(0xFFE5989B); AccentChampagneLight = Color(0xFFFFE5EC)
            TextDark = Color(0xFF3F1A21); TextMuted = Color(0xFF8A6C71)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFF9FA)
            BorderSubtle = Color(0xFFFCDCE2); BorderGold = Color(0xFFF8B5C2)
            GoldMetallic = Color(0xFFFF859B); CardGoldBorder = Color(0x33FF859B); GlassCream = Color(0xECFFF9FA)
        }
        NyidaTheme.KYOTO_MAPLE -> {
            PrimaryDeep = Color(0xFF8C3A00); PrimaryMid = Color(0xFFD97706); PrimaryLight = Color(0xFFF59E0B); PrimarySubtle = Color(0xFFFFFBEB)
            AccentGold = Color(0xFFE28743); AccentGoldLight = Color(0xFFFFFDF5); AccentGoldDark = Color(0xFF7E3D17)
            AccentChampagne = Color(0xFFD4A373); AccentChampagneLight = Color(0xFFFAEDCD)
            TextDark = Color(0xFF3E1F00); TextMuted = Color(0xFF856A54)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFDF9)
            BorderSubtle = Color(0xFFF1E4C3); BorderGold = Color(0xFFE6C594)
            GoldMetallic = Color(0xFFE5A93B); CardGoldBorder = Color(0x33E5A93B); GlassCream = Color(0xECFFFDF9)
        }
        // This is the first of two dark branches. PrimarySubtle, AccentGoldLight and
        // AccentChampagneLight hold deep tones here and TextDark holds near-white, so the Light,
        // Subtle and Dark names invert compared with the light themes.
        NyidaTheme.SEOUL_NIGHT -> {
            PrimaryDeep = Color(0xFF8B5CF6); PrimaryMid = Color(0xFFC084FC); PrimaryLight = Color(0xFFE9D5FF); PrimarySubtle = Color(0xFF1E152A)
            AccentGold = Color(0xFFEC4899); AccentGoldLight = Color(0xFF2E1B38); AccentGoldDark = Color(0xFFF43F5E)
            AccentChampagne = Color(0xFF14B8A6); AccentChampagneLight = Color(0xFF134E4A)
            TextDark = Color(0xFFF1F5F9); TextMuted = Color(0xFF94A3B8)
            BgWhite = Color(0xFF1A1625); BgCream = Color(0xFF0C0A0F)
            BorderSubtle = Color(0xFF3B0764); BorderGold = Color(0xFF6B21A8)
            GoldMetallic = Color(0xFFD946EF); CardGoldBorder = Color(0x33D946EF); GlassCream = Color(0xEC1A1625)
            // Replaces the 0xFF3F1A21 default with this branch's BgCream tone 0xFF0C0A0F. The
            // other three on-colors keep their white defaults.
            OnAccentChampagneColor = Color(0xFF0C0A0F)
        }
        NyidaTheme.TOKYO_MINT -> {
            PrimaryDeep = Color(0xFF2C5E3B); PrimaryMid = Color(0xFF4C8C5A); PrimaryLight = Color(0xFF86BA90); PrimarySubtle = Color(0xFFF0FDF4)
            AccentGold = Color(0xFFD4AF37); AccentGoldLight = Color(0xFFFCFDF9); AccentGoldDark = Color(0xFF1A3D24)
            AccentChampagne = Color(0xFFA2B997); AccentChampagneLight = Color(0xFFE8F0E5)
            TextDark = Color(0xFF1E3A24); TextMuted = Color(0xFF6B8A72)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFAFDF6)
            BorderSubtle = Color(0xFFE2EFE0); BorderGold = Color(0xFFC2DCC0)
            GoldMetallic = Color(0xFFD4AF37); CardGoldBorder = Color(0x33D4AF37); GlassCream = Color(0xECFAFDF6)
        }
        NyidaTheme.JEJU_OCEAN -> {
            PrimaryDeep = Color(0xFF0F4C81); PrimaryMid = Color(0xFF3B82F6); PrimaryLight = Color(0xFF93C5FD); PrimarySubtle = Color(0xFFEFF6FF)
            AccentGold = Color(0xFFEAB308); AccentGoldLight = Color(0xFFFBFDFF); AccentGoldDark = Color(0xFF1D4ED8)
            AccentChampagne = Color(0xFF64748B); AccentChampagneLight = Color(0xFFE2E8F0)
            TextDark = Color(0xFF0F172A); TextMuted = Color(0xFF475569)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF7FAFC)
            BorderSubtle = Color(0xFFE0F2FE); BorderGold = Color(0xFFBAE6FD)
            GoldMetallic = Color(0xFFEAB308); CardGoldBorder = Color(0x33EAB308); GlassCream = Color(0xECF7FAFC)
        }
        NyidaTheme.OSAKA_ROYAL -> {
            PrimaryDeep = Color(0xFF581C5C); PrimaryMid = Color(0xFF861F41); PrimaryLight = Color(0xFFD946EF); PrimarySubtle = Color(0xFFFDF4FF)
            AccentGold = Color(0xFFD4AF37); AccentGoldLight = Color(0xFFFFF9FF); AccentGoldDark = Color(0xFF4A0E4E)
            AccentChampagne = Color(0xFFC084FC); AccentChampagneLight = Color(0xFFF3E8FF)
            TextDark = Color(0xFF2E0831); TextMuted = Color(0xFF704E75)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFF9FC)
            BorderSubtle = Color(0xFFF7E6F8); BorderGold = Color(0xFFEAB6EB)
            GoldMetallic = Color(0xFFD4AF37); CardGoldBorder = Color(0x33D4AF37); GlassCream = Color(0xECFFF9FC)
        }
        NyidaTheme.SNOW_COVERED -> {
            PrimaryDeep = Color(0xFF1E3A8A); PrimaryMid = Color(0xFF3B82F6); PrimaryLight = Color(0xFF93C5FD); PrimarySubtle = Color(0xFFF0F9FF)
            AccentGold = Color(0xFF06B6D4); AccentGoldLight = Color(0xFFF8FAFC); AccentGoldDark = Color(0xFF0891B2)
            AccentChampagne = Color(0xFF94A3B8); AccentChampagneLight = Color(0xFFE2E8F0)
            TextDark = Color(0xFF0F172A); TextMuted = Color(0xFF64748B)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF1F5F9)
            BorderSubtle = Color(0xFFE2E8F0); BorderGold = Color(0xFFCBD5E1)
            GoldMetallic = Color(0xFF06B6D4); CardGoldBorder = Color(0x3306B6D4); GlassCream = Color(0xECF1F5F9)
        }
        NyidaTheme.GOLDEN -> {
            PrimaryDeep = Color(0xFF8A6E1E); PrimaryMid = Color(0xFFD4AF37); PrimaryLight = Color(0xFFF3E5AB); PrimarySubtle = Color(0xFFFFFBEA)
            AccentGold = Color(0xFFFFD700); AccentGoldLight = Color(0xFFFFFDF5); AccentGoldDark = Color(0xFFB8860B)
            AccentChampagne = Color(0xFFD4AF37); AccentChampagneLight = Color(0xFFFAF0DD)
            TextDark = Color(0xFF3E3000); TextMuted = Color(0xFF8B7745)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFDF6)
            BorderSubtle = Color(0xFFF3E6C8); BorderGold = Color(0xFFE5C88F)
            GoldMetallic = Color(0xFFFFD700); CardGoldBorder = Color(0x33FFD700); GlassCream = Color(0xECFFFDF6)
            // Replaces the white default with this branch's TextDark 0xFF3E3000; it is the only
            // on-color this branch changes.
            OnAccentGoldColor = Color(0xFF3E3000)
        }
        NyidaTheme.DENSE_JUNGLE -> {
            PrimaryDeep = Color(0xFF0F2E1E); PrimaryMid = Color(0xFF1E5E3A); PrimaryLight = Color(0xFF3B8E5D); PrimarySubtle = Color(0xFFF1FDF5)
            AccentGold = Color(0xFFE2B93B); AccentGoldLight = Color(0xFFFCFDF9); AccentGoldDark = Color(0xFF153E2A)
            AccentChampagne = Color(0xFF8DA89B); AccentChampagneLight = Color(0xFFE6EFEA)
            TextDark = Color(0xFF0B2116); TextMuted = Color(0xFF557766)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFAFDF8)
            BorderSubtle = Color(0xFFE2EFE7); BorderGold = Color(0xFFCBE0D4)
            GoldMetallic = Color(0xFFE2B93B); CardGoldBorder = Color(0x33E2B93B); GlassCream = Color(0xECFAFDF8)
        }
        NyidaTheme.WILD_EARTH -> {
            PrimaryDeep = Color(0xFF5C2D1F); PrimaryMid = Color(0xFF9E4733); PrimaryLight = Color(0xFFD37F67); PrimarySubtle = Color(0xFFFFF7F5)
            AccentGold = Color(0xFFEAB308); AccentGoldLight = Color(0xFFFFFDF8); AccentGoldDark = Color(0xFF854D0E)
            AccentChampagne = Color(0xFFB45309); AccentChampagneLight = Color(0xFFFEF3C7)
            TextDark = Color(0xFF3B1E16); TextMuted = Color(0xFF8B6C62)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFBF9)
            BorderSubtle = Color(0xFFF7E6E2); BorderGold = Color(0xFFECC5BC)
            GoldMetallic = Color(0xFFEAB308); CardGoldBorder = Color(0x33EAB308); GlassCream = Color(0xECFFFBF9)
        }
        // In this second dark branch, unlike SEOUL_NIGHT, PrimaryDeep and AccentGold are light
        // values (0xFFE4E4E7, 0xFFFAFAFA). The on-colors set below are dark to match.
        NyidaTheme.SMOKY -> {
            PrimaryDeep = Color(0xFFE4E4E7); PrimaryMid = Color(0xFFCBD5E1); PrimaryLight = Color(0xFF94A3B8); PrimarySubtle = Color(0xFF27272F)
            AccentGold = Color(0xFFFAFAFA); AccentGoldLight = Color(0xFF1E1E24); AccentGoldDark = Color(0xFFCBD5E1)
            AccentChampagne = Color(0xFF94A3B8); AccentChampagneLight = Color(0xFF121214)
            TextDark = Color(0xFFFAFAFA); TextMuted = Color(0xFF94A3B8)
            BgWhite = Color(0xFF24242B); BgCream = Color(0xFF121214)
            BorderSubtle = Color(0xFF3F3F46); BorderGold = Color(0xFF52525B)
            GoldMetallic = Color(0xFFFAFAFA); CardGoldBorder = Color(0x33FAFAFA); GlassCream = Color(0xEC24242B)
            // All four on-colors become 0xFF121214, the same as this branch's BgCream. That makes
            // SMOKY the only branch that changes OnPrimaryDeepColor and OnHeartsCardColor.
            OnPrimaryDeepColor = Color(0xFF121214); OnAccentGoldColor = Color(0xFF121214)
            OnAccentChampagneColor = Color(0xFF121214); OnHeartsCardColor = Color(0xFF121214)
        }
        NyidaTheme.HILLY_TERRAIN -> {
            PrimaryDeep = Color(0xFF2C5234); PrimaryMid = Color(0xFF558B2F); PrimaryLight = Color(0xFF9CCC65); PrimarySubtle = Color(0xFFF1F8E9)
            AccentGold = Color(0xFF8B5A2B); AccentGoldLight = Color(0xFFFDFBF7); AccentGoldDark = Color(0xFF5D4037)
            AccentChampagne = Color(0xFFC2B280); AccentChampagneLight = Color(0xFFFFFDF5)
            TextDark = Color(0xFF1B301F); TextMuted = Color(0xFF5D7A68)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF7FAF6)
            BorderSubtle = Color(0xFFE2EFE7); BorderGold = Color(0xFFD0DFC6)
            GoldMetallic = Color(0xFFC2B280); CardGoldBorder = Color(0x33C2B280); GlassCream = Color(0xECF7FAF6)
        }
        NyidaTheme.RAINY -> {
            PrimaryDeep = Color(0xFF2E4A62); PrimaryMid = Color(0xFF4A708B); PrimaryLight = Color(0xFF8DB6CD); PrimarySubtle = Color(0xFFF0F4F8)
            AccentGold = Color(0xFF5F9EA0); AccentGoldLight = Color(0xFFF9FBFC); AccentGoldDark = Color(0xFF243B4E)
            AccentChampagne = Color(0xFF708090); AccentChampagneLight = Color(0xFFE6ECF2)
            TextDark = Color(0xFF1C2E3C); TextMuted = Color(0xFF5A738E)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF2F6F9)
            BorderSubtle = Color(0xFFDFE7EE); BorderGold = Color(0xFFB4C8D8)
            GoldMetallic = Color(0xFF5F9EA0); CardGoldBorder = Color(0x335F9EA0); GlassCream = Color(0xECF2F6F9)
        }
        NyidaTheme.WATERFALL -> {
            PrimaryDeep = Color(0xFF005F73); PrimaryMid = Color(0xFF0A9396); PrimaryLight = Color(0xFF94D2BD); PrimarySubtle = Color(0xFFE8F6F5)
            AccentGold = Color(0xFFEE9B00); AccentGoldLight = Color(0xFFFAFDFD); AccentGoldDark = Color(0xFF003F4C)
            AccentChampagne = Color(0xFF00B4D8); AccentChampagneLight = Color(0xFFE0F2F1)
            TextDark = Color(0xFF002D3A); TextMuted = Color(0xFF4A7C85)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF0F9F9)
            BorderSubtle = Color(0xFFD2ECEB); BorderGold = Color(0xFF80CBC4)
            GoldMetallic = Color(0xFF0A9396); CardGoldBorder = Color(0x330A9396); GlassCream = Color(0xECF0F9F9)
        }
        NyidaTheme.FIRST_SUNLIGHT -> {
            PrimaryDeep = Color(0xFFC84B31); PrimaryMid = Color(0xFFE88A1A); PrimaryLight = Color(0xFFFFD369); PrimarySubtle = Color(0xFFFFF9E6)
            AccentGold = Color(0xFFD4AF37); AccentGoldLight = Color(0xFFFFFDF5); AccentGoldDark = Color(0xFF8A3E1E)
            AccentChampagne = Color(0xFFE28743); AccentChampagneLight = Color(0xFFFDF6EC)
            TextDark = Color(0xFF3E1F15); TextMuted = Color(0xFF8C6E62)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFBF0)
            BorderSubtle = Color(0xFFFDE8D5); BorderGold = Color(0xFFF9CB9C)
            GoldMetallic = Color(0xFFE88A1A); CardGoldBorder = Color(0x33E88A1A); GlassCream = Color(0xECFFFBF0)
            // Same pattern as GOLDEN: OnAccentGoldColor takes this branch's TextDark 0xFF3E1F15,
            // and the other on-colors stay at their defaults.
            OnAccentGoldColor = Color(0xFF3E1F15)
        }
        NyidaTheme.CLOUDY -> {
            PrimaryDeep = Color(0xFF4A5568); PrimaryMid = Color(0xFF718096); PrimaryLight = Color(0xFFA0AEC0); PrimarySubtle = Color(0xFFEDF2F7)
            AccentGold = Color(0xFF4A5568); AccentGoldLight = Color(0xFFF7FAFC); AccentGoldDark = Color(0xFF2D3748)
            AccentChampagne = Color(0xFF718096); AccentChampagneLight = Color(0xFFE2E8F0)
            TextDark = Color(0xFF2D3748); TextMuted = Color(0xFF718096)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFF4F6F9)
            BorderSubtle = Color(0xFFE2E8F0); BorderGold = Color(0xFFCBD5E1)
            GoldMetallic = Color(0xFF718096); CardGoldBorder = Color(0x33718096); GlassCream = Color(0xECF4F6F9)
        }
        NyidaTheme.ORCHID -> {
            PrimaryDeep = Color(0xFF7A1C50); PrimaryMid = Color(0xFFC04E8A); PrimaryLight = Color(0xFFE894C0); PrimarySubtle = Color(0xFFFFF0F7)
            AccentGold = Color(0xFFFFB703); AccentGoldLight = Color(0xFFFFFAFD); AccentGoldDark = Color(0xFF861F41)
            AccentChampagne = Color(0xFFD4A373); AccentChampagneLight = Color(0xFFFAEED6)
            TextDark = Color(0xFF380822); TextMuted = Color(0xFF8C5374)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFF7FB)
            BorderSubtle = Color(0xFFFCDDEE); BorderGold = Color(0xFFF6B3D6)
            GoldMetallic = Color(0xFFFFB703); CardGoldBorder = Color(0x33FFB703); GlassCream = Color(0xECFFF7FB)
        }
        NyidaTheme.APPLE -> {
            PrimaryDeep = Color(0xFFB8001F); PrimaryMid = Color(0xFFE85C77); PrimaryLight = Color(0xFFFFC7D4); PrimarySubtle = Color(0xFFFFF3F5)
            AccentGold = Color(0xFF4CAF50); AccentGoldLight = Color(0xFFFAFDF6); AccentGoldDark = Color(0xFF1E4620)
            AccentChampagne = Color(0xFFFF8A80); AccentChampagneLight = Color(0xFFFFEAE5)
            TextDark = Color(0xFF2B0007); TextMuted = Color(0xFF8A5C63)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFDFB)
            BorderSubtle = Color(0xFFFCDCE2); BorderGold = Color(0xFFF8B5C2)
            GoldMetallic = Color(0xFF4CAF50); CardGoldBorder = Color(0x334CAF50); GlassCream = Color(0xECFFFDFB)
        }
        NyidaTheme.ORANGE -> {
            PrimaryDeep = Color(0xFFD85A07); PrimaryMid = Color(0xFFFB8C00); PrimaryLight = Color(0xFFFFCC80); PrimarySubtle = Color(0xFFFFF3E0)
            AccentGold = Color(0xFFFFB300); AccentGoldLight = Color(0xFFFFFDF6); AccentGoldDark = Color(0xFFE65100)
            AccentChampagne = Color(0xFFFFAB91); AccentChampagneLight = Color(0xFFFBE9E7)
            TextDark = Color(0xFF3E1903); TextMuted = Color(0xFF8D6E63)
            BgWhite = Color(0xFFFFFFFF); BgCream = Color(0xFFFFFBF6)
            BorderSubtle = Color(0xFFFFE0B2); BorderGold = Color(0xFFFFCC80)
            GoldMetallic = Color(0xFFFB8C00); CardGoldBorder = Color(0x33FB8C00); GlassCream = Color(0xECFFFBF6)
        }
    }
}

/**
 * Saves the theme preference to SharedPreferences and updates the active color palette.
 */
fun saveAndApplyNyidaTheme(context: Context, theme: NyidaTheme) {
    // Opens the private preferences file nyida_settings. The theme is stored under key
    // active_theme as the enum constant's name, so renaming a NyidaTheme constant changes the
    // string written here.
    val prefs = context.getSharedPreferences("nyida_settings", Context.MODE_PRIVATE)
    // apply() updates the in-memory preferences at once and writes to disk in the background
    // without reporting failure. The palette switch below does not wait for that write.
    prefs.edit().putString("active_theme", theme.name).apply()
    // Runs after the save is queued, so the palette changes even if the background write later
    // fails. A caller that wants to switch colors without persisting can call applyNyidaTheme
    // directly.
    applyNyidaTheme(theme)
}
