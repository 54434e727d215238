/*
 * Shows one row per File, with its name. Each row is tagged with its File and uses the adapter
 * itself as click listener, so a tap passes that File to the owning screen's onFileSelected. The
 * list starts empty, and setFiles replaces it wholesale.
 */
package com.dratano.wifiintercom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the entries of one folder; tapping a row hands its file to the activity.
 */
public class FileListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<File> files;
	protected LayoutInflater inflater;
	BaseActivity activity;

	public FileListAdapter(Context context, BaseActivity activity) {
		super();
		files = new ArrayList<File>();
		inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	public void setFiles(List<File> list) {
		// Keeps the caller's list itself, not a copy; the caller must refresh the view after
		// changing it.
		files = list;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.filelistrow, null);

		File file = files.get(position);
		((TextView) vi.findViewById(R.id.file_name)).setText(file.getName());
		// Rebinding the tag and listener on every call keeps recycled rows pointing at their new
		// file.
		vi.setTag(file);
		vi.setOnClickListener(this);
		return vi;
	}

	@Override
	public void onClick(View v) {
		activity.onFileSelected((File) v.getTag());
	}
}
