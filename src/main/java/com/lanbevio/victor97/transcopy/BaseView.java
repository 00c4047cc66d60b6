/*
 * Generic view contract: each view can be handed the presenter that drives it.
 */
package com.lanbevio.victor97.transcopy;

// 所有View的接口
public interface BaseView<T> {

    void setPresenter(T presenter);

}
