/*
 * Binds a shared list of translation history entries to RecyclerView rows. Each row shows the
 * query, its phonetic if known, the first translation and a favorite star. Clicks on the star or
 * the row are forwarded to the presenter along with the row's current adapter position. The list
 * is held by reference, so its owner changes it and then calls the matching notify method.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    /**
     * This is the caller's list object itself, not a copy. Changes made by the owner become
     * visible after a notify call.
     */
    private ArrayList<TranslateBean> data;
    private TranslatePresenter presenter;

    public RecyclerAdapter(ArrayList<TranslateBean> data, TranslatePresenter presenter) {
        this.data = data;
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_NORMAL, so the header and footer layouts below are inflated
        // only if this method changes.
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Picks the layout by view type. Any unknown type falls through to the normal item layout.
        switch (viewType) {
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_history_headerview, parent, false);
                break;
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_history_footerview, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_history_itemview, parent, false);
                break;
        }
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                TranslateBean bean = data.get(position);
                // The phonetic is appended in brackets only when both the basic part and its
                // phonetic exist. For example, query "abc" with phonetic "x" shows "abc [x]", and
                // without a phonetic it shows just "abc".
                if (bean.getBasic() != null && bean.getBasic().getPhonetic() != null)
                    holder.tv_input.setText(bean.getQuery() + " [" + bean.getBasic().getPhonetic() + "]");
                else
                    holder.tv_input.setText(bean.getQuery());
                // Only the first translation is shown, so the list must hold at least one entry.
                holder.tv_trans.setText(
                        bean.getTranslation().get(0));
                // A favorite shows a filled star tinted with the accent color. Otherwise the row
                // shows an outlined star tinted grey.
                if (bean.isFavorite()) {
                    holder.imageButtonIsFavorite.setImageResource(R.drawable.ic_action_star);
                    holder.imageButtonIsFavorite.setColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), R.color.colorAccent));
                } else {
                    holder.imageButtonIsFavorite.setImageResource(R.drawable.ic_action_star_border);
                    holder.imageButtonIsFavorite.setColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), R.color.colorBackgroundGrey));
                }
                holder.imageButtonIsFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not at bind time, so it
                        // stays correct after rows above have been removed.
                        presenter.onFavoriteClick(holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onHistoryClick(holder.getAdapterPosition());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views so that binding does not look them up again each time.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public View itemViewContent;
        public TextView tv_trans;
        public TextView tv_input;
        public ImageButton imageButtonIsFavorite;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            itemViewContent = itemView;
            tv_input = (TextView) itemView.findViewById(R.id.textViewHistoryInput);
            tv_trans = (TextView) itemView.findViewById(R.id.textViewHistoryTranslation);
            imageButtonIsFavorite = (ImageButton) itemView.findViewById(R.id.imageButtonIsFavorite);
        }

    }
}
