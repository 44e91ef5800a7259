/*
 * Shows a web page inside an AgentWeb view under a title bar with a close button. start() passes
 * the title and URL as extras, and initView reads them and wires navigation. initContent then
 * installs an access_token cookie for the URL before loading it. The WebViewClient toggles the
 * close button after each page load, and onDestroy forwards to AgentWeb's lifecycle.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.WebLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient

class WebActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_web
    private var mAgentWeb: AgentWeb? = null

    private lateinit var url:String


    private lateinit var title:String
    private var mLinearLayout: LinearLayout? = null

    override fun initView() {
        // Both extras are required: a missing bundle or key throws via !!. initContent reads the
        // lateinit url, which throws if read before this assignment.
        title = intent.extras!!.getString("title")!!
        url = intent.extras!!.getString("url")!!
        super.initView()


        findViewById<TitleBar>(R.id.titlebar).setTitle(title)
        findViewById<TitleBar>(R.id.titlebar).setOnLeftClickListener(object : TitleBar.OnLeftClickListener{
            override fun onClick(view: View) {
                // Back walks the WebView's history first and closes the activity only when there
                // is no page to return to.
                if (null != mAgentWeb && mAgentWeb!!.webCreator.webView.canGoBack()) {
                    mAgentWeb!!.back()
                } else {
                    finish()
                }
            }
        })

        findViewById<ImageView>(R.id.tvClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    override fun initContent() {
        super.initContent()

        // Runs before the page is requested, so the first load already carries the token cookie.
        syncCookie(url)
        mLinearLayout = findViewById(R.id.container) as LinearLayout

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()

                .setMainFrameErrorView(R.layout.agentweb_error_page,-1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setWebLayout( WebLayout(this))
                .setWebViewClient(mWebViewClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(url)
    }

    private fun syncCookie(url:String) {
        try {
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // removeAllCookie clears every cookie in the WebView store, not only this URL's,
            // before the token is set.
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            cookieManager.setCookie(url, "access_token=" + Constants.token)
            cookieManager.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Initialized when the activity object is constructed, so it exists before initContent passes
     * it to AgentWeb.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request) }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The close button shows only when there is history to go back through, for example
            // after following one link from the first page. On the first page itself it stays
            // hidden.
            if (mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
                findViewById<ImageView>(R.id.tvClose).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.tvClose).visibility = View.GONE
            }

        }
        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {


        }
    }



    companion object {
        fun start(c: Context, title: String, url: String) {
            c.startActivity(Intent(c, WebActivity::class.java).putExtra("title",title).putExtra("url",url))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Throws if initContent never ran, since mAgentWeb is then still null.
        mAgentWeb!!.webLifeCycle.onDestroy()
    }

}
