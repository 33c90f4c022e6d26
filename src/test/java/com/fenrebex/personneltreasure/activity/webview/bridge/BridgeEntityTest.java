package com.fenrebex.personneltreasure.activity.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The rules by which a page's "ihrbridge://callbackId/function?data" call is read.
 */
public class BridgeEntityTest {

    /**
     * Each call parses into a fresh entity.
     */
    private static BridgeEntity parse(String url) {
        BridgeEntity entity = new BridgeEntity();
        entity.parse(url);
        return entity;
    }

    @Test
    public void readsCallbackFunctionAndDecodedData() {
        BridgeEntity entity = parse("ihrbridge://ihr_7/setNavHandler?%7B%22title%22%3A%22Roster%22%2C%22isBack%22%3Atrue%7D");

        assertEquals("ihr_7", entity.getCallbackId());
        assertEquals("setNavHandler", entity.getFunctionName());
        assertEquals("{\"title\":\"Roster\",\"isBack\":true}", entity.getFunctionData());
    }

    @Test
    public void dataKeepsQuestionMarksAndSlashesAfterTheFirstQuestionMark() {
        // The encoded / and ? inside the data come back decoded. They neither end the function
        // name nor cut the data short.
        BridgeEntity entity = parse("ihrbridge://ihr_2/loadNativePage?%7B%22url%22%3A%22a%2Fb%3Fc%3D1%22%7D");

        assertEquals("loadNativePage", entity.getFunctionName());
        assertEquals("ihr_2", entity.getCallbackId());
        assertEquals("{\"url\":\"a/b?c=1\"}", entity.getFunctionData());
    }

    @Test
    public void callWithoutDataHasNoData() {
        BridgeEntity entity = parse("ihrbridge://ihr_3/getUserInfo");

        assertEquals("getUserInfo", entity.getFunctionName());
        assertNull(entity.getFunctionData());
    }

    @Test
    public void callWithoutFunctionHasNoFunctionName() {
        BridgeEntity entity = parse("ihrbridge://ihr_4");

        assertNull(entity.getFunctionName());
        assertEquals("ihr_4", entity.getCallbackId());
    }

    @Test
    public void rawDataIsReadWithoutDecodingThePlusSigns() {
        // Face images are base64, whose "+" a URL decoder would turn into spaces.
        BridgeEntity entity = new BridgeEntity();
        String url = "ihrbridge://ihr_5/initFace?{\"faceImage\":\"ab+cd/e=\"}";

        assertEquals("{\"faceImage\":\"ab+cd/e=\"}", entity.getFunctionDataFromReturnUrl(url));
        // With nothing before the question mark, no data is returned.
        assertNull(entity.getFunctionDataFromReturnUrl("ihrbridge://?x"));
    }
}
