/*
 * Shows received push records as a scrolling list inside a dialog that has no title and a
 * transparent background, and that closes on an outside touch or on the close icon. The
 * constructor wires a vertical RecyclerView to the inner adapter. That adapter reads the dialog's
 * current list on every count or bind call. bindData only replaces that list reference, so it
 * should run before the rows are first laid out. Each row parses the record's "msg" entry as JSON
 * to fill its texts and image, and a long press copies the whole record to the clipboard.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.qlibrary.utils.PushData
import net.sytador.qlibrary.utils.PushDataList

class PushDialog(context: Context) : Dialog(context) {
    internal val mContext = context
    /**
     * Inner adapter reads mData and mContext straight from this dialog, so it always sees
     * whichever list was bound last.
     */
    private val mAdapter = PushAdapter()
    /**
     * Starts empty, so the list shows no rows until bindData supplies records.
     */
    private var mData = PushDataList()

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        setContentView(R.layout.push_dialog)

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        var view = findViewById<View>(R.id.push_recycler_view) as RecyclerView
        view.layoutManager = manager
        view = findViewById<View>(R.id.push_recycler_view) as RecyclerView
        view.adapter = mAdapter

        (findViewById<View>(R.id.push_close) as ImageView).setOnClickListener { dismiss() }
    }

    fun bindData(data: PushDataList) {
        // Identity comparison: passing the same instance again leaves the field unchanged.
        if (mData !== data) {
            mData = data
        }
    }

    inner class PushAdapter : RecyclerView.Adapter<PushViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.push_item, null)
            return PushViewHolder(v)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: PushViewHolder, position: Int) {
            // Position is zero-based here; bind shows it one-based.
            holder.bind(mData.get(position), position)
        }
    }

    inner class PushViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mPositionText = itemView.findViewById<View>(R.id.push_position) as TextView
        private val mDateText = itemView.findViewById<View>(R.id.push_date) as TextView
        private val mTitleText = itemView.findViewById<View>(R.id.push_title) as TextView
        private val mRemoteMessageText = itemView.findViewById<View>(R.id.push_remote_message) as TextView
        private val mPushImageUrl = itemView.findViewById<View>(R.id.push_imgurl) as TextView
        private val mPushImageView = itemView.findViewById<View>(R.id.push_image) as ImageView

        /**
         * Kept on the holder so the long-press handler copies the record from the latest bind;
         * both fields are reset on each bind.
         */
        var jsonData = ""
        var title: String? = ""

        init {
            itemView.setOnLongClickListener {
                // Nothing is copied until bind has stored a record. Returning true consumes the
                // long press.
                if (jsonData.isNotEmpty()) {
                    AppUtils.copyClipboard(mContext, jsonData)
                    Toast.makeText(mContext, "[" + title + "] info Copy Completed", Toast.LENGTH_SHORT).show()
                }
                true
            }
        }


        fun bind(data: PushData, pos: Int) {
            mPositionText.text = (pos + 1).toString()

            jsonData = data.toString()
            title = ""
            var moduleName: String? = null
            var serviceName: String? = null
            var contentType: String? = null
            var imgUrl: String? = null
            var remoteMsg = ""

            // A missing "msg" entry becomes the text "null", which parses to a JSON null rather
            // than an object.
            val msg = "${data["msg"]}"

            var jsonElement: JsonObject? = null
            // Any parse error or non-object value is swallowed, leaving jsonElement null; the
            // fields then stay null and remoteMsg stays empty.
            try {
                jsonElement = JsonParser().parse(msg).asJsonObject
            } catch (e: Exception) {
            }

            if (jsonElement != null) {
                // JsonElement.toString gives JSON text, so string values keep their quotes, e.g.
                // {"t":"Sale"} yields "\"Sale\"" as the title.
                moduleName = jsonElement.get("mn")?.toString()
                serviceName = jsonElement.get("sn")?.toString()
                title = jsonElement.get("t")?.toString()
                contentType = jsonElement.get("ct")?.toString()
                imgUrl = jsonElement.get("img")?.toString()

                // Preset to the same "null" text that absent keys produce in the summary below.
                var sentTimeTemp = "null"
                if (jsonElement.get("sentTime") != null) {
                    sentTimeTemp = QDateUtil.getDateStringByUTC(jsonElement.get("sentTime").toString())
                }

                // String concatenation prints absent keys as "null", so every label always
                // appears, e.g. "TTL : null".
                remoteMsg += "CollapseKey : " + jsonElement.get("collapseKey") + " / " +
                        "From : " + jsonElement.get("from") + " / " +
                        "Message ID : " + jsonElement.get("messageId") + " / " +
                        "Message Type : " + jsonElement.get("messageType") + " / " +
                        "Notification : " + jsonElement.get("notification") + " / " +
                        "priority(original) : " + jsonElement.get("priority") + "(" + jsonElement.get("originalPriority") + ") / " +
                        "Sender ID : " + jsonElement.get("senderId") + " / " +
                        "Sent Time : " + sentTimeTemp + " / " +
                        "To(Server) : " + jsonElement.get("to") + "(" + jsonElement.get("serverTo") + ") / " +
                        "TTL : " + jsonElement.get("ttl")
            }

            // A missing date or module prints as "null" in the header, e.g. "null | null | null"
            // for an unparsable record.
            mDateText.text = data["date"] as String? + " | " + moduleName + " | " + serviceName
            mTitleText.text = title + " | " + contentType
            mRemoteMessageText.text = remoteMsg
            mPushImageUrl.text = imgUrl

            // Strips the JSON quotes left by toString so the loader gets a bare URL; with no "img"
            // key, null is passed.
            Qoo10ImageLoader.getInstance().displayImage(imgUrl?.replace("\"", "") ?: null,
                    mPushImageView, CommApplication.getUniversalDisplayImageOptions())

        }
    }
}
