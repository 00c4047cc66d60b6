/*
 * Decides which clipboard text gets translated and how long the result stays on screen. The
 * service passes each clipboard change to performContentCheck. It drops empty text, a repeat of
 * the last queried text and, when the only-English setting is on, text with characters above 0x80.
 * Text that passes is stored and handed to the model. The model calls back updateTranslation,
 * which formats the result and asks the view to show it for a set or computed time. Dismissal and
 * network errors clear the repeat cache, and tapping the popup opens the main activity on the last
 * queried text.
 */
package com.lanbevio.victor97.transcopy.clipboardpack;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanbevio.victor97.transcopy.MainActivity;
import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.preferenceutils.MyPreferenceManager;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.ArrayList;
import java.util.List;

public class ClipboardPresenter {

    private ClipboardView clipboardView;
    private ClipboardModel clipboardModel;
    private String clipboardString = null;
    /**
     * Holds at most one entry, the last text sent for translation, because it is cleared before
     * each add.
     */
    private List<CharSequence> listQueryCache = new ArrayList<>();

    public ClipboardPresenter(ClipboardView clipboardView) {
        this.clipboardView = clipboardView;
        this.clipboardModel = new ClipboardModel(this);
    }

    public void performContentCheck(CharSequence content){

        if(TextUtils.isEmpty(content)){
            return;
        }

        // A repeat is ignored only while the cache still holds it, so copying the same text after
        // the popup hides translates it again.
        if(listQueryCache.contains(content)){
            return;
        }

        if(MyPreferenceManager.onlyEnglish() && !checkEnglish(content.toString())){
            return;
        }

        listQueryCache.clear();
        listQueryCache.add(content);

        clipboardChanged(content);
    }

    public void clipboardChanged(CharSequence content){

        Log.i("tags","clipboard: " + content);

        // Kept for onClicked, so a tap opens the text most recently sent, even if its translation
        // has not arrived yet.
        clipboardString = content.toString();
        clipboardModel.requestTranslateBean(content.toString());
    }

    // 当悬浮窗被点击
    public void onClicked(){

        if(clipboardString != null) {
            Log.i("tags","popview clicked " + clipboardString);

            Bundle b = new Bundle();
            b.putString("explain_word", clipboardString);
            Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
            intent.putExtra("query_bundle", b);
            // Started from the service's context, so the activity needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        }

    }

    // 当收到来自网络的翻译消息
    public void updateTranslation(TranslateBean translateBean){

        // The setting is in seconds, so a setting of 4 gives 4000 ms; 0 selects the length-based
        // time from getAutoTime.
        int time = MyPreferenceManager.showTime() * 1000;

        String origin = translateBean.getQuery();
        // Only the first translation is shown, so the list must hold at least one entry.
        String translation = translateBean.getTranslation().get(0);

        Log.i("tags","show translation: " + translation);

        if(MyPreferenceManager.isShowOrigin()){
            clipboardView.updateContent(origin + ":\n" + translation);
        }else {
            clipboardView.updateContent(translation);
        }

        if(time == 0){
            time = getAutoTime(translation);
        }

        clipboardView.showForTime(time);
    }

    // 弹窗消失时调用，清空内部查询缓存
    public void onDismiss(){

        listQueryCache.clear();
    }

    /**
     * Weighs letters, spaces, periods and commas as 1 and any other character, digits and CJK
     * included, as 3. The total maps to milliseconds: under 30 gives 3000, 30 to 59 gives 100 per
     * unit, and from 60 on 6000 plus 50 per unit over 60. For example, 12 Chinese characters weigh
     * 36 and give 3600 ms, and a weight of 100 gives 8000 ms; both formulas meet at 6000 for a
     * weight of 60.
     */
    private int getAutoTime(String str){

        int cnt = 0;
        for(char c : str.toCharArray()){
            if('a' <= c && c<= 'z'){
                cnt++;
            }else if('A' <= c && c <= 'Z'){
                cnt++;
            }else if(c == ' ' || c == '.' || c == ',') {
                cnt += 1;
            }else {
                cnt += 3;
            }
        }

        int time = 3000;
        if(cnt < 30){
            time = 3000;
        }else if(cnt < 60){
            time = cnt * 100;
        }else {
            time = 6000 + (cnt - 60) * 50;
        }

        return time;
    }

    // 检查字符串是否全为不大于0x80的字符
    private boolean checkEnglish(String str){

        boolean ans = true;
        for(char c : str.toCharArray()){
            // 0x80 itself still passes. An empty string counts as English, though
            // performContentCheck rejects empty text before calling this.
            if(c > 0x80){
                ans = false;
                break;
            }
        }

        return ans;
    }
}
