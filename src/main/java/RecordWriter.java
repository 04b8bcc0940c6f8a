/*
 * Writes one record-store entry on its own thread, then clears Game.writing.
 */
import javax.microedition.rms.RecordStore;

class RecordWriter implements Runnable {
	private final String recordName;
	private final int recordId;
	private final byte[] data;

	RecordWriter(String aname, int id, byte[] bytes) {
		recordName = aname;
		recordId = id;
		data = bytes;
	}

	public final void run() {
		try {
			RecordStore store = RecordStore.openRecordStore( recordName , true);
			// A store that already has records is overwritten at recordId; an empty store gets its
			// first record added.
			if (store.getNumRecords() > 0) {
				store.setRecord(recordId, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
			Game.writing = false;
		} catch (Exception e) { }
	}
}
