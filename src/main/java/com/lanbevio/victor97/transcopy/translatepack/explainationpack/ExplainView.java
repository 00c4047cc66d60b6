/*
 * Display calls that ExplainPresenter makes on the explain page: the word, translation, phonetic
 * and explanation rows with show and hide, and the favourite star.
 */
package com.lanbevio.victor97.transcopy.translatepack.explainationpack;

import com.lanbevio.victor97.transcopy.BaseView;

import java.util.List;

public interface ExplainView extends BaseView<ExplainPresenter>{

    void updateInput(String input);

    void updateTranslation(String translation);

    void showPhonetic(String phonetic);

    void hidePhonetic();

    void showExplains(List<String> explains);

    void hideExplains();

    void setFavorite(boolean isFavorite);
}
