/*
 * Keeps a process-wide map of string settings that is mirrored to an XML file on external storage,
 * plus a separate backup file. getInstance creates the singleton and loads the map on first use.
 * Each put, and each remove that changes the map, rewrites the whole file through writeMapFile,
 * and readMapFile parses the same one-element-per-key format back. When loading is switched off
 * the map stays null: reads return defaults, writes are ignored, and each getInstance call tries
 * load again.
 */
package com.jalnoren.util;

import android.text.TextUtils;
import android.util.Xml;

import com.jalnoren.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class KeychainStore {

	private static KeychainStore instance;
	private HashMap<String, String> entries;
	private static String rootTag = "keychain";
	private static String storageDir = FileUtils.getSdCardRoot() + FileUtils.appDirName.substring(1);
	private static String fileName = "b.b";
	private static String backupFileName = "b.w";

	private KeychainStore() {
	}

	public static KeychainStore getInstance() {
		if (instance == null) {
			synchronized (KeychainStore.class) {
				if (instance == null) {
					instance = new KeychainStore();
				}
			}
		}
		// If load throws, the data file is deleted and entries stays null. The next call then
		// retries load, finds no file, and starts an empty one.
		if (instance.entries == null) {
			synchronized (KeychainStore.class) {
				if (instance.entries == null) {
					try {
						instance.load();
					} catch (Exception e) {
						e.printStackTrace();
						instance.clearStorage();
					}
				}
			}
		}
		return instance;
	}

	private void writeToFile() throws IOException {
		writeMapFile(storageDir + fileName, entries);
	}

	private void readFromFile() throws IOException, XmlPullParserException {
		entries = readMapFile(storageDir + fileName);
	}

	/**
	 * 把所有参数存放到另外一个文件中
	 */
	public void writeMapFile(String filePath, HashMap<String, String> map) throws IOException {
		// Overwrites the target file. Each key becomes an element name under the root tag, with
		// its value as the element's text.
		FileOutputStream fos = new FileOutputStream(new File(filePath));
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, rootTag);
			if (map != null && map.size() > 0) {
				for (Map.Entry<String, String> s : map.entrySet()) {
					String key = s.getKey();
					String value = s.getValue();
					serializer.startTag(null, key);
					serializer.text(value);
					serializer.endTag(null, key);
				}
			}
			serializer.endTag(null, rootTag);
			serializer.endDocument();
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public String get(String key) {
		return getOrDefault(key, "");
	}

	public void put(String key, String value) {
		try {
			// The map is updated before the write. If writing fails, the new value stays in memory
			// but not on disk until a later write succeeds.
			if (entries != null) {
				entries.put(key, value);
				writeToFile();
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
	}

	public String getFromBackup(String key) {
		// Scans the backup file for elements named key, and when several match the last one wins.
		// Returns an empty string when the file is absent, key is null, or parsing fails.
		String data = "";
		if (FileUtils.fileExists(storageDir, backupFileName)) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(new File(storageDir, backupFileName));
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(fin, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						if (key != null) {
							if (key.equals(nodeName)) {
								data = parser.nextText();
							}
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(fin);
			}
		}
		return data;
	}

	public void load() throws IOException, XmlPullParserException {
		// Makes sure the no-media file exists in external storage before touching the data file. A
		// missing data file is created empty rather than read.
		if (App.useKeychain && !"A005".equals(App.getInstance().channel)) {
			boolean fileInExternalStorage = FileUtils.isFileInExternalStorage(FileUtils.noMediaFileName);
			if (!fileInExternalStorage) {
				FileUtils.createExternalFile(FileUtils.noMediaFileName);
			}
			if (!FileUtils.fileExists(storageDir, fileName)) {
				this.entries = new HashMap<String, String>();
				writeToFile();
			} else {
				readFromFile();
			}
		}
	}

	public void saveBackup(String key, String data) {
		FileOutputStream fos = null;
		try {
			// Replaces the whole backup file, so it only ever holds the latest key. An empty key
			// writes just the root element.
			fos = new FileOutputStream(new File(storageDir + backupFileName));
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, rootTag);
			if (!TextUtils.isEmpty(key)) {
				serializer.startTag(null, key);
				serializer.text(data);
				serializer.endTag(null, key);
			}
			serializer.endTag(null, rootTag);
			serializer.endDocument();
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(fos);
		}
	}

	public String getOrDefault(String key, String defaultValue) {
		String value = defaultValue;
		// A stored empty string is returned as it is. Only a missing key, an empty key, or an
		// unloaded map give the default.
		if (!TextUtils.isEmpty(key) && this.entries != null) {
			String tmp = this.entries.get(key);
			if (tmp != null) value = tmp;
		}
		return value;
	}

	/***
	 * 删除数据缓存文件
	 */
	public void clearStorage() {
		Logger.logError("删除b.b文件");
		FileUtils.deleteFileIfExists(storageDir + fileName);
	}

	public boolean remove(String key) {
		try {
			if (entries != null) {
				// The file is rewritten only when the key existed. True means the key was removed
				// and written; false covers absent keys and write errors.
				String old = entries.remove(key);
				if (old != null) {
					writeToFile();
					return true;
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	/**
	 * 从文件中读取所有参数
	 */
	public HashMap<String, String> readMapFile(String filePath) throws IOException, XmlPullParserException {
		FileInputStream fin = new FileInputStream(new File(filePath));
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fin, "UTF-8");
			HashMap<String, String> mMap = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					mMap = new HashMap<String, String>();
					break;
				// The map is created at the document start, so every tag except the root adds an
				// entry. A repeated tag overwrites the earlier value.
				case XmlPullParser.START_TAG:
					if (nodeName != null) {
						if (!rootTag.equals(nodeName)) {
							mMap.put(nodeName, parser.nextText());
						}
					}
					break;
				}
				eventType = parser.next();
			}
			return mMap;
		} finally {
			StreamUtils.closeQuietly(fin);
		}
	}

}
