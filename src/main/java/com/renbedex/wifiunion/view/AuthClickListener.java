/*
 * Forwards each click on the auth button to its ConnectView, which asks the activity to show the
 * auth view.
 */
package com.renbedex.wifiunion.view;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
    final ConnectView connectView;

    AuthClickListener(ConnectView connectview) {
        this.connectView = connectview;
    }

    @Override
    public void onClick(View view) {
        this.connectView.authWifi();
    }
}
