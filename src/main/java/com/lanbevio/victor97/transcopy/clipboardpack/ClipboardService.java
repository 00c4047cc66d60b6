/*
 * Background service that watches the clipboard and shows translations in a floating bar at the
 * bottom of the screen. On creation it builds its presenter, inflates the popup and registers a
 * clipboard listener that feeds each change to the presenter. It then attaches the popup to the
 * window manager. The popup stays attached while the service lives: showing and hiding only toggle
 * its text view, and the presenter drives both through the ClipboardView methods. Destruction
 * unregisters the listener and then removes the popup.
 */
package com.lanbevio.victor97.transcopy.clipboardpack;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.clipboardpack.ClipboardManager.ClipboardManagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClipboardService extends Service implements ClipboardView {

    private WindowManager mWindowManager;
    private TextView mTextView;
    private View mPopView;
    /**
     * Tracks whether mPopView is attached; it chooses between addView and updateViewLayout and
     * guards removeView.
     */
    private Boolean initedView = false;
    private ClipboardPresenter mClipboardPresenter;

    private ClipboardManagerCompat mClipboardWatcher;
    private boolean onlyEng = false;

    @Override
    public void onCreate() {
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        mClipboardPresenter = new ClipboardPresenter(this);

        if (mPopView == null) {
            mPopView = View.inflate(getApplicationContext(), R.layout.pop_main,null);
        }

        if (mTextView == null) {
            mTextView = (TextView)mPopView.findViewById(R.id.textViewPop);
        }

        mClipboardWatcher = ClipboardManagerCompat.create(this);
        mClipboardWatcher.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);

        initPopWindow();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered so clipboard changes stop reaching the presenter once the
        // service ends.
        mClipboardWatcher.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        deInitPopWindow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void updateContent(CharSequence content) {

        if(mTextView != null){
            mTextView.setText(content);
        }
    }

    private ClipboardManagerCompat.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener =
            new ClipboardManagerCompat.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    mClipboardPresenter.performContentCheck(mClipboardWatcher.getText());
                }
            };

    public void initPopWindow() {
        if (mWindowManager != null) {

            int w = WindowManager.LayoutParams.MATCH_PARENT;
            int h = WindowManager.LayoutParams.WRAP_CONTENT;

            int type;
            int flags = 0;

            // KitKat through M use the toast window type, and other versions use the phone type;
            // both let the view float over other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            final WindowManager.LayoutParams layoutParams =
                    new WindowManager.LayoutParams(w ,
                            h ,
                            type,
                            flags,
                            PixelFormat.TRANSLUCENT);

            layoutParams.format = PixelFormat.RGBA_8888;
            // Replaces the 0 passed to the constructor. Not focusable keeps keyboard and key
            // events with the app below, and not touch modal lets touches outside the popup pass
            // through.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM;

            // Starts hidden; show and dismiss later toggle only this text view, while the popup
            // itself stays attached.
            mTextView.setVisibility(View.GONE);

            mPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mClipboardPresenter.onClicked();
                }
            });

            if (initedView) {
                mWindowManager.updateViewLayout(mPopView,layoutParams);
            } else {
                mWindowManager.addView(mPopView,layoutParams);
                initedView = true;
            }

        }
    }



    public void deInitPopWindow() {

        if (initedView) {
            mWindowManager.removeView(mPopView);
        }

        initedView = false;
    }

    @Override
    public void show() {

        mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {

        mTextView.setVisibility(View.GONE);
        // Clearing the presenter's cache here lets the same text be translated again once the
        // popup has hidden.
        mClipboardPresenter.onDismiss();

    }

    /**
     * One token for each pending showForTime timer, oldest first.
     */
    private List<Integer> listShow = new ArrayList<>();
    Random random = new Random();

    // 每次显示记录一个标记，只有最后一次显示到期后才隐藏悬浮窗
    @Override
    public void showForTime(int mtime) {

        // Example: a 3000 ms show at time 0 adds token A, and a 5000 ms show at 1000 adds B. At
        // 3000, A's timer removes A, finds B left and keeps the popup. At 6000, B's timer removes
        // B, finds the list empty and hides the popup.
        final Integer r = random.nextInt();
        listShow.add(r);

        show();

        // The Handler uses the looper of the calling thread, so the timer runs on the thread that
        // called showForTime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listShow.contains(r)){
                    // Tokens older than this one are dropped along with it, so whichever show came
                    // last decides when the popup hides, whatever the order in which the timers
                    // fire.
                    while (!listShow.isEmpty() && listShow.get(0) != r){
                        listShow.remove(0);
                    }
                    if(!listShow.isEmpty()){
                        listShow.remove(0);
                    }
                    if(listShow.isEmpty()){
                        dismiss();
                    }
                }
            }
        },mtime);
    }

    @Override
    public void setPresenter(ClipboardPresenter presenter) {
        // Replaces the presenter used by clicks, clipboard changes and dismissals; the presenter
        // built in onCreate still holds this view.
        mClipboardPresenter = presenter;
    }
}
