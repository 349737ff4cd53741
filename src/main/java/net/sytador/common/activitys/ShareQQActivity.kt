/*
 * Builds a share-page URL from the "link" and "msg" extras and opens it, or closes at once when
 * both extras are missing.
 */
package net.sytador.common.activitys

import android.net.Uri
import android.os.Bundle

class ShareQQActivity : ShareBaseActivity() {

    private val empty = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val link = intent.getStringExtra("link")
        val msg = intent.getStringExtra("msg")

        if (link == null && msg == null) {
            finish()

        } else {
            var url = "http://v.t.qq.com/share/share.php?"
            url += "appkey=YOUR_QQ_APP_KEY"

            // Skips null or empty values. Each value is URL-encoded, so msg "a b" adds
            // "&title=a%20b" and link adds "&url=" with its encoded value.
            if (msg != empty && msg != null) {
                url = url + "&title=" + Uri.encode(msg)
            }

            if (link != empty && link != null) {
                url = url + "&url=" + Uri.encode(link)
            }

            startShareActionView(url)
        }
    }
}
