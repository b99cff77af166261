/*
 * Fragment with a fixed layout and no state, shown when there are no complaints to list;
 * newInstance attaches an empty argument Bundle.
 */
package com.fenlavan.inc.cnssap.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenlavan.inc.cnssap.R;

/**
 * Shown instead of the list while no complaint is stored.
 */
public class Frag_Empty_Reclamation extends Fragment {

    public static Frag_Empty_Reclamation newInstance() {
        Frag_Empty_Reclamation fragment = new Frag_Empty_Reclamation();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_empty_reclamation, container, false);
    }
}
