/*
 * Lists three shot source values with no behaviour of their own.
 */
package com.lanvovel.app.ui.screens

enum class ShotSource { STUB, DETECTED, AWAITING }
