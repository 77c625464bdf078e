/*
 * Shows one H5 page in a WebView, chosen by an openType string passed in through the fragment
 * arguments. newInstance stores openType in the arguments. initView reads it back, sets the
 * matching header title, builds the page address into URL and wires the header back button.
 * initData configures the WebView, loads URL and installs the link and alert handlers, so it
 * depends on initView having run first. Back-key handling runs only when the host forwards key
 * events to onKeyDown.
 */
package com.obnevio.general_framework.ui.fragment.user

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.obnevio.general_framework.base.BaseImgFragment
import com.obnevio.general_framework.util.SpUtil
import com.obnevio.general_framework.viewmodel.UserViewModel
import com.yxr.base.R
import com.fzxchuxing.driver.R as AppR
import com.obnevio.driver.R as DriverR

import java.util.concurrent.TimeUnit

/**
 * Shows an H5 page (help, agreements, activity descriptions, ...) selected by the "openType" argument.
 */
class CustomerService2Fragment : BaseImgFragment<UserViewModel, ViewDataBinding>() {
    companion object {
        /**
         * Stores openType under the "openType" key; initView reads the same key, so the two
         * spellings must stay identical.
         */
        fun newInstance(openType: String): CustomerService2Fragment {
            val fragment = CustomerService2Fragment()
            val bundle = Bundle()
            bundle.putString("openType", openType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until initView matches one of the known openType values; initData passes "" to
     * loadUrl in that case.
     */
    private var URL: String? = null //H5地址
    /**
     * Stays "" when the fragment was created without arguments, so no branch in initView matches
     * and URL is left null.
     */
    private var openType: String = ""

    override fun getLayoutResId(): Int {
        return AppR.layout.fragment_customer_service
    }

    /**
     * Colours the status bar from the app's background colour and the navigation bar white, with
     * dark icons and fonts on both so they show on the light backgrounds. fitsSystemWindows keeps
     * the layout below the status bar.
     */
    public override fun initImmersionBar() {
        super.initImmersionBar()
        val statusColor: Int = AppR.color.bg_layout
        val navigationBarColor = R.color.white
        ImmersionBar.with(this)
            .statusBarColor(statusColor)
            .navigationBarColor(navigationBarColor)
            .navigationBarDarkIcon(true, 0.2f)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .fitsSystemWindows(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The token is read from SpUtil on every call, so the URL carries whatever token is saved
        // when the view is built. A later login does not change a page that is already open.
        if (arguments != null) openType = requireArguments().getString("openType", "")
        // Each branch uses the same base URL with the stored token ("" when none is saved) and a
        // hash route equal to openType; the token is URL-encoded. For openType "help" the route is "#/help".
        if (openType == "help") {
            // Only the title and the route differ between branches. An openType that matches none
            // of them leaves the title as the layout sets it.
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "帮助中心"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/help"
        } else if (openType == "service") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "出行服务协议"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/service"
        } else if (openType == "privacytext") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "隐私协议 "
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/privacytext"
        } else if (openType == "getcash") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "领取现金 "
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/getcash"
        } else if (openType == "invite") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "邀请司机 "
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/invite"
        } else if (openType == "withdrawalrules") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "提现规则 "
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/withdrawalrules"
        } else if (openType == "dmearn") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "今日、本月入账 "
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/dmearn"
        } else if (openType == "eventdes") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "活动任务说明"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/eventdes"
        } else if (openType == "commitment") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "防疫承诺书"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/commitment"
        } else if (openType == "termsupdate") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "条款更新"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/termsupdate"
        } else if (openType == "privacy") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "服务条款"
            URL = "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString("token", "").let(Uri::encode) + "#/privacy"
        } else if (openType == "reOrderDes") {
            requireView().findViewById<TextView>(DriverR.id.tv_common_title).text = "预约单说明"
            URL =
                "https://h5.rides.example/?tenantTag=fzx&token=" + SpUtil.getString(
                    "token",
                    ""
                ).let(Uri::encode) + "#/reOrderDes"
        }
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap calls finish only once.
        val llBack = requireView().findViewById<View>(DriverR.id.ll_common_back)
        llBack
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Finishes the whole activity held in _mActivity rather than stepping back through
                // the WebView history.
                _mActivity.finish()
            }
    }


    public override fun initData() {
        // The H5 pages need JavaScript, and the alert handler installed below only fires when it
        // is on.
        requireView().findViewById<WebView>(DriverR.id.webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(DriverR.id.webview).settings.javaScriptCanOpenWindowsAutomatically =
            true //js方法交互
        // LOAD_NO_CACHE makes every load fetch from the network, so changed page content appears
        // without clearing a cache.
        requireView().findViewById<WebView>(DriverR.id.webview).settings.cacheMode =
            WebSettings.LOAD_NO_CACHE //缓存
        requireView().findViewById<WebView>(DriverR.id.webview).settings.builtInZoomControls = true //设置支持缩放
        requireView().findViewById<WebView>(DriverR.id.webview).settings.setSupportZoom(true) //设置支持缩放
        // SINGLE_COLUMN together with overview mode fits wide pages to the screen width, while the
        // zoom settings still let the user scale them.
        requireView().findViewById<WebView>(DriverR.id.webview).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        requireView().findViewById<WebView>(DriverR.id.webview).settings.setLoadWithOverviewMode(true)
        requireView().findViewById<WebView>(DriverR.id.webview).settings.setLoadsImagesAutomatically(
            true
        )

        requireView().findViewById<WebView>(DriverR.id.webview).loadUrl(URL?:"")
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an outside browser.
        requireView().findViewById<WebView>(DriverR.id.webview).webViewClient = HelloWebViewClient()
        requireView().findViewById<WebView>(DriverR.id.webview).webChromeClient = object :
            WebChromeClient() {
            // Returning true tells the WebView that the app shows the alert itself. The page's
            // JavaScript stays paused until result.confirm() is called.
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                //弹窗提示
                val builder = AlertDialog.Builder(_mActivity)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton(
                    android.R.string.ok
                ) { dialog, which -> result.confirm() }
                // The dialog cannot be cancelled, so OK is the only way to close it. Because OK
                // always calls result.confirm(), the page always resumes.
                builder.setCancelable(false)
                builder.create().show()
                return true
            }
        }
    }

    private inner class HelloWebViewClient : WebViewClient() {
        /**
         * Loads every requested URL in the same WebView and returns true to mark the navigation as
         * handled. Each tapped link is then added to this WebView's history, which onBackPressed
         * walks back through.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    /**
     * Steps back one page when the WebView has history; otherwise it does nothing, and the caller
     * decides what back means.
     */
    fun onBackPressed() {
        if (requireView().findViewById<WebView>(DriverR.id.webview).canGoBack()) {
            requireView().findViewById<WebView>(DriverR.id.webview).goBack()
        }
    }

    /**
     * The back key is consumed when the WebView had history to step back through; otherwise this
     * returns false and the caller runs its own back handling.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // canGoBack is read before onBackPressed steps back, because after goBack the answer
            // describes the new page. For example, after opening one link the value is true: the
            // key is consumed and the first page returns. On that first page the value is false,
            // and the key passes on to the host.
            val canGoBack = requireView().findViewById<WebView>(DriverR.id.webview).canGoBack()
            onBackPressed()
            return canGoBack
        }
        return false
    }

    /**
     * The base class upload callbacks are left empty, because nothing in this screen starts an
     * upload.
     */
    override fun uploadOssSuccess(callback: Int, msg: String, path: String) {
    }

    override fun uploadOssResult(callback: Int, msg: String, path: MutableList<String>?) {
    }

    override fun uploadOssRecoderSuccess(callback: Int, msg: String, path: String) {
    }
}
