package net.sytador.common.newweb;

import net.sytador.common.CommApplication;

/**
 * The notice page shown when the app information closes the app ("Exit"): the shopping web screen
 * with the page in "url". Going back from it closes every screen of the app.
 */
public class NoticeWebActivity extends ShoppingWebActivity {

    @Override
    public void onBackPressed() {
        CommApplication.finishActivities();
        finish();
    }
}
