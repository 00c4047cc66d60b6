/*
 * Popup operations the clipboard presenter drives: set text, show, hide, or show for a time in
 * milliseconds.
 */
package com.lanbevio.victor97.transcopy.clipboardpack;

import com.lanbevio.victor97.transcopy.BaseView;

public interface ClipboardView extends BaseView<ClipboardPresenter> {

    void show();

    void dismiss();

    void updateContent(CharSequence content);

    void showForTime(int mtime);
}
