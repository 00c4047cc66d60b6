/*
 * Hosts the translate screen: an input box, a translation area with phonetic, and a paged,
 * swipeable history list. User events are forwarded to TranslatePresenter, which drives the screen
 * back through the TranslateView methods implemented here. historyList is the very list that the
 * RecyclerAdapter shows, so every history update mutates it in place and then sends the matching
 * adapter notification.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.ArrayList;

public class TranslateFragment extends Fragment implements TranslateView {

    EditText edittextInput;
    LinearLayout linearLayoutTrans;
    TextView textViewTranslation;
    TextView textViewPhonetic;
    RecyclerView recyclerViewHistory;
    RecyclerAdapter recyclerAdapter;
    TranslatePresenter translatePresenter;
    ArrayList<TranslateBean> historyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created in onCreate because onCreateView, which runs later, already hands the presenter
        // to listeners, a start query and the adapter.
        translatePresenter = new TranslatePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        edittextInput = (EditText) root.findViewById(R.id.editTextInput);
        textViewTranslation = (TextView) root.findViewById(R.id.textViewTranslation);
        textViewPhonetic = (TextView) root.findViewById(R.id.textViewPhonetic);
        linearLayoutTrans = (LinearLayout) root.findViewById(R.id.linearLayoutTrans);
        recyclerViewHistory = (RecyclerView) root.findViewById(R.id.recyclerViewHistory);
        edittextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, including text set programmatically through updateInput.
                translatePresenter.inputChanged(editable.toString());
            }
        });
        edittextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    translatePresenter.onExplainsClick();
                }
                // Returns true for every editor action, so all of them are consumed, but only the
                // search action triggers a lookup.
                return true;
            }
        });
        if (getArguments() != null) {
            // A query passed in the arguments starts a lookup right away. If the "query_string"
            // key is missing, getString returns null.
            translatePresenter.onStartQuery(getArguments().getString("query_string"));
        }
        // set LayoutManger (there are several built-in)
        final LinearLayoutManager llm = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerViewHistory.setLayoutManager(llm);
        // set Adapter
        recyclerAdapter = new RecyclerAdapter(historyList, translatePresenter);
        recyclerViewHistory.setAdapter(recyclerAdapter);
        // swipe to remove history
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Removal is left to the presenter. The list and adapter change only when it calls
                // removeHistory.
                translatePresenter.onHistoryRemove(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // The row fades as it slides. For example, dX of -300 on a 600-pixel row gives
                    // alpha 1 - 0.5 = 0.5, and at the full width the alpha reaches 0.
                    float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerViewHistory);
        recyclerViewHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page once scrolling stops with the last row visible. With an
                    // empty list both sides are -1 (NO_POSITION), so it fires then too.
                    if (llm.findLastVisibleItemPosition() == recyclerAdapter.getItemCount() - 1)
                        translatePresenter.updateMoreHistory();
                }
            }
        });
        // set divider
        recyclerViewHistory.addItemDecoration(new OverlayDivider(getActivity(), 1));
        linearLayoutTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translatePresenter.onExplainsClick();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible. The presenter refreshes first, and then the
        // input takes focus and the soft keyboard is shown.
        translatePresenter.onReopen();
        edittextInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittextInput, 0);
        super.onStart();
    }

    @Override
    public void setPresenter(TranslatePresenter presenter) {
        // Only this field is replaced. The adapter keeps the presenter it was built with.
        translatePresenter = presenter;
    }

    @Override
    public void hideTranslation() {
        textViewTranslation.setVisibility(View.GONE);
    }

    @Override
    public void showTranslation() {
        textViewTranslation.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhonetic() {
        textViewPhonetic.setVisibility(View.GONE);
    }

    @Override
    public void showPhonetic() {
        textViewPhonetic.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTranslateText(String translation) {
        textViewTranslation.setText(translation);
    }

    @Override
    public void updatePhoneticText(String phonetic) {
        textViewPhonetic.setText(phonetic);
    }

    @Override
    public void updateInput(String input) {
        edittextInput.setText(input);
    }

    @Override
    public void setHistory(ArrayList<TranslateBean> data) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same object.
        historyList.clear();
        historyList.addAll(data);
        recyclerAdapter.notifyDataSetChanged();
        // Goes back to the top, since a fresh first page replaces whatever was shown before.
        recyclerViewHistory.scrollToPosition(0);
    }

    @Override
    public void addHistory(ArrayList<TranslateBean> data) {
        // Appends and notifies only the new range. For example, with 20 rows and 10 new ones, rows
        // 20 to 29 are announced as inserted.
        int insertstart = historyList.size();
        historyList.addAll(data);
        recyclerAdapter.notifyItemRangeInserted(insertstart, data.size());
    }

    @Override
    public void setFavorite(int position, boolean isFavorite) {
        historyList.get(position).setFavorite(isFavorite);
        // Redraws only that row so the star icon and tint update.
        recyclerAdapter.notifyItemChanged(position);
    }

    @Override
    public void removeHistory(int position) {
        historyList.remove(position);
        // Notifying the removal lets rows below shift up by one with animation.
        recyclerAdapter.notifyItemRemoved(position);
    }

}
