/*
 * Stores string and long key-value records in two places: a private SharedPreferences file and a
 * Properties file named fileName plus ".rd" in the directory returned by Sysgetter.getPath. Public
 * writes, removes and clears go to SharedPreferences first and then to the .rd file. Reads look in
 * the .rd file first and fall back to SharedPreferences only when it yields nothing usable. The
 * Properties side reloads and rewrites the whole file on each change, creates the directory and an
 * empty file on first touch, and logs and swallows its exceptions.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RecordUtil {

    /**
     * The SharedPreferences commit happens before the file write, so an exception on the file side
     * leaves only the SharedPreferences copy updated.
     */
    public static void writeRecord(Context context, String fileName, String key, String value) {
        writeSharedPreferences(context, fileName, key, value);
        writeProperties(context, fileName, key, value);
    }

    /**
     * SharedPreferences keeps a real long, while the .rd file stores its decimal text; for
     * example, 42 is written as "42".
     */
    public static void writeRecord(Context context, String fileName, String key, long value) {
        writeSharedPreferences(context, fileName, key, value);
        writeProperties(context, fileName, key, value);
    }

    public static void removeRecord(Context context, String fileName, String key) {
        removeSharedPreferences(context, fileName, key);
        removeProperties(context, fileName, key);
    }

    /**
     * The .rd file is deleted rather than emptied, and the next Properties access re-creates it
     * empty through getRecordFile.
     */
    public static void clearRecord(Context context, String fileName) {
        clearSharedPreferences(context, fileName);
        clearProperties(context, fileName);
    }

    /**
     * Returns the .rd value when it is non-null and non-empty. A missing key or a stored "" falls
     * back to SharedPreferences, which gives null when it has no string for the key.
     */
    public static String readRecord(Context context, String fileName, String key) {
        String value = readProperties(context, fileName, key);
        if (value == null || value.equals("")) {
            value = readSharedPreferences(context, fileName, key);
        }
        return value;
    }

    /**
     * -1 means not found on both sides: readPropertiesLong returns it for a missing or unparsable
     * entry, and readSharedPreferencesLong uses it as its default. A value actually stored as -1
     * in the file also triggers the fallback, and -1 comes back when neither store has the key.
     */
    public static long readLong(Context context, String fileName, String key) {
        long value = readPropertiesLong(context, fileName, key);
        if (value == -1) {
            value = readSharedPreferencesLong(context, fileName, key);
        }
        return value;
    }

    /**
     * The .rd contents win whenever they hold at least one entry; only a null or empty result
     * falls back to the whole SharedPreferences map.
     */
    public static HashMap<String, String> readAllRecord(Context context, String fileName) {
        HashMap<String, String> hm = readAllProperties(context, fileName);
        if (hm == null || hm.size() <= 0)
            hm = readAllSharedPreferences(context, fileName);
        return hm;
    }

    /**
     * Returns null if the lookup or the cast of getAll() throws.
     */
    private static HashMap<String, String> readAllSharedPreferences(Context context, String fileName) {
        HashMap<String, String> data = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            data = (HashMap<String, String>) sp.getAll();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return data;
    }

    /**
     * Copies every entry of the .rd file into a new HashMap. An empty file yields null rather than
     * an empty map, which readAllRecord treats as a miss.
     */
    private static HashMap<String, String> readAllProperties(Context context, String fileName) {
        try {
            File file = getRecordFile(context, fileName);
            Properties prop = getPropertiesFormFile(file);
            Set<Map.Entry<Object, Object>> set = prop.entrySet();
            Iterator<Map.Entry<Object, Object>> iterator = set.iterator();
            if (iterator.hasNext()) {
                HashMap<String, String> hashMap = new HashMap<>();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> entry = iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    hashMap.put(key, value);
                }
                return hashMap;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }


    private static void clearSharedPreferences(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * getRecordFile creates the file if it is absent and then it is deleted at once; the delete
     * result is not checked.
     */
    private static void clearProperties(Context context, String fileName) {
        try {
            File file = getRecordFile(context, fileName);
            file.delete();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static String readSharedPreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // null when the key is absent.
        return sp.getString(key, null);
    }

    private static long readSharedPreferencesLong(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }

    private static void removeSharedPreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    private static void writeSharedPreferences(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void writeSharedPreferences(Context context, String fileName, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Each call loads all properties, sets one, and stores them all back. The exists check
     * normally passes because getRecordFile has just created the file.
     */
    private static void writeProperties(Context context, String fileName, String k, String v) {
        try {
            File file = getRecordFile(context, fileName);
            if (file != null && file.exists()) {
                Properties prop = getPropertiesFormFile(file);
                prop.setProperty(k, v);
                savePropertiesToFile(prop, file);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }


    /**
     * Same read-modify-write as the string variant, with the long stored through String.valueOf.
     */
    private static void writeProperties(Context context, String fileName, String k, long v) {
        try {
            File file = getRecordFile(context, fileName);
            if (file != null && file.exists()) {
                Properties prop = getPropertiesFormFile(file);
                prop.setProperty(k, String.valueOf(v));
                savePropertiesToFile(prop, file);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Returns null when the file is null, missing or unreadable. Callers then dereference null
     * inside their own try blocks, which turns that into a logged, swallowed exception.
     */
    private static Properties getPropertiesFormFile(File file) {
        try {
            if (file != null && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                Properties prop = new Properties();
                prop.load(fis);
                fis.close();
                return prop;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    /**
     * Truncates and rewrites the file; Properties.store also writes a date comment line ahead of
     * the entries.
     */
    private static void savePropertiesToFile(Properties prop, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            prop.store(fos, null);
            fos.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static String readProperties(Context context, String fileName, String key) {
        try {
            File file = getRecordFile(context, fileName);
            if (file != null && file.exists()) {
                Properties prop = getPropertiesFormFile(file);
                return prop.getProperty(key);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    /**
     * Long.valueOf on a missing key (null) or non-numeric text throws NumberFormatException, which
     * is caught and becomes -1.
     */
    private static long readPropertiesLong(Context context, String fileName, String key) {
        try {
            File file = getRecordFile(context, fileName);
            if (file != null && file.exists()) {
                Properties prop = getPropertiesFormFile(file);
                String value = prop.getProperty(key);
                return Long.valueOf(value);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return -1;
    }

    /**
     * Rewrites the file even when the key was not present.
     */
    private static void removeProperties(Context context, String fileName, String key) {
        try {
            File file = getRecordFile(context, fileName);
            if (file != null && file.exists()) {
                Properties prop = getPropertiesFormFile(file);
                prop.remove(key);
                savePropertiesToFile(prop, file);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * The path is built by appending fileName and ".rd" directly to the directory string, so that
     * string must end with a separator. Missing directories and an empty file are created before
     * the file is returned; any exception gives null.
     */
    private static File getRecordFile(Context context, String fileName) {
        try {
            String sdPath = Sysgetter.getPath(Constants.getRecordPath());
            String dirPath = sdPath + fileName + ".rd";
            File destDir = new File(sdPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File destFile = new File(dirPath);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            return destFile;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

}
