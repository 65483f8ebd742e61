/*
 * Static file helpers that bundle a directory's .txt files into a new zip, extract a zip into a
 * directory, delete files by extension and copy one file to another. Both extraction methods
 * follow the same path for each entry: create every directory named by the entry's slash-separated
 * prefixes, pass the full entry name through resolveEntry, buffer the whole entry in memory, then
 * write it out. unZipProgress adds a counting pass over all entries before it extracts. The
 * methods share no state between calls.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.util.Log;

import com.altarel.base.ULog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class UFile {

	/**
	 * Read buffer size, in bytes, for the two extraction methods; createZipFile and copyToFile use
	 * their own 1024- and 4096-byte buffers.
	 */
	private static final int bufferSize = 8096;
	private static final String TAG = UFile.class.getSimpleName();

	/**
	 * Returns false when path lists nothing (missing, not a directory, or empty), otherwise true.
	 * path is joined to names with no separator, so it must end with one: path "/logs/" and
	 * fileName "a" give "/logs/a.zip".
	 */
	public static boolean createZipFile(final String path, final String fileName) {

		Log.v(TAG, "createZipFile() path : " + path + ", fileName : "
				+ fileName);
		File file = new File(path);
		String[] files = file.list();

		if (files != null && files.length > 0) {

			Log.v(TAG, "files.length : " + files.length);

			int i = 1;
			// The zip is written into the listed directory itself, but files was listed before it
			// is created and only .txt names are taken below, so the archive never contains
			// itself.
			String OutputFileName = path + fileName + ".zip";

			// output파일명이 같으면 i값을 증가시키며 .zip이 붙은 파일명을 생성
			while (true) {

				File zipfile = new File(OutputFileName);

				if (!zipfile.exists()) {

					break;

				} else {

					// When the ".zip" name is taken, the candidates become fileName_1.zip,
					// fileName_2.zip and so on, until a free name is found.
					OutputFileName = path + fileName + "_" + i + ".zip";
					i++;
				}
			}

			FileInputStream fis = null;
			ZipOutputStream zos = null;
			byte[] buf = new byte[1024];

			try {
				zos = new ZipOutputStream(new FileOutputStream(OutputFileName));

				// i is reused here as the entry index once the free name has been found.
				for (i = 0; i < files.length; i++) {

					// The extension is the text after the last dot, compared ignoring case; a name
					// with no dot is compared whole. Entries are stored flat, under the bare file
					// name.
					if (files[i].substring(files[i].lastIndexOf(".") + 1)
							.equalsIgnoreCase("txt")) {

						fis = new FileInputStream(path + files[i]);

						zos.putNextEntry(new ZipEntry(files[i])); // zip파일에 넣는다.

						int length;
						while ((length = fis.read(buf, 0, buf.length)) > 0) {
							// 파일을 읽어서 length만큼 zip파일에 write한다.

							zos.write(buf, 0, length);
						}
						zos.closeEntry(); // zip을 close 한다.
						fis.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// After a normal finish the last fis is closed a second time here; for a
				// FileInputStream that close has no effect.
				try {
					if (fis != null) {

						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (zos != null) {

						zos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Extracts every entry of filePath under dirPath. Directories are made one level at a time
	 * with mkdir, so dirPath itself must already exist. The ZipFile is opened before the try, so
	 * an unreadable archive throws straight to the caller. Returns true unless an exception
	 * propagates.
	 */
	public static boolean unZip(String filePath,String dirPath) throws Exception {
		
		Log.v(TAG, "unZip() filePath : " + filePath + ", dirPath : " + dirPath);
		
		 int nLength;

		 byte[] byteBuffer = new byte[bufferSize];
		 byte[] byteData;

		FileOutputStream unFos = null;

		// Zip파일 사용 //
		ZipFile zipFile = new ZipFile(filePath);

		try {
			// TODO 지정한 디렉토리에 불러오기한 파일이 존재하지 않으면 폴더를 생성한다.
			// 생성 안되면 exeception 발생함.
			
			Enumeration<?> entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				// TODO 불러온 파일명이 폴더명을 포함하는 구조인지 파일만 있는지 확인 함.
				// 불러온 파일명이 폴더와 함께 확인 되면 폴더부터 생성해 놓는다.

				String strEntry = entry.getName();

				// Walks every slash in the name: "a/b/c.txt" makes dirPath/a, then dirPath/a/b,
				// parents before children. A name ending in a slash, such as "a/b/", is a
				// directory entry and sets the flag, so no file is written for it.
				int nCutStartPosition = 0;
				boolean bContainDirectoryInfo = false; // 압축파일이 폴더명이 함께
														// 있는지 파일만 확인...
				while (true) {
					int nStartPosition = strEntry.indexOf("/",
							nCutStartPosition);

					if (-1 == nStartPosition)
						break;

					String strDirectory = strEntry.substring(0, nStartPosition);
					// resolveEntry returns null for a prefix that leads outside dirPath, and such
					// a directory is not created.
					File fileDirectory = resolveEntry(dirPath, strDirectory);

					// TODO 동일 이름의 파일이 폴더명으로 되어 있는경우가 발생하는지 확인 필요
					if (fileDirectory != null && !fileDirectory.exists()) {
						fileDirectory.mkdir();
					}

					nCutStartPosition = nStartPosition + 1;

					if (nStartPosition + 1 == strEntry.length()) {
						bContainDirectoryInfo = true;
					}

				}

				if (false == bContainDirectoryInfo) {
					File outFile = resolveEntry(dirPath, entry.getName());
					// The entry is looked up again by name; a null entry or a target outside
					// dirPath skips this entry.
					ZipEntry zipEntry =zipFile.getEntry(entry.getName());

					if (null == zipEntry || null == outFile)
						continue;

					InputStream inputstream = zipFile
							.getInputStream(zipEntry);

					if (null == inputstream)
						continue;

					// The whole entry is held in memory before the output file is opened. An
					// OutOfMemoryError is caught for each entry separately and logged, and
					// extraction goes on with the next entry, leaving that file unwritten.
					ByteArrayOutputStream byteArrayOutputstream = new ByteArrayOutputStream();

					if (null == byteArrayOutputstream)
						continue;

					try {
						while (true) {
							nLength = inputstream.read(byteBuffer);

							if (nLength <= 0)
								break;

							byteArrayOutputstream.write(byteBuffer, 0, nLength);
						}

						inputstream.close();
						byteData = byteArrayOutputstream.toByteArray();

						if (byteData != null) {
							unFos = new FileOutputStream(outFile);

							if (unFos != null) {
								unFos.write(byteData);
								unFos.close();
								// Setting unFos to null after a normal close keeps the finally
								// block from closing it again; it stays non-null only when the
								// write throws.
								unFos = null;
							}
						}

						byteArrayOutputstream.close();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();

						Log.v(TAG, "ZipUtil_ OutofMemory Error...");
					}
				}
			}
		} catch (IOException e) {

			// An IOException is logged and rethrown after finally closes any open output and the
			// archive. It can come from reading, from opening an output file, or from
			// resolveEntry's canonical path lookup.
			e.printStackTrace();

			Log.v(TAG, "zip : " + e.getMessage());

			throw e;

		} finally {

			if (unFos != null) {

				try {
					unFos.close();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			if (zipFile != null) {

				try {
					
					zipFile.close();
				} catch (Exception e) {

					e.printStackTrace();

					Log.v(TAG, "zip : " + e.getMessage());

				}

			}

		}

		return true;

	}

	/**
	 * Does the same extraction as unZip, preceded by a pass that sets totalCount. After each entry
	 * it computes a percentage that is only logged.
	 */
	public static boolean unZipProgress(String filePath,String dirPath) throws Exception {
		
		
		
		Log.v(TAG, "unZip() filePath : " + filePath + ", dirPath : " + dirPath);

		 int nLength;

		 byte[] byteBuffer = new byte[bufferSize];
		 byte[] byteData;

		FileOutputStream unFos = null;

		// Zip파일 사용 //
		ZipFile zipFile = new ZipFile(filePath);

		try {

			
			int totalCount = 0;
			int currentCount = 0;
			
			int tempPercent = 0;
			int curPercent = 0;
			
			//퍼센트를 알기위해서 총 zip카운트를 알아야 함.
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				// 불러온 파일명이 폴더와 함께 갯수를 확인 한다. //
				String strEntry = entry.getName();

				// totalCount counts slash characters across all entry names, not entries: "a/" and
				// "a/b.txt" give 2, and a flat archive gives 0.
				int nCutStartPosition = 0;
				while (true) {
					int nStartPosition = strEntry.indexOf("/",
							nCutStartPosition);

					if (-1 == nStartPosition)
						break;

					nCutStartPosition = nStartPosition + 1;

					Log.v(TAG, "totalCount while (true) {: " + totalCount);
					totalCount ++;
				}

			}
			
			Log.v(TAG, "totalCount : " + totalCount);
			
			// 지정한 디렉토리에 불러오기한 파일이 존재하지 않으면 폴더를 생성한다.
			// 대상 zip 파일 구조가 폴더 -> 파일인 경우에만 폴더가 생성 됨. zip 한 kmz 파일은 폴더가 없어서 생성 안됨
			entries = zipFile.entries();
			// The second pass repeats unZip's per-entry directory creation and extraction
			// unchanged.
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				// 불러온 파일명이 폴더와 함께 확인 되면 폴더부터 생성부터 한다. //
				String strEntry = entry.getName();

				int nCutStartPosition = 0;
				boolean bContainDirectoryInfo = false; // 압축파일이 폴더명이 함께있는지 파일만 확인...
				while (true) {
					int nStartPosition = strEntry.indexOf("/",
							nCutStartPosition);

					if (-1 == nStartPosition)
						break;

					String strDirectory = strEntry.substring(0, nStartPosition);
					File fileDirectory = resolveEntry(dirPath, strDirectory);

					// 동일 이름의 파일이 폴더명으로 되어 있는경우가 발생하면 문제가 될수 있음.
					if (fileDirectory != null && !fileDirectory.exists()) {
						fileDirectory.mkdir();
					}

					nCutStartPosition = nStartPosition + 1;

					if (nStartPosition + 1 == strEntry.length()) {
						bContainDirectoryInfo = true;
					}

				}

				if (false == bContainDirectoryInfo) {
					File outFile = resolveEntry(dirPath, entry.getName());
					ZipEntry zipEntry = zipFile.getEntry(entry.getName());

					if (zipEntry == null || outFile == null)
						continue;

					InputStream inputstream = zipFile
							.getInputStream(zipEntry);

					if (inputstream == null)
						continue;

					ByteArrayOutputStream byteArrayOutputstream = new ByteArrayOutputStream();

					if (byteArrayOutputstream == null)
						continue;

					try {
						while (true) {
							nLength = inputstream.read(byteBuffer);

							if (nLength <= 0)
								break;

							byteArrayOutputstream.write(byteBuffer, 0, nLength);
						}

						inputstream.close();
						byteData = byteArrayOutputstream.toByteArray();

						if (byteData != null) {
							unFos = new FileOutputStream(outFile);

							if (unFos != null) {
								unFos.write(byteData);
								unFos.close();
								unFos = null;
							}
						}

						byteArrayOutputstream.close();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();

						Log.v(TAG, "ZipUtil_ OutofMemory Error...");
					}
				}
				
				// currentCount rises for every entry, directory entries included.
				currentCount ++;
				
				//퍼센트를 알기위해서 총 zip카운트를 알아야 함.
				tempPercent = totalCount > 0 ? ((currentCount*100/totalCount) - curPercent) : 0;
				
				Log.v(TAG, "currentCount : " + currentCount + " , tempPercent: "+tempPercent  + " , curPercent: "+curPercent);
				
			}
		} catch (IOException e) {

			e.printStackTrace();

			Log.v(TAG, "zip : " + e.getMessage());

			throw e;

		} finally {

			if (unFos != null) {

				try {
					unFos.close();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			if (zipFile != null) {

				try {
					zipFile.close();
				} catch (Exception e) {

					e.printStackTrace();

					Log.v(TAG, "zip : " + e.getMessage());

				}

			}

		}

		return true;
		
	}
	
	/**
	 * Returns dirPath/name only when its canonical path is dirPath itself or lies under it;
	 * otherwise it logs and returns null, which both extraction methods treat as a skip. With
	 * dirPath "/sd/out", "../x" resolves to "/sd/x" and is rejected. A separator is added to the
	 * prefix so "/sd/outer/x" does not count as under "/sd/out". getCanonicalPath may throw
	 * IOException, which propagates.
	 */
	private static File resolveEntry(String dirPath, String name) throws IOException {
		String basePath = new File(dirPath + "/").getCanonicalPath();
		File target = new File(dirPath + "/" + name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (targetPath.equals(basePath) || targetPath.startsWith(prefix)) {
			return target;
		}
		Log.v(TAG, "unZip() entry outside target directory : " + name);
		return null;
	}

	/**
	 * Deletes each entry of directory path whose extension, the text after its last dot, equals
	 * ext ignoring case; ext is given without a dot, e.g. "txt". Names are joined with "/", so
	 * path needs no trailing separator. A missing path returns at once, and the outcome of each
	 * delete is ignored.
	 */
	public static void deleteFile(String path, String ext) {
		ULog.v(null, TAG, "deleteFile() path : " + path + "ext : " + ext);

		File f = new File(path);
		if (!f.exists()) {
			return;
		}

		String[] list = f.list();

		if (list != null && list.length > 0) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].substring(list[i].lastIndexOf(".") + 1)
						.equalsIgnoreCase(ext)) {

					File file = new File(path + "/" + list[i]);

					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
	/**
	 * Copies src file to dst file. If the dst file does not exist, it is
	 * created
	 */

	 public static boolean copyFile(File src, File dst)   {
			
	        boolean result;

	        // Any IOException, whether from opening src, copying or closing, yields false;
	        // copyToFile reports its own failures as false too.
	        try {
	            InputStream in = new FileInputStream(src);
	            try {
	            	result = copyToFile(in, dst);
	            } finally {
	                in.close();
	            }
	        } catch (IOException e) {
	        	result=false;
	        }
	        return result;
	    }
	 /**
	  * Creates or truncates destFile and copies until read returns -1; a 0-byte read keeps the
	  * loop going. out is closed in finally, and true is set only after the loop and the close
	  * both succeed. inputStream stays open for the caller to close.
	  */
	 private static boolean copyToFile(InputStream inputStream, File destFile) {
			
		 boolean result=false;
		 try {
	            OutputStream out = new FileOutputStream(destFile);
	            try {
	                
	                byte[] buffer = new byte[4096];
	                int bytesRead;
	                while ((bytesRead = inputStream.read(buffer)) >= 0) {
	                    out.write(buffer, 0, bytesRead);
	                }
	            } finally {
	                out.close();
	             
	            }
	        result=true;
	        } catch (IOException e) {
	        	result=false;
	        }
	        return result;
	    }
}
