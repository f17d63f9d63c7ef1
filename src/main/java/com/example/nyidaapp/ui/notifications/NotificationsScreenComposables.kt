/*
 * Holds the notifications screen's header content as two composable lambdas: a bold 20sp title and
 * a back-arrow icon, both in PrimaryDeep. As object properties, each lambda is built once and the
 * same instance is reused wherever it is passed.
 */
package com.example.nyidaapp.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.PrimaryDeep

/**
 * Title text and back icon content for the notifications screen
 */
private object NotificationsScreenComposables {
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = "My Notifications",
            color = PrimaryDeep,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
    
    /**
     * "Back" is the icon's content description, read by accessibility services in place of the
     * arrow image.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, "Back", tint = PrimaryDeep)
    }
}
