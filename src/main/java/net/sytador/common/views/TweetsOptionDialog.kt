/*
 * Builds a bottom-anchored options dialog for one shopping-news tweet, showing the seller's masked
 * image and name, the ad period and admon amounts, plus share, unfollow and close actions. All
 * views are filled once in init from the tweetsData passed to the constructor, so later changes to
 * that data are not reflected. Image results, including failures, go through setSellerImage, which
 * composites the bitmap with a mask drawable at 36dp. Share, shop and login navigation open a URL
 * and then dismiss, while unfollow for a logged-in user is handed to the subclass through
 * unfollowUndoListener.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.text.DecimalFormat
import java.text.SimpleDateFormat

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.PreferenceLoginManager

abstract class TweetsOptionDialog(context: Context, theme: Int
                                  , val tweetsData: ShoppingNewsData) : Dialog(context, theme) {

    init {
//        하단에 표시하기 위해 강제로 바꾸어줌.
        window?.setGravity(Gravity.BOTTOM)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The content view must be set before the findViewById calls below, or they would not find
        // these views.
        setContentView(R.layout.view_tweet_option_dialog)
        setCanceledOnTouchOutside(true)

        val sellerImage: ImageView = findViewById(R.id.seller_image)
        val sellerName: TextView = findViewById(R.id.seller_name)
        val adPeriodText: TextView = findViewById(R.id.ad_period_text)
        val admonIssued: RelativeLayout = findViewById(R.id.admon_issued)
        val admonIssuedText: TextView = findViewById(R.id.admon_issued_text)
        val admonRemainingText: TextView = findViewById(R.id.admon_remaining_text)
        val tweetOptionShare: LinearLayout = findViewById(R.id.tweet_option_share)
        val tweetOptionUnfollow: LinearLayout = findViewById(R.id.tweet_option_unfollow)

        // A failed load and a completed load with a null bitmap both fall back to
        // img_shop_default2, so only a cancelled load leaves the image unset.
        Qoo10ImageLoader.getInstance().displayImage(tweetsData.shop_image, sellerImage, CommApplication.getUniversalDisplayImageOptions(),
                object : ImageLoadingListener {
                    override fun onLoadingStarted(s: String, view: View) {}
                    override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                        val defImg = BitmapFactory.decodeResource(getContext().resources, R.drawable.img_shop_default2)
                        setSellerImage(sellerImage, defImg)
                    }

                    override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap?) {
                        if (bitmap != null) {
                            setSellerImage(sellerImage, bitmap)
                        } else {
                            val defImg = BitmapFactory.decodeResource(getContext().resources, R.drawable.img_shop_default2)
                            setSellerImage(sellerImage, defImg)
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {}
                })
        sellerName.text = tweetsData.shop_title
        // Opening the shop page also closes the dialog.
        sellerName.setOnClickListener {
            AppUtils.startActivityWithUrl(getContext(), tweetsData.shop_url)
            dismiss()
        }

        // Period and admon views are filled only when displayStartDt is non-empty; otherwise they
        // keep their layout defaults. displayEndDt is not checked.
        if (tweetsData.displayStartDt != null && tweetsData.displayStartDt.isNotEmpty()) {
            val sdfFormat = SimpleDateFormat("yyyy.MM.dd")
            // Both dates are converted to the device's default time zone before being formatted as
            // yyyy.MM.dd ~ yyyy.MM.dd.
            val startDate = QDateUtil.getDateByDeviceDefaultTimeZone(tweetsData.displayStartDt)
            val endDate = QDateUtil.getDateByDeviceDefaultTimeZone(tweetsData.displayEndDt)
            adPeriodText.text = sdfFormat.format(startDate) + " ~ " + sdfFormat.format(endDate)

            // Groups thousands with no decimals, for example 1234567 becomes "1,234,567" and 0
            // becomes "0", using the default locale's grouping sign.
            val decimalFormat = DecimalFormat("#,##0")
            // A zero deduction hides the whole issued row, while the remaining amount is shown in
            // either case.
            if (tweetsData.deductedAdmonAmount == 0){
                admonIssued.visibility = View.GONE
            } else {
                admonIssued.visibility = View.VISIBLE
                admonIssuedText.text = decimalFormat.format(tweetsData.deductedAdmonAmount)
            }
            admonRemainingText.text = decimalFormat.format(tweetsData.remainAdmonAmount)
        }
        // A relative path that is passed unchanged to AppUtils.startActivityWithUrl through
        // movePage.
        val shareUrl = "/gmkt.inc/Mobile/Live/AdNet/ShareTweet.aspx?tweet_no=" + tweetsData.tweetNo

        tweetOptionShare.setOnClickListener {
            movePage(shareUrl)
        }

        // Login is checked at click time, so signing in after the dialog was built is picked up.
        // Without login info the login page opens and the dialog closes; with it, the dialog stays
        // open unless the subclass dismisses it.
        tweetOptionUnfollow.setOnClickListener {
            val loginInfo = PreferenceLoginManager.getInstance(context).loginInfoValue
            if (loginInfo != null) {
                unfollowUndoListener()
            } else {
                movePage(AppInitializer.sApplicationInfo.loginUrl)
            }
        }

        findViewById<TextView>(R.id.change_ship_to_close).setOnClickListener { dismiss() }
    }

    /**
     * Decodes the mask on every call; the 36dp size keeps the same physical size across screen
     * densities.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap) {
        val imageSize = AppUtils.dipToPx(context, 36f)
        val circleMask = BitmapFactory.decodeResource(context.resources, R.drawable.shop_68_mask)
        val imageBitmap = ImageUtils.compositeDrawableWithMask(loadedImage, circleMask, imageSize, imageSize)
        imageView.setImageBitmap(imageBitmap)
    }

    /**
     * Called only when login info exists; the dialog does not dismiss itself around this call.
     */
    abstract fun unfollowUndoListener()

    /**
     * Every navigation from this dialog ends by dismissing it, so it never stays behind the opened
     * page.
     */
    private fun movePage(url: String) {
        AppUtils.startActivityWithUrl(context, url)
        dismiss()
    }
}
