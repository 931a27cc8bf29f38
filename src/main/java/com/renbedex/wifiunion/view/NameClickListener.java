/*
 * Attached to the Wi-Fi name text on every refresh by ConnectView; a click there runs an empty
 * handler.
 */
package com.renbedex.wifiunion.view;

import android.view.View;

class NameClickListener implements View.OnClickListener {
    final ConnectView connectView;

    NameClickListener(ConnectView connectview) {
        this.connectView = connectview;
    }

    @Override
    public void onClick(View view) {
    }
}
