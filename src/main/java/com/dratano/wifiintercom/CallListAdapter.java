/*
 * Feeds the contact list view. Each row shows a contact's name, device-type icon and picture, and
 * wires a dial button and a share-file button to that row's contact. The whole list is replaced
 * through setContacts, and callers then notify the adapter so it redraws.
 */
package com.dratano.wifiintercom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratano.wifiintercom.network.DeviceType;
import com.dratano.wifiintercom.network.WifiTalkieContact;

import java.util.ArrayList;
import java.util.List;

public class CallListAdapter extends BaseAdapter {

	/**
	 * Raw list whose items are cast to WifiTalkieContact in getView. It starts empty, so getCount
	 * is zero until setContacts is called.
	 */
	private List contacts;
	protected LayoutInflater inflater;
	BaseActivity activity;
	private final String tag = "WifiTalkie:CallListAdapter";

	public CallListAdapter(Context context, BaseActivity activity) {
		super();
		contacts = new ArrayList();
		inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	/**
	 * Keeps the reference as given. Callers must call notifyDataSetChanged afterwards, as
	 * Wifi_TalkieActivity does.
	 */
	public void setContacts(List list) {
		contacts = list;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// Rows are recycled, so every field, visibility and listener below is set again for the
		// new position.
		if (convertView == null)
			vi = inflater.inflate(R.layout.contactlistrow, null);

		WifiTalkieContact contact = (WifiTalkieContact) contacts.get(position);

		TextView name = (TextView) vi.findViewById(R.id.contact_name);
		name.setText(contact.getName());

		ImageView deviceImg = (ImageView) vi.findViewById(R.id.devicetype_img);
		deviceImg.setImageResource(contact.getIconResId());

		ImageView image = (ImageView) vi.findViewById(R.id.contact_img);
		image.setImageBitmap(contact.getIcon());

		// Mac and PC entries get an invisible call button that still takes its space. The else
		// branch is needed because a recycled row may still carry a hidden button.
		if ((contact.getDeviceType() == DeviceType.DEVICE_TYPE_MAC)
				|| (contact.getDeviceType() == DeviceType.DEVICE_TYPE_PC))
			vi.findViewById(R.id.call_btn).setVisibility(View.INVISIBLE);
		else
			vi.findViewById(R.id.call_btn).setVisibility(View.VISIBLE);

		vi.findViewById(R.id.call_btn)
				.setOnClickListener(new CallButtonClickListener(this, contact));

		vi.findViewById(R.id.share_file_btn)
				.setOnClickListener(new ShareFileClickListener(this, contact));

		return vi;
	}

}
