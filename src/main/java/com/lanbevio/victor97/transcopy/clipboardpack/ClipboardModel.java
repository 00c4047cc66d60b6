/*
 * Builds translation requests for copied text and routes their results to the clipboard presenter.
 * Each request sends the fixed key, format and version parameters plus the text as q, and
 * GsonRequest parses the reply into a TranslateBean. Successful replies go to the presenter's
 * updateTranslation, and network failures clear the presenter's query cache. Every request uses
 * the same tag, so queuing a new one first cancels any that are still pending.
 */
package com.lanbevio.victor97.transcopy.clipboardpack;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanbevio.victor97.transcopy.httppack.GsonRequest;
import com.lanbevio.victor97.transcopy.httppack.HttpClientRequest;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.HashMap;
import java.util.Map;

public class ClipboardModel {

    private static final String apiKeyFrom = "YOUR_KEYFROM";
    private static final String apiKey = "YOUR_API_KEY";
    private static final String apiType = "data";
    private static final String apiDocType = "json";
    private static final String apiVersion = "1.2";

    /**
     * The endpoint can be replaced by setting the openapi.url system property; otherwise the
     * default is used.
     */
    private static final String apiUrl = System.getProperty("openapi.url", "https://fanyi.youdao.com/openapi.do?");

    private ClipboardPresenter clipboardPresenter;
    public static final String REQUEST_TAG = "request_word"; //网络请求标签，之后可用来取消

    // 翻译请求的回调，验证错误码后交给presenter更新
    private Response.Listener<TranslateBean> translateBeanListener = new Response.Listener<TranslateBean>() {
        @Override
        public void onResponse(TranslateBean translateBean) {
            // Only errorCode 0 is shown. Any other code is dropped without clearing the
            // presenter's cache, so copying the same text again is ignored until a dismiss or a
            // network error clears it.
            if(translateBean.getErrorCode() == 0){
                clipboardPresenter.updateTranslation(translateBean);
            }
        }
    };

    // 错误反馈
    private Response.ErrorListener translateBeanErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Network failures are logged, and the presenter's query cache is cleared so copying the
            // same text again retries it.
            volleyError.printStackTrace();
            clipboardPresenter.onDismiss();
        }
    };

    public ClipboardModel(ClipboardPresenter clipboardPresenter) {
        this.clipboardPresenter = clipboardPresenter;
    }

    public void requestTranslateBean(String content){
        GsonRequest<TranslateBean> gsonRequest = new GsonRequest<TranslateBean>
                (apiUrl,
                        TranslateBean.class,
                        getHeaders(),
                        getParams(content),
                        translateBeanListener,
                        translateBeanErrorListener);

        // Cancelling first means that when text is copied in quick succession, only the newest
        // request is left to deliver a result.
        HttpClientRequest.cancelAllRequests(REQUEST_TAG);
        HttpClientRequest.addRequest(gsonRequest, REQUEST_TAG);
    }


    /**
     * The q parameter carries the copied text unchanged.
     */
    private static Map<String,String> getParams(String word){
        Map<String, String> params = new HashMap<>();

        params.put("keyfrom", apiKeyFrom);
        params.put("key", apiKey);
        params.put("type", apiType);
        params.put("doctype", apiDocType);
        params.put("version", apiVersion);
        params.put("q", word);

        return params;
    }

    /**
     * Returns a new empty map, so requests carry no extra headers.
     */
    private static Map<String, String> getHeaders(){
        Map<String, String> headers = new HashMap<>();

        return headers;
    }
}
