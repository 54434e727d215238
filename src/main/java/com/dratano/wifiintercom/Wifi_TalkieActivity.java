/*
 * Main screen. Shows the login name, the current Wi-Fi network and the contacts found on it, and
 * routes button taps to settings, login, feature requests and the shared-folder browser. Discovery
 * goes through the app object, which clears contacts, broadcasts presence and sends the local
 * address; results return through updateContactList. onCreate either asks for a login name or
 * starts services, and onResume and onWifiConnected run discovery again. An empty list shows the
 * SSID, or a no-network message when there is no SSID.
 */
package com.dratano.wifiintercom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dratano.wifiintercom.network.WifiInfoUtil;
import com.dratano.wifiintercom.network.WifiTalkieContact;

public class Wifi_TalkieActivity extends BaseActivity implements View.OnClickListener {

    private CallListAdapter contactAdapter;

    /**
     * Built together with the field and attached to the contact list in onCreate.
     */
    private AdapterView.OnItemClickListener contactClickListener = new ContactItemClickListener(this);

    /**
     * Does nothing until logged in. Then it fills the name and network labels and announces this
     * device. It wipes the known contacts first only when refreshContacts is true, which happens
     * on Wi-Fi connect but not on resume.
     */
    private void refreshContacts(boolean refreshContacts) {
        if (WifiTalkieApp.getInstance().isLoggedIn()) {

            TextView welcomeTxt = (TextView) findViewById(R.id.welcome_txt);
            welcomeTxt.setText(Preferences.getLastLoginName());

            TextView wifiTxt = (TextView) findViewById(R.id.wifi_ap_txt);
            wifiTxt.setText(WifiInfoUtil.getSsid(WifiTalkieApp.getInstance()));

            if (refreshContacts)
                app.clearContacts();

            app.broadcastPresence();
            app.sendLocalAddress();
        }
    }

    /**
     * Refresh button. Empties and redraws the list right away, so the empty message appears, then
     * announces this device again.
     */
    private void refreshContactList() {
        app.clearContacts();
        updateContactList();
        app.sendLocalAddress();
        app.broadcastPresence();
    }

    private void onUserSettingsButtonClicked() {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onUserSettingButtonClicked()");
        showLoginDialog(this);
    }

    private void onWifiSettingsButtonClicked() {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onWifiSettigsButtonClicked()");
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void onRequestFeatureButtonClicked() {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onRequestFeatureButtonClicked()");
        startRequestFeatureActivity(this);
    }

    /**
     * getSsid decides the case. With an SSID, String.format fills it into the no-contact message.
     * With no SSID, the no-network title and text replace both.
     */
    private void showNoContactMessage() {
        findViewById(R.id.no_contact_available_layout).setVisibility(View.VISIBLE);
        String message = getString(R.string.no_contact_available_msg);
        String title = getString(R.string.no_contact_available_title);

        if (WifiInfoUtil.getSsid(this) != null) {
            message = String.format(message, WifiInfoUtil.getSsid(this));
        } else {
            message = getString(R.string.no_network_available_msg);
            title = getString(R.string.no_network_available_title);
        }
        ((TextView) findViewById(R.id.no_contact_available_txt)).setText(message);
        ((TextView) findViewById(R.id.no_contact_available_title)).setText(title);
    }

    private void hideNoContactMessage() {
        findViewById(R.id.no_contact_available_layout).setVisibility(View.GONE);
    }

    /**
     * Called when the app's contacts change. Passes the current list to the adapter and shows the
     * empty message when the size is below 1.
     */
    @Override
    public void updateContactList() {
        super.updateContactList();
        contactAdapter.setContacts(app.getContacts());
        contactAdapter.notifyDataSetChanged();

        if (app.getContacts().size() < 1)
            showNoContactMessage();
        else
            hideNoContactMessage();
    }

    @Override
    public void onDialContactClicked(WifiTalkieContact dest) {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onDialContactClicked() ");
        super.onDialContactClicked(dest);
    }

    /**
     * Besides the base handling, shows a call notification for the caller's address.
     */
    @Override
    public void onIncomingCall(String address) {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onIncomingCall() " + address);
        super.onIncomingCall(address);
        app.showCallNotification(address);
    }

    @Override
    protected boolean isCurWifiNetworkRequired() {
        return true;
    }

    /**
     * On connect, the contact list is rebuilt from scratch.
     */
    @Override
    public void onWifiConnected() {
        Log.d("WifiTalkie::Wifi_TalkieActivity",
                "onWIFINetworkConnected()");
        super.onWifiConnected();

        refreshContacts(true);
    }

    /**
     * On disconnect, contacts are dropped and the list is redrawn, which brings up the empty or
     * no-network message.
     */
    @Override
    public void onWifiDisconnected() {
        Log.d("WifiTalkie::Wifi_TalkieActivity",
                "onWIFINetworkDisconnected()");
        super.onWifiDisconnected();
        app.clearContacts();
        updateContactList();
    }

    /**
     * One handler serves the five header buttons, switching on the view id. Shared files opens the
     * share screen in browse mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_opt_btn:
                this.onUserSettingsButtonClicked();
                break;
            case R.id.wifi_opt_btn:
                this.onWifiSettingsButtonClicked();
                break;
            case R.id.refresh_btn:
                this.refreshContactList();
                break;
            case R.id.request_pc_btn:
                this.onRequestFeatureButtonClicked();
                break;
            case R.id.shared_files_btn:
                startActivity(new Intent(this, WifiTalkieShareFileActivity.class)
                        .putExtra("share_mode", WifiTalkieShareFileActivity.MODE_BROWSE));
                break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.wifitalkie);

        // On releases after Gingerbread, the thread policy permits every operation, so disk and
        // network work on the UI thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // With no saved login name, the login dialog comes first; otherwise the app's services
        // start at once.
        if (Preferences.getLastLoginName() == null) {
            showLoginDialog(this);
        }else {
            app.startServices();
        }

        findViewById(R.id.refresh_btn).setOnClickListener(this);
        findViewById(R.id.request_pc_btn).setOnClickListener(this);
        findViewById(R.id.login_opt_btn).setOnClickListener(this);
        findViewById(R.id.wifi_opt_btn).setOnClickListener(this);
        findViewById(R.id.shared_files_btn).setOnClickListener(this);

        contactAdapter = new CallListAdapter(this, this);
        ListView lv = (ListView) findViewById(R.id.contact_list);
        lv.setAdapter(contactAdapter);
        lv.setItemsCanFocus(true);
        lv.setClickable(true);
        lv.setOnItemClickListener(contactClickListener);

        // The list starts empty, so the message shows until updateContactList fills it.
        showNoContactMessage();

        AdView adView = (AdView) findViewById(R.id.adView);
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());

    }

    /**
     * Each return to the screen announces this device again without clearing the known contacts.
     */
    @Override
    protected void onResume() {
        Log.d("WifiTalkie::Wifi_TalkieActivity", "onResume()");
        super.onResume();
        refreshContacts(false);
    }
}
