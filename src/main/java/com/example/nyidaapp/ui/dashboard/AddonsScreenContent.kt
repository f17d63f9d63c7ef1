/*
 * Lists the purchasable add-ons, each with a button that puts it into the shared cart. The list is
 * fetched once from the repository into local state. Each row reads its cart membership from
 * CartState while it is composed, and the button writes the add-on back into CartState. The top
 * bar offers back and cart navigation, and fixed header and footer items wrap the list.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.AddonItem
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddonsScreen(repository: FirebaseRepository, onNavigateBack: () -> Unit, onNavigateToCart: () -> Unit) {
    val s = ComposableSingletonsAddonsScreen
    // The list starts empty, so only the header and footer show until the fetch returns.
    var addons by remember { mutableStateOf<List<AddonItem>>(emptyList()) }
    // The fetch runs once when the screen enters composition. The callback's error is ignored and
    // a null list becomes empty, so a failed fetch simply leaves the list blank.
    LaunchedEffect(Unit) { repository.getAddons { list, _ -> addons = list ?: emptyList() } }

    NyidaScreenBackground {
        // A transparent container lets the gradient from NyidaScreenBackground show through.
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = s.addonsTitle,
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = s.backIcon) },
                    actions = { IconButton(onClick = onNavigateToCart, content = s.cartIconWithBadge) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item(content = s.headerItem)
                // Cart membership is matched by id, so a different object with the same id still
                // counts as already in the cart.
                items(addons) { addon ->
                    val inCart = CartState.items.any { it.id == addon.id }
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = BgWhite),
                        border = BorderStroke(1.dp, BorderSubtle)
                    ) {
                        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // A weight of 1 lets the text column take all the width the button
                            // leaves.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(addon.name, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                Text(addon.description, color = TextMuted, fontSize = 12.sp)
                                // The price is formatted with two decimals in the default locale,
                                // so a price of 49.5 shows as ₹49.50.
                                Text("₹${"%.2f".format(addon.price)}", color = PrimaryDeep, fontWeight = FontWeight.Bold)
                            }
                            // The button is disabled while the row sees the add-on's id in the
                            // cart, and its label then reads In Cart instead of Add to Cart.
                            Button(
                                onClick = { CartState.add(addon) },
                                enabled = !inCart,
                                colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)
                            ) { Text(if (inCart) "In Cart" else "Add to Cart") }
                        }
                    }
                }
                item(content = s.footerItem)
            }
        }
    }
}
