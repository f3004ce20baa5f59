package com.lw.win10dialer;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lw.win10dialer.model.CallRecord;

import java.util.ArrayList;

/**
 * One row per call: the cached name (or the number when there is none), the call type, the date
 * and the duration, which RecentsFragment stores in seconds as the record's display name.
 */
public class CallLogAdapter extends BaseAdapter {

    private final ArrayList<CallRecord> calls;
    private final Context context;

    public CallLogAdapter(ArrayList<CallRecord> calls, Context context) {
        this.calls = calls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return calls.size();
    }

    @Override
    public Object getItem(int position) {
        return calls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.call_log_item, parent, false);
        CallRecord call = calls.get(position);
        String name = call.getName();
        ((TextView) row.findViewById(R.id.call_name)).setText(name == null || name.isEmpty() ? call.getNumber() : name);
        ((TextView) row.findViewById(R.id.call_type)).setText(call.getLabel());
        ((TextView) row.findViewById(R.id.call_date)).setText(DateUtils.formatDateTime(context, call.getDate().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) row.findViewById(R.id.call_duration)).setText(DateUtils.formatElapsedTime(Long.parseLong(call.getDisplayName())));
        return row;
    }
}
