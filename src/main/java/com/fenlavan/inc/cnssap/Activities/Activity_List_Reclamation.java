/*
 * Lists the user's complaints. Each time the screen resumes, it shows an empty-state fragment when
 * ReclamationDao.count() is zero and the list fragment otherwise. The floating button opens
 * Activity_Reclamtion to create a new complaint, and because the check runs in onResume, coming
 * back from that screen picks up the new count.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlavan.inc.cnssap.Dao.ReclamationDao;
import com.fenlavan.inc.cnssap.Fragments.Frag_Empty_Reclamation;
import com.fenlavan.inc.cnssap.Fragments.Frag_List_Reclamations;
import com.fenlavan.inc.cnssap.R;

public class Activity_List_Reclamation extends AppCompatActivity {

    public static FragmentTransaction transaction;
    private FloatingActionButton BtFlotNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        initialiseWidgets();
        boxEvent();
        setTitle("Réclamation");
    }

    private void initialiseWidgets() {
        BtFlotNew = findViewById(R.id.BtFlotNew);
    }

    private void boxEvent() {
        // Only starts the creation screen; the list updates through onResume when that screen
        // closes.
        BtFlotNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Activity_List_Reclamation.this, Activity_Reclamtion.class);
                startActivity(in);
            }
        });
    }


    private void loadFocus() {
        // The count decides which fragment fills the container, so a new first complaint switches
        // from the empty view to the list.
        if (ReclamationDao.count()==0)
        {
            transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.ConteneurBase, Frag_Empty_Reclamation.newInstance());
            transaction.commit();
        }
        else {
            transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.ConteneurBase, Frag_List_Reclamations.newInstance());
            transaction.commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the count check on every return, including right after creating a complaint.
        loadFocus();
    }
}
