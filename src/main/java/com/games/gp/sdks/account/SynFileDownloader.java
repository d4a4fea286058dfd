package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads one file into a directory, on the calling thread.
 */
public class SynFileDownloader {
	private String fileName;
	private String url;
	private String dir;

	public SynFileDownloader(String fileName, String url, String dir) {
		this.fileName = fileName;
		this.url = url;
		this.dir = dir;
	}

	/**
	 * Fetches the URL and writes it to dir + fileName (through a temporary file, so a failed
	 * download leaves no partial file). Returns whether the file was written.
	 */
	public boolean download() {
		try {
			byte[] data = HttpClientUtil.getBytes(url);
			// A null body writes nothing and reports false.
			if (data == null) {
				return false;
			}
			FileUtil.sureDirExists(dir);
			File target = new File(dir, fileName);
			File tmp = new File(dir, fileName + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				// The stream is closed before the rename, so all bytes are on disk under the
				// temporary name.
				out.close();
			}
			// The file appears under fileName only when the rename succeeds, and the rename's
			// result is returned.
			return tmp.renameTo(target);
		} catch (Exception e) {
			// Any exception from the fetch or the write is logged and reported as false; none is
			// thrown.
			Logger.printStackTrace(e);
			return false;
		}
	}
}
