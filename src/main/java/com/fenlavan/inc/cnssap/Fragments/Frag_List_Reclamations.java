/*
 * Fragment that shows every stored complaint in a vertical RecyclerView. It reads them from
 * ReclamationDao when its view is created and registers itself as the adapter's button listener.
 */
package com.fenlavan.inc.cnssap.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.inc.cnssap.Adaptaters.RecylerAdapterReclamation;
import com.fenlavan.inc.cnssap.Dao.ReclamationDao;
import com.fenlavan.inc.cnssap.R;

/**
 * Lists the stored complaints.
 */
public class Frag_List_Reclamations extends Fragment implements RecylerAdapterReclamation.ItemButtonListener {

    public static Frag_List_Reclamations newInstance() {
        Frag_List_Reclamations fragment = new Frag_List_Reclamations();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_list_reclamations, container, false);
        RecyclerView recycler_view = root.findViewById(R.id.recycler_reclamation);
        // Without a layout manager, RecyclerView lays out no rows.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is read once here, so complaints stored later appear only after the view is
        // created again. The cast requires the host activity to be an AppCompatActivity, or it
        // throws ClassCastException.
        recycler_view.setAdapter(new RecylerAdapterReclamation((AppCompatActivity) getActivity(), ReclamationDao.getAll(), this));
        return root;
    }

    @Override
    public void onItemClickListener(int position) {

    }

    @Override
    public void onUpdateClickListener(int position) {

    }
}
