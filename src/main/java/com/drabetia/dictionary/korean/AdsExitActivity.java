package com.drabetia.dictionary.korean;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

/**
 * History and Settings: a screen with its layout, title and up arrow whose leaving (back, up or
 * the screen's own close) posts its Bundle int "type" to BravoDict.show_ads_handler. That handler
 * releases the screen through the finish_handler it reads for the type (1 History's, any other
 * Settings'): at once for pro users and offline, otherwise once the interstitial attempt has ended.
 */
abstract class AdsExitActivity extends DialogActivityClass {

    final int close_type, layout_id, title_id;

    // set once this screen has asked show_ads_handler to let it go
    boolean closing = false;
    Handler my_finish_handler;
    ProgressDialog wait_dialog;

    AdsExitActivity(int close_type, int layout_id, int title_id) {
        this.close_type = close_type;
        this.layout_id = layout_id;
        this.title_id = title_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation pro status, the database and preferences are loaded again, as the other
        // screens do.
        if (savedInstanceState != null) {
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }

        setContentView(layout_id);
        setActionBar();
        setTitle(getString(title_id));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A release that comes while this screen has not asked to leave (a late answer to an
        // earlier request) is ignored.
        my_finish_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissWait();
                if (!closing || isFinishing()) return;
                finish();
                slideOutTransition();
            }
        };
        setFinishHandler(my_finish_handler);
    }

    /**
     * Sets the finish_handler that BravoDict reads for this screen's type.
     */
    private void setFinishHandler(Handler handler) {
        if (close_type == 1) History.finish_handler = handler;
        else Settings.finish_handler = handler;
    }

    /**
     * Asks BravoDict.show_ads_handler to release this screen. Without it the screen releases
     * itself.
     */
    void closeScreen() {
        if (closing) return;
        closing = true;
        if (BravoDict.show_ads_handler != null) {
            // pro users are released at once, so they get no wait dialog
            if (!SharedClass.pro) showWait();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("type", close_type);
            msg.setData(bundle);
            BravoDict.show_ads_handler.sendMessage(msg);
        } else {
            my_finish_handler.sendMessage(new Message());
        }
    }

    private void showWait() {
        try {
            wait_dialog = new ProgressDialog(this);
            wait_dialog.setMessage(getString(R.string.screens_wait));
            wait_dialog.setIndeterminate(true);
            wait_dialog.setCancelable(false);
            BravoDict.progressDialog = wait_dialog;
            wait_dialog.show();
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    private void dismissWait() {
        if (wait_dialog != null) {
            try {
                if (wait_dialog.isShowing()) wait_dialog.dismiss();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
            if (BravoDict.progressDialog == wait_dialog) BravoDict.progressDialog = null;
            wait_dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        dismissWait();
        if ((close_type == 1 ? History.finish_handler : Settings.finish_handler) == my_finish_handler) setFinishHandler(null);
        my_finish_handler = null;
        super.onDestroy();
    }
}
