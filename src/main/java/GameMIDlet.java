/*
 * Runs the application lifecycle: it creates the shared Display and Game once, stops sound on
 * pause, and saves and releases players on destroy. It also offers static helpers used elsewhere:
 * record-store reads, background record writes flagged through Game.writing, and a name-keyed PNG
 * image cache.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameMIDlet extends MIDlet {
	static Game game;
	static Display display;
	String allLocales = "en,de,fr,it,es,pt";
	String locales = allLocales;
	String language = "en";
	String encoding = "iso-8859-1";

	protected final void startApp() {
		if (display == null) display = Display.getDisplay(this);
		// A locales value shorter than two characters throws here; the catch leaves language and
		// encoding at their defaults and Game is still created.
		if (game == null) {
			try {
				String l = getAppProperty("ikkyoulocales");
				if (l != null) locales = l;
				language = locales.substring(0,2).toLowerCase();
				encoding = getAppProperty("ikkyouencoding");
				if (encoding==null||encoding.equals("")) encoding = "iso-8859-1";
			} catch (Exception e) { }
	  		game = new Game(this);
	  	}
		display.setCurrent(game);
	}
	protected final void pauseApp() {
		if (game != null) {
			GameScreen.command(GameScreen.STOP, null, -1, -1);
			game.pause();
		}
	}
	protected final void destroyApp(boolean unconditional) {
		if (game != null) Game.saveAndStop();
		GameScreen.sound.stopAll();
		notifyDestroyed();
	}
	/**
	 * Opens the store without creating it, so a missing store or record yields null.
	 */
	public final static byte[] readRecord(String name , int id)
	{
		RecordStore store = null;
		byte[] retval = null;
		try {
			store = RecordStore.openRecordStore( name , false );
		} catch ( RecordStoreException rex ) {
			System.out.println( rex.getMessage() );
		}
		if ( store != null ) {
			try {
				retval = store.getRecord( id );
				store.closeRecordStore();
			} catch ( Exception e ) { System.out.println( e.getMessage() );}
		}
		return retval;
	}
	/**
	 * Returns at once; Game.writing stays true until the thread has closed the store.
	 */
	public final static void writeRecord(String name , byte[] record , int id) {
		Game.writing = true;
		new Thread(new RecordWriter(name,id,record)).start();
	}

	static Hashtable imageCache;

	/**
	 * Failed loads return null and are not cached, so the next call for that name tries again.
	 */
	public final static Image loadImage(String name)
	{
		 if ( imageCache == null ) imageCache   = new Hashtable();
		 Image image = null;
		 try {
			 image = (Image) imageCache.get(name);
			 if ( image == null ) {
				 String imgname = "/"+name+".png";
				 image = Image.createImage(imgname);
				 imageCache.put(name, image);
				 System.out.println("Name is " + imgname + " Image is "+ image);
			 }
		 } catch(Exception e) {
		 }
		 return image;
	}
}
