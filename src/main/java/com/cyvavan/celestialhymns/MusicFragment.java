/*
 * Lists music entries from the local database and, on tap, offers to download or stream the chosen
 * track. Streaming goes through a MediaBrowserCompat connected to BackgroundAudioService; its
 * MediaControllerCompat exists only after onConnected and is stored on the activity so onDestroy
 * can stop playback. Downloads cost coins kept under "AD_COUNT" in the default shared preferences;
 * without a positive balance a rewarded-video prompt is shown instead. Each download is enqueued
 * with DownloadManager, and a background thread polls its row and posts progress into a dialog's
 * views, while a broadcast receiver announces completion. Setup in onCreateView (connect,
 * register) is undone in onDestroy.
 */
package com.cyvavan.celestialhymns;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MusicFragment extends Fragment {
    /**
     * Connected in onCreateView and disconnected in onDestroy; its session token is what the media
     * controller is built from.
     */
    private MediaBrowserCompat mMediaBrowserCompat;
    /**
     * Stays null until onConnected succeeds, so both the Play button and onDestroy check it before
     * use.
     */
    private MediaControllerCompat mMediaControllerCompact;
    private static final int STATE_PAUSED = 0;
    private static final int STATE_PLAYING = 1;

    private static final int UPDATE_PROGRESS = 5020;

    private TextView show;
    private LinearLayout dm_linear;
    /**
     * Each dialog field holds only the most recently built dialog of its kind, because every build
     * call overwrites it.
     */
    public AlertDialog confirmDownloadDialog;
    public AlertDialog confirmWatch;
    public AlertDialog getConfirmDownloadProgress;
    public PlayRecyclerAdapter noteAdaptor;
    /**
     * Filled once in onCreateView; the same list object is handed to the adapter, so a clicked
     * position indexes the entry that row shows.
     */
    public ArrayList<Note> notes;
    /**
     * Holds the id from the latest enqueue only, so an earlier download no longer matches it in
     * onDownloadComplete.
     */
    private long downloadID;
    private long filesize,downloadingFilesize;
    /**
     * These three are reassigned on every Download click, and counter holds the balance read at
     * that moment.
     */
    private SharedPreferences sharedPrefernces;
    private int counter;
    private SharedPreferences.Editor editor;
    private  static String total;
    private static String fileNm;
    private static String status;
    private static String downloaded;
    /**
     * Assigned by buildConfirmDownloadProgress and written from the runnables that the polling
     * thread posts to the main thread.
     */
    private TextView text_total,text_downloaded,text_name;
    private ImageView img;
    private static String totall;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.musicfragment_layout, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.playrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is opened, read and closed at once; the returned list is used after close.
        NotebookDbAdapter noteBookDbAdapter = new NotebookDbAdapter(getActivity().getApplicationContext());
        noteBookDbAdapter.open();
        notes = noteBookDbAdapter.getMusicNotes();
        noteBookDbAdapter.close();
        noteAdaptor = new PlayRecyclerAdapter(getActivity(), notes);
        recyclerView.setAdapter(noteAdaptor);

        // The activity's intent extras are passed as the root hints for the connection to the
        // audio service.
        mMediaBrowserCompat = new MediaBrowserCompat(getActivity(),
                new ComponentName(getActivity(), BackgroundAudioService.class),
                mMediaBrowserConnectionCallback,
                getActivity().getIntent().getExtras());
        mMediaBrowserCompat.connect();
        // Must be matched by the unregisterReceiver call in onDestroy, which needs the same
        // receiver instance.
        getActivity().registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            Note note = notes.get(position);
           // A hymn named "Evening Song" gives the suggested file name "Evening Song.mp3", which
           // the user can still edit in the dialog.
           final String fileName = note.getMusic_hymn()+".mp3";
            final String link = note.getMusic_url();
            buildConfirmDownloadDialog(link,fileName);

        }
    }));

    return rootView;

    }

    /**
     * Every finished DownloadManager download triggers this broadcast, so the id check keeps other
     * apps' downloads and this fragment's earlier downloads silent; an intent without the extra
     * yields -1.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                Toast.makeText(getContext(), "DownLoad complete", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Registered on the controller in onConnected; it only records the current item's duration and
     * defers state changes to the base class.
     */
    private final MediaControllerCompat.Callback mMediaControlCompactCallback = new MediaControllerCompat.Callback() {
        private long dura;
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // The duration is in milliseconds and is replaced each time the session publishes new
            // metadata.
            dura = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }
    };

    @Override
    public void onDestroy() {
        // Playback is stopped and the browser disconnected before the receiver is removed. The
        // controller is fetched from the activity, where onConnected stored it, if it connected.
        mMediaControllerCompact = MediaControllerCompat.getMediaController(getActivity());
        if (mMediaControllerCompact != null)
            mMediaControllerCompact.getTransportControls().stop();
        mMediaBrowserCompat.disconnect();
       getActivity().unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline
     * here, the same as a network that is not yet connected.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Binary multiples, so each unit is 1024 times the one before; bytes2String compares against
     * them in ascending order.
     */
    public static final double SPACE_KB = 1024;
    public static final double SPACE_MB = 1024 * SPACE_KB;

    public static final double SPACE_GB = 1024 * SPACE_MB;

    public static final double SPACE_TB = 1024 * SPACE_GB;



    /**
     * Converting byte to appropriate unit.
     */
    private static String bytes2String(long sizeInBytes) {

        // With at most two fraction digits, 500 gives "500Bytes", 1536 gives "1.5KB" and 1048576
        // gives "1MB"; the default DecimalFormat also groups digits, so 1000 prints as
        // "1,000Bytes" in an English locale.
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            // The first threshold the size is below picks the unit, so each branch only sees sizes
            // of at least the previous unit.
            if ( sizeInBytes < SPACE_KB )
            {
                return nf.format(sizeInBytes) + "Bytes";
            }
            else if ( sizeInBytes < SPACE_MB )
            {
                return nf.format(sizeInBytes/SPACE_KB) + "KB";
            }
            else if ( sizeInBytes < SPACE_GB )
            {
                return nf.format(sizeInBytes/SPACE_MB) + "MB";
            }
            else if ( sizeInBytes < SPACE_TB )
            {
                return nf.format(sizeInBytes/SPACE_GB) + "GB";
            }
            else
            {
                return nf.format(sizeInBytes/SPACE_TB) + "TB";
            }
        }
        catch (Exception e)
        {
            // Any formatting exception yields the bare string "0" with no unit.
            return "0";
        }

    }
    /**
     * Builds and shows the dialog for one track: "Download" spends coins and enqueues the file,
     * "Play" streams the URL through the media session.
     */
    private void buildConfirmDownloadDialog(final String url,final String fileName){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View confirmDownload = inflater.inflate(R.layout.alert_note_layout, null);
        alertDialogBuilder.setView(confirmDownload);

        // Fill for dialog.
        final EditText editTitle = confirmDownload.findViewById(R.id.fileNane);
        // The prefilled name can be edited; the edited text becomes both the download title and
        // the file name under Downloads.
        editTitle.setText(fileName);


        // setup a dialog window

        alertDialogBuilder.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        sharedPrefernces = PreferenceManager.getDefaultSharedPreferences(getContext());
                        counter = sharedPrefernces.getInt("AD_COUNT",0);
                        editor = sharedPrefernces.edit();
                        // Only a positive balance allows a download; zero or less falls through to
                        // the rewarded-video prompt.
                        if (counter > 0 ) {

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            // Cookies the WebView cookie store holds for this URL are sent with
                            // the request under the header name "cookies".
                            String cookies = CookieManager.getInstance().getCookie(url);
                            try {
                                request.addRequestHeader("cookies", cookies);
                                request.setDescription("Downloading File...");
                                request.setTitle(editTitle.getText().toString());
                                request.allowScanningByMediaScanner();
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The file is written to the public Downloads directory using the
                                // edited name, not the suggested one.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,editTitle.getText().toString());
                                final DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                // This id is read by onDownloadComplete. The polling thread below
                                // keeps its own copy, and the activity, since a later download
                                // changes downloadID and a detached fragment has no activity.
                                downloadID =  dm.enqueue(request);
                                final long pollID = downloadID;
                                final FragmentActivity activity = getActivity();
                                Toast.makeText(getContext(),"Downloading...\n"+editTitle.getText().toString(),Toast.LENGTH_LONG).show();

                                    // Polling runs off the main thread because DownloadManager
                                    // queries hit a content provider; the thread ends when the
                                    // download succeeds, fails or its row disappears.
                                    new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean downloading = true;

                                        while (downloading) {
                                            DownloadManager.Query query = new DownloadManager.Query();
                                            query.setFilterById(pollID);
                                            Cursor cursor = dm.query(query);
                                            if (!cursor.moveToFirst()) {
                                                // The download was removed, nothing left to track.
                                                cursor.close();
                                                break;
                                            }

                                                // Both sizes are read as int, so they fit only files
                                                // below 2 GB.
                                                final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                                            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                            // Paused, pending and running states keep the loop
                                            // going; only success or failure stop it, after this
                                            // last pass still updates the views.
                                            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                                                downloading = false;
                                            }
                                            // For 512000 of 2048000 bytes this gives 25, the value
                                            // set on the progress bar.
                                            final int dl_progress = (int) ((double)bytes_downloaded / (double)bytes_total * 100d);

                                            // Views may only be touched on the main thread.
                                            // progressBar and the text_ views are the ones
                                            // assigned by buildConfirmDownloadProgress.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The posted runnable runs on the main thread only
                                                    // after the current click handler returns, and that
                                                    // handler calls buildConfirmDownloadProgress first,
                                                    // so these views are already assigned when the first
                                                    // update runs.
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    text_total.setVisibility(View.VISIBLE);
                                                    text_downloaded.setVisibility(View.VISIBLE);

                                                    progressBar.setProgress( dl_progress  );
                                                    // downloaded and totall are static, so every
                                                    // instance of this fragment shares the latest
                                                    // formatted sizes.
                                                    downloaded =bytes2String(bytes_downloaded);
                                                    totall =   bytes2String(bytes_total);

                                                    status ="Download:    "+ downloaded+"/"+totall;

                                                    text_downloaded.setText(downloaded);
                                                    text_total.setText( totall);
                                                    // The dialog shows the suggested file name even if
                                                    // the user changed it before downloading.
                                                    text_name.setText(fileName);

                                                }
                                            });
                                            // Each pass opens a new cursor, so it is closed at the
                                            // end of every iteration.
                                            cursor.close();
                                        }
                                    }
                                }).start();
                                    // Each download costs two coins; a balance of 5 is saved and
                                    // shown as 3.
                                    int value = counter -2;

                                editor.putInt("AD_COUNT", value);
                                editor.apply();
                                // The toast shows the balance that remains after this deduction.
                                Toast.makeText(getContext(),value+" Coins  Remain", Toast.LENGTH_LONG).show();
                                // Built after the thread starts; this is safe because the thread's
                                // view updates are queued behind this handler on the main thread.
                                buildConfirmDownloadProgress();

                            }
                            catch (Exception e){
                                // Only exceptions thrown while building or enqueueing the request
                                // land here, and before the deduction, so no coins are taken then;
                                // failures inside the polling thread are not caught here.
                                Toast.makeText(getContext(),"Download failed",Toast.LENGTH_LONG).show();
                            }
                        }
                        else {

                            // Shown when the stored balance is zero or less.
                            buildWatchVideos();
                        }

                        // Runs after either branch, so the confirm dialog closes whether a
                        // download started, failed or the video prompt appeared.
                        dialog.dismiss();
                    }
                });
        // Play needs both a network connection and a connected controller; without the controller
        // the tap only saves the name.
        alertDialogBuilder.setNegativeButton("Play", (dialog, which) -> {
            if (isOnline()) {

                // The URL itself serves as the media id. Until the browser connects there is no
                // controller to play it through.
                if (mMediaControllerCompact != null)
                    mMediaControllerCompact.getTransportControls().playFromMediaId(url,null);
                // Saves the track's file name under "Names" in the default shared preferences.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.putString("Names",fileName);
                editor.apply();
            } else {
                Toast.makeText(getContext(),"No internet Connection",Toast.LENGTH_LONG).show();
            }
           dialog.dismiss();
        });


        // create the dialog
        confirmDownloadDialog = alertDialogBuilder.create();

        // show it
        confirmDownloadDialog.show();


    }
    private ProgressBar progressBar;
    /**
     * Builds and shows the progress dialog and assigns the view fields that the polling thread's
     * updates write into.
     */
    private  void buildConfirmDownloadProgress(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from( getContext());
        View confirmDownload = inflater.inflate(R.layout.alert_download, null);
        alertDialogBuilder.setView(confirmDownload);
        // These lookups replace the previous dialog's views, so a newer download's progress dialog
        // takes over updates from any thread still polling.
        progressBar = confirmDownload.findViewById(R.id.determinateBar2);
        text_downloaded= confirmDownload.findViewById(R.id.remain_download);
        text_total= confirmDownload.findViewById(R.id.total_download);
        text_name = confirmDownload.findViewById(R.id.tst);

        alertDialogBuilder.setPositiveButton("close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // The negative button has an empty label and only dismisses the dialog.
        alertDialogBuilder.setNegativeButton("", (dialog, which) -> {
            dialog.dismiss();
        });


        // create the dialog
        getConfirmDownloadProgress = alertDialogBuilder.create();

        // show it
        getConfirmDownloadProgress.show();


    }

    // rewarded videos

    private void buildWatchVideos () {
        // Offers the rewarded-video screen when there are no coins left; Cancel only dismisses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(
                "Thanks!");
        alertDialogBuilder.setMessage("Please Watch 15 seconds video to get Coins for Downloading");

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton("Start", (dialog, id) -> {
            // Opens RewardedActivity on top of the current activity; this fragment's balance is
            // read again at the next Download click.
            Intent intent = new Intent(getContext(),RewardedActivity.class);
            startActivity(intent);
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) ->dialog.dismiss());

        // create alert dialog
        confirmWatch = alertDialogBuilder.create();
        confirmWatch.show();
    }



    // CONNECTION CALL BACK.
    private MediaBrowserCompat.ConnectionCallback mMediaBrowserConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            try {
                // Needs the session token, which exists only once the browser has connected; any
                // exception here is swallowed and leaves the controller null.
                mMediaControllerCompact = new MediaControllerCompat(getActivity(),
                        mMediaBrowserCompat.getSessionToken());
                mMediaControllerCompact.registerCallback(mMediaControlCompactCallback);
                // Storing the controller on the activity is what lets onDestroy find it through
                // getMediaController.
                MediaControllerCompat.setMediaController(getActivity(), mMediaControllerCompact);
            }catch (Exception ignored){
            }


        }
    };

}
