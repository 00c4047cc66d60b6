/*
 * Fetches translations over HTTP and keeps the translation history in SQLite. A successful
 * response is passed to the presenter. History is read page by page through one cursor that stays
 * open between calls, and historyList mirrors, in the same order, every row loaded so far.
 * Positions given to setFavorite, getFavorite and removeHistory index into that list. Rows are
 * matched by an id equal to the query string's hashCode. getHistoryData must run before
 * getMoreHistoryData, because it opens the cursor.
 */
package com.lanbevio.victor97.transcopy.translatepack;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateModel {

    /**
     * A system property can override the base URL.
     */
    private static final String apiUrl = System.getProperty("openapi.url", "http://fanyi.youdao.com/openapi.do?");
    private static final String apiKeyFrom = "YOUR_KEYFROM";
    private static final String apiKey = "YOUR_API_KEY";
    private static final String apiType = "data";
    private static final String apiDocType = "json";
    private static final String apiVersion = "1.2";
    public static final String REQUEST_TAG = "request_word";
    private TranslatePresenter translatePresenter;
    /**
     * Opened once in the constructor and kept for the model's lifetime.
     */
    SQLiteDatabase sqLiteDatabase;
    SQLiteManager sqLiteManager;
    ArrayList<TranslateBean> historyList;
    /**
     * Left open between paging calls so that each call continues where the last one stopped.
     */
    Cursor cursor;

    public TranslateModel(TranslatePresenter translatePresenter) {
        this.translatePresenter = translatePresenter;
        sqLiteManager = new SQLiteManager(MyApplication.getAppContext());
        // Calling getWritableDatabase creates the table on first use through
        // SQLiteManager.onCreate.
        sqLiteDatabase = sqLiteManager.getWritableDatabase();
        historyList = new ArrayList<TranslateBean>();
    }

    public void requestTranslateBean(String word) {
        GsonRequest<TranslateBean> gsonRequest = new GsonRequest<TranslateBean>(
                apiUrl,
                TranslateBean.class,
                getHeaders(),
                getParams(word),
                translateBeanListener,
                translateBeanErrorListener
        );
        // Cancels any earlier tagged request first, so a response for an older word is not
        // delivered after this one.
        HttpClientRequest.cancelAllRequests(REQUEST_TAG);
        HttpClientRequest.addRequest(gsonRequest, REQUEST_TAG);
    }

    private static Map<String, String> getParams(String word) {
        // Passed to GsonRequest as the request parameters. Only "q" changes between calls.
        Map<String, String> params = new HashMap<>();
        params.put("keyfrom", apiKeyFrom);
        params.put("key", apiKey);
        params.put("type", apiType);
        params.put("doctype", apiDocType);
        params.put("version", apiVersion);
        params.put("q", word);
        return params;
    }

    private static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // No extra headers are sent.
        return headers;
    }

    private Response.Listener<TranslateBean> translateBeanListener = new Response.Listener<TranslateBean>() {
        @Override
        public void onResponse(TranslateBean translateBean) {
            // Only an error code of 0 reaches the presenter. Any other code is dropped without
            // notice.
            if (translateBean.getErrorCode() == 0) {
                translatePresenter.updateTranslation(translateBean);
            }
        }
    };

    private Response.ErrorListener translateBeanErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Network and parse failures are only printed. The presenter is not told.
            volleyError.printStackTrace();

        }
    };

    /**
     * Restarts from the newest row by date DESC, a text comparison. Returns the same historyList
     * object each time, cleared and refilled. The previous cursor is closed; the new one is left
     * open just after the last row read, and getMoreHistoryData continues from there.
     */
    public ArrayList<TranslateBean> getHistoryData(int acquireQuantity) {
        historyList.clear();
        if (cursor != null)
            cursor.close();
        cursor = sqLiteDatabase.query(
                SQLiteManager.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                SQLiteManager.COLUMN_NAME_DATE + " DESC"
        );
        int count = 0;
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();
        // For example, with 25 rows and acquireQuantity 10, rows 0 to 9 are read and the cursor is
        // left on row 10.
        while (!cursor.isAfterLast() && count < acquireQuantity) {
            TranslateBean translateBean = new TranslateBean();
            translateBean.setQuery(
                    cursor.getString(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_QUERY)
                    )
            );
            List<String> translations = new ArrayList<>();
            translations.add(
                    cursor.getString(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_TRANSLATION)
                    )
            );
            translateBean.setTranslation(translations);
            // A basic part is attached only when the phonetic column is non-null. That is what
            // lets the adapter tell whether to show brackets.
            if (!cursor.isNull(cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_PHONETIC))) {
                TranslateBean.BasicBean basicBean = new TranslateBean.BasicBean();
                basicBean.setPhonetic(
                        cursor.getString(
                                cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_PHONETIC)
                        )
                );
                translateBean.setBasic(basicBean);
            }
            translateBean.setFavorite(
                    cursor.getInt(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_IS_FAVORITE)
                    ) == 1 ? true : false
            );
            historyList.add(translateBean);
            count++;
            cursor.moveToNext();
        }
        return historyList;
    }

    public ArrayList<TranslateBean> getMoreHistoryData(int acquireQuantity) {
        ArrayList<TranslateBean> moredata = new ArrayList<TranslateBean>();
        int count = 0;
        // Starts at the cursor's current row without moving to the first one. Continuing the
        // example above, the next calls read rows 10 to 19, then 20 to 24, and after that they
        // return an empty list.
        while (!cursor.isAfterLast() && count < acquireQuantity) {
            TranslateBean translateBean = new TranslateBean();
            translateBean.setQuery(
                    cursor.getString(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_QUERY)
                    )
            );
            List<String> translations = new ArrayList<>();
            translations.add(
                    cursor.getString(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_TRANSLATION)
                    )
            );
            translateBean.setTranslation(translations);
            if (!cursor.isNull(cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_PHONETIC))) {
                TranslateBean.BasicBean basicBean = new TranslateBean.BasicBean();
                basicBean.setPhonetic(
                        cursor.getString(
                                cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_PHONETIC)
                        )
                );
                translateBean.setBasic(basicBean);
            }
            translateBean.setFavorite(
                    cursor.getInt(
                            cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_IS_FAVORITE)
                    ) == 1 ? true : false
            );
            moredata.add(translateBean);
            count++;
            cursor.moveToNext();
        }
        // Appending keeps historyList aligned with the rows shown in the view, so positions from
        // the view still index the right entry.
        historyList.addAll(moredata);
        return moredata;
    }

    public void setFavorite(int position, boolean isFavorite) {
        historyList.get(position).setFavorite(isFavorite);
        ContentValues contentValues = new ContentValues();
        // The boolean is stored as 1 or 0, which matches how the readers decode it.
        contentValues.put(SQLiteManager.COLUMN_NAME_IS_FAVORITE, isFavorite ? 1 : 0);
        sqLiteDatabase.update(
                SQLiteManager.TABLE_NAME,
                contentValues,
                SQLiteManager._ID + "=" +
                        String.valueOf(historyList.get(position).getQuery().hashCode()),
                null
        );
    }

    public boolean getFavorite(int position) {
        return historyList.get(position).isFavorite();
    }

    public boolean getFavorite(String word) {
        // Uses the same hashCode id, so the word does not need to be loaded in historyList.
        int hashcode = word.hashCode();
        Cursor cursor = sqLiteDatabase.query(
                SQLiteManager.TABLE_NAME,
                new String[]{SQLiteManager.COLUMN_NAME_IS_FAVORITE},
                SQLiteManager._ID + "=" + String.valueOf(hashcode),
                null, null, null, null
        );
        try {
            cursor.moveToFirst();
            // Returns false when no row has this id.
            if (!cursor.isAfterLast())
                return cursor.getInt(
                        cursor.getColumnIndex(SQLiteManager.COLUMN_NAME_IS_FAVORITE)
                ) == 1 ? true : false;
            else
                return false;
        } finally {
            // Runs on both return paths, so the query cursor is always closed.
            cursor.close();
        }
    }

    public void removeHistory(int position) {
        // The row is deleted before the list entry is removed, because its id comes from that
        // entry's query.
        sqLiteDatabase.delete(
                SQLiteManager.TABLE_NAME,
                SQLiteManager._ID + "=" +
                        String.valueOf(historyList.get(position).getQuery().hashCode()),
                null);
        historyList.remove(position);
    }

}
