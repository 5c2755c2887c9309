/*
 * Plays one audio source in the background and exposes it through a media session, so system media
 * controls, notification buttons and service start intents all drive the same MediaPlayer. A media
 * id from the session becomes the player's data source and is prepared asynchronously. onPrepared
 * then requests audio focus, publishes the playing state and metadata, starts the player and posts
 * the notification. Play, pause and close arrive either as session callbacks or as start actions,
 * and both routes lead into handlePlayRequest, handlePauseRequest and stopRequest, which share the
 * paused flag and notification id 1. onCreate must build the session and player first, because
 * most later paths use both.
 */
package com.cyvavan.celestialhymns;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.util.List;

public class BackgroundAudioService extends MediaBrowserServiceCompat
        implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener {
    /**
     * Created in initMediaPlayer. It is replaced by a fresh instance when setting a data source
     * throws IllegalStateException, and it is set to null in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Created in initMediaSession. Its token is handed to the browser service and to both
     * notification styles.
     */
    private MediaSessionCompat mMediaSessionCompact;
    private MediaControllerCompat mController;
    private MediaSessionCompat.Token freshToken;
    private MediaControllerCompat.TransportControls mTransportControls;
    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;
    private int updateTime;
    private int updateSpeed;
    /**
     * Set by handlePauseRequest and cleared by handlePlayRequest and onPrepared. handlePlayRequest
     * resumes the player only when this is true, and regaining focus restarts playback only when
     * it is false.
     */
    private boolean paused;
    private long state;
    private boolean mStarted;
    private int mCurrentState;
    private int ms;

    private final SparseArray<PendingIntent> mIntents = new SparseArray<>();
    /**
     * Routes session transport commands (play, pause, stop, seek, play by media id) into the same
     * handlers that the service's start actions use.
     */
    private MediaSessionCompat.Callback mMediaSessionCompatCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
            // The media id is passed straight to setDataSource as a path or URL. setDataSource
            // throws IllegalStateException unless the player is idle, for example after an earlier
            // track was stopped. The outer catch then discards that player, builds a fresh one and
            // retries once.
            try {
                try {
                    mMediaPlayer.setDataSource(mediaId);
                }
                catch (IOException e)
                {
                    return;
                }
            }
            catch (IllegalStateException e)
            {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                initMediaPlayer();
                try {
                    mMediaPlayer.setDataSource(mediaId);
                }
                catch (IOException ex)
                {
                    return;
                }
            }
            // A media id that cannot be opened returned above. Preparation is asynchronous, and
            // playback only starts in onPrepared.
            handleFromPlayFromMediaId();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            handlePlayRequest();
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onPause() {
            super.onPause();
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            super.onStop();
            stopRequest();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            // Session positions are long milliseconds, while MediaPlayer.seekTo takes an int, so
            // the position is narrowed.
            mMediaPlayer.seekTo((int) pos);
        }
    };
    private BroadcastReceiver mNoisyReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction());
        }
    };

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // A non-null root accepts the connecting client whatever its package; the app name serves
        // only as the root id.
        return new BrowserRoot(getString(R.string.app_name), null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // No browsable items are offered. Clients control playback through the session rather than
        // by browsing.
        result.sendResult(null);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart delivers a null intent
        if (intent != null && intent.getAction() != null) {
            // These action strings match the PendingIntents built in showPlayingNotification, so
            // notification buttons arrive here.
            if (intent.getAction().equals(Constants.ACTION.PLAY_ACTION)) {
                handlePlayRequest();
            } else if (intent.getAction().equals(Constants.ACTION.PAUSE_ACTION)) {
                handlePauseRequest();
            } else if (intent.getAction().equals(Constants.ACTION.CLOSE_ACTION)) {
                stopRequest();
            }
        }
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The session comes first so that its token is set during onCreate, as browser clients
        // need it to connect. Next comes the player, then the receiver for audio becoming noisy.
        initMediaSession();
        initMediaPlayer();
        initNoisyReceiver();
    }


    @Override
    public void onAudioFocusChange(int audiofocus) {
        // Focus changes arrive on the listener registered by successfullyRetrievedAudioFocus.
        switch (audiofocus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                //resume
                if (mMediaPlayer != null) {
                    // Regaining focus restarts the player if it is not running, unless the user
                    // paused it, and undoes any ducking.
                    if (!mMediaPlayer.isPlaying() && !paused)
                        mMediaPlayer.start();
                    mMediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss stops the player rather than pausing it, so it must be prepared
                // again before start can succeed.
                if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A transient loss pauses the player without setting paused. A later
                // AUDIOFOCUS_GAIN therefore sees paused false and restarts playback on its own.
                mMediaPlayer.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking drops both channels to 30% volume. AUDIOFOCUS_GAIN restores them to 1.0.
                if (mMediaPlayer != null) mMediaPlayer.setVolume(0.30f, 0.30f);
                break;
        }
    }

    /**
     * Builds the session metadata from two values in the default shared preferences, joined with a
     * space into the subtitle. For example, "Names" = "Hymn" and "Chapter" = "12" give "Hymn 12".
     * With neither stored, the subtitle is a single space.
     */
    private void initMediaSessionMetadata() {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        //Notification icon in card
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String name = pref.getString("Names", "");
        String chapter = pref.getString("Chapter", "");
        String title = name + " " + chapter;
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, BitmapFactory.decodeResource(getResources(), R.drawable.ic_music));

        //notification large icon
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.drawable.ic_music));

        //lock screen icon small art
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.drawable.ic_music));

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Now Playing");
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, title);
        // The session always describes a single item: track 1 of 1.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);
        // getDuration is only valid on a prepared player, which is why this method runs from
        // onPrepared, after start.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mMediaPlayer.getDuration());

        mMediaSessionCompact.setMetadata(metadataBuilder.build());
    }
    /**
     * Rebuilds notification 1 with a play/pause toggle that matches the player's current state,
     * plus Close. Posting under the same id replaces any earlier notification.
     */
    private void showPlayingNotification() {
    NotificationCompat.Builder builder = MediaStyleHelper.from(BackgroundAudioService.this,mMediaSessionCompact);
        // When the helper yields no builder, nothing is posted and any existing notification stays
        // as it is.
        if (builder == null){
            return;
        }
        Intent intent = new Intent(BackgroundAudioService.this,BackgroundAudioService.class);
        intent.setAction(Constants.ACTION.PLAY_ACTION);
        // All three PendingIntents share request code 0 but differ by action, so they stay
        // distinct. Their actions are the ones onStartCommand handles.
        PendingIntent pendingIntent = PendingIntent.getService(BackgroundAudioService.this,0,intent,0);
        Intent pause = new Intent(BackgroundAudioService.this,BackgroundAudioService.class);
        pause.setAction(Constants.ACTION.PAUSE_ACTION);
        PendingIntent pausePending = PendingIntent.getService(BackgroundAudioService.this,0,pause,0);
        Intent close = new Intent(BackgroundAudioService.this,BackgroundAudioService.class);
        close.setAction(Constants.ACTION.CLOSE_ACTION);
        PendingIntent closePending = PendingIntent.getService(BackgroundAudioService.this,0,close,0);

        // Exactly one of Pause or Play is added, so the toggle is always action 0, which is the
        // action setShowActionsInCompactView(0) shows in the compact view.
        if (mMediaPlayer.isPlaying()){
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_pause,"Pause",pausePending));
        }else {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_play,"Play",pendingIntent));
        }
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_collapse,"Close",closePending));
        // The cancel button and the Close action share closePending, so both reach stopRequest
        // through onStartCommand.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mMediaSessionCompact.getSessionToken()).setShowActionsInCompactView(0).setShowCancelButton(true).setCancelButtonIntent(closePending));

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(BackgroundAudioService.this);
        notificationManagerCompat.notify(1,builder.build());
    }
    /**
     * Posts under the same id 1 as showPlayingNotification. Its buttons carry media-button
     * PendingIntents for play/pause and stop instead of the service's own action strings.
     */
    private void showPauseNotification() {
        NotificationCompat.Builder builder = MediaStyleHelper.from(BackgroundAudioService.this, mMediaSessionCompact);
        if (builder == null) {
            return;
        }
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_pause, "Play", MediaButtonReceiver.buildMediaButtonPendingIntent(BackgroundAudioService.this, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Close", MediaButtonReceiver.buildMediaButtonPendingIntent(BackgroundAudioService.this, PlaybackStateCompat.ACTION_STOP)));

        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mMediaSessionCompact.getSessionToken()).setShowActionsInCompactView(0).setShowCancelButton(true).setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(BackgroundAudioService.this, PlaybackStateCompat.ACTION_STOP)));
        builder.setSmallIcon(R.mipmap.ic_launcher);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(BackgroundAudioService.this);
        notificationManagerCompat.notify(1, builder.build());
    }
    /**
     * The state is a PlaybackStateCompat constant: STATE_PLAYING, STATE_PAUSED or STATE_STOPPED.
     * The position is read from the player and the speed is fixed at 1. The actions are the ones
     * onPrepared offers.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |PlaybackStateCompat.ACTION_PLAY_PAUSE);
        playbackstateBuilder.setState(state, mMediaPlayer.getCurrentPosition(), 1.0f);

        mMediaSessionCompact.setPlaybackState(playbackstateBuilder.build());
    }
    private void initMediaPlayer() {
        // A partial wake lock keeps the CPU running while audio plays with the screen off. The
        // music stream matches the stream used in the focus request.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    private void initMediaSession() {
        ComponentName componentName = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        // MediaButtonReceiver is given as the session's media-button receiver component.
        mMediaSessionCompact = new MediaSessionCompat(getApplicationContext(), "Tag", componentName, null);

        mMediaSessionCompact.setCallback(mMediaSessionCompatCallback);
        // These flags let the session receive hardware media buttons and transport controls, both
        // of which reach mMediaSessionCompatCallback.
        mMediaSessionCompact.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);

        // The browser service needs this token before clients can connect through onGetRoot.
        setSessionToken(mMediaSessionCompact.getSessionToken());
    }
    private void initNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registered once in onCreate and unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(mNoisyReciver, intentFilter);
    }
    /**
     * Requests long-term music focus and makes this service the listener for later focus changes.
     * Only a granted result lets onPrepared start playback.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    /**
     * At the end of a track this releases focus, deactivates the session, removes notification 1
     * and stops the player. The player stays allocated, so the next onPlayFromMediaId hits
     * IllegalStateException on the stopped player and rebuilds it.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mMediaPlayer != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
            mMediaSessionCompact.setActive(false);
            NotificationManagerCompat.from(BackgroundAudioService.this).cancel(1);
            mMediaPlayer.stop();
        }
    }
    private void handleFromPlayFromMediaId() {
        // The prepared listener must be set before prepareAsync, because onPrepared is where
        // playback actually starts.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnCompletionListener(BackgroundAudioService.this);

    }
    /**
     * Resumes only after a pause request has set paused; otherwise it just clears the flag and
     * shows the toast. The notification is cancelled and reposted so its toggle now reads Pause.
     */
    private void handlePlayRequest() {
        if (paused) {
            setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            mMediaPlayer.start();
            NotificationManagerCompat.from(BackgroundAudioService.this).cancel(1);
            showPlayingNotification();
        }

        paused = false;
        Toast.makeText(this, "Audio Played", Toast.LENGTH_LONG).show();

    }
    /**
     * If the player is playing, this publishes the paused state, pauses the player and reposts the
     * notification with a Play toggle. paused is set and the toast shown even when nothing was
     * playing, so a later play request will still call start.
     */
    private void handlePauseRequest() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                mMediaPlayer.pause();
                NotificationManagerCompat.from(BackgroundAudioService.this).cancel(1);
                showPlayingNotification();
            }
        }
        paused = true;
        Toast.makeText(this, "Audio Paused", Toast.LENGTH_LONG).show();
    }
    /**
     * Teardown releases focus, unregisters the receiver and removes the notification, then stops
     * and releases the player before the session is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        unregisterReceiver(mNoisyReciver);
        NotificationManagerCompat.from(BackgroundAudioService.this).cancel(1);
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mMediaSessionCompact.release();
    }
    private void stopRequest() {
        // Acts only while the player is playing. A paused player is left paused with its
        // notification in place.
        if (mMediaPlayer.isPlaying()) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
            NotificationManagerCompat.from(BackgroundAudioService.this).cancel(1);
            setMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED);
            mMediaPlayer.stop();
            Toast.makeText(this, "Audio Stopped", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Runs once prepareAsync completes. If focus is refused, the prepared player is left unstarted
     * and no state is published.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if (!successfullyRetrievedAudioFocus()) return;
        Toast.makeText(this, "Audio Loading Please wait", Toast.LENGTH_LONG).show();
        // Publishes the supported actions first, then replaces them with the full playing state
        // and position via setMediaPlaybackState.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |PlaybackStateCompat.ACTION_PLAY_PAUSE);
        mMediaSessionCompact.setPlaybackState(stateBuilder.build());
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        mMediaSessionCompact.setActive(true);
        mMediaPlayer.start();
        initMediaSessionMetadata();
        // The notification is posted only if start actually left the player playing, so its toggle
        // shows Pause.
        if (mMediaPlayer.isPlaying())
            showPlayingNotification();
        paused = false;
    }
    private int getCurrentPostion() {

        return mMediaPlayer.getCurrentPosition();

    }
}
