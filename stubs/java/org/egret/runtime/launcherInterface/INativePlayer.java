package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret native runtime (not served): holds the type of the callbacks the app
 * registers for messages from the game.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
