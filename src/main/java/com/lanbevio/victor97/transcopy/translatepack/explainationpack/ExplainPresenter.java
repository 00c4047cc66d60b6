/*
 * Connects ExplainFragment to ExplainModel. parseExplain sets the favourite flag in both, fills in
 * the word, first translation, phonetic and explanations (hiding parts that are missing), and then
 * saves the bean to history. getExplain first loads the stored flag for the word and then requests
 * it; the reply comes back into parseExplain. onFavoriteClick flips the flag in the model and on
 * the star icon.
 */
package com.lanbevio.victor97.transcopy.translatepack.explainationpack;

import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;
import com.lanbevio.victor97.transcopy.utils.ActivityUtils;

public class ExplainPresenter {
    ExplainModel explainModel;
    ExplainFragment explainFragment;

    public ExplainPresenter(ExplainFragment explainFragment) {
        this.explainFragment = explainFragment;
        explainModel = new ExplainModel(this);
    }

    public void addToHistory(TranslateBean data){
        explainModel.addToHistory(data);
    }

    public void parseExplain(TranslateBean explain, boolean isFavorite) {
        explainModel.setFavorite(isFavorite);
        explainFragment.setFavorite(isFavorite);
        //更新单词
        if (explain.getQuery() != null)
            explainFragment.updateInput(explain.getQuery());

        //更新译文
        if (explain.getTranslation() != null)
            explainFragment.updateTranslation(explain.getTranslation().get(0));

        //更新解释和音标
        if (explain.getBasic() != null) {
            TranslateBean.BasicBean basicBean = explain.getBasic();
            if (basicBean.getPhonetic() != null) {
                //更新音标
                explainFragment.showPhonetic(basicBean.getPhonetic());
            } else
                explainFragment.hidePhonetic();
            // The explanations row is hidden when the basic block or its explains list is missing,
            // just as the phonetic row is.
            if (basicBean.getExplains() != null)
                explainFragment.showExplains(basicBean.getExplains());
            else
                explainFragment.hideExplains();
        } else {
            explainFragment.hidePhonetic();
            explainFragment.hideExplains();
        }
        //保存
        addToHistory(explain);
    }

    public void getExplain(String word) {
        // A word with no history row starts as not favourite.
        explainModel.setFavorite(explainModel.getFavorite(word));
        //开始请求数据
        explainModel.requestTranslateBean(word);
    }

    public void onEditTextClick(){
        //回到之前的页面
        ActivityUtils.popBackFragment(explainFragment.getFragmentManager());
    }

    public void onFavoriteClick() {
        // Toggles the held flag; the database row changes only once the model holds a bean.
        boolean f = explainModel.getFavorite();
        //设置数据库中的是否是喜爱
        explainModel.setFavorite(!f);
        //设置接口中的是否是喜爱
        explainFragment.setFavorite(!f);
    }
}
