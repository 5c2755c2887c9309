/*
 * Holds the action strings that start intents carry to the audio service, a notification channel
 * id and service notification id, and a helper that decodes the launcher icon as fallback album
 * art.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Constants {
    public interface ACTION {
        String MAIN_ACTION = "action.main";
        String PLAY_ACTION = "action.play";
        String PAUSE_ACTION = "action.pause";
        String STARTFOREGROUND_ACTION = "action.startforeground";
        String STOPFOREGROUND_ACTION = "action.stopforeground";
        String CLOSE_ACTION = "action.close";
        String NOTIFICATION_CHANNEL_ID = "ccom.cyvavan.service";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    /**
     * Returns null instead of throwing when decoding fails, since both Error (such as running out
     * of memory) and Exception are caught.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher, options);
        } catch (Error | Exception ignored) {
        }
        return bm;
    }
}
