/*
 * A debug screen that lets the user choose which API URL and which API key mode the app uses,
 * keeping both in DefaultDataManager. On opening, the edit field shows the stored URL override, or
 * the app's default open API URL if there is none, and the radio buttons show the stored key mode.
 * Three preset buttons fill the field with a URL for the matching nation, and the clear button
 * empties it. Only the change button writes the URL and key mode back to DefaultDataManager, then
 * shows a toast and closes the screen, so leaving any other way discards edits.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

/**
 * Holds no fields. Every view is looked up again by id inside each listener, so the layout must
 * contain every id used here.
 */
class TestApiChangeActivity : Activity() {

    /**
     * setContentView has to run before any findViewById call, or the lookups return null and the
     * casts throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_activity_test_url_change)

        // TextUtils.isEmpty treats both null and "" as no override. For example, a stored "" puts
        // the default openApiUrl into the field.
        val testApi = if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestApi)) DefaultDataManager.getInstance(applicationContext).currentTestApi
            else AppInitializer.sApplicationInfo.openApiUrl
        (findViewById<View>(R.id.test_url_edit) as EditText).setText(testApi)

        // The nations are checked in a fixed order: QB, SG, US, MY, ID, then CN or M18. The first
        // check that passes picks the host. If more than one would pass, only the earliest in this
        // order applies. If none passes, the field is left unchanged. All six URLs share the same
        // path and differ only in host.
        findViewById<View>(R.id.test_real_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-qb.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-sg.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-us.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-my.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-id.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://mapi.shop-cn.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // This button uses the same nation order and path as the button above. Only the host
        // prefix differs.
        findViewById<View>(R.id.test_staging_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-qb.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-sg.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-us.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-my.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-id.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://staging-api.shop-cn.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // The nation order is again the same, and this button differs only in host prefix. A
        // change to the nation list has to be repeated in all three preset listeners.
        findViewById<View>(R.id.test_test_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-qb.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-sg.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-us.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-my.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-id.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.shop-cn.example"
                        + "/Example.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // This only empties the field and stores nothing. An empty field matters once change is
        // pressed, where it means falling back to the default.
        findViewById<View>(R.id.test_clear_btn).setOnClickListener { (findViewById<View>(R.id.test_url_edit) as EditText).setText("") }

        findViewById<View>(R.id.test_change_btn).setOnClickListener {
            var changeUrl = (findViewById<View>(R.id.test_url_edit) as EditText).text.toString().trim { it <= ' ' }
            // An empty entry clears the override and falls back to the default API URL
            if (TextUtils.isEmpty(changeUrl)) {
                // Storing "" rather than a URL makes the isEmpty check in onCreate fall back to
                // the default the next time the screen opens.
                DefaultDataManager.getInstance(applicationContext).currentTestApi = ""
                // The default URL itself is not stored. It is kept here only so the toast can show
                // which URL is now in effect.
                changeUrl = AppInitializer.sApplicationInfo.openApiUrl
            } else {
                DefaultDataManager.getInstance(applicationContext).currentTestApi = changeUrl
            }

            // Only test_api_btn is read. Any state where it is unchecked saves "real", including
            // neither radio button being checked.
            val testApiKeyBtn = findViewById<View>(R.id.test_api_btn) as RadioButton
            if (testApiKeyBtn.isChecked) {
                DefaultDataManager.getInstance(applicationContext).devApiKey = "test"
            } else {
                DefaultDataManager.getInstance(applicationContext).devApiKey = "real"
            }

            // The toast uses the application context because finish() follows at once. It shows
            // the URL that will be used, not the stored value, which may be "".
            Toast.makeText(applicationContext, changeUrl, Toast.LENGTH_LONG).show()
            finish()
        }

        // The key section is made visible every time the screen opens, whatever visibility the
        // layout gives it.
        val testApiKeyLayout = findViewById<View>(R.id.test_api_key_layout) as LinearLayout
        testApiKeyLayout.visibility = View.VISIBLE

        // The match ignores case, and only "real" selects the real button and key. Null or any
        // other stored value, such as "test" or nothing yet, selects the test button and key. The
        // radio listeners that follow only change the key label; the mode is saved only when the
        // change button is pressed.
        if ("real".equals(DefaultDataManager.getInstance(this).devApiKey, ignoreCase = true)) {
            (findViewById<View>(R.id.real_api_btn) as RadioButton).isChecked = true
            (findViewById<View>(R.id.test_api_key_text) as TextView).text ="key: " + AppInitializer.sApplicationInfo.realApiKey
        } else {
            (findViewById<View>(R.id.test_api_btn) as RadioButton).isChecked = true
            (findViewById<View>(R.id.test_api_key_text) as TextView).text ="key: " + AppInitializer.sApplicationInfo.testApiKey
        }

        (findViewById<View>(R.id.real_api_btn) as RadioButton).setOnClickListener { (findViewById<View>(R.id.test_api_key_text) as TextView).text ="key: " + AppInitializer.sApplicationInfo.realApiKey }
        (findViewById<View>(R.id.test_api_btn) as RadioButton).setOnClickListener { (findViewById<View>(R.id.test_api_key_text) as TextView).text ="key: " + AppInitializer.sApplicationInfo.testApiKey }
    }

}
