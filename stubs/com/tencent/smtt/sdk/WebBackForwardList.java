// Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which can't be had here: the X5
// WebView hands every call on to android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * A copy of the WebView's back/forward history.
 */
public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    static WebBackForwardList wrap(android.webkit.WebBackForwardList list) {
        return list == null ? null : new WebBackForwardList(list);
    }

    public WebHistoryItem getCurrentItem() {
        return WebHistoryItem.wrap(list.getCurrentItem());
    }

    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    /**
     * Returns null for an index outside the list.
     */
    public WebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= list.getSize()) {
            return null;
        }
        return WebHistoryItem.wrap(list.getItemAtIndex(index));
    }

    public int getSize() {
        return list.getSize();
    }
}
