package com.fenrebex.personneltreasure.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the app: folders, text files, images (save, compress, hand to the gallery), content
 * URIs and the H5 packages.
 */
public class FileUtil {

    /** Longest side, in pixels, of an image after compressImage. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /** Largest size, in bytes, that compressImage aims for. */
    private static final int MAX_IMAGE_BYTES = 500 * 1024;

    /**
     * Makes the folder (and its parents) if it is missing, and returns the path as given.
     */
    public static String createPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The path is returned whatever mkdirs reports.
            dir.mkdirs();
        }
        return path;
    }

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            // Only a regular file is deleted; a folder at path is left as it is.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDirectory(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Empties the folder except the entries whose names are in except; the folder itself stays.
     */
    public static void deleteDirectoryAndExcept(String path, List<String> except) {
        // listFiles gives null for a missing path or a non-folder; nothing is deleted then.
        File[] children = path == null ? null : new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Names are matched exactly against entry names, not paths; a null except empties the
            // whole folder.
            if (except == null || !except.contains(child.getName())) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Children go first because File.delete fails on a folder that still has entries.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the file at from to the path to, making its folder; false when it fails.
     */
    public static boolean copy(String from, String to) {
        File source = new File(from);
        // Folders and missing files give false.
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // An existing target is overwritten, not appended to.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            LogUtil.i(e.getMessage());
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Writes text to the file of that name in the app's external folder, appending or replacing.
     */
    public static void writeTxtToFile(String text, String fileName, boolean append) {
        // createPath makes the external folder first, so the writer can open the file.
        File file = new File(createPath(DeviceUtil.getExternalDir()), fileName);
        // FileWriter uses the platform charset, UTF-8 on Android, which readTxtFromFile reads
        // back.
        try (FileWriter writer = new FileWriter(file, append)) {
            // With null text the file is still created, or emptied when not appending.
            writer.write(text == null ? "" : text);
        } catch (IOException e) {
            LogUtil.i(e.getMessage());
        }
    }

    /**
     * The text of the file of that name in the app's external folder, "" when there is none.
     */
    public static String readTxtFromFile(String fileName) {
        File file = new File(DeviceUtil.getExternalDir(), fileName);
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with '\n' between them, so "a\r\nb\n" reads back as "a\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // After a read error the text read so far is returned.
            LogUtil.i(e.getMessage());
        }
        return sb.toString();
    }

    /**
     * A local path from a "file://" URI text; any other text is returned as it is.
     */
    public static String getUriFilePath(String uri) {
        if (uri == null) {
            return "";
        }
        if (uri.startsWith("file://")) {
            return Uri.parse(uri).getPath();
        }
        return uri;
    }

    public static String getUriFilePath(Uri uri) {
        // null gives "" here, while getImagePath gives null for it.
        return uri == null ? "" : getImagePath(uri);
    }

    /**
     * The file path of an image URI: a file URI's path, or the DATA column of a content URI.
     */
    public static String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI with no scheme is taken as a plain path.
        if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = PersonnelTreasureApplication.getInstance().getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws a RuntimeException when the column is missing,
                // which the catch below logs.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            LogUtil.i(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query finds nothing or fails; this is the URI's path, not always a file
        // on disk.
        return uri.getPath();
    }

    /**
     * A URI that other apps (the camera) may write the file through: the app's FileProvider.
     */
    public static Uri getFileUri(Context context, File file) {
        try {
            // The authority must match the provider declared in the manifest; getUriForFile also
            // throws for a file outside its configured folders.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            // no FileProvider declared for this package
            return Uri.fromFile(file);
        }
    }

    /**
     * Writes the bitmap to the file as a JPEG at full quality; false when it fails.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        return writeBitmap(file, bitmap, 100);
    }

    /**
     * Writes the bitmap to the file as a JPEG, lowering the quality until it is small enough.
     */
    public static boolean saveCompressBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // Quality goes 90, 80, ... down to 10, so there are at most nine encodings; at 10 the
        // result may still be over MAX_IMAGE_BYTES.
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_IMAGE_BYTES && quality > 10) {
            quality -= 10;
            // Cleared so that size() measures only this pass's JPEG.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The file is opened only after encoding has finished.
        return writeBytes(file, out.toByteArray());
    }

    private static boolean writeBitmap(File file, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return writeBytes(file, out.toByteArray());
    }

    private static boolean writeBytes(File file, byte[] bytes) {
        if (file.getParentFile() != null) {
            // Parent folders are made so a new subfolder needs no separate createPath.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
            return true;
        } catch (IOException e) {
            LogUtil.i(e.getMessage());
            return false;
        }
    }

    /**
     * Scales the image in source down to at most MAX_IMAGE_SIDE pixels a side and writes it to
     * target as a compressed JPEG (source and target may be the same file).
     */
    public static void compressImage(File source, File target) {
        if (source == null || !source.isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the width and height, without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample step each pass. For 4000x3000 the steps are 1 (4000), 2 (2000), then
        // 4 (1000 <= 1280), giving about 1000x750. When the bounds cannot be read the sizes are -1
        // and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is false and the pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The whole source is in memory before target is opened, which is why the two may be the
        // same file.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap != null) {
            // Nothing is written when the decode fails, and the save result is not passed on.
            saveCompressBitmap(target, bitmap);
        }
    }

    /**
     * Writes Base64 data (with or without a "data:...;base64," prefix) to the file.
     */
    public static boolean saveBase64ToFile(String base64, File file) {
        if (base64 == null) {
            return false;
        }
        // Everything up to and including the first "base64," is dropped, so a data URI prefix of
        // any MIME type works.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input; the file is then not
            // written.
            return writeBytes(file, Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Adds the bitmap to the gallery under the name; false when it fails.
     */
    public static boolean insertImage(String name, Bitmap bitmap) {
        // The same name overwrites the earlier picture.
        File file = new File(DeviceUtil.getSavePicturePath(), name);
        if (!saveBitmap(file, bitmap)) {
            return false;
        }
        // A failed media store insert is only logged; true still means the file was saved.
        insertFile(file);
        return true;
    }

    public static boolean insertBitmap(Activity activity, Bitmap bitmap) {
        return insertImage(System.currentTimeMillis() + ".jpg", bitmap);
    }

    /**
     * Tells the media store about the image file, so that the gallery shows it.
     */
    public static void insertFile(File file) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATA points the media store at the file already written above.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            PersonnelTreasureApplication.getInstance().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            LogUtil.i(e.getMessage());
        }
    }

    /**
     * Unpacks a zip stream into dir/name (dir null: the H5 cache folder), replacing what was
     * there. Entries that would land outside that folder are skipped.
     */
    public static boolean unZip(String dir, InputStream in, String name) {
        String base = dir == null ? DeviceUtil.getH5CachePath() : dir;
        File target = new File(base, name == null ? "" : name);
        // Old contents go first. With name null or "" the target is base itself, so the whole base
        // folder is emptied.
        deleteRecursively(target);
        target.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator keeps a sibling such as "h5x" from passing as inside "h5":
            // "../h5x/f" resolves outside "/…/h5/".
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve ".." and links before the check.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Zips need not hold entries for folders, so each file's folder is made here.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copyStream reads only to the end of the current entry and leaves zip
                        // open for the next.
                        copyStream(zip, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.i(e.getMessage());
            return false;
        }
    }
}
