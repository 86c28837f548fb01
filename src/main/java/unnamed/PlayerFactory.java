/*
 * Builds a media Player of the given content type from an in-memory byte array and takes it
 * through realize and prefetch.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import multime.MultiME;

public final class PlayerFactory {

 static {
  MultiME.classLoaded("ce");
 }

 /**
  * Any failure is dropped: the result may be null if creation failed, or a player in whatever
  * state it reached, so callers must check both.
  */
 static Player createPlayer(byte[] data, String type) {
  Player player=null;
  ByteArrayInputStream bais=null;
  try {
   bais=new ByteArrayInputStream(data);
   player=Manager.createPlayer(bais, type);
   player.realize();
   player.prefetch();
  } catch (Exception ex) {
   // the player is returned as far as it got set up
  } finally {
   if (bais!=null) try { bais.close(); } catch (IOException ex) {}
  }
  return player;
 }

 public static void staticClinitSuperClone() {
  MultiME.classLoaded("ce");
 }

 public static void staticSuperCleaningRoutine() {}
}
