/*
 * Drives one MicroEmulator session of the real game: start-up sound, a round won and then lost,
 * pause and resume, saving on exit and restoring in a new instance, sound gating, record storage
 * and image caching. Each step relies on the state the one before leaves, which the name-ordered
 * method sort keeps in sequence.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The real MIDlet in MicroEmulator's headless host; the tests run in order, as steps of one session
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest {
	@BeforeClass public static void start() {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
	}

	// true once c holds, within three seconds
	static boolean await(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 30 && !c.getAsBoolean(); i++) Thread.sleep(100);
		return c.getAsBoolean();
	}

	static int state(String sound) {
		return ((Player) ((Object[]) GameScreen.sound.players.get(sound))[4]).getState();
	}

	// presses the phone keys 2 (up), 8 (down), 4 (left), 6 (right), 5 (fire)
	static void keys(String keys) {
		// Each character's code is passed as the key code, which for '0' to '9' matches the
		// numeric key codes.
		for (int i = 0; i < keys.length(); i++) GameMIDlet.game.keyPressed(keys.charAt(i));
	}

	@Test public void step1Start() throws Exception {
		assertTrue(await(() -> GameMIDlet.display.getCurrent() == GameMIDlet.game));
		assertEquals(Player.STARTED, state("t1"));
		// where SoundPlayer.load looks: the host's player starts even on a missing stream
		assertNotNull("a".getClass().getResourceAsStream("/t1"));
	}

	@Test public void step2Play() throws Exception {
		Game g = GameMIDlet.game;
		// From cursor 4, up and left reach cell 0; the second left and up hit the grid edge and
		// leave it there.
		keys("2442");
		assertEquals(0, g.cursor);
		keys("5");
		assertEquals(1, g.score);
		assertEquals(0, g.targets[0].active);
		assertEquals(1, g.targets[0].mode);
		keys("5");
		assertEquals(1, g.score);
		// Walks cells 1, 2, 5, 4, 3, 6, 7, 8, firing on each for eight more points; the final 5
		// falls on a hit cell and scores nothing.
		keys("65658545458565655");
		assertEquals(9, g.score);
		assertTrue(await(() -> g.won));
		assertEquals(Player.STARTED, state("co"));
		// After a win, FIRE deals again and keeps the score of 9.
		keys("5");
		assertFalse(g.won);
		assertTrue(g.targets[4].isActive());
		assertEquals(9, g.score);
		// With time at 1, the next tick reaches zero and ends the round.
		g.time = 1;
		assertTrue(await(() -> g.over));
		assertEquals(Player.STARTED, state("go"));
		keys("5");
		assertFalse(g.over);
		assertEquals(0, g.score);
		assertEquals(Player.STARTED, state("t1"));
	}

	@Test public void step3PauseAndResume() throws Exception {
		Game g = GameMIDlet.game;
		GameMIDlet midlet = (GameMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
		midlet.pauseApp();
		assertEquals(Player.CLOSED, state("t1"));
		int time = g.time;
		Thread.sleep(300);
		assertEquals(time, g.time);
		Image screen = Image.createImage(GameScreen.width, GameScreen.height);
		g.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, GameScreen.halfWidth, 110, 1, 1);
		// White here is the PAUSED text drawn at y 102.
		assertEquals(0xffffff, pixel[0] & 0xffffff);
		// Any key resumes, even one that maps to no action.
		keys("0");
		assertEquals(Player.STARTED, state("t1"));
		assertTrue(await(() -> g.time < time));
	}

	@Test public void step4ExitAndRestore() throws Exception {
		// From cursor 4, a right, a blocked right and a fire hit cell 5 for score 1, the state the
		// restart must restore.
		keys("665");
		((GameMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		assertFalse(Game.writing);
		assertEquals(Player.CLOSED, state("t1"));
		GameMIDlet.game = null;
		new GameMIDlet().startApp();
		Game r = GameMIDlet.game;
		assertEquals(1, r.score);
		assertEquals(5, r.cursor);
		assertFalse(r.targets[5].isActive());
		assertTrue(r.targets[4].isActive());
		assertEquals(Player.STARTED, state("t1"));
	}

	@Test public void step5SoundIsGatedBySoundFlags() {
		// With flag 0 the play request is dropped, so t1 stays current.
		GameScreen.soundFlags[0] = 0;
		GameScreen.command(GameScreen.PLAY, "co", -1, -1);
		GameScreen.soundFlags[0] = 1;
		assertEquals("t1", GameScreen.sound.currentName);
		GameScreen.command(GameScreen.VOLUME, null, 0, -1);
		assertNull(GameScreen.sound.currentPlayer);
		GameScreen.command(GameScreen.VOLUME, null, 2, -1);
	}

	@Test public void step6Records() throws Exception {
		assertNull(GameMIDlet.readRecord("none", 1));
		GameMIDlet.writeRecord("test", new byte[] {1, 2}, 1);
		assertTrue(await(() -> !Game.writing));
		// The second write replaces the record rather than adding to it.
		GameMIDlet.writeRecord("test", new byte[] {3}, 1);
		assertTrue(await(() -> !Game.writing));
		assertArrayEquals(new byte[] {3}, GameMIDlet.readRecord("test", 1));
	}

	@Test public void step7Images() {
		// Repeated loads return the same instance, and an unknown name gives null.
		assertSame(GameMIDlet.loadImage("lfont"), GameMIDlet.loadImage("lfont"));
		assertNull(GameMIDlet.loadImage("none"));
	}
}
