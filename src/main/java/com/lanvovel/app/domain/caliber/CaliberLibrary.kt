/*
 * Holds a fixed list of built-in calibers, each created with isCustom left false.
 */
package com.lanvovel.app.domain.caliber

/**
 * Each entry runs Caliber's checks when the object first loads; diameters repeat, with three
 * entries sharing 7.82 mm, so only names tell entries apart.
 */
object CaliberLibrary {
    // Bullet diameters in millimetres
    val SEED: List<Caliber> = listOf(
        Caliber(".22 LR",                5.69),
        Caliber(".223 Rem / 5.56 NATO",  5.70),
        Caliber(".243 Win",              6.20),
        Caliber("6.5 Creedmoor",         6.71),
        Caliber(".270 Win",              7.04),
        Caliber("7 mm Rem Mag",          7.21),
        Caliber(".308 Win / 7.62 NATO",  7.82),
        Caliber(".30-06",                7.82),
        Caliber(".300 Win Mag",          7.82),
        Caliber(".338 Lapua",            8.59),
        Caliber("9 mm Luger",            9.01),
        Caliber(".40 S&W",               10.17),
        Caliber(".45 ACP",               11.48),
        Caliber("12 ga slug",            18.29),
    )
}
