/*
 * Forwards each click on the disconnect button to its ConnectView, which asks the hosting activity
 * to disconnect the current Wi-Fi.
 */
package com.renbedex.wifiunion.view;

import android.view.View;

class BreakOffClickListener implements View.OnClickListener {
    final ConnectView connectView;

    BreakOffClickListener(ConnectView connectview) {
        this.connectView = connectview;
    }

    @Override
    public void onClick(View view) {
        this.connectView.breakOffConnect();
    }
}
