/*
 * Shows a form for entering or editing a rifle's name, default caliber, zero distance with unit,
 * and notes, and passes the values to onSave only when they pass a validity check. Each field's
 * state is seeded once from the initial parameters and then held with remember. The caliber
 * dropdown writes caliberId, the distance is kept as filtered text and parsed to a Double only
 * when the form is checked or saved, and the UnitChip pair switches zeroUnit. The save button's
 * enabled state and colors are worked out again from the current field state on every
 * recomposition.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.jetBrainsMono

/**
 * The opt-in is required because ExposedDropdownMenuBox is an experimental Material 3 API;
 * onCancel is called with no values, while onSave gets the parsed distance.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RifleEditForm(
    calibers: List<CaliberEntity>,
    initialName: String = "",
    initialCaliberId: Long? = null,
    initialZeroDistance: Double = 100.0,
    initialZeroUnit: DistanceUnit = DistanceUnit.METERS,
    initialNotes: String = "",
    title: String = "Register rifle",
    saveLabel: String = "Commit",
    onSave: (name: String, caliberId: Long?, zeroDistance: Double, zeroUnit: DistanceUnit, notes: String) -> Unit,
    onCancel: () -> Unit,
) {
    // remember has no keys, so the initial values are read only on first composition; if different
    // initial values arrive later while the form stays composed, the fields keep what they already
    // hold.
    var name by remember { mutableStateOf(initialName) }
    var caliberId by remember { mutableStateOf(initialCaliberId) }
    // The distance is held as text so that partial input such as "12." can be shown while typing;
    // the default 100.0 appears as "100.0".
    var zeroDistanceText by remember { mutableStateOf(initialZeroDistance.toString()) }
    var zeroUnit by remember { mutableStateOf(initialZeroUnit) }
    var notes by remember { mutableStateOf(initialNotes) }
    var caliberExpanded by remember { mutableStateOf(false) }

    // Builds the label by matching caliberId against the list; if caliberId is null or no entry
    // has that id, the placeholder text is shown.
    val selectedCaliberLabel = calibers.find { it.id == caliberId }
        ?.let { "${it.name} · ${it.diameterMm} MM" }
        ?: "— pick a caliber —"

    // One color set is shared by every text field, including the read-only dropdown anchor, so
    // they all look the same.
    val fieldColors = TextFieldDefaults.colors(
        focusedTextColor = ScopeColors.bone,
        unfocusedTextColor = ScopeColors.bone,
        focusedContainerColor = ScopeColors.gun,
        unfocusedContainerColor = ScopeColors.gun,
        cursorColor = ScopeColors.orange,
        focusedIndicatorColor = ScopeColors.orange,
        unfocusedIndicatorColor = ScopeColors.slate,
        focusedLabelColor = ScopeColors.orange,
        unfocusedLabelColor = ScopeColors.fog,
    )

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.width(4.dp).height(22.dp).background(ScopeColors.orange))
            Spacer(Modifier.width(10.dp))
            Text(
                text = title.uppercase(),
                color = ScopeColors.bone,
                style = MaterialTheme.typography.headlineMedium.copy(letterSpacing = 4.sp),
            )
        }

        SectionLabel("Identity")
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Name") },
            placeholder = { Text("Rifle name") },
            singleLine = true,
            colors = fieldColors,
        )

        SectionLabel("Default caliber")
        // onExpandedChange flips the current flag rather than using the value the box passes in.
        ExposedDropdownMenuBox(
            expanded = caliberExpanded,
            onExpandedChange = { caliberExpanded = !caliberExpanded },
        ) {
            // The anchor is read-only and ignores edits; menuAnchor places the menu under it, and
            // taps on it open the menu.
            OutlinedTextField(
                value = selectedCaliberLabel,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth().menuAnchor(),
                readOnly = true,
                trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                colors = fieldColors,
            )
            ExposedDropdownMenu(
                expanded = caliberExpanded,
                onDismissRequest = { caliberExpanded = false },
                modifier = Modifier.background(ScopeColors.gun),
            ) {
                // Adds one item per caliber in list order; a tap stores that caliber's id and
                // closes the menu, which updates the label above.
                calibers.forEach { caliber ->
                    DropdownMenuItem(
                        text = { Text("${caliber.name} · ${caliber.diameterMm} MM") },
                        onClick = {
                            caliberId = caliber.id
                            caliberExpanded = false
                        },
                    )
                }
            }
        }

        SectionLabel("Zero")
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = zeroDistanceText,
                onValueChange = { v -> zeroDistanceText = v.filter { it.isDigit() || it == '.' } },
                modifier = Modifier.weight(1f),
                label = { Text("Distance") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors = fieldColors,
            )
            // Each chip compares zeroUnit with a single unit, so at most one is highlighted, and a
            // tap replaces the unit outright.
            UnitChip("m", zeroUnit == DistanceUnit.METERS, { zeroUnit = DistanceUnit.METERS })
            UnitChip("yd", zeroUnit == DistanceUnit.YARDS, { zeroUnit = DistanceUnit.YARDS })
        }

        SectionLabel("Notes")
        // Notes has no singleLine flag, so it can grow to several lines.
        OutlinedTextField(
            value = notes,
            onValueChange = { notes = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Optional") },
            colors = fieldColors,
        )

        Spacer(Modifier.height(8.dp))
        // Save needs a non-blank name, a distance that parses as a Double and a chosen caliber; ""
        // or "." fail the parse, while "0" passes.
        val canSave = name.isNotBlank() && zeroDistanceText.toDoubleOrNull() != null && caliberId != null

        // Cancel / save buttons
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Cancel is always enabled and performs no checks before calling onCancel.
            Box(
                modifier = Modifier.weight(1f).height(52.dp).background(ScopeColors.gun)
                    .clickable { onCancel() },
            ) {
                Text(
                    "CANCEL",
                    modifier = Modifier.align(Alignment.Center),
                    color = ScopeColors.fog,
                    style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
                )
            }
            // When canSave is false the box is both dimmed and not clickable, so onSave cannot
            // fire.
            Box(
                modifier = Modifier
                    .weight(1f).height(52.dp)
                    .background(if (canSave) ScopeColors.orange else ScopeColors.orangeDim)
                    .clickable(enabled = canSave) {
                        // The text is parsed again inside the click so a non-null Double reaches
                        // onSave; if parsing fails, the click does nothing.
                        val zd = zeroDistanceText.toDoubleOrNull() ?: return@clickable
                        // The name and notes are passed exactly as typed, without trimming;
                        // caliberId is non-null here because of canSave, but its type stays Long?.
                        onSave(name, caliberId, zd, zeroUnit, notes)
                    },
            ) {
                Text(
                    saveLabel.uppercase(),
                    modifier = Modifier.align(Alignment.Center),
                    color = if (canSave) ScopeColors.ink else ScopeColors.whisper,
                    style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * Draws a fixed-height toggle box whose fill and text color show whether it is selected; a tap
 * always calls onClick, even when the chip is already selected.
 */
@Composable
private fun UnitChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(56.dp)
            .background(if (selected) ScopeColors.orange else ScopeColors.gun)
            .clickable { onClick() }
            .padding(horizontal = 16.dp),
    ) {
        Text(
            label.uppercase(),
            modifier = Modifier.align(Alignment.Center),
            color = if (selected) ScopeColors.ink else ScopeColors.fog,
            style = MaterialTheme.typography.titleMedium.copy(
                fontFamily = jetBrainsMono,
                letterSpacing = 1.sp,
            ),
        )
    }
}
