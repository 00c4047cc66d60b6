/*
 * Shows one word's details (query, first translation, phonetic, numbered explanations and a
 * favourite star) and forwards taps to ExplainPresenter. The arguments pick the source: an
 * explain_data bean is shown at once, otherwise an explain_word string is fetched by the
 * presenter. With neither key, the fields stay as the layout left them. The presenter is made in
 * onCreate, which runs before onCreateView, so it exists when the arguments are read. Tapping the
 * star toggles the favourite, and tapping the word returns to the previous page.
 */
package com.lanbevio.victor97.transcopy.translatepack.explainationpack;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.translatedata.TranslateBean;

import java.util.List;

public class ExplainFragment extends Fragment implements ExplainView, FragmentBackHandler {

    ExplainPresenter explainPresenter;

    TextView editTextExlpainInput;
    TextView textViewExplainPhonetic;
    TextView textViewExplainPhoneticTitle;
    TextView textViewExplainTranslation;
    TextView textViewExplainTranslationTitle;
    TextView textViewExplainExplains;
    TextView textViewExplainExplainsTitle;
    ImageButton imageButtonExplainIsFavorite;

    /**
     * The bean received under explain_data; it stays null when the page was opened with a word.
     */
    TranslateBean data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setPresenter(new ExplainPresenter(this));
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_explain, container, false);

        editTextExlpainInput = (TextView) root.findViewById(R.id.editTextExlpainInput);
        textViewExplainPhonetic = (TextView) root.findViewById(R.id.textViewExplainPhonetic);
        textViewExplainPhoneticTitle = (TextView) root.findViewById(R.id.textViewExplainPhoneticTitle);
        textViewExplainTranslation = (TextView) root.findViewById(R.id.textViewExplainTranslation);
        textViewExplainTranslationTitle = (TextView) root.findViewById(R.id.textViewExplainTranslationTitle);
        textViewExplainExplains = (TextView) root.findViewById(R.id.textViewExplainExplains);
        textViewExplainExplainsTitle = (TextView) root.findViewById(R.id.textViewExplainExplainsTitle);
        imageButtonExplainIsFavorite = (ImageButton) root.findViewById(R.id.imageButtonExplainIsFavorite);

        // getArguments() must be non-null here; the TranslatePresenter callers set a Bundle before
        // adding the fragment.
        data = getArguments().getParcelable("explain_data");
        if (data != null) {
            // Bundle.getBoolean gives false when the key is absent.
            boolean isFavorite = getArguments().getBoolean("explain_is_favorite");
            // parseExplain also writes the bean to history, with the favourite flag it carries.
            data.setFavorite(isFavorite);
            explainPresenter.parseExplain(data, isFavorite);
        } else {
            // With no bean, the word is requested instead, and the fields fill in when the reply
            // arrives.
            String word = getArguments().getString("explain_word");
            if (word != null) {
                explainPresenter.getExplain(word);
            }
        }

        imageButtonExplainIsFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainPresenter.onFavoriteClick();
            }
        });

        editTextExlpainInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainPresenter.onEditTextClick();
            }
        });

        return root;
    }

    @Override
    public void setPresenter(ExplainPresenter presenter) {
        explainPresenter = presenter;
    }

    @Override
    public void updateInput(String input) {
        // The word sits in a TextView, not an editable field, and clicking it goes back.
        editTextExlpainInput.setText(input);
    }

    @Override
    public void updateTranslation(String translation) {
        textViewExplainTranslation.setText(translation);
        // The title and the value are made visible together, as with the phonetic and explanation
        // rows.
        textViewExplainTranslation.setVisibility(View.VISIBLE);
        textViewExplainTranslationTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPhonetic(String phonetic) {
        // The brackets are added here, so the presenter passes the bare phonetic.
        textViewExplainPhonetic.setText("[" + phonetic + "]");
        textViewExplainPhonetic.setVisibility(View.VISIBLE);
        textViewExplainPhoneticTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhonetic() {
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        textViewExplainPhonetic.setVisibility(View.GONE);
        textViewExplainPhoneticTitle.setVisibility(View.GONE);
    }

    @Override
    public void showExplains(List<String> explains) {
        // Builds a numbered list with one line per entry: ["a", "b"] gives "1. a\n2. b". An empty
        // list gives empty text but still shows the row.
        String result = "";
        for (int i = 0; i < explains.size(); i++) {
            if (i > 0) {
                result += "\n";
            }
            result += String.valueOf(i + 1) + ". " + explains.get(i);
        }
        textViewExplainExplains.setText(result);
        textViewExplainExplains.setVisibility(View.VISIBLE);
        textViewExplainExplainsTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExplains() {
        textViewExplainExplains.setVisibility(View.GONE);
        textViewExplainExplainsTitle.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports the back press as not handled by this fragment, leaving it to
        // the usual back handling.
        return false;
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        // A favourite shows a filled star tinted colorAccent; otherwise an outlined star tinted
        // colorBackgroundGrey is shown.
        if (isFavorite) {
            imageButtonExplainIsFavorite.setImageResource(R.drawable.ic_action_star);
            imageButtonExplainIsFavorite.setColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), R.color.colorAccent));
        } else {
            imageButtonExplainIsFavorite.setImageResource(R.drawable.ic_action_star_border);
            imageButtonExplainIsFavorite.setColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), R.color.colorBackgroundGrey));
        }
    }

}
