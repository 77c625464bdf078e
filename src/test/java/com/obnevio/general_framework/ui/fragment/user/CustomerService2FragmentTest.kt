/*
 * Robolectric tests launch MainActivity with various openType extras and check the fragment's
 * title, the URL it loads, WebView settings, link and alert handling, back-key behaviour and bar
 * colours. A token is first written to the same "sp" preferences file that SpUtil opens.
 */
package com.obnevio.general_framework.ui.fragment.user

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.fzxchuxing.driver.R as AppR
import com.obnevio.driver.R as DriverR
import com.obnevio.general_framework.ui.activity.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CustomerService2FragmentTest {
    /**
     * The expected URL is this prefix, then the URL-encoded token, then "#/" and the openType.
     */
    private val base = "https://h5.rides.example/?tenantTag=fzx&token="

    /**
     * commit writes before returning, so the activity started next reads the value.
     */
    private fun saveToken(token: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE)
            .edit().putString("token", token).commit()
    }

    /**
     * A null openType leaves the extra absent, which covers the missing-extra path; setup() runs
     * create, start and resume, so the fragment's views exist.
     */
    private fun start(openType: String?): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (openType != null) intent.putExtra("openType", openType)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.title() = findViewById<TextView>(DriverR.id.tv_common_title).text.toString()

    private fun MainActivity.webView() = findViewById<WebView>(DriverR.id.webview)

    /**
     * Sends a full press, down then up, as real hardware would.
     */
    private fun MainActivity.pressBack() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun eachOpenTypeOpensItsPageWithTheSavedToken() {
        // The characters +, / and = test URL-encoding: "t0k+/=" must appear as "t0k%2B%2F%3D".
        saveToken("t0k+/=")
        // Some titles end in a space, and the comparison is exact, so those spaces must match what
        // the fragment sets.
        val titles = mapOf(
            "help" to "帮助中心", "service" to "出行服务协议", "privacytext" to "隐私协议 ",
            "getcash" to "领取现金 ", "invite" to "邀请司机 ", "withdrawalrules" to "提现规则 ",
            "dmearn" to "今日、本月入账 ", "eventdes" to "活动任务说明", "commitment" to "防疫承诺书",
            "termsupdate" to "条款更新", "privacy" to "服务条款", "reOrderDes" to "预约单说明"
        )
        for ((openType, title) in titles) {
            val activity = start(openType)
            assertEquals(title, activity.title())
            assertEquals("${base}t0k%2B%2F%3D#/$openType", shadowOf(activity.webView()).lastLoadedUrl)
        }
        val settings = start("help").webView().settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.javaScriptCanOpenWindowsAutomatically)
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.cacheMode)
        assertTrue(settings.builtInZoomControls)
        assertTrue(settings.supportZoom())
        assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, settings.layoutAlgorithm)
        assertTrue(settings.loadWithOverviewMode)
        assertTrue(settings.loadsImagesAutomatically)
    }

    @Test
    fun withoutTokenOrKnownOpenTypeTheDefaultsStay() {
        // No token is saved here, so the expected URL has nothing between "token=" and "#/help".
        assertEquals("${base}#/help", shadowOf(start("help").webView()).lastLoadedUrl)
        for (openType in listOf(null, "unknown")) {
            val activity = start(openType)
            assertEquals("客服中心", activity.title())
            // Both a missing extra and an unrecognised value must keep the default title and load
            // no page.
            assertEquals("", shadowOf(activity.webView()).lastLoadedUrl)
        }
    }

    @Test
    fun backAreaFinishesTheActivity() {
        val activity = start("help")
        activity.findViewById<TextView>(DriverR.id.ll_common_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksLoadInTheSameWebView() {
        val webView = start("help").webView()
        // A true return means the client took the navigation and loaded it into this same WebView,
        // which lastLoadedUrl confirms.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://h5.rides.example/next"))
        assertEquals("https://h5.rides.example/next", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun jsAlertShowsAnUncancellableDialogWhoseOkConfirms() {
        val webView = start("help").webView()
        var confirmed = false
        // The receiver records the result once the dialog's OK button confirms it.
        val result = JsResult { confirmed = it.result }
        // A true return tells the WebView that the app shows its own dialog.
        assertTrue(shadowOf(webView).webChromeClient.onJsAlert(webView, "https://h5.rides.example/", "hi", result))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Alert", shadowOf(dialog).title)
        assertEquals("hi", shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The click's handling is queued on the main looper, so idling it lets the receiver run
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(confirmed)
    }

    @Test
    fun backKeyStepsTheWebViewBackThenLeavesOnTheFirstPage() {
        val activity = start("help")
        val webView = shadowOf(activity.webView())
        // After two pushes, b is current and a lies behind it, so the first back press can step
        // the WebView back.
        webView.pushEntryToHistory("https://h5.rides.example/a")
        webView.pushEntryToHistory("https://h5.rides.example/b")
        activity.pressBack()
        assertEquals(1, webView.goBackInvocations)
        assertEquals("https://h5.rides.example/a", activity.webView().originalUrl)
        assertFalse(activity.isFinishing)
        activity.pressBack()
        // Once the WebView is on its first entry it can no longer go back, so the key falls
        // through and the activity finishes.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun barsTakeTheirColours() {
        val activity = start("help")
        assertEquals(activity.getColor(AppR.color.bg_layout), activity.window.statusBarColor)
        assertEquals(activity.getColor(AppR.color.white), activity.window.navigationBarColor)
    }
}
