/*
 * Holds one game object's position and small state bytes, saves them as a fixed 10-byte record,
 * and advances a frame counter each tick. The stream constructor and save() use the same field
 * order (x, y, active, kind, frame, extra, mode, timer), so a saved entity reloads unchanged.
 * update() picks its frame rule from active and mode together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Entity {
    public  byte active,kind,frame;
    public  byte extra=-1;
    public byte mode=0;
    public byte timer=0;
    public short x=0,y=0;

    public Entity(int ax, int ay, int e, int k, int f) {
        x = (short) ax; y = (short) ay;
        active = (byte) e; kind = (byte) k; frame = (byte) f;
    }
    public Entity(DataInputStream d) throws IOException {
        x = d.readShort(); y = d.readShort();
        active = d.readByte(); kind = d.readByte(); frame = d.readByte();
        extra = d.readByte(); mode = d.readByte(); timer = d.readByte();
    }
    /**
     * Clears the state but keeps x, y and extra; kind and frame both become -1.
     */
    public final void reset() {
        active = 0; kind = -1; frame = -1; mode = 0; timer = 0;
    }
    public final void save(DataOutputStream d) throws IOException {
        d.writeShort(x); d.writeShort(y); d.writeByte(active); d.writeByte(kind); d.writeByte(frame);
        d.writeByte(extra); d.writeByte(mode); d.writeByte(timer);
    }
    public final boolean isActive() { return active == 1;}
    public final int getKind() {return kind;}
    /**
     * Called once per tick; with mode 0, or an unlisted mode such as the 7 that mode 6 ends in,
     * nothing changes.
     */
    public final void update() {
        if (!isActive()) {
            switch (mode) {
	            // Starting from frame -1 this steps through 0 to 6; reaching 7 ends the run at
	            // frame -1 with mode 0.
	            case 1:
	                frame += 1;
	                if (frame == 7) {
	                    frame = -1; mode = 0;
	                }
	                break;
	            case 2:
	                if (frame > 3) {frame -= 1;
	            } else {
	                    frame = 3; mode = 0;
	                }
	                break;
	            case 3:
	                frame = 3;
	                break;
	            // Modes 4 and 5 cycle without end: 15 ticks of waiting, then frame shows 3, 2, 1,
	            // 0 and wraps back to 3 in mode 4.
	            case 4:
	                timer += 1;
	                if (timer == 15) {
	                    timer = 0; mode = 5; frame = 3;
	                }
	                break;
	            case 5:
	                frame -= 1;
	                if (frame == -1) {
	                    frame = 3;
	                    mode = 4;
	                }
	                break;
	            case 6:
	                if (frame < 6) {
	                    frame++;
	                } else {
	                    frame = 6;
	                    mode = 7;
	                }
	                break;
            }
        } else {
            switch (mode) {
	            // When active, modes 3, 1 and 2 move frame one step per tick toward 1, 2 and 0
	            // respectively, then return to mode 0.
	            case 3:
	                if (frame > 1) {frame -= 1;} else {
	                    frame = 1;
	                    mode = 0;
	                }
	                break;
	            case 1:
	                if (frame < 2) {
	                    frame++;
	                } else {
	                    frame = 2;
	                    mode = 0;
	                }
	                break;
	            case 2:
	                if (frame > 0) {frame--;} else{
	                    frame = 0;
	                    mode = 0;
	                }
	                break;
            }
        }
    }
}
