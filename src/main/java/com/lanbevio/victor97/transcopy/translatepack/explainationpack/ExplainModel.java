/*
 * Fetches one word's translation as JSON over HTTP, parsed into a TranslateBean by GsonRequest,
 * and keeps that word's row and favourite flag in the SQLite table history. A reply with error
 * code 0 becomes data, takes the current isFavorite and goes to ExplainPresenter.parseExplain,
 * which then calls setFavorite and addToHistory back here. Rows are keyed by the query's hashCode,
 * which setFavorite and getFavorite(String) also use to find them. isFavorite holds the flag even
 * before data exists, so a flag set by getExplain before the request is applied to the reply.
 */
package com.lanbevio.victor97.transcopy.translatepack.explainationpack;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.httppack.GsonRequest;
import com.lanbevio.victor97.transcopy.httppack.HttpClientRequest;
import com.lanbevio.victor97.transcopy.sqlite.SQLiteManager;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExplainModel {

    /**
     * The endpoint can be overridden with the openapi.url system property.
     */
    private static final String apiUrl = System.getProperty("openapi.url", "http://fanyi.youdao.com/openapi.do?");
    private static final String apiKeyFrom = "YOUR_KEYFROM";
    private static final String apiKey = "YOUR_API_KEY";
    private static final String apiType = "data";
    private static final String apiDocType = "json";
    private static final String apiVersion = "1.2";

    public static final String REQUEST_TAG = "request_word";

    /**
     * The bean this page shows, set by a reply or by the first addToHistory; setFavorite writes to
     * the database only once it is set.
     */
    TranslateBean data = null;
    ExplainPresenter explainPresenter;

    public ExplainModel(ExplainPresenter explainPresenter) {
        this.explainPresenter = explainPresenter;
    }

    public void requestTranslateBean(String word) {
        //请求单词翻译，解析Json数据，生成TranslateBean类
        GsonRequest<TranslateBean> translateBeanGsonRequest = new GsonRequest<>(
                apiUrl,
                TranslateBean.class,
                getHeaders(),
                getParams(word),
                translateBeanListener,
                translateBeanErrorListener
        );
        // Earlier requests under the same tag are cancelled before this one is queued.
        HttpClientRequest.cancelAllRequests(REQUEST_TAG);
        HttpClientRequest.addRequest(translateBeanGsonRequest, REQUEST_TAG);
    }

    /**
     * Query parameters for the service: the word goes under q, and the other values are fixed.
     */
    private static Map<String, String> getParams(String word) {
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
     * No extra headers are sent.
     */
    private static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    //请求数据时监听的监听器
    private Response.Listener<TranslateBean> translateBeanListener = new Response.Listener<TranslateBean>() {
        @Override
        public void onResponse(TranslateBean response) {
            // A reply with a nonzero errorCode carries no word to show or save, so it is dropped.
            if (response.getErrorCode() != 0)
                return;
            data = response;
            data.setFavorite(isFavorite);
            //更新翻译界面翻译内容
            explainPresenter.parseExplain(response, isFavorite);
        }
    };

    //请求数据时错误监听
    private Response.ErrorListener translateBeanErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged, and the page keeps whatever it already showed.
            error.printStackTrace();
        }
    };

    //SQLite
    SQLiteManager sqLiteManager = new SQLiteManager(MyApplication.getAppContext());
    /**
     * The database is opened when the model is built, which happens inside
     * ExplainFragment.onCreate through ExplainPresenter.
     */
    SQLiteDatabase sqLiteDatabase = sqLiteManager.getWritableDatabase();

    public void addToHistory(TranslateBean data){
        // Adopts the bean only if none is held yet, so later favourite toggles update this word's
        // row.
        if (this.data == null) {
            this.data = data;
        }
        //获取数据
        int hashcode = data.getQuery().hashCode();
        // The row id is the query's hashCode, e.g. "abc" gives 96354; setFavorite and
        // getFavorite(String) compute the same id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", hashcode);
        contentValues.put("query", data.getQuery());
        contentValues.put("translation", data.getTranslation().get(0));
        if (data.getBasic() != null) {
            TranslateBean.BasicBean basicBean = data.getBasic();
            // The phonetic column is left out of the row when there is no phonetic.
            if (basicBean.getPhonetic() != null)
                contentValues.put("phonetic", basicBean.getPhonetic());
        }
        contentValues.put("date", getStringDate());
        contentValues.put("is_favorite", data.isFavorite() ? 1 : 0);
        // replace is SQLite INSERT OR REPLACE: if id clashes with a unique key, the old row is
        // removed first, so saving a word again refreshes its date, translation and flag.
        sqLiteDatabase.replace("history", null, contentValues);
    }

    public static String getStringDate() {
        Date currentTime = new Date();
        // A fixed-width pattern with a 24-hour clock in the default time zone, so stored dates
        // sort as text in time order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private boolean isFavorite = false;

    public void setFavorite(boolean isFavorite) {
        // The flag is kept even while data is null, so the flag that getExplain reads from the
        // database reaches the reply.
        this.isFavorite = isFavorite;
        if (data != null) {
            data.setFavorite(isFavorite);
            //设置数据库
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_favorite", isFavorite ? 1 : 0);
            // Changes only the is_favorite column of the row whose id is this word's hashCode. If
            // no row exists yet nothing changes, and addToHistory later writes the flag the bean
            // carries.
            sqLiteDatabase.update("history", contentValues,
                    "id=" + data.getQuery().hashCode(), null);
        }
    }

    public boolean getFavorite() {
        // Returns the in-memory flag, not the value in the database.
        return isFavorite;
    }

    public boolean getFavorite(String query) {
        int id = query.hashCode();
        Cursor cursor = sqLiteDatabase.query("history",
                new String[]{"is_favorite"},
                "id=" + String.valueOf(id),
                null, null, null, null);
        try {
            cursor.moveToFirst();
            // An empty result, meaning no row for this word, counts as not favourite.
            if (cursor.isAfterLast())
                return false;
            // Stored as 1 or 0; any value other than 1 counts as false.
            int result = cursor.getInt(cursor.getColumnIndex("is_favorite"));
            return result == 1;
        } finally {
            // Runs on every return path, so the cursor is closed either way.
            cursor.close();
        }
    }
}
