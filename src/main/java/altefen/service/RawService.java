/*
 * Plays one raw audio resource through a MediaPlayer, either once or looping. Looping is done by
 * the completion listener, which restarts the player while isCyc is set and the static isMute flag
 * is clear. Both start methods set isCyc and do nothing when muted.
 */
package altefen.service;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

public class RawService {
    private MediaPlayer player;
    private boolean     isCyc     = false;
    private Activity    activity;
    private Context     context;
    /**
     * Static, so muting affects every instance; a running loop also stops at its next completion.
     */
    public static  boolean     isMute = false;

    public RawService(Activity activity, int file_id) {
        this.activity = activity;
        getMadiaPlayer(activity, file_id);
    }

    public RawService(Context context, int file_id) {
        this.context = context;
        getMadiaPlayer(context, file_id);
    }

    /**
     * MediaPlayer.create returns an already prepared player, so start() can be called directly.
     */
    private void getMadiaPlayer(Activity activity, int file_id) {
        player = MediaPlayer.create(activity, file_id);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isCyc && !isMute)
                    mp.start();
            }
        });
    }

    private void getMadiaPlayer(Context context, int file_id) {
        player = MediaPlayer.create(context, file_id);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (isCyc && !isMute)
                    mp.start();
            }
        });
    }

    /**
     * Only clears the loop flag, so the current play-through runs to its end and is not restarted.
     */
    public void stop() {
        isCyc = false;
    }

    public void startOne() {
        if (!isMute) {
            isCyc = false;
            player.start();
        }
    }

    public void startCyc() {
        if (!isMute) {
            isCyc = true;
            player.start();
        }
    }
}
