/*
 * Shows a bottom-anchored dialog that lets the user undo unfollowing a shop's tweets before the
 * unfollow is sent. The enableUnfollow flag is shared state: only a tap on the undo layout clears
 * it, and dismiss() reads it to choose the outcome. If the flag is cleared, dismiss() posts
 * "tweets_data_undo" with the position and closes. Otherwise dismiss() sends the unfollow request
 * and posts "tweets_data_changed" only once the server answers. A network error closes the dialog
 * without posting either event.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.volley.VolleyError

import java.util.concurrent.TimeUnit

import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.jsonentity.TweetUnfollowResult
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TweetsUndoDialog(context: Context, themeResId: Int, val tweetsData: ShoppingNewsData, val position: Int) : Dialog(context, themeResId) {

    /**
     * Starts true, so any dismissal other than the undo tap (touch outside or the timer) commits
     * the unfollow.
     */
    private var enableUnfollow: Boolean = true

    init {
        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContentView(R.layout.view_tweet_undo_dialog)
        setCanceledOnTouchOutside(true)

        val undoLayout = findViewById<RelativeLayout>(R.id.undo_layout)
        // The flag must be cleared before dismiss() runs; if the order were reversed, the override
        // would send the unfollow request instead of posting the undo event.
        undoLayout.setOnClickListener {
            enableUnfollow = false
            dismiss()
        }

        val titleTxtView = findViewById<TextView>(R.id.undo_layout_title)
        val titleText = String.format(context.resources.getString(R.string.shopping_tweets_undo_title), tweetsData.shop_title)
        titleTxtView.text = titleText
    }

    override fun show() {
        super.show()

        // Close automatically after five seconds, which commits the unfollow
        Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Skips the call when the dialog has already been closed by the user.
            if (this.isShowing) {
                dismiss()
            }
        }
    }

    override fun dismiss() {
        // On this branch the dialog stays visible while the request is in flight, because
        // super.dismiss() runs only inside the completion listener.
        if (enableUnfollow)
            requestAPI(tweetsData.enc_sell_cust_no, API.OnCompleteListener {
                EventBusPostHelper.postEvent("tweets_data_changed")
                super.dismiss()
            })
        else {
            EventBusPostHelper.postEvent("tweets_data_undo", position)
            super.dismiss()
        }
    }


    /**
     * Sends a JSON body with the single field encrypt_sell_cust_no. A successful result calls the
     * optional listener, and a null listener is allowed.
     */
    fun requestAPI(sell_cust_no: String, listener: API.OnCompleteListener?) {
        val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("SetUnfollowTweetSeller")
        val jsonObject = CommJsonObject()
        jsonObject.insert("encrypt_sell_cust_no", sell_cust_no)

        val volleyRequest = VolleyRequestHelper.getInstance().createGsonRequest(TweetUnfollowResult::class.java, apiUrl, jsonObject, object : GsonResponseListener<TweetUnfollowResult>(context) {
            override fun onResult(result: TweetUnfollowResult) {
                listener?.onComplete()
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                // Uses Dialog's own dismiss rather than this class's override, so no further
                // request is started and no event is posted.
                super@TweetsUndoDialog.dismiss()
            }
        })

        // Tagging the request with the dialog lets Volley's cancelAll(tag) target requests from
        // this dialog.
        volleyRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(volleyRequest)
    }

}
