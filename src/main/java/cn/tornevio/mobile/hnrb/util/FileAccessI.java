package cn.tornevio.mobile.hnrb.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file in chunks for the chunked photo upload: getContent(start) returns the next chunk of
 * at most 100 KB from start, with b holding exactly the bytes read.
 */
public class FileAccessI {

	private static final int CHUNK_SIZE = 102400;
	private RandomAccessFile file;

	public FileAccessI(String path, long start) throws IOException {
		file = new RandomAccessFile(path, "r");
		file.seek(start);
	}

	public long getFileLength() throws IOException {
		return file.length();
	}

	/**
	 * synchronized because seek and read share one file pointer; start here overrides the
	 * constructor's seek.
	 */
	public synchronized Detail getContent(long start) throws IOException {
		Detail detail = new Detail();
		byte[] buffer = new byte[CHUNK_SIZE];
		file.seek(start);
		int read = file.read(buffer);
		// At end of file read returns -1, which gives an empty chunk of length 0; length always
		// equals b.length.
		detail.length = read < 0 ? 0 : read;
		detail.b = new byte[detail.length];
		System.arraycopy(buffer, 0, detail.b, 0, detail.length);
		return detail;
	}

	public static class Detail {
		public byte[] b;
		public int length;
	}
}
