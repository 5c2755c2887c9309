/*
 * Drives the music screen end to end: opening the list, streaming a row through
 * BackgroundAudioService, controlling it from notification actions and audio focus, downloading it
 * for coins, and earning coins from a reward. The nested shadows supply what Robolectric's media
 * and download classes lack. Transport calls go straight into the service's session callback,
 * session metadata is handed to every controller, and downloads finish on enqueue. Setup must run
 * before any test, because it builds the service, stores its callback for the shadows, binds it
 * for the media browser, and registers the stream's duration with the shadow player.
 */
package com.cyvavan.celestialhymns;

import static com.cyvavan.celestialhymns.HymnBookTest.follow;
import static com.cyvavan.celestialhymns.HymnBookTest.idle;
import static com.cyvavan.celestialhymns.HymnBookTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicTest.HostTransportControls.class, MusicTest.HostMediaSession.class,
        MusicTest.HostMediaController.class, MusicTest.HostDownloadManager.class})
public class MusicTest {
    /**
     * The host's part that Robolectric's MediaSession leaves out: the system hands a controller's
     * transport controls to the session's callback, and the session's metadata to its controllers.
     */
    @Implements(MediaController.TransportControls.class)
    public static class HostTransportControls {
        /**
         * Set in setup from the service's private callback, so any transport call made before
         * setup has nowhere to go.
         */
        static MediaSessionCompat.Callback session;

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            // The call is forwarded synchronously, so the service has already reacted to it when
            // the controller call returns.
            session.onPlayFromMediaId(mediaId, extras);
        }

        @Implementation
        protected void stop() {
            session.onStop();
        }
    }

    @Implements(MediaSession.class)
    public static class HostMediaSession extends ShadowMediaSession {
        /**
         * Shared by every session and controller in the run; setup resets it to null, so metadata
         * from an earlier test cannot reach a later one.
         */
        static MediaMetadata metadata;

        @Implementation
        protected void setMetadata(MediaMetadata sessionMetadata) {
            metadata = sessionMetadata;
        }
    }

    @Implements(MediaController.class)
    public static class HostMediaController extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            // Returns whatever the last session stored, whichever session this controller belongs
            // to, which holds because each test runs one service.
            return HostMediaSession.metadata;
        }
    }

    /**
     * Android's download rows give every column, where Robolectric's answer getInt with the status
     * alone; and here each download ends as soon as it is enqueued, with the size the test serves.
     */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {
        /**
         * A test sets this before enqueueing; left at 0, a download finishes with a size of 0
         * bytes.
         */
        static long servedBytes;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // super assigns the id and records the request. The request is then marked finished at
            // its full size, so any later query sees the final row at once: with 2 MiB served, the
            // total and the bytes so far are both 2097152.
            long id = super.enqueue(request);
            shadowOf(request).setTotalSize(servedBytes);
            shadowOf(request).setBytesSoFar(servedBytes);
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only these three columns are built, so a caller asking for any other column gets -1
            // from getColumnIndex.
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
            MatrixCursor rows = new MatrixCursor(columns);
            // The parent's cursor has already been filtered by the query's ids; this loop only
            // copies its rows into the full column set.
            Cursor downloads = super.query(query);
            while (downloads.moveToNext()) {
                rows.addRow(new Object[]{downloads.getInt(downloads.getColumnIndex(columns[0])),
                        downloads.getLong(downloads.getColumnIndex(columns[1])),
                        downloads.getLong(downloads.getColumnIndex(columns[2]))});
            }
            // The source cursor is closed here, and the caller owns the returned MatrixCursor.
            downloads.close();
            return rows;
        }
    }

    private static final String URL = "https://example.com/music/hymn1.mp3";
    // In milliseconds: the stream lasts three minutes. The shadow player reports this length and
    // completes once that much looper time has passed.
    private static final int DURATION = 180000;
    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    private BackgroundAudioService service;
    // Captured by the create listener, so it always holds the most recently constructed
    // MediaPlayer.
    private MediaPlayer player;

    /** Does the host's part: binds the media browser to the service and serves the hymn's URL. */
    @Before
    public void bindServiceAndServeMedia() throws ReflectiveOperationException {
        // The listener fires for every MediaPlayer the app constructs, so tests check the player
        // the service built last.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        service = Robolectric.buildService(BackgroundAudioService.class).create().get();
        // The private callback is read by its field name, so renaming that field breaks setup for
        // every test.
        Field callback = BackgroundAudioService.class.getDeclaredField("mMediaSessionCompatCallback");
        callback.setAccessible(true);
        HostTransportControls.session = (MediaSessionCompat.Callback) callback.get(service);
        HostMediaSession.metadata = null;
        // Any bindService call for this component receives this binder, so a media browser
        // connecting from an activity talks to this same service instance.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BackgroundAudioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Without this entry the shadow player would fail when the URL is set as its data source.
        // The second argument, a preparation delay of 0, lets preparation complete at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    // Opens the first section's first hymn and returns the MusicActivity that its music button
    // starts.
    private MusicActivity openMusic() {
        HymnsActivity hymns = openSection(0, 0);
        hymns.findViewById(R.id.music).performClick();
        return follow(hymns, MusicActivity.class);
    }

    /** Taps the first music row as a finger would and returns the dialog it opens. */
    private static AlertDialog tapFirstRow(MusicActivity music) {
        RecyclerView list = music.findViewById(R.id.playrecycler);
        View row = list.getChildAt(0);
        // The centre of the first row; a row 400 wide at x 0 is touched at x 200.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap goes through the list's touch dispatch as a down followed 10 ms later by an up,
        // so whatever listens to the list's touches receives a complete tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main-looper work the tap posted, so the dialog exists before it is read.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Notification notification() {
        // The service's notification uses id 1; this returns null once it has been cancelled or if
        // it was never posted.
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private PlaybackStateCompat playbackState() {
        // A new controller on each call reads the session's current state rather than a cached
        // one.
        return new MediaControllerCompat(application, service.getSessionToken()).getPlaybackState();
    }

    private int state() {
        return playbackState().getState();
    }

    private void play() {
        AlertDialog dialog = tapFirstRow(openMusic());
        // In this dialog the negative button plays the row and the positive button downloads it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private void command(String action) {
        // Delivers the action the same way a notification button's intent would, with flags 0 and
        // start id 1.
        service.onStartCommand(new Intent(application, BackgroundAudioService.class).setAction(action), 0, 1);
        idle();
    }

    @Test
    public void musicListShowsEveryRowAndConnects() {
        MusicActivity music = openMusic();
        RecyclerView list = music.findViewById(R.id.playrecycler);
        // Two rows, matching the two music rows the database test reads.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hymn 1", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Sample Choir", ((TextView) list.getChildAt(0).findViewById(R.id.body)).getText().toString());
        // The activity has a controller only after its media browser connected through the bound
        // service.
        assertNotNull(MediaControllerCompat.getMediaController(music));
    }

    @Test
    public void playStreamsTheRowInTheServiceWithItsNotification() {
        AlertDialog dialog = tapFirstRow(openMusic());
        // The suggested file name is the row's title with ".mp3" appended.
        assertEquals("Hymn 1.mp3", ((EditText) dialog.findViewById(R.id.fileNane)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Hymn 1.mp3", preferences.getString("Names", ""));
        assertTrue(player.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // The mask keeps only the pause bit, so this passes whenever pause is among the allowed
        // actions, whatever else is.
        assertEquals(PlaybackStateCompat.ACTION_PAUSE, playbackState().getActions() & PlaybackStateCompat.ACTION_PAUSE);
        MediaMetadataCompat metadata = new MediaControllerCompat(application, service.getSessionToken()).getMetadata();
        // The duration travels from the shadow player into the session's metadata, then to the
        // controller through HostMediaSession.
        assertEquals(DURATION, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        assertEquals("Pause", notification().actions[0].title.toString());
        assertEquals("Close", notification().actions[1].title.toString());
    }

    @Test
    public void playOfflineSaysSoAndPlaysNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        play();
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(notification());
    }

    @Test
    public void notificationControlsPauseResumeAndClose() {
        play();
        command(Constants.ACTION.PAUSE_ACTION);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        assertFalse(player.isPlaying());
        assertEquals("Play", notification().actions[0].title.toString());

        command(Constants.ACTION.PLAY_ACTION);
        assertTrue(player.isPlaying());
        assertEquals("Pause", notification().actions[0].title.toString());

        command(Constants.ACTION.CLOSE_ACTION);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertNull(notification());
    }

    @Test
    public void playThatCannotStartPlaysNothing() throws ReflectiveOperationException {
        // A track that cannot be opened.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));
        // The exception is thrown when the URL is set as the data source, so playing must leave
        // the player stopped and post no notification.
        play();
        assertFalse(player.isPlaying());
        assertNull(notification());

        // Play tapped, and the screen left, before the media browser has connected.
        shadowOf(application).declareComponentUnbindable(new ComponentName(application, BackgroundAudioService.class));
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        tapFirstRow(music.get()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(MediaControllerCompat.getMediaController(music.get()));
        music.destroy();
    }

    @Test
    public void theEndOfATrackCancelsItsNotification() {
        play();
        // Advancing past the duration lets the shadow player complete, and the service's
        // completion handling cancels the notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 1000));
        assertFalse(player.isPlaying());
        assertNull(notification());
    }

    @Test
    public void progressFiguresAreShownInTheirUnit() throws ReflectiveOperationException {
        // A private static method, invoked with a null receiver. Units step by 1024: 524288 bytes
        // is 512KB, 1572864 is 1.5MB, and 2147483648 is 2GB.
        Method bytes2String = MusicFragment.class.getDeclaredMethod("bytes2String", long.class);
        bytes2String.setAccessible(true);
        assertEquals("500Bytes", bytes2String.invoke(null, 500L));
        assertEquals("512KB", bytes2String.invoke(null, 512 * 1024L));
        assertEquals("1.5MB", bytes2String.invoke(null, 1536 * 1024L));
        assertEquals("2GB", bytes2String.invoke(null, 2L * 1024 * 1024 * 1024));
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() {
        play();
        // A transient loss pauses playback; regaining focus resumes only a pause that focus
        // caused.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // A pause the user made stays when the focus comes back.
        command(Constants.ACTION.PAUSE_ACTION);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
    }

    @Test
    public void downloadSpendsTwoCoinsAndShowsItsProgress() throws InterruptedException {
        // Starting with five coins makes the expected balance after a download 5 − 2 = 3.
        preferences.edit().putInt("AD_COUNT", 5).apply();
        MusicActivity music = openMusic();
        AlertDialog dialog = tapFirstRow(music);
        ((EditText) dialog.findViewById(R.id.fileNane)).setText("First hymn.mp3");
        // 2 MiB served, so both progress figures read "2MB".
        HostDownloadManager.servedBytes = 2 * 1024 * 1024;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        DownloadManager downloads = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager numbers its downloads from 0.
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("First hymn.mp3", shadowOf(request).getTitle().toString());
        assertEquals(URL, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/First hymn.mp3"));
        assertEquals(3, preferences.getInt("AD_COUNT", 0));
        assertEquals("3 Coins  Remain", ShadowToast.getTextOfLatestToast());

        // The polling thread fills the progress dialog from the download's row.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView remain = progress.findViewById(R.id.remain_download);
        // A background thread fills these fields, so the test polls up to 200 times at 10 ms each
        // (about 2 s), idling the looper each time so posted updates run.
        for (int wait = 0; wait < 200 && remain.getText().length() == 0; wait++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("2MB", remain.getText().toString());
        assertEquals("2MB", ((TextView) progress.findViewById(R.id.total_download)).getText().toString());
        // Bytes so far equal the total, so the bar reads 100.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.determinateBar2)).getProgress());
        assertEquals("Hymn 1.mp3", ((TextView) progress.findViewById(R.id.tst)).getText().toString());

        // Id 0 matches the single request recorded above, so the app's receiver treats it as its
        // own download.
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("DownLoad complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutCoinsOffersTheRewardedVideo() {
        // No AD_COUNT is stored, so the balance is too low and the download is refused.
        MusicActivity music = openMusic();
        tapFirstRow(music).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read through appcompat's alertTitle id because this is an appcompat dialog.
        assertEquals("Thanks!", ((TextView) thanks.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        follow(music, RewardedActivity.class);
    }

    @Test
    public void aRewardAddsItsCoins() {
        preferences.edit().putInt("AD_COUNT", 5).apply();
        RewardedActivity rewarded = Robolectric.setupActivity(RewardedActivity.class);
        TextView have = rewarded.findViewById(R.id.have);
        assertEquals("You have: 5 Coins", have.getText().toString());
        RewardItem tenCoins = new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 10;
            }
        };

        // A copy opened on top earns first; the earlier screen then adds to that total.
        rewarded.findViewById(R.id.english).performClick();
        // The copy on top adds its 10 coins to the stored 5, giving 15.
        follow(rewarded, RewardedActivity.class).onRewarded(tenCoins);
        assertEquals(15, preferences.getInt("AD_COUNT", 0));
        // The earlier screen adds 10 to the stored 15 rather than to the 5 it first showed, so it
        // must reread the preference before adding.
        rewarded.onRewarded(tenCoins);
        assertEquals(25, preferences.getInt("AD_COUNT", 0));
        assertEquals("You have: 25 Coins", have.getText().toString());
        // After a reward the watch button is hidden.
        assertEquals(View.GONE, rewarded.findViewById(R.id.watch).getVisibility());
    }
}
