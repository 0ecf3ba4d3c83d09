/*
 * Wraps one MIDP record store that holds strings as raw bytes. open must succeed before the other
 * instance methods are used, and store errors are swallowed silently, except in getRecords, which
 * prints the trace.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {

	private RecordStore recordstore=null;

	public RecordStorage() {}

	public final void open(String name) {
		try {
			this.recordstore=RecordStore.openRecordStore(name,true);
		} catch (Exception e) {}
	}

	public final void close() {
		try {
			this.recordstore.closeRecordStore();
		} catch (Exception e) {}
	}

	public final void addRecord(String data) {
		byte[] temp=data.getBytes();
		try {
			this.recordstore.addRecord(temp,0,temp.length);
		} catch (Exception e) {}
	}

	// Returns at most 5 sorted records, skipping those equal to "0"
	public final Vector getRecords() {
		Vector returnedData=new Vector();
		try {
			final int count=this.recordstore.getNumRecords();
			if (count>0) {
				final RecordSorter comparator =new RecordSorter(this);
				// RecordSorter sets the order, and the false flag leaves the enumeration blind to
				// later store changes.
				final RecordEnumeration recordEnum= this.recordstore.enumerateRecords(null, comparator, false);
				while(recordEnum.hasNextElement()) {
					final String record=new String(recordEnum.nextRecord());
					// Reading continues past five kept records; the extras are simply dropped.
					if(returnedData.size()<5&&!record.equals("0")) {
						returnedData.addElement(record);
					}
				}
				recordEnum.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnedData;
	}


	public final Vector readAll() {
		Vector records=new Vector();
		try {

			byte[] temp=new byte[5];
			int tempLen;

			// Reads IDs 1 through the record count, reusing one buffer that only grows; an 8-byte
			// record replaces the initial 5-byte buffer.
			for (int i=1; i<=this.recordstore.getNumRecords(); i++) {
				if (this.recordstore.getRecordSize(i)>temp.length) {
					temp=new byte[this.recordstore.getRecordSize(i)];
				}
				tempLen=this.recordstore.getRecord(i, temp, 0);
				records.addElement(new String(temp,0,tempLen));
			}
		} catch (Exception e) {}
		return records;
	} 

	public static void delete(String name) {
		if(RecordStore.listRecordStores()!=null) {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
			}
		}
	}
}
