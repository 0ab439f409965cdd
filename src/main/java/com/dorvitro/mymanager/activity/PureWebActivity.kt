/*
 * Shows a remote HTML page as styled text instead of in a web view. openPage starts the screen
 * with the URL as an extra, and onCreate passes it to loadContent. On a background thread,
 * loadContent resolves one redirect, downloads the page, takes out its title and strips fixed
 * blocks, then stores the results in the companion fields. It then posts message 1, and the
 * handler puts the text into the two views. The companion fields are shared by every instance, so
 * the handler shows whatever the last load stored.
 */
package com.dorvitro.mymanager.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.blankj.utilcode.util.BarUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

class PureWebActivity : AppCompatActivity(R.layout.activity_pure_web) {
    /**
     * Created with the activity on the main thread, so it runs there and may touch views; only
     * message 1 is handled, and it is sent only after loading has finished.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                findViewById<TextView>(R.id.tv_title).text= PureWebActivity.title
                findViewById<TextView>(R.id.tv_content).text= Html.fromHtml(PureWebActivity.content)
            }
        }
    }

    companion object {
        var content: String = ""
        var title: String = ""

        /**
         * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK
         * is added; the URL travels under the web_url key read in onCreate.
         */
        fun openPage(url: String?, title: String? = null) {
            val intent = Intent(MyApplication.instance, PureWebActivity::class.java).apply {
                putExtra("web_url", url)
                putExtra("web_title", title)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            MyApplication.instance.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        loadContent(intent.extras?.getString("web_url"))
        findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<ImageView>(R.id.im_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Joins the lines with no separator, since readLine drops line endings, so the HTML arrives as
     * one line. A null url throws at the !! and network failures throw too; loadContent catches
     * both and posts nothing.
     */
    fun fetchHtml(url: String?): String {
        val content = StringBuilder()
        val urlObj = URL(resolveRedirect(url!!))
        val connection = urlObj.openConnection()
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.connect()

        val inputStream = connection.getInputStream()
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while ((bufferedReader.readLine().also { line = it }) != null) {
            content.append(line)
        }
        inputStream.close()
        return content.toString()
    }


    /**
     * Follows at most one hop. With automatic redirects off, a 302 answer returns its Location
     * header; any other status, a bad URL or an I/O error returns the input unchanged. fetchHtml
     * then opens a second connection to the result.
     */
    fun resolveRedirect(url: String): String {
        var newUrl = url
        try {
            val conn = URL(newUrl).openConnection() as HttpURLConnection
            conn.instanceFollowRedirects=false
            if (302 == conn.responseCode) {
                newUrl = conn.getHeaderField("Location") //如果防止重定向，通过这样的方式取出跳转地址
                return newUrl
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return newUrl
    }

    /**
     * The base call normally finishes the activity; finishAfterDelay checks 200 ms later and
     * repeats it if the activity is still not finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishAfterDelay()
    }

    fun loadContent(url: String?) {
        Thread {
            PureWebActivity.content = try { fetchHtml(url) } catch (e: Exception) { e.printStackTrace(); return@Thread }
            // Takes the text between the first <title> and the following </title> (none: empty).
            PureWebActivity.title= PureWebActivity.content.substringBefore("</title>", "").substringAfter("<title>", "")
            // Removes the first occurrence of the title text, so <title>Terms</title> stays as
            // <title></title> and Terms is not shown again in the body.
            PureWebActivity.content= PureWebActivity.content.substringBefore(PureWebActivity.title)+PureWebActivity.content.substringAfter(PureWebActivity.title)
            if (PureWebActivity.content.contains("<h1 style=\"text-align: center;\">隐私权保护政策")){
                // Drops the centered heading from its marker through the next </h1>.
                PureWebActivity.content= PureWebActivity.content.substringBefore("<h1 style=\"text-align: center;\">隐私权保护政策")+PureWebActivity.content.substringAfter("<h1 style=\"text-align: center;\">隐私权保护政策").substringAfter("</h1>")
            }
            // Keeps what comes before the first "payTitle" div and what comes after its closing div
            // tag; a page without it is kept whole.
            PureWebActivity.content= PureWebActivity.content.substringBefore("<div class=\"payTitle")+PureWebActivity.content.substringAfter("<div class=\"payTitle", "").substringAfter("</div>")
            // Cuts the inline close-script block, from its opening marker through the first "}
            // </script>" after it; a page without it is kept whole.
            PureWebActivity.content= PureWebActivity.content.substringBefore("<script>        function getClose()")+PureWebActivity.content.substringAfter("<script>        function getClose()", "").substringAfter("}    </script>")
            // Hands the stored title and body to the handler on the main thread.
            handler.sendEmptyMessage(1)
        }.start()
    }

    @SuppressLint("CheckResult")
    fun finishAfterDelay() {
        Observable.timer(200L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isFinishing) super.onBackPressed()
            }
    }
}
