/*
 * Shows the saved rifle profiles from the view model's rifles and calibers flows and lets the user
 * add, edit or delete them. RiflesScreen keeps two remembered states: a Boolean that opens the add
 * sheet and a nullable RifleEntity that opens the edit sheet. The empty-state button and the
 * orange add button set the first. The list items and the sheet actions are handed the
 * MutableState holders themselves, and setShowAddSheet and setEditingRifle write through them.
 * Each change recomposes the screen and shows or hides a sheet. RifleRow draws one profile card,
 * with its own edit and delete callbacks.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvovel.app.data.RifleDisplay
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.gridReticle
import com.lanvovel.app.ui.theme.ScopeColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RiflesScreen(viewModel: RiflesViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list stops updating in the background and starts again on return.
    val rifles by viewModel.rifles.collectAsStateWithLifecycle()
    val calibers by viewModel.calibers.collectAsStateWithLifecycle()
    // The state is kept as a holder object and also as a delegated var, because the action classes
    // and RifleItemContent need the holder and cannot use the local var.
    val showAddSheetState = remember { mutableStateOf(false) }
    var showAddSheet by showAddSheetState
    val editingRifleState = remember { mutableStateOf<RifleEntity?>(null) }
    // This delegate is read-only; the edit sheet opens and closes only through writes to
    // editingRifleState.
    val editingRifle by editingRifleState
    // Both sheets below share this one state object.
    val sheetState = rememberModalBottomSheetState()

    Column(
        Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .gridReticle(),
    ) {
        // The third field counts the current list, e.g. three rifles give "3 loaded".
        TacticalStatusStrip("Rifles", "Profile Registry", "${rifles.size} loaded")

        // weight(1f) gives this box all the height left under the status strip, so the add button
        // is placed in the screen's bottom-right corner.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            if (rifles.isEmpty()) {
                EmptyRifleState(onAdd = { showAddSheet = true })
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Rows are keyed by rifle id so each row keeps its identity when the list
                    // changes; LazyColumn throws if two rifles share an id.
                    items(rifles.size, key = { rifles[it].rifle.id }) { index ->
                        RifleItemContent(rifles, editingRifleState, viewModel)(index)
                    }
                }
            }

            // The floating add button appears only when the list has rows, because the empty state
            // has its own add button; the user always sees exactly one add control.
            if (rifles.isNotEmpty()) {
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(20.dp)
                        .size(56.dp)
                        .background(ScopeColors.orange)
                        .clickable { showAddSheet = true },
                ) {
                    Icon(
                        Icons.Filled.Add,
                        contentDescription = "Add rifle",
                        modifier = Modifier.align(Alignment.Center),
                        tint = ScopeColors.ink,
                    )
                }
            }
        }

        // The add sheet exists only while the flag is true; swiping it away and pressing Cancel go
        // through the same dismiss action.
        if (showAddSheet) {
            ModalBottomSheet(
                onDismissRequest = ShowAddSheetDismissAction(showAddSheetState),
                sheetState = sheetState,
                containerColor = ScopeColors.steel,
                contentColor = ScopeColors.bone,
            ) {
                RifleEditForm(
                    calibers = calibers,
                    onSave = AddRifleAction(viewModel, showAddSheetState),
                    onCancel = ShowAddSheetDismissAction(showAddSheetState),
                )
            }
        }

        // Setting editingRifle to a rifle opens this sheet for that rifle; the sheet stays until
        // the state is set back to null.
        editingRifle?.let { rifle ->
            ModalBottomSheet(
                onDismissRequest = ClearEditingRifleAction(editingRifleState),
                sheetState = sheetState,
                containerColor = ScopeColors.steel,
                contentColor = ScopeColors.bone,
            ) {
                // The form starts from the stored entity. Null notes become an empty string so the
                // text field always has a value.
                RifleEditForm(
                    calibers = calibers,
                    initialName = rifle.name,
                    initialCaliberId = rifle.defaultCaliberId,
                    initialZeroDistance = rifle.zeroDistance,
                    initialZeroUnit = rifle.zeroDistanceUnit,
                    initialNotes = rifle.notes ?: "",
                    saveLabel = "Update",
                    title = "Update rifle",
                    onSave = UpdateRifleAction(viewModel, rifle, editingRifleState),
                    onCancel = ClearEditingRifleAction(editingRifleState),
                )
            }
        }
    }
}

/**
 * Shown in place of the list when there are no rifles; onAdd is the screen's setter for the
 * add-sheet flag.
 */
@Composable
private fun EmptyRifleState(onAdd: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // An empty bracketed panel, 180dp tall, that only fills space above the button.
        BracketSurface(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            fill = ScopeColors.steel.copy(alpha = 0.4f),
            bracketColor = ScopeColors.whisper,
        ) {
            Box(Modifier.fillMaxSize())
        }
        Spacer(Modifier.height(24.dp))
        // background and clickable come before padding, so the whole padded orange area takes
        // taps, not just the icon and text.
        Row(
            Modifier
                .background(ScopeColors.orange)
                .clickable(onClick = onAdd)
                .padding(horizontal = 28.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Add, contentDescription = null, tint = ScopeColors.ink)
            Spacer(Modifier.width(8.dp))
            Text(
                "Add rifle".uppercase(),
                style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
                color = ScopeColors.ink,
            )
        }
    }
}

/**
 * Draws one rifle as a card. A tap anywhere on the card calls onEdit. The DELETE box has its own
 * clickable, which takes its taps, so pressing it calls onDelete and not onEdit.
 */
@Composable
internal fun RifleRow(
    display: RifleDisplay,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The enter and exit specs slide by a quarter of the row's height, e.g. 30px for a 120px row.
    // Enter takes 300ms and exit 160ms.
    AnimatedVisibility(
        visible = true,
        enter = fadeIn(tween(300)) + slideInVertically(tween(300)) { it / 4 },
        exit = fadeOut(tween(160)) + slideOutVertically(tween(160)) { it / 4 },
    ) {
        BracketSurface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onEdit),
            fill = ScopeColors.gun,
        ) {
            Column(Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            display.rifle.name.uppercase(),
                            style = MaterialTheme.typography.titleLarge.copy(letterSpacing = 1.sp),
                            color = ScopeColors.bone,
                        )
                        // A rifle with no caliber name shows an em dash, so the row keeps its
                        // height.
                        Text(
                            display.caliberName ?: "—",
                            style = MaterialTheme.typography.titleMedium,
                            color = ScopeColors.orange,
                        )
                    }
                    Box(
                        Modifier
                            .border(1.dp, ScopeColors.whisper)
                            .clickable(onClick = onDelete)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "DELETE",
                            style = MaterialTheme.typography.labelMedium,
                            color = ScopeColors.signal,
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                // "%.0f" rounds the zero distance to a whole number, so a stored 99.6 shows as
                // "100" and 100.4 also shows as "100". The unit abbreviation follows with no
                // space.
                Text(
                    "ZERO ${"%.0f".format(display.rifle.zeroDistance)}${distanceUnitLabel(display.rifle.zeroDistanceUnit)}",
                    style = MaterialTheme.typography.labelMedium,
                    color = ScopeColors.whisper,
                )
                // The notes line and its spacer appear only when notes is non-null; an empty
                // string still adds both.
                display.rifle.notes?.let {
                    Spacer(Modifier.height(6.dp))
                    Text(it, style = MaterialTheme.typography.labelSmall, color = ScopeColors.whisper)
                }
            }
        }
    }
}

/** The row glues the unit to the number ("ZERO 100m"), so it takes the bare short form. */
private fun distanceUnitLabel(unit: DistanceUnit): String = unit.abbrev

/**
 * The rifle action classes hold the screen's state objects rather than its delegated vars, so they
 * write them through these.
 */
internal fun setShowAddSheet(state: MutableState<Boolean>, value: Boolean) {
    // Writing value recomposes every composable that reads this state, such as the if
    // (showAddSheet) block in RiflesScreen.
    state.value = value
}

/**
 * Passing null closes the edit sheet, because RiflesScreen draws it only while the state is
 * non-null; passing a rifle opens it with that rifle's values.
 */
internal fun setEditingRifle(state: MutableState<RifleEntity?>, rifle: RifleEntity?) {
    state.value = rifle
}
