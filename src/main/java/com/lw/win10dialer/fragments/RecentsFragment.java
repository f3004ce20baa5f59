/*
 * Shows up to 50 recent calls in a list and opens an options dialog for the tapped call.
 * RecentsLoadTask reads the call log on a background thread into the static calls list. Then, on
 * the main thread, it either builds a CallLogAdapter over that list or, when the list is empty,
 * shows the no-recents text. Views and data are static so the static task can reach them; they are
 * bound in onActivityCreated from the view made in onCreateView. Later reloads run when
 * AppState.recentsReloadNeeded is set and the page becomes visible, resumes or has an options
 * dialog dismissed, and each path clears the flag.
 */
package com.lw.win10dialer.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lw.win10dialer.CallLogAdapter;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.dialog.ContactOptionsDialog;
import com.lw.win10dialer.model.CallRecord;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import java.util.ArrayList;
import java.util.Date;

public class RecentsFragment extends Fragment {

    static LinearLayout recentsLayout;
    static TextView noRecentsText;
    static ListView recentsList;
    static RelativeLayout loadingLayout;
    static Cursor cursor;
    static CallLogAdapter adapter;
    static ArrayList<CallRecord> calls;
    static ContentResolver contentResolver;
    /**
     * Kept from onCreateView so that onActivityCreated can find the child views.
     */
    View rootView;
    boolean reloadPending;
    /**
     * Only the load started from onActivityCreated is kept here, so only that one is cancelled in
     * onDestroy.
     */
    RecentsLoadTask loadTask;
    private String argument;
    public RecentsFragment() {
    }

    /**
     * Shares the reload flag with onResume and the dialog dismiss listener. Whichever sees the
     * flag first starts the reload and clears it, so setting the flag once leads to one reload.
     * Without the permission pref the flag is still cleared and nothing is loaded.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            DialerUtils.checkRatingPrompt(MainActivity.context);
            DialerUtils.loadInterstitialAd(MainActivity.context);
        }
        if (visible && AppState.recentsReloadNeeded == true) {
            if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                new RecentsLoadTask().execute();
            }
            AppState.recentsReloadNeeded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppState.recentsReloadNeeded == true) {
            if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                new RecentsLoadTask().execute();
            }
            AppState.recentsReloadNeeded = false;
        }
    }

    public static RecentsFragment newInstance(String s) {
        RecentsFragment myFragment = new RecentsFragment();

        Bundle args = new Bundle();
        args.putString("this_is_a_constant", s);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argument = getArguments().getString("this_is_a_constant");
        reloadPending = false;
    }

    /**
     * The views are looked up here because onCreateView has already stored rootView. The first
     * load starts only if the permission pref is set; otherwise the empty text is shown at once.
     * The soft keyboard is kept hidden for the whole activity window.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentResolver = getActivity().getContentResolver();

        recentsLayout = rootView.findViewById(R.id.main_layout_recent);
        recentsList = rootView.findViewById(R.id.contacts_list);
        loadingLayout = rootView.findViewById(R.id.loading_recent);
        noRecentsText = rootView.findViewById(R.id.noRecentToShow);

        if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
            loadTask = new RecentsLoadTask();
            loadTask.execute();
        }else{
            loadingLayout.setVisibility(View.GONE);
            noRecentsText.setVisibility(View.VISIBLE);
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_recents, container, false);

        return rootView;
    }

    /**
     * Cancels the stored load task, which then stops reading and closes its cursor itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can execute only once, so every reload path creates a new task.
     */
    public static class RecentsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The static views are null until onActivityCreated first runs, and a task started
            // from setUserVisibleHint may run before that, hence the null checks.
            super.onPreExecute();
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.VISIBLE);
            if (recentsLayout != null) recentsLayout.setVisibility(View.GONE);
            if (noRecentsText != null) noRecentsText.setVisibility(View.GONE);
            if (recentsList != null) recentsList.invalidate();
        }


        protected Void loadRecents(Void... params) {
            DialerUtils.updateCallLogNames();

            calls = new ArrayList<CallRecord>();

            // The pref alone does not prove the runtime permission, so it is checked again here.
            // If the permission is denied, calls stays empty, a toast is posted to the main thread
            // because this code runs in the background, and showRecents then shows the no-recents
            // text.
            int permissionCheck = ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.READ_CALL_LOG);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.activity, MainActivity.context.getResources().getString(R.string.permNotGiven), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // The default sort order puts the newest calls first, and the limit appended to it
                // caps the result at 50 rows.
                cursor = MainActivity.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER + " limit 50");
                // Column indexes are looked up once, before the loop. They stay 0 if the cursor is
                // null, but in that case the loop does not run.
                int number = 0, type = 0, date = 0, duration = 0, name = 0, idIndex = 0;

                if (cursor != null) {
                    number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    type = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    date = cursor.getColumnIndex(CallLog.Calls.DATE);
                    duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
                }

                // The isCancelled check ends the loop if the teardown override cancels the task
                // mid-read.
                while (cursor != null && !isCancelled() && cursor.moveToNext()) {
                    String phNum = cursor.getString(number);
                    String callType = cursor.getString(type);
                    String callDate = cursor.getString(date);
                    // DATE holds milliseconds since the epoch, read here as text and turned into a
                    // Date.
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    String callDuration = cursor.getString(duration);
                    String callId = cursor.getString(idIndex);
                    String dir = null;
                    int dircode = Integer.parseInt(callType);
                    // Only outgoing, incoming and missed calls get a label; any other type code
                    // leaves the label null.
                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            dir = "Outgoing";
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            dir = "Incoming";
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            dir = "Missed";
                            break;
                    }

                    String contactName = cursor.getString(name);

                    CallRecord callRecord = new CallRecord();
                    callRecord.setName(contactName);
                    callRecord.setNumber(phNum);
                    callRecord.setDate(callDayTime);
                    callRecord.setLabel(dir);
                    callRecord.setDuration(callDuration);
                    callRecord.setCallId(callId);
                    calls.add(callRecord);
                }

                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadRecents(params);
        }

        /**
         * Runs on the main thread after loading. When there are calls it installs a new adapter
         * and click listener; when there are none it shows the no-recents text.
         */
        protected void showRecents(Void result) {
            super.onPostExecute(result);

            if (calls.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                recentsLayout.setVisibility(View.VISIBLE);
                noRecentsText.setVisibility(View.GONE);
                adapter = new CallLogAdapter(calls, MainActivity.context);
                recentsList.setAdapter(adapter);
                recentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position < calls.size()) {
                            // The tapped call becomes MainActivity.selectedRecord, and its options
                            // dialog opens at the bottom, at full width, without the dim behind
                            // it.
                            MainActivity.selectedRecord = calls.get(position);
                            int screenWidth = MainActivity.activity.getResources().getDisplayMetrics().widthPixels;
                            final Dialog dialog = new ContactOptionsDialog(MainActivity.context, screenWidth, calls.get(position));
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();

                            wlp.width = LinearLayout.LayoutParams.MATCH_PARENT; // width
                            wlp.gravity = Gravity.BOTTOM;
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            window.setAttributes(wlp);
                            dialog.show();

                            // After the dialog closes, a reload runs only if the flag was set in
                            // the meantime, using the same permission gate and flag clearing as
                            // the other reload paths.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (AppState.recentsReloadNeeded == true) {
                                        if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                                            new RecentsLoadTask().execute();
                                        }
                                        AppState.recentsReloadNeeded = false;
                                    }
                                }
                            });
                        }
                    }
                });

                // Fast scrolling is enabled each time a new adapter is installed.
                recentsList.setFastScrollEnabled(true);
            } else {
                loadingLayout.setVisibility(View.GONE);
                recentsLayout.setVisibility(View.GONE);
                noRecentsText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            showRecents(result);
        }
    }
}
