/*
 * Static file helpers rooted at the external storage folder cooker_bjx. They resolve paths, copy
 * streams to files, write and read UTF-8 text, and save a Bitmap as PNG. getImageList and
 * exportImage are inverses: a file becomes a list with one int per byte, and that list can be
 * written back as the same bytes. Most failures are logged or printed and reported through null,
 * false or empty results rather than exceptions.
 */
package altefen.service;

import android.graphics.Bitmap;
import android.os.Environment;

import altefen.connect.MyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileService {
	public static final String folder = "cooker_bjx";

	/**
	 * Returns the canonical external storage root plus /cooker_bjx/ and creates the folder if it
	 * is absent. It returns an empty string when storage is not mounted or an IOException occurs.
	 */
	public static String getPath() {
		String str = "";
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				str = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
				str = str + "/" + folder + "/";
				File folder = new File(str);
				if (!folder.exists()) {
					folder.mkdir();
				}
				File file = new File(str);
				if (!file.exists()) {
					file.createNewFile();
				}
			} else {
				MyLog.log("没有sdk");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			MyLog.log("获取文件路径异常", e1);
		}
		return str;
	}

	/**
	 * getPath already ends in a slash, so with storage mounted the result is
	 * root/cooker_bjx//name. Without storage it is /name.
	 */
	public static String getPath(String name) {
		return getPath() + "/" + name;
	}

	/**
	 * Copies the stream to the named file in 256-byte chunks, then closes both streams, including
	 * the caller's input stream. Errors are logged, not thrown.
	 */
	public static void writeFile(String name, InputStream is) {
		FileOutputStream ous = null;
		try {
			ous = new FileOutputStream(name);
			byte[] bytes = new byte[256];
			int len;
			// The loop stops on a zero-length read as well as at end of stream.
			while ((len = is.read(bytes, 0, 256)) != -1 && len > 0) {
				ous.write(bytes, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("写入文件异常", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (ous != null) {
					ous.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isNull(String str) {
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing if any argument is null or empty. An existing file is overwritten as UTF-8
	 * text. Returns true only when the file was written.
	 */
	public static boolean writeFile(String path, String name, String content) {
		if (isNull(path) || isNull(name) || isNull(content)) {
			return false;
		} else {
			try {
				File f = new File(path, name);
				if (f.exists()) {
					f.createNewFile();
				}
				// FileOutputStream truncates an existing file, so older content is replaced rather
				// than appended to.
				FileOutputStream os = new FileOutputStream(f);
				os.write(content.getBytes("UTF-8"));
				os.close();
				MyLog.log("export完成");
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyLog.log("export", e);
			} catch (UnsupportedEncodingException e) {
				MyLog.log("export", e);
				e.printStackTrace();
			} catch (IOException e) {
				MyLog.log("export", e);
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. A null or
	 * empty path, or any read error, gives an empty string.
	 */
	public static String getString(String path) {
		String str = "";
		if (path != null && !path.equals("")) {
			FileInputStream fin = null;
			try {
				// 获取文件长度
				fin = new FileInputStream(path);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				fin.close();
				str = new String(buffer, "utf-8");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str;
	}
	/**
	 * Returns each byte of the file as an int from 0 to 255, in file order. The result is null if
	 * the file does not exist or cannot be opened. An IOException during reading returns the bytes
	 * read so far.
	 */
	public static List<Integer> getImageList(String path){
		List<Integer> imageList = null;
		File file = new File(path);
		FileInputStream fs;
		try {
			if(!file.exists()){
				return imageList;
			}
			fs = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fs);
			int size;
			imageList = new ArrayList<>();
			try {
				while((size=bis.read())!=-1){
					imageList.add(size);
				}
				bis.close();
				return imageList;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return imageList;
	}
	
	/**
	 * Deletes any existing file at path, then writes each list entry as one byte; write keeps only
	 * the low 8 bits. A null list does nothing, and I/O errors are only printed.
	 */
	public static void exportImage(List<Integer> imageList,String path){
		if(imageList!=null){
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
			try {
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(out);
				for(int i=0;i<imageList.size();i++){
					bos.write(imageList.get(i));
				}
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Compresses the bitmap to PNG at quality 100 and writes it to userpath. It returns userpath
	 * on success, and null for a null bitmap or a failed open or write.
	 */
	public static String storeImageToFile(Bitmap image,String userpath) {
		String path = userpath;
		if (image == null) {
			path = null;
		} else {
			File file = new File(userpath);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] by = stream.toByteArray();

			RandomAccessFile randomFile;
			try {
				randomFile = new RandomAccessFile(file, "rw");

				randomFile.write(by);
				// The file is opened in rw mode without truncation, so setLength cuts off any
				// longer earlier content.
				randomFile.setLength(by.length);
			} catch (Exception e) {
				path = null;
				return path;
			}
			try {
				stream.close();
				randomFile.close();
			} catch (IOException e) {

			}
		}
		return path;
	}
}
