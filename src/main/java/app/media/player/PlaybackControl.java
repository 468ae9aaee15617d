/*
 * Commands that drive a player's lifecycle, from preparing through release.
 */
package app.media.player;

public interface PlaybackControl {
    void prepare();
    void pause();
    void release();
    void start();

    void stop();
}
