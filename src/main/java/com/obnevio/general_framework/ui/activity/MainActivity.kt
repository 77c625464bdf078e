/*
 * Opens shared preferences, mounts one CustomerService2Fragment built from the launch intent, and
 * gives that fragment the first say on every key press.
 */
package com.obnevio.general_framework.ui.activity

import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.FragmentActivity

import com.obnevio.general_framework.ui.fragment.user.CustomerService2Fragment
import com.obnevio.general_framework.util.SpUtil

/**
 * The launcher: shows the H5 page named by the intent's "openType" extra.
 */
class MainActivity : FragmentActivity() {
    private lateinit var fragment: CustomerService2Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before anything calls SpUtil.getString, because that object's preferences
        // field is lateinit.
        SpUtil.init(applicationContext)
        fragment = CustomerService2Fragment.newInstance(intent.getStringExtra("openType") ?: "")
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    /**
     * If the fragment returns false, the key falls through to the Activity's default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
}
