/*
 * Runs a timed round on a 3x3 grid of targets: a thread ticks every 100 ms, updating targets and
 * counting down time, while keys move a cursor and hit the target under it for a point. State is
 * loaded from record "save" on construction and written back by saveAndStop, which also ends the
 * thread.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends GameScreen implements Runnable {
	static boolean writing;
	static final String name = "save";
	Entity[] targets = new Entity[9];
	int score, time, cursor;
	boolean paused, won, over, running = true;

	public Game(GameMIDlet midlet) {
		try {
			// Any exception, such as a missing record, falls back to a fresh grid with score 0;
			// deal replaces every target, so a half-read record leaves no trace.
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(GameMIDlet.readRecord(name, 1)));
			score = d.readInt(); time = d.readInt(); cursor = d.readByte();
			for (int i = 0; i < 9; i++) targets[i] = new Entity(d);
		} catch (Exception e) { score = 0; deal(); }
		new Thread(this).start();
		command(PLAY, "t1", -1, -1);
	}
	final void deal() {
		// Cells are 58 px apart across and 60 down: i = 5 is column 2, row 1, so x = 146 and y =
		// 120.
		for (int i = 0; i < 9; i++) targets[i] = new Entity(30 + i % 3 * 58, 60 + i / 3 * 60, 1, 0, 0);
		// 300 ticks of 100 ms give 30 seconds; score is left to the caller.
		cursor = 4; time = 300; won = over = false;
	}
	public final void run() {
		while (running) {
			if (!paused && !won && !over) {
				boolean left = false;
				for (int i = 0; i < 9; i++) {
					targets[i].update();
					// A hit target counts until its frame returns to -1, so a win waits for the
					// last animation to end.
					if (targets[i].isActive() || targets[i].frame != -1) left = true;
				}
				if (!left) { command(PLAY, "co", -1, -1); won = true; }
				else if (--time <= 0) { command(PLAY, "go", -1, -1); over = true; }
			}
			repaint();
			try { Thread.sleep(100); } catch (Exception e) { }
		}
	}
	protected final void keyPressed(int keyCode) {
		int a = getGameAction(keyCode);
		if (paused) {
			paused = false;
			command(RESUME, null, -1, -1);
		} else if (won || over) {
			// Only a loss resets the score; a win carries it into the next round.
			if (a == FIRE) {
				if (over) score = 0;
				deal();
				command(PLAY, "t1", -1, -1);
			}
		} else if (a == UP && cursor > 2) cursor -= 3;
		else if (a == DOWN && cursor < 6) cursor += 3;
		else if (a == LEFT && cursor % 3 > 0) cursor--;
		else if (a == RIGHT && cursor % 3 < 2) cursor++;
		else if (a == FIRE && targets[cursor].isActive()) {
			Entity t = targets[cursor];
			t.active = 0; t.mode = 1; t.frame = 0;
			score++;
			command(VIBRATE, null, -1, 100);
		}
		repaint();
	}
	protected final void paintGame(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xff0000);
		for (int i = 0; i < 9; i++) {
			Entity t = targets[i];
			// Hit targets are drawn as a ring that grows 4 px in radius per frame.
			int r = 20 + t.frame * 4;
			if (t.isActive()) g.fillArc(t.x - 20, t.y - 20, 40, 40, 0, 360);
			else if (t.frame >= 0) g.drawArc(t.x - r, t.y - r, 2 * r, 2 * r, 0, 360);
		}
		Entity t = targets[cursor];
		g.setColor(0xffffff);
		g.drawRect(t.x - 26, t.y - 26, 52, 52);
		text(g, lFont, "SCORE " + score, 2, 2);
		// Rounds seconds up: 300 ticks shows 30, and 1 shows 1.
		text(g, lFont, "TIME " + (time + 9) / 10, 110, 2);
		String s = paused ? "PAUSED" : won ? "WELL DONE!" : over ? "GAME OVER" : null;
		if (s != null) text(g, mFont, s, halfWidth - text(null, mFont, s, 0, 0) / 2, 102);
	}
	// Draws s in font f at x, y (measures only when g is null); returns its width
	static final int text(Graphics g, Object[] f, String s, int x, int y) {
		char[] chars = (char[]) f[2];
		short[] o = (short[]) f[3];
		int h = ((Integer) f[4]).intValue(), w = x;
		for (int i = 0; i < s.length(); i++) {
			// Glyph j spans o[j] to o[j+1] across the font image; characters without a glyph add
			// no width.
			for (int j = 0; j < o.length - 1; j++) if (chars[j] == s.charAt(i)) {
				if (g != null) g.drawRegion((Image) f[1], o[j], 0, o[j + 1] - o[j], h, 0, w, y, Graphics.TOP | Graphics.LEFT);
				w += o[j + 1] - o[j];
				break;
			}
		}
		return w - x;
	}
	final void pause() {
		paused = true;
		repaint();
	}
	static final void saveAndStop() {
		Game g = GameMIDlet.game;
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeInt(g.score); d.writeInt(g.time); d.writeByte(g.cursor);
			for (int i = 0; i < 9; i++) g.targets[i].save(d);
			GameMIDlet.writeRecord(name, b.toByteArray(), 1);
		} catch (Exception e) { }
		// Write errors are ignored; the loop is then stopped, and this waits at most ten 100 ms
		// sleeps for writing to clear.
		g.running = false;
		for (int i = 0; i < 10 && writing; i++) try { Thread.sleep(100); } catch (Exception e) { }
	}
}
