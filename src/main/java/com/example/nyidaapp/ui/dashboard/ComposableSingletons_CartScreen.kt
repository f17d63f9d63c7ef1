/*
 * Fixed cart-screen UI pieces are stored as top-level composable lambdas, so one instance of each
 * is shared instead of a new lambda being built per call. Those with RowScope receivers fill
 * button content rows, those with LazyItemScope receivers are emitted as lazy list items, and the
 * rest fill plain slots such as titles or icons. Only the header reads outside state.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.ui.components.XrmsoftFooter

internal val cartTitle: @Composable () -> Unit = {
        Text(
            text = "My Cart",
            color = PrimaryDeep,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = PrimaryDeep
        )
    }

internal val browsePlansButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Browse Plans & Add-ons")
    }

/**
 * Reads CartState.items.size each time it is composed, so three items give "Selected Items (3)";
 * the other lambdas here depend on no state.
 */
internal val selectedItemsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Selected Items (${CartState.items.size})",
            color = PrimaryDeep,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete",
            tint = ErrorRed
        )
    }

/**
 * The icon has a null content description because the text beside it already labels the button;
 * the 8 dp spacer separates the two.
 */
internal val googlePayButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Payment, contentDescription = null, tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text(text = "Pay via Google Pay (GPay)", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

/**
 * Same layout as the Google Pay content; only the label differs.
 */
internal val otherPaymentButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Payment, contentDescription = null, tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text(text = "Pay via Cards / Netbanking / Other UPI", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

internal val footerItem: @Composable LazyItemScope.() -> Unit = {
        XrmsoftFooter()
    }
