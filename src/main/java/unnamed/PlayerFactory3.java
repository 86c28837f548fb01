/*
 * Builds a media Player from in-memory data of the given type, realized and prefetched before it
 * is returned.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import multime.MultiME;

public final class PlayerFactory3 {

    static {
        MultiME.classLoaded("x");
    }

    static Player createPlayer(byte[] data, String mimeType) {
        Player player = null;
        ByteArrayInputStream input = null;

        // Any failure is swallowed: the result is null if the player could not be created,
        // otherwise a player that may have stopped short of prefetch.
        try {
            input = new ByteArrayInputStream(data);
            player = Manager.createPlayer(input, mimeType);
            player.realize();
            player.prefetch();
        } catch (Exception ignored) {
        } finally {
            // The stream is closed whether or not creation succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }

        }

        return player;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("x");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
