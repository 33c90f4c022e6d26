package com.fenrebex.personneltreasure.picture;

/**
 * Tells pictures on this device from pictures already on the server, and turns the address of a
 * server picture (as ConstantUtil.getImageUrl builds it, ".../api/image/{id}.jpg") back into the
 * picture's id, which is what a form sends.
 */
public class PictureResolver {

    private static final String IMAGE_PATH = "api/image/";
    private static final String IMAGE_SUFFIX = ".jpg";

    /**
     * A picture is on the server when its address is a web address.
     */
    public boolean isLocalFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }

    /**
     * The id of a server picture; any other address comes back as it is.
     */
    public String resolveUrl(String path) {
        if (path == null) {
            return null;
        }
        int start = path.lastIndexOf(IMAGE_PATH);
        if (isLocalFile(path) || start < 0) {
            return path;
        }
        String id = path.substring(start + IMAGE_PATH.length());
        int query = id.indexOf('?');
        if (query >= 0) {
            id = id.substring(0, query);
        }
        if (id.endsWith(IMAGE_SUFFIX)) {
            id = id.substring(0, id.length() - IMAGE_SUFFIX.length());
        }
        return id.isEmpty() ? path : id;
    }
}
