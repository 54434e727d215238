/*
 * Turns a tap on a contact row into a call request, sending this device's IP address. The row
 * position indexes the app's contact list directly, so that list must be in the same order as the
 * adapter's rows.
 */
package com.dratano.wifiintercom;

import android.view.View;
import android.widget.AdapterView;

import com.dratano.wifiintercom.network.WifiTalkieContact;
import com.dratano.wifiintercom.network.WifiTalkieUtil;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final Wifi_TalkieActivity activity;

    ContactItemClickListener(final Wifi_TalkieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.app.requestCall((WifiTalkieContact) activity.app.getContacts().get(position), WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
    }

}
