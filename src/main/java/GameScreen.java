/*
 * Base full-screen canvas that hands painting to a subclass, routes sound, vibration and backlight
 * requests through one static command() switch, and maps keypad and negative key codes to game
 * actions. Static tables hold two bitmap fonts and per-size layout numbers. Loading the class
 * loads both font images, and each constructor registers three MIDI tracks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen extends Canvas {
	public static int width = 176;
	public static int height = 220;
	/**
	 * Computed once at class load, giving 88 for the default width; later changes to width do not
	 * update it.
	 */
	static final int halfWidth = width/2;
    static String errorLog;

	// Commands accepted by command()
	static final int PLAY = 0;
	static final int VIBRATE = 1;
	static final int FLASH = 2;
	static final int STOP = 8;
	static final int RESUME = 16;
	static final int VOLUME = 32;

	/**
	 * Each new screen registers the same three names again, and the Hashtable put replaces the
	 * earlier entries. Loop count -1 repeats t1 indefinitely; the other two play once.
	 */
	public GameScreen() {
		setFullScreenMode(true);
		sound.registerSound("t1","/t1","audio/midi",true,-1);
		sound.registerSound("go","/ll","audio/midi",true,1);
		sound.registerSound("co","/wi","audio/midi",true,1);
	}

    protected final void paint( Graphics graphics ) { paintGame( graphics ); }

    protected abstract void paintGame( Graphics g );

    static final char[] lChars =
    	{(char)0,' ','(',')',',','-','.','0','1','2','3','4','5','6','7','8','9',
    	'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
    	'/','@','!','\u00a1'};
    static final short[] lOffsets =
	{0,0,2,7,12,15,20,23,29,35,41,47,53,59,65,71,77,83,89,95,101,107,113,119,125,131,136,142,148,154,162,169,175,181,187,193,199,206,212,218,226,232,238,244,251,258,261,264};

  static final char[] mChars =
  {(char)0,'\n',' ','!','.','0','1','2','3','4','5','6','7','8','9','?','A',(char)9,'B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',(char)9,'Q','R','S','T','U','V','W','X','Y','Z','{','\u00a1','|'};
  static final short[] mOffsets =
  {0,0,12,14,18,22,33,41,51,61,71,81,92,102,112,122,132,143,155,166,177,188,198,208,219,229,237,248,258,266,278,288,298,309,310,321,331,341,353,363,373,385,397,409,420,433,437	};


    // Name, Image, char array character placement, short array x offset, integer height
	static Object[] lFont = {"lfont", GameMIDlet.loadImage("lfont"), lChars, lOffsets,new Integer(11)};
    /**
     * Like lFont, built at class load through loadImage, so the image slot holds null if the PNG
     * cannot be loaded.
     */
    static Object[] mFont = {"mfont", GameMIDlet.loadImage("mfont"), mChars, mOffsets,new Integer(16)};

	static final String[]       menuJ = {"0","1","2","3","4"};
	static final String[]       menuS = {"0","1","2","3","4"};
	static final String[]       menuA = {"0","1","2","3","4"};

	static final int[][] sizes   =  {{25,13,56},{23,8,47},{19,12,47},{18,7,41},{15,6,43}};
	static final int[][] widths  = {{7,7,8,11,13,9},{6,6,6,10,11,9},{5,5,7,8,9,7},{5,5,7,9,9,8},{5,5,6,6,9,4}};
	/**
	 * Each row is the running sum of the matching widths row: widths 7, 7, 8, 11, 13 give 0, 7,
	 * 14, 22, 33, 46.
	 */
	static final int[][] offsets = {{0,7,14,22,33,46},{0,6,12,18,28,39},{0,5,10,17,25,34},{0,5,10,17,26,35},{0,5,10,16,22,31}};
	static final int[][][] frames =  {{{-7,2,-1,2,24,2},{18,2,19,2,-6,2},{9,10,9,11,9,-14},{9,-15,8,-11,8,14}},
			{{-5,2,-1,2,22,2},{17,2,17,2,-5,2},{7,9,8,10,8,-13},{7,-14,7,-9,7,14}},
			{{-5,1,-1,1,18,1},{14,1,14,1,-5,1},{6,8,6,8,6,-9},{6,-11,6,-7,6,12}},
			{{-5,0,-1,0,17,0},{13,0,13,0,-4,0},{5,6,5,7,5,-11},{5,-12,5,-8,5,10}},
			{{-5,1,-1,1,14,1},{10,1,10,1,-5,1},{5,7,4,7,4,-8},{5,-8,5,-7,5,8}}};
	static final int[] frameCounts = { 13, 12, 11, 11, 9 };


	/**
	 * Index 0 gates PLAY and RESUME for any positive value; index 1 gates VIBRATE and index 2
	 * gates FLASH, but only when the value is 1.
	 */
	static byte[] soundFlags = {1,1,1,-1,1};

	static byte[] stepsA = {0,1,3,4};
	static byte[] stepsB = {0,1,3,4,5,6};

	static int mode = 4;
	static SoundPlayer     sound   = new SoundPlayer();
	static String lastSound = null;

    /**
     * Dispatches on com by exact equality, so combined values such as STOP|RESUME match no branch.
     * STOP runs regardless of the flags, RESUME replays the last name passed to PLAY, VOLUME
     * passes i as the level index, and j is the duration for VIBRATE and FLASH. Exceptions are
     * appended to errorLog.
     */
    static final void command(int com, String call, int i, int j) {
   	 	try {
   	 		if (com == VIBRATE) {
   	 			if (soundFlags[1]==1) try {
             	    GameMIDlet.display.vibrate(j);
             	} catch (Exception e) {}
   	 		} else if (com == PLAY) {
   	 			if (soundFlags[0]>0) {
   	 				lastSound = call;
   	 				sound.play(call);
   	 			}
   	 		} else if (com == FLASH) {
   	 			if (soundFlags[2]==1) GameMIDlet.display.flashBacklight(j);
   	 		} else if (com == STOP) {
   	 			GameMIDlet.display.vibrate(0);
   	 			sound.stop();
   	 		} else if (com == RESUME) {
   	 			if (lastSound != null&&soundFlags[0]>0) sound.play(lastSound);
   	 		} else if (com == VOLUME) {
   	 			sound.setVolume((byte)i);
	} } catch (Exception e) { errorLog += e.getMessage() + "^"; }
    }

	/**
	 * Keypad 5, 2, 8, 4, 6 and codes -5, -1, -2, -3, -4 map in that order to FIRE, UP, DOWN, LEFT,
	 * RIGHT; any other code is returned as is.
	 */
	public final int getGameAction(int keyCode) {
		int a = keyCode;
		if (keyCode==KEY_NUM5||keyCode==-5) a = FIRE;
		else if (keyCode==KEY_NUM2||keyCode==-1) a = UP;
		else if (keyCode==KEY_NUM8||keyCode==-2) a = DOWN;
		else if (keyCode==KEY_NUM4||keyCode==-3) a = LEFT;
		else if (keyCode==KEY_NUM6||keyCode==-4) a = RIGHT;
		return a;
	}
}
