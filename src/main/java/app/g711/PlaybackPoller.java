/*
 * Refreshes a player's status through the plugin every 250 ms on the plugin's main handler.
 */
package app.g711;

public final class PlaybackPoller implements Runnable {
    PlaybackPoller(VideoPlayer videoPlayer, LiveMediaPlayerPlugin music) {
        this.player = videoPlayer;
        this.handler = music;
    }

    final VideoPlayer player;
    final LiveMediaPlayerPlugin handler;

    @Override
    public final void run() {
        // Clearing the polling flag stops the loop, since the runnable is not reposted.
        if (this.player.isPolling()) {
            LiveMediaPlayerPlugin.refreshPlayerStatus(this.handler, this.player);
            LiveMediaPlayerPlugin.getMainHandler(this.handler).postDelayed(this, 250L);
        }
    }
}
