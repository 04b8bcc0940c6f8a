/*
 * Keeps a name-keyed registry of sound sources and plays one of them at a time through
 * currentPlayer, closing the previous player before loading the next. Each registry entry is an
 * Object array of source, content type, loop flag, loop count and the last created Player. load()
 * fills that last slot, which stopAll() later walks. The static soundOn and volume gate playback
 * and set the level for each sound.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener
{
	 static byte soundOn = 1;
	 /**
	  * Indexed by volume, so valid levels are 0 to 3; the default of 2 gives 48.
	  */
	 static byte[] volumeLevels = {0,16,48,127};
	 static byte volume    = 2;
	 static String pendingName = "";

	 Hashtable players = new Hashtable();

	 String currentName = "";
	 Player currentPlayer;
	 boolean loop = true;

	 public final void stopAll()
	 {
		   Enumeration pnames = players.keys();
		   while ( pnames.hasMoreElements() ) {
				try {
					Player plyr = (Player) ((Object[]) players.get ( pnames.nextElement() ))[4];
					plyr.stop();
					plyr.deallocate();
					plyr.close();
				} catch (Exception e) { }
		   }
	 }

	 public final void registerSound(String name, String file, String ct, boolean loop, int loopCount)
	 {
		 Object[] entry = { file, ct, new Boolean(loop), new Integer(loopCount) , null};
		 players.put(name,entry);
	 }

	 public final void play(String name)
	 {
		if (soundOn==1) {
			System.out.println("Sound on "+currentName+" player " + currentPlayer + " name " + name);
	    	// A new name always replaces the current player. The same name restarts only when no
	    	// player exists or it has closed, so repeated plays of a running track do nothing.
	    	if (!currentName.equals(name)) {
	    		try {
		    		if (currentPlayer!=null) {
		    			currentPlayer.stop(); currentPlayer.deallocate(); currentPlayer.close(); System.gc();
		    		}
	    			// If load returns null, start throws and is logged, but currentName is already
	    			// set, so the next play of that name retries through the null-player branch.
	    			currentName = name; currentPlayer = load(name); currentPlayer.start();
	    		} catch (Exception e) { System.err.println("play (stop) "+e); }
	    	} else if (currentPlayer==null ||
	    			   currentPlayer.getState()==Player.CLOSED) {
	    		try {
		    		if (currentPlayer!=null) {
		    			currentPlayer.stop(); currentPlayer.deallocate(); currentPlayer.close(); System.gc();
		    		}
		    		currentName = name; currentPlayer = load(name); currentPlayer.start();
	    		} catch (Exception e) { System.err.println("play (stop) "+e); }
	    	}
		}
	 }
	 public final void setVolume(byte vol) {
     	volume = vol;
     	// Zero stops playback; positive values change the level of the current player only, and
     	// the stored volume applies to later loads.
     	if (vol==0) stop();
     	else if (currentPlayer!=null&&vol>=0) try {
     		((VolumeControl)currentPlayer.getControl("VolumeControl")).setLevel(volumeLevels[vol]);
         } catch (Exception e) {}
	 }
	 public final Player load(String name) {
		 Player player = null;
		 try {
			 Object[] entry = (Object[])players.get(name);
			 // Load resources through the String class
			 InputStream istream = null;
			 // A String source is read as a classpath resource; anything else must already be a
			 // ByteArrayInputStream.
			 if (entry[0] instanceof String) {
				 istream = "a".getClass().getResourceAsStream((String)entry[0]);
			 } else {
				 istream = (ByteArrayInputStream)entry[0];
			 }
	    	 player = Manager.createPlayer(istream,(String)entry[1]);
	    	 entry[4] = player;
	    	 player.addPlayerListener(this);

	    	 player.realize();
	    	 player.prefetch();
	    	 loop = ((Boolean)entry[2]).booleanValue();
	    	 player.setLoopCount(((Integer)entry[3]).intValue());
	    	 ((VolumeControl)player.getControl("VolumeControl")).setLevel(volumeLevels[volume]);
		 } catch (Exception e) {  System.err.println(name+"Add Sound "+e); }
		 return player;
	 }
	 public final void stop()
	 {
		if (currentPlayer!=null) try {
			currentPlayer.stop();
			currentPlayer.deallocate();
			currentPlayer.close();
			currentPlayer = null;
			currentName = "";
		} catch (Exception e) { System.err.println("stop "+e); }
	 }
	 public final void playerUpdate(Player player, String event, Object data)
	 {
	 	 if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
	 		 loop = true;
	 	 }
	 }
}
