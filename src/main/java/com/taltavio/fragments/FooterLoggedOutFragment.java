/*
 * Inflates the fragment_footer_logged_out layout as this fragment's view, passing false so the
 * host container attaches it itself; the fragment keeps no state.
 */
package com.taltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragment;

public class FooterLoggedOutFragment extends TaltavioFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_footer_logged_out, container, false);
    }
}
