/*
 * Reads a whole file into a String and writes a String to a file, creating missing parent
 * directories. Both report failure with null or false instead of throwing, and both close their
 * streams through closeQuietly.
 */
package app.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 从硬盘的文件路径中读出整个文件的内容，以字符串返回
     * 如果文件不存在或读取过程异常，则返回null
     */
    public static String readFileToString(File fileToRead) {
        byte[] output = null;
        // A missing file returns null without opening anything.
        if (fileToRead.exists()) {
            try {
                // Input and copy buffer are both 512 KB, so most files are read in a few passes.
                final InputStream input = new BufferedInputStream(new FileInputStream(fileToRead), 1024 * 512);
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[1024 * 512];
                    int pullCount;
                    while ((pullCount = input.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, pullCount);
                    }
                    output = outputStream.toByteArray();
                } catch (IOException e) {
                    output = null;
                } finally {
                    closeQuietly(input);
                    closeQuietly(outputStream);
                }
            } catch (FileNotFoundException e) {
                // Also covers a file that vanishes or cannot be opened after the exists check.
                output = null;
            }
        }
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        return output != null ? new String(output) : null;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * 将字符串写入文件
     * @param file 文件地址
     * @param content 字符串
     * @param append true: 续写, false: 覆写(即重新写)
     * @return 是否写入成功
     */
    public static boolean writeStringToFile(File file, String content, boolean append) {
        if (file != null && content != null) {
            boolean ret = false;
            if (file.exists()) {
                // An existing path must be a regular file; a directory leaves ret false, so a log
                // entry is written and false is returned.
                if (file.isFile()) {
                    ret = true;
                }
            } else {
                File fileParent = file.getParentFile();
                // A missing parent is created; a parent that exists but is not a directory fails.
                if (fileParent != null && (fileParent.exists() ? fileParent.isDirectory() : fileParent.mkdirs())) {
                    try {
                        // createNewFile returns false if the file appeared in the meantime, which
                        // is also treated as failure.
                        ret = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ret) {
                BufferedWriter bw = null;
                try {
                    // append true adds to the end; false truncates the file first.
                    bw = new BufferedWriter(new FileWriter(file, append));
                    bw.write(content);
                    bw.flush();
                } catch (IOException e) {
                    // The finally block still closes the writer before false is returned.
                    return false;
                } finally {
                    closeQuietly(bw);
                }
                return true;
            } else {
                Log.e("FileIOUtils", "create file <" + file + "> failed.");
                return false;
            }
        } else {
            return false;
        }
    }

}
