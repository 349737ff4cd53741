/*
 * Builds a share-page URL in which the message and the link together form a single title
 * parameter, opens it, and closes at once when both extras are missing.
 */
package net.sytador.common.activitys

import android.net.Uri
import android.os.Bundle

class ShareWeiboActivity : ShareBaseActivity() {

    private val empty = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val link = intent.getStringExtra("link")
        val msg = intent.getStringExtra("msg")

        if (link == null && msg == null) {
            finish()

        } else {
            var url = "http://v.t.sina.com.cn/share/share.php?appkey=YOUR_WEIBO_APP_KEY"

            // Puts the encoded message in brackets followed by two spaces, so msg "Hi" gives
            // "&title=[Hi]  ".
            if (msg != empty && msg != null) {
                url = "http://v.t.sina.com.cn/share/share.php?appkey=YOUR_WEIBO_APP_KEY" + "&title=[" + Uri.encode(msg) + "]  "
            }

            if (link != empty && link != null) {
                // With a message present, the encoded link is appended to that title, giving
                // "&title=[Hi]  " plus the link. Without a message, the link alone becomes the
                // title.
                url = if (msg != empty && msg != null) url + Uri.encode(link) else url + "&title=" + Uri.encode(link)
            }

            startShareActionView(url)
        }
    }
}
