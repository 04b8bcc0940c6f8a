/*
 * Checks Entity's per-tick animation for each mode, and that save and the stream constructor
 * round-trip every field.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class EntityTest {
	// frame/mode of an entity after some updates
	static String after(int active, int mode, int frame, int ticks) {
		// kind is fixed at 0, and mode is set after construction because the constructor takes
		// none.
		Entity e = new Entity(0, 0, active, 0, frame);
		e.mode = (byte) mode;
		for (int i = 0; i < ticks; i++) e.update();
		return e.frame + "/" + e.mode;
	}

	@Test public void updateRunsEachMode() {
		// Mode 1 from frame 0, the hit animation Game starts, ends at frame -1 and mode 0 within
		// seven ticks.
		assertEquals("-1/0", after(0, 1, 0, 7));
		assertEquals("3/0", after(0, 2, 5, 3));
		assertEquals("3/3", after(0, 3, 0, 1));
		assertEquals("3/5", after(0, 4, 0, 15));
		assertEquals("3/4", after(0, 5, 3, 4));
		assertEquals("6/7", after(0, 6, 4, 3));
		assertEquals("2/0", after(1, 1, 0, 3));
		assertEquals("0/0", after(1, 2, 2, 3));
		assertEquals("1/0", after(1, 3, 3, 3));
	}

	@Test public void saveReadsBack() throws Exception {
		Entity e = new Entity(-5, 300, 1, 2, 3);
		e.extra = 4; e.mode = 5; e.timer = 6;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		e.save(new DataOutputStream(b));
		Entity r = new Entity(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		// The values -5 and 300 check that x and y keep a sign and values beyond a byte.
		assertEquals("-5 300 1 2 3 4 5 6", r.x + " " + r.y + " " + r.active + " " + r.kind + " " + r.frame + " " + r.extra + " " + r.mode + " " + r.timer);
	}
}
