/*
 * Lets the user choose or type a base web address, save it through DefaultDataManager's
 * currentTestUrl, and close the screen. The text field starts with the saved value, or with
 * AppInitializer.sApplicationInfo.webSiteUrl when nothing is saved. Three preset buttons fill the
 * field with one address per ServiceNationType, and the clear button empties it. The change button
 * trims and normalises the text, saves it (or erases the saved value when the text is empty),
 * shows the result in a toast, and finishes. The change button also re-initialises
 * CommWebViewHolder, but only for QB.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

class TestUrlChangeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_activity_test_url_change)

        // TextUtils.isEmpty treats null and "" alike, so a saved value of "" counts as nothing
        // saved; for example, after a reset the field shows webSiteUrl.
        val currentTestUrl = if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestUrl)) {
            DefaultDataManager.getInstance(applicationContext).currentTestUrl
        } else {
            AppInitializer.sApplicationInfo.webSiteUrl
        }

        findViewById<EditText>(R.id.test_url_edit).setText(currentTestUrl)

        // The nation checks run in a fixed order and the first match wins, so if several nations
        // match, the earlier one in this chain decides. If none match, the field keeps its current
        // text.
        findViewById<TextView>(R.id.test_real_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-alpha.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-beta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-gamma.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-delta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-epsilon.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-zeta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://m.shop-eta.example")
            }
        }

        // Uses the same nation order as the real button, so the two buttons always pick the same
        // nation.
        findViewById<TextView>(R.id.test_staging_btn).setOnClickListener {

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-alpha.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-beta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-gamma.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-delta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-epsilon.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-zeta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://staging-www.shop-eta.example")
            }

        }

        // Uses the same nation order as the other presets, but these addresses use the http scheme
        // instead of https.
        findViewById<TextView>(R.id.test_test_btn).setOnClickListener {

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-alpha.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-beta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-gamma.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-delta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-epsilon.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-zeta.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-eta.example")
            }

        }

        findViewById<Button>(R.id.test_clear_btn).setOnClickListener {
            // An empty field followed by the change button erases the saved override and falls
            // back to the default address.
            findViewById<EditText>(R.id.test_url_edit).setText("")
        }

        findViewById<Button>(R.id.test_change_btn).setOnClickListener {
            // The predicate strips every character up to and including space from both ends, which
            // covers control characters as well as blanks.
            val urlTextData = findViewById<EditText>(R.id.test_url_edit).text.toString().trim { it <= ' ' }
            val resultUrl = if (TextUtils.isEmpty(urlTextData)) {
                // Writing "" instead of the default address means later launches fall back to
                // whatever webSiteUrl is at that time. The toast then shows the default.
                DefaultDataManager.getInstance(applicationContext).currentTestUrl = ""
                AppInitializer.sApplicationInfo.webSiteUrl
            } else {
                if (!urlTextData.contains("http://") && !urlTextData.contains("https://")) {
                    "http://$urlTextData"
                } else {
                    urlTextData
                }.also {
                    // The saved value is the normalised one, so it always includes a scheme when
                    // the field was not empty.
                    DefaultDataManager.getInstance(applicationContext).currentTestUrl = it
                }
            }

            Toast.makeText(applicationContext, resultUrl, Toast.LENGTH_LONG).show()
            // Only QB rebuilds the web controller before closing; for the other nations this
            // button only saves the value and shows the toast.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                CommWebViewHolder.initWebController(applicationContext, true)
            }
            finish()
        }

        val apiKeyLayout = findViewById<LinearLayout>(R.id.test_api_key_layout)
        // The API key section of the layout is always hidden on this screen.
        apiKeyLayout.visibility = View.GONE

    }
}
