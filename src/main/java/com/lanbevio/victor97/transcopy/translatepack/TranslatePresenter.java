/*
 * Turns typed or copied text into translation requests through TranslateModel and pushes results,
 * phonetics and the history list to TranslateView. Input changes set isInputempty and clear
 * lastBean, and a reply with error code 0 fills lastBean again. The more button opens
 * ExplainFragment with that bean only when the input is non-empty and lastBean is set. History is
 * paged in blocks of 50: updateHistory loads the first block and resets isend, and
 * updateMoreHistory appends blocks until an empty one sets isend. Favourite and remove actions on
 * a history row update the model first, then the view at the same position.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.httppack.HttpClientRequest;
import com.lanbevio.victor97.transcopy.preferenceutils.MyPreferenceManager;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;
import com.lanbevio.victor97.transcopy.translatepack.explainationpack.ExplainFragment;
import com.lanbevio.victor97.transcopy.utils.ActivityUtils;

import java.util.ArrayList;

//TranslatePresenter调用TranslateModel完成请求数据，调用TranslateView更新界面信息
public class TranslatePresenter {

    /**
     * True while the input box is empty; onExplainsClick does nothing while it is true.
     */
    private boolean isInputempty = true;
    /**
     * Set once a load-more returns no rows, which stops further paging until updateHistory resets
     * it.
     */
    boolean isend = false;

    TranslateView translateView;
    TranslateModel translateModel;

    /**
     * Holds only the last result with error code 0 for the current input; it is the bean handed
     * to the explain page.
     */
    TranslateBean lastBean;

    /**
     * Builds its own TranslateModel and passes itself in, so the model can report back to this
     * presenter.
     */
    public TranslatePresenter(TranslateView translateView) {
        this.translateView = translateView;
        translateModel = new TranslateModel(this);
    }

    //输入改变，更新译文或取消请求
    public void inputChanged(String input) {
        // Empty input cancels requests under TranslateModel.REQUEST_TAG, the same tag string as
        // ExplainModel.REQUEST_TAG.
        if (input.length() == 0) {
            HttpClientRequest.cancelAllRequests(TranslateModel.REQUEST_TAG);
            // Both the translation and phonetic rows are hidden, so no stale result stays beside
            // an empty box.
            translateView.hideTranslation();
            translateView.hidePhonetic();
            isInputempty = true;
        } else {
            // Every non-empty change sends a request and drops the previous result, so the explain
            // page opens only once the new reply arrives.
            lastBean = null;
            translateModel.requestTranslateBean(input);
            isInputempty = false;
        }
    }

    //开始请求数据时更新查询文本
    public void onStartQuery(String input) {
        // Echoes the text being queried back into the input view.
        translateView.updateInput(input);
    }

    //更新查询到的数据
    public void updateTranslation(TranslateBean translateBean) {
        // Replies with a nonzero error code are ignored: the shown translation stays as it was,
        // and lastBean stays null from inputChanged.
        if (translateBean.getErrorCode() == 0) {
            //更新最新词汇
            lastBean = translateBean;
            //更新数据
            translateView.updateTranslateText(translateBean.getTranslation().get(0));
            // Only the first translation is shown. A phonetic such as "həˈləʊ" is shown as
            // "[həˈləʊ]"; a missing basic block or phonetic hides that row.
            if (translateBean.getBasic() != null) {
                if (translateBean.getBasic().getPhonetic() != null) {
                    translateView.updatePhoneticText("[" + translateBean.getBasic().getPhonetic() + "]");
                    translateView.showPhonetic();
                } else {
                    translateView.hidePhonetic();
                }
            } else {
                translateView.hidePhonetic();
            }
            translateView.showTranslation();
        }
    }

    //activity重新打开时调用
    public void onReopen(){
        //更新历史数据
        updateHistory();
        //检查剪切板
        //如果有新的复制的文本，更新输入文本框
        if (MyPreferenceManager.isAutoTranslate()) {
            // The clipboard is read only when auto-translate is on in preferences, and only after
            // the history list has been refreshed.
            ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getAppContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // A clip without text, such as an image, is left alone.
            if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null){
                String newCopy = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                // An empty text clip is not copied into the input box.
                if (newCopy.length() > 0) {
                    translateView.updateInput(newCopy);
                }
                // Replacing the clip with empty plain text stops the same copy being picked up on
                // the next reopen, because an empty string fails the length check above.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
    }

    //点击更多按钮
    public void onExplainsClick() {
        //如果文本框有输入，跳转到单词解释页面
        if (!isInputempty && lastBean != null) {
            //清空输入框的输入
            translateView.updateInput("");
            //创建explainFragment
            ExplainFragment explainFragment = new ExplainFragment();
            //传递数据
            Bundle bundle = new Bundle();
            // The whole bean goes under explain_data, so ExplainFragment shows it without a new
            // request; the favourite flag is what translateModel.getFavorite returns for the
            // bean's query.
            bundle.putParcelable("explain_data", lastBean);
            bundle.putBoolean("explain_is_favorite", translateModel.getFavorite(lastBean.getQuery()));
            // The cast below requires translateView to be a TranslateFragment; its fragment
            // manager places the explain page in R.id.mainContentFrame.
            explainFragment.setArguments(bundle);
            //跳转
            ActivityUtils.addFragmentToActivity(((TranslateFragment) translateView).getFragmentManager(),
                    explainFragment, R.id.mainContentFrame, true);
        }
    }

    //更新历史记录
    public void updateHistory(){
        // Loads the first 50 history rows, replaces the shown list, and resets isend so paging can
        // run again.
        ArrayList<TranslateBean> historyList = translateModel.getHistoryData(50);
        translateView.setHistory(historyList);
        isend = false;
    }

    //加载更多历史记录
    public void updateMoreHistory(){
        // Each call fetches the next 50 rows; an empty page sets isend, and later calls then do
        // nothing until updateHistory.
        if(!isend) {
            ArrayList<TranslateBean> data = translateModel.getMoreHistoryData(50);
            if(data.size() == 0)
                isend = true;
            else translateView.addHistory(data);
        }
    }

    public void onFavoriteClick(int position){
        // Toggles the flag: the current value is read from the model, and its negation is written
        // to the model and then to the row in the view.
        boolean f = translateModel.getFavorite(position);
        //设置数据库中的是否是喜爱
        translateModel.setFavorite(position, !f);
        //设置接口中的是否是喜爱
        translateView.setFavorite(position, !f);
    }

    public void onHistoryClick(int position){
        //清空输入框的输入
        translateView.updateInput("");
        //创建explainFragment
        ExplainFragment explainFragment = new ExplainFragment();
        //传递数据
        Bundle bundle = new Bundle();
        // Only the word is passed, under explain_word, so ExplainFragment fetches it again.
        // position must index translateModel.historyList, and that entry's stored favourite flag
        // goes along.
        bundle.putString("explain_word", translateModel.historyList.get(position).getQuery());
        bundle.putBoolean("explain_is_favorite", translateModel.historyList.get(position).isFavorite());
        explainFragment.setArguments(bundle);
        //跳转
        ActivityUtils.addFragmentToActivity(((TranslateFragment) translateView).getFragmentManager(),
                explainFragment, R.id.mainContentFrame, true);
    }

    public void onHistoryRemove(int position){
        // The model is updated before the view with the same index, so both lists stay aligned.
        translateModel.removeHistory(position);
        translateView.removeHistory(position);
    }
}
