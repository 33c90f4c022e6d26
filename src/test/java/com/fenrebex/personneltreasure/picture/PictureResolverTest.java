/*
 * Checks PictureResolver's two rules. In the cases shown, isLocalFile is false for http and https
 * addresses, even with a leading space or upper-case scheme, and for null; it is true for plain
 * paths and file or content URIs. resolveUrl turns a web address containing api/image/ back into
 * the picture id and returns any other input unchanged. In the shown cases .jpg and a query string
 * are dropped from the id while .png stays.
 */
package com.fenrebex.personneltreasure.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A form sends the ids of pictures already on the server and uploads the others: these are the
 * rules that tell the two apart and turn a server address back into its id.
 */
public class PictureResolverTest {

    private final PictureResolver resolver = new PictureResolver();

    @Test
    public void webAddressesAreOnTheServerEverythingElseIsLocal() {
        assertFalse(resolver.isLocalFile("http://127.0.0.1:8080/gateway/api/image/abc.jpg"));
        // A leading space and an upper-case scheme still count as a web address.
        assertFalse(resolver.isLocalFile(" HTTPS://host/x.png"));
        assertTrue(resolver.isLocalFile("/storage/emulated/0/DCIM/a.jpg"));
        assertTrue(resolver.isLocalFile("file:///storage/a.jpg"));
        assertTrue(resolver.isLocalFile("content://media/external/images/1"));
        // null counts as not local.
        assertFalse(resolver.isLocalFile(null));
    }

    @Test
    public void serverPictureAddressGivesBackItsId() {
        assertEquals("f00d", resolver.resolveUrl("http://127.0.0.1:8080/gateway/api/image/f00d.jpg"));
        // The query string ?size=small is dropped along with the .jpg ending.
        assertEquals("f00d", resolver.resolveUrl("https://host/gateway/api/image/f00d.jpg?size=small"));
        // There is no gateway segment here, and the .png ending is kept in the id.
        assertEquals("f00d.png", resolver.resolveUrl("https://host/api/image/f00d.png"));
    }

    @Test
    public void otherAddressesComeBackUnchanged() {
        assertEquals("https://host/files/f00d.jpg", resolver.resolveUrl("https://host/files/f00d.jpg"));
        // A local path that contains api/image/ is returned unchanged.
        assertEquals("/sdcard/api/image/a.jpg", resolver.resolveUrl("/sdcard/api/image/a.jpg"));
        // Nothing follows api/image/, so the address comes back as given.
        assertEquals("https://host/api/image/", resolver.resolveUrl("https://host/api/image/"));
        assertNull(resolver.resolveUrl(null));
    }
}
