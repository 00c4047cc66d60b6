/*
 * Display calls that TranslatePresenter makes on the translate screen: the input text, the
 * translation and the bracketed phonetic with their show and hide pairs, and the history list,
 * where setHistory gets the first page and addHistory each later page.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import com.lanbevio.victor97.transcopy.BaseView;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.ArrayList;

//用于更新View的
public interface TranslateView extends BaseView<TranslatePresenter> {

    void updateInput(String input);

    void updateTranslateText(String translation);

    void updatePhoneticText(String phonetic);

    void showTranslation();

    void hideTranslation();

    void showPhonetic();

    void hidePhonetic();

    void addHistory(ArrayList<TranslateBean> historyData);

    void setHistory(ArrayList<TranslateBean> historyData);

    void setFavorite(int index, boolean isFavorite);

    void removeHistory(int index);
}
