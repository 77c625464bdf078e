/*
 * Reads string settings from a private preferences file that init must open first.
 */
package com.obnevio.general_framework.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's SharedPreferences ("sp"); the start gives it its Context through init.
 */
object SpUtil {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE)
    }

    /**
     * Yields default for a missing key or a null value; before init, the lateinit field throws.
     */
    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default
}
