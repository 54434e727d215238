package com.dratano.wifiintercom;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final Wifi_TalkieActivity activity;

    ContactItemClickListener(final Wifi_TalkieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into app.getContacts(), so it relies on the adapter holding
        // that same list.
        activity.app.requestCall((com.dratano.wifiintercom.network.WifiTalkieContact) activity.app.getContacts().get(position), com.dratano.wifiintercom.network.WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
    }

}
