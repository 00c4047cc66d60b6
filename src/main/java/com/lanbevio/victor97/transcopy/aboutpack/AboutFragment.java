/*
 * Fragment that only inflates the fragment_about layout. Passing false leaves attaching the view
 * to the fragment framework.
 */
package com.lanbevio.victor97.transcopy.aboutpack;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbevio.victor97.transcopy.R;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
