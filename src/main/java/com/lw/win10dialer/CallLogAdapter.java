package com.lw.win10dialer;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lw.win10dialer.model.CallRecord;

import java.util.ArrayList;

/**
 * One row per call: the cached name (or the number when there is none), the call type, the date
 * and the duration, which RecentsFragment stores in seconds as the record's display name.
 */
public class CallLogAdapter extends ArrayAdapter<CallRecord> {

    public CallLogAdapter(ArrayList<CallRecord> calls, Context context) {
        super(context, 0, calls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.call_log_item, parent, false);
        CallRecord call = getItem(position);
        String name = call.getName();
        ((TextView) row.findViewById(R.id.call_name)).setText(name == null || name.isEmpty() ? call.getNumber() : name);
        ((TextView) row.findViewById(R.id.call_type)).setText(call.getLabel());
        ((TextView) row.findViewById(R.id.call_date)).setText(DateUtils.formatDateTime(getContext(), call.getDate().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) row.findViewById(R.id.call_duration)).setText(DateUtils.formatElapsedTime(Long.parseLong(call.getDuration())));
        return row;
    }
}
