/*
 * Header row for tweet-plus search results. Its help button toggles a dialog placed near the
 * button, and its share area opens a dashboard URL through AppUtils.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.view.TweetPlusHelpDialog
import net.sytador.common.utils.AppUtils

class TweetPlusHeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<TweetPlusInfo>(itemView) {

    private val mHelp: ImageButton = itemView.findViewById(R.id.search_tweet_help)
    /**
     * Built once per holder, so repeated taps show and dismiss the same dialog instance.
     */
    private val helpDialog: TweetPlusHelpDialog = TweetPlusHelpDialog(context, R.layout.search_tweet_plus_help_dialog)
    private val mShare: LinearLayout = itemView.findViewById(R.id.share_tweet)

    init {

        mHelp.setOnClickListener { view ->
            val dialogWindow = helpDialog.window
            if (dialogWindow != null) {
                val lp = dialogWindow.attributes
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // With top gravity, y is an offset from the top edge, so a button whose top is at
                // 400 puts the dialog's top at 385.
                lp.y = location[1] - 15
                dialogWindow.attributes = lp
                dialogWindow.setGravity(Gravity.TOP)
            }
            helpDialog.showSendTweetBtn()

            // A tap while the dialog is showing closes it, and any other tap opens it.
            helpDialog.let { if (it.isShowing) it.dismiss() else it.show() }
        }

        mShare.setOnClickListener {
            AppUtils.startActivityWithUrl(context, "/gmkt.inc/Mobile/Live/AdNet/Dashboard.aspx")
        }
    }
}
