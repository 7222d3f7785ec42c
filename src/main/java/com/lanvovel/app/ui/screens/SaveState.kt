/*
 * Names the stages a save can report: idle, saving, saved or error.
 */
package com.lanvovel.app.ui.screens

enum class SaveState { IDLE, SAVING, SAVED, ERROR }
