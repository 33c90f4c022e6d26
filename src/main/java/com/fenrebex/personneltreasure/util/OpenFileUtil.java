package com.fenrebex.personneltreasure.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.fenrebex.personneltreasure.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Opens local files in the app that handles their type, and tells file types apart by name.
 */
public class OpenFileUtil {

    /**
     * The MIME type of the file by its extension, "*&#47;*" when it is not known.
     */
    public static String getMIMEType(File file) {
        String type = null;
        // The extension after the last dot, in lower case.
        String extension = getExtension(file.getName());
        if (extension.length() > 0) {
            // The system table comes first; knownType is used only for extensions it does not
            // know.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                type = knownType(extension);
            }
        }
        return type == null ? "*/*" : type;
    }

    /**
     * Fallback types for extensions the system MIME table may lack; null when unknown.
     */
    private static String knownType(String extension) {
        switch (extension) {
            case "apk":
                return "application/vnd.android.package-archive";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt":
                return "text/plain";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "zip":
                return "application/zip";
            default:
                return null;
        }
    }

    private static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // "a.tar.GZ" gives "gz", "README" and "a." give "", ".bashrc" gives "bashrc".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The icon for a file by its extension: Word, Excel, PowerPoint, PDF, text, or unknown.
     */
    public static int getMIMEImage(String fileName) {
        // A null name gives the unknown icon.
        switch (getExtension(fileName)) {
            case "doc":
            case "docx":
                return R.drawable.file_word;
            case "xls":
            case "xlsx":
                return R.drawable.file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_ppt;
            case "pdf":
                return R.drawable.file_pdf;
            case "txt":
                return R.drawable.file_txt;
            default:
                return R.drawable.file_unknow;
        }
    }

    /**
     * Opens the file at path in another app; a toast when no app can open it.
     */
    public static void openFile(Context context, String path) {
        if (CheckUtils.isEmpty(path)) {
            return;
        }
        File file = new File(FileUtil.getUriFilePath(path));
        if (!file.exists()) {
            ToastUtil.showToast(R.string.toast_file_not_found);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK because context need not be an Activity; the read grant lets the other app read
        // through the FileProvider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtil.getFileUri(context, file), getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(R.string.toast_no_app_to_open_file);
        }
    }

    /**
     * Opens the file with the system's own handler (an APK goes to the package installer).
     */
    public static void openFileByAndroid(Context context, String path) {
        openFile(context, path);
    }

    /**
     * A local path for a picked document: a file URI's path, or a copy of a content URI's data in
     * the app's file folder under the document's name.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The same rule as FileUtil.getImagePath: no scheme or "file" is a plain path.
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            // A null projection returns all columns; only DISPLAY_NAME is read.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.i(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            // Used when the provider gives no display name.
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last part, so a name with '/' stays in the save folder; a file of
        // the same name is overwritten.
        File target = new File(DeviceUtil.getSaveFilePath(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may give null; then there is no path.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
            return null;
        }
        return target.getAbsolutePath();
    }
}
