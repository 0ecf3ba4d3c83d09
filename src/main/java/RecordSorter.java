import javax.microedition.rms.RecordComparator;

// Orders the zero-padded score records of a RecordStorage, highest score first
final class RecordSorter implements RecordComparator {

	RecordSorter(RecordStorage storage) {}

	public final int compare(byte[] rec1, byte[] rec2) {
		final int score1=Integer.parseInt(new String(rec1));
		final int score2=Integer.parseInt(new String(rec2));
		if (score1>score2) {
			return RecordComparator.PRECEDES;
		} else if (score1<score2) {
			return RecordComparator.FOLLOWS;
		}
		return RecordComparator.EQUIVALENT;
	}
}
