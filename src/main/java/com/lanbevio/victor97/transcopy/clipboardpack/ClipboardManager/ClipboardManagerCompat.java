/*
 * Wraps the system ClipboardManager behind a factory: create looks up the clipboard service once,
 * and the add, remove and getText calls pass straight through to that one instance.
 */
package com.lanbevio.victor97.transcopy.clipboardpack.ClipboardManager;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * Watches the system clipboard. Listeners are handed to the system's ClipboardManager as they are.
 */
public class ClipboardManagerCompat {

    public interface OnPrimaryClipChangedListener extends ClipboardManager.OnPrimaryClipChangedListener {
    }

    private ClipboardManager clipboardManager;

    /**
     * Private, so instances come only from create.
     */
    private ClipboardManagerCompat(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardManagerCompat create(Context context) {
        return new ClipboardManagerCompat(context);
    }

    /**
     * Unregister with the same listener instance that was added, because the system matches
     * listeners by the object it was given.
     */
    public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        clipboardManager.addPrimaryClipChangedListener(listener);
    }

    public void removePrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        clipboardManager.removePrimaryClipChangedListener(listener);
    }

    // 剪切板当前的文本，没有时为null
    public CharSequence getText() {
        return clipboardManager.getText();
    }
}
