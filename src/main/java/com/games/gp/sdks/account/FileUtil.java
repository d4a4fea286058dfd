/*
 * File helpers for the account SDK. They create directories, take a file name from a URL, read a
 * file or stream as text, extract zip archives from a file path or from the app's assets, and run
 * a reversible byte-shift cipher. Both extractors resolve each entry against the target folder
 * through isInsideDir and stop at the first entry that lands outside it. readEncrypt uses the
 * private toHex and toBytes helpers, which write each byte as two capital letters and read them
 * back.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtil {

    /**
     * mkdirs creates missing parents too. Its result is not checked, so a failed creation passes
     * silently.
     */
    public static void sureDirExists(String fileDir) {
        File cacheDir = new File(fileDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static String getFileNameFromDownloadUrl(String downloadUrl) {
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if (fileName.trim().equals("")) {
            fileName = null;
        }
        return fileName;
    }

    public static String readFile(File file) {
        String str = "";
        FileInputStream input = null;
        try {
            if (!file.exists()) {
                return null;
            }
            input = new FileInputStream(file);
            // The buffer is sized by available() and filled by one read. A missing file or any
            // exception gives null; only a successful read returns a string.
            int length = input.available();
            byte[] buffer = new byte[length];
            input.read(buffer);
            str = EncodingUtils.getString(buffer, "UTF-8");
            return str;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * 以流,输出字符串内容
     */
    public static String read(InputStream inputStream) {
        return read(inputStream, "UTF-8");
    }

    /**
     * Reads 1024 chars at a time. On an error it logs and returns what it has so far. The result
     * is always trimmed, so leading and trailing whitespace in the content is lost.
     */
    public static String read(InputStream inputStream, String encoding) {
        InputStreamReader in = null;
        StringBuffer sb = new StringBuffer();
        try {
            in = new InputStreamReader(inputStream, encoding);
            char[] buf = new char[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString().trim();
    }

    @SuppressWarnings("rawtypes")
    public static boolean Unzip(String unZipfile, String destFile) {
        boolean state = false;
        try (ZipFile zipFile = new ZipFile(unZipfile)) {
            byte[] buf = new byte[4096];

            Enumeration entries = zipFile.entries();
            ZipEntry entry;

            File destDir = new File(destFile + File.separator);

            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                File file = new File(destFile + File.separator + entry.getName());
                if (!isInsideDir(destDir, file)) {
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created here because a file entry may arrive before its folder's
                    // entry, or without one.
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    try (InputStream fileIn = zipFile.getInputStream(entry);
                            FileOutputStream fileOut = new FileOutputStream(file)) {
                        while (true) {
                            int readedBytes = fileIn.read(buf);
                            if (readedBytes <= 0) {
                                break;
                            }
                            fileOut.write(buf, 0, readedBytes);
                        }
                    }
                }
            }
            state = true;
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        return state;
    }

    /**
     * Extracts an asset archive through a stream in 1 MB chunks. Nothing is reported to the
     * caller: errors are only logged, and extraction stops at the failing entry.
     */
    public static void unZip(Context context, String zipName, String outPutPath) {
        ZipInputStream zipInputStream = null;
        try {
            File outFile = new File(outPutPath);
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            InputStream inputStream = context.getAssets().open(zipName);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            File destDir = new File(outPutPath + File.separator);
            while (zipEntry != null) {
                if (!isInsideDir(destDir, new File(outPutPath + File.separator + zipEntry.getName()))) {
                    throw new IOException("Zip entry outside target dir: " + zipEntry.getName());
                }
                if (!zipEntry.isDirectory()) {
                    File file = new File(outPutPath + File.separator + zipEntry.getName());
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // Reading the ZipInputStream returns only the current entry's data and
                        // stops at its end, so each file gets just its own bytes.
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    }
                } else {
                    File file = new File(outPutPath + File.separator + zipEntry.getName());
                    // mkdir creates only the last level, so it needs the parent to exist already.
                    file.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. Appending the separator
     * keeps a sibling such as /data/out2 from passing as inside /data/out. An entry named ../x
     * resolves outside and returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirPath)) {
            return true;
        }
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return filePath.startsWith(dirPath);
    }

    /**
     * encode 为非负数时加密 source 并输出字母对编码，为负数时把字母对编码解密还原
     */
    public static String readEncrypt(String source, int encode) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        // The sign of encode chooses the direction and its magnitude is the key. A negative encode
        // of the same magnitude applies the same shifts in the opposite direction.
        int f = 1;
        if (encode < 0) {
            f = -1;
            encode *= -1;
        }

        // getBytes here and new String below both use the platform default charset.
        byte[] bs;
        // 解密时先把字母对还原为字节
        if (f == -1) {
            bs = toBytes(source);
        } else {
            bs = source.getBytes();
        }

        // Shifts come from the base-3 digits of encode, lowest first, restarting from encode once
        // the digits run out. Example: 5 is 12 in base 3, so bytes shift by 2, 1, 2, 1 and so on,
        // and encode 0 shifts nothing. Encrypting A (65) with 5 gives 67, written as HN.
        int change = 0;
        for (int i = 0; i < bs.length; i++) {
            if (change == 0) {
                change = encode;
            }
            int sub = change % 3;
            int tmp = bs[i] + sub * f;

            // Values that leave the signed byte range wrap by 255.
            if (tmp > 127) {
                tmp -= 255;
            } else if (tmp < -128) {
                tmp += 255;
            }
            bs[i] = (byte) tmp;
            change /= 3;
        }

        String ret;
        // 加密时输出字母对编码
        if (f == 1) {
            ret = toHex(bs);
        } else {
            ret = new String(bs);
        }

        return ret;
    }

    private static byte[] toBytes(String str) {
        byte[] bs = new byte[str.length() / 2]; // 因为将两个字符的编码唯一的转成了一个字节的字节码，所以源数组有多长，新数组就是他的一半
        String subStr;
        for (int i = 0; i + 1 < str.length(); i += 2) { // 减一是由于如果字符串长度为奇数，那么到后面就不足一对了，所以我们这里只能舍弃最后一个
            subStr = str.substring(i, i + 2); // 获取字节码为字符串类型的对应的两个字节数组
            bs[i / 2] = toByte(subStr); // 将一个字节数组转为一个字节的字节码
        }
        return bs;
    }

    /**
     * Inverse of toHex for one pair. For example, E and Y give 4*26+24 = 128, and subtracting 128
     * returns byte 0.
     */
    private static byte toByte(String str) {
        byte t = (byte) (((str.charAt(0) - 65) * 26 + (str.charAt(1) - 65)));
        t -= 128;
        return t;
    }

    /**
     * Writes n in base 26 with the letters A to Z. Byte 0 gives n = 128, so E (128/26 = 4) and Y
     * (128%26 = 24). The first letter never passes J, because n/26 tops out at 9.
     */
    private static String toHex(byte t) {
        int n = t + 128; // 让字节的值域为0~255
        return (char) (n / 26 + 65) + "" + (char) (n % 26 + 65);
    }

    /**
     * The output always has two letters per byte, so its length is twice bs.length.
     */
    private static String toHex(byte[] bs) {
        String ret = "";
        String subStr;
        for (byte b : bs) {
            subStr = toHex(b);
            ret = ret + subStr;
        }
        return ret;
    }
}
