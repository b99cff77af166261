/*
 * Shows the user's contribution ("cotisation") records in a list, with totals for salary, the 6%
 * and 3% shares and the number of months. On each resume it fills the shared list from the local
 * CotisationDao store if that store has rows, and otherwise fetches from the server through
 * HttpRequest.loadCotisations and saves each parsed row locally. Two date labels open a
 * DatePickerDialog, and onDateSet records the chosen day as an MM-dd-yyyy string. BtFind then
 * queries the local store for that range and recomputes the totals, while BtCleanSearch restores
 * the full local list. Static lists and totals are shared with other classes, so the figures stay
 * readable after this fragment has computed them.
 */
package com.fenlavan.inc.cnssap.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Adaptaters.RecylerAdapterCotisation;
import com.fenlavan.inc.cnssap.Dao.CotisationDao;
import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.NetWork.HttpRequest;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;
import com.fenlavan.inc.cnssap.Utils.Progress;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as the adapter's item listener, whose callbacks are empty here, and as the
 * date-set listener for both date pickers.
 */
public class Frag_List_Cotisations extends Fragment implements RecylerAdapterCotisation.ItemButtonListener,DatePickerDialog.OnDateSetListener{


    private ProgressDialog progressDialog;
    private RecyclerView recycler_view;
    /**
     * list_items is changed in place and never reassigned after initWidget, so the reference given
     * to the adapter stays the list being filled; list_items_tempo holds only the latest
     * date-range query result.
     */
    public static List<ECotisation> list_items, list_items_tempo;
    private RecylerAdapterCotisation mAdapter;
    View root;
    private TextView txt_total_salaire,txt_total_quota_etat,txt_total_quota_agent,txt_date_end,
            txt_date_debut,txt_total_mois;
    private ImageView BtFind,BtCleanSearch;
    /**
     * Running totals are static, so each load path resets salaire_max to 0 before summing, or
     * values from an earlier load would carry over.
     */
    public static float salaire_max=0,quota_etat_max=0,quota_agent_max=0;
    /**
     * Set to "start" or "end" by the label that opened the picker, and read in onDateSet to decide
     * which date is being set.
     */
    private String FOCUS_DATE = "";
    /**
     * date_start starts as null and date_end as ""; both stay unset until onDateSet fills them,
     * and BtCleanSearch sets both back to null.
     */
    String date_start,date_end = "";
    /**
     * Holds the last parsed "data" array from the server; it is reassigned on each successful
     * response.
     */
    private JSONArray jsonArray_cotisation = null;

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle with nothing in it.
     */
    public static Frag_List_Cotisations newInstance() {
        Frag_List_Cotisations fragment = new Frag_List_Cotisations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initWidget must run before event() and before onResume, because both use the views,
        // adapter and list it creates.
        root = inflater.inflate(R.layout.frag_tabeau_cotisation,container,false);
        initWidget();
        event();
        return root;
    }

    /**
     * Clears the list first so repeated resumes do not append duplicate rows. Rows already stored
     * locally take priority; the server is only called when the local store is empty.
     */
    @Override
    public void onResume() {
        list_items.clear();
        if (CotisationDao.count()>0){
            //on affiche les données en local
            loadAllDataInLocal();
        } else{
            loadData();
            // loadData only starts the request, so at this point the list is still empty; the rows
            // appear when the callback calls notifyDataSetChanged.
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Fills the list from every stored row and recomputes all totals from scratch; callers are
     * expected to clear list_items first, as onResume and BtCleanSearch do.
     */
    private void loadAllDataInLocal(){
        list_items.addAll(CotisationDao.getAll());
        salaire_max=0;
        int conteur =0;
        for (ECotisation o : list_items) {
            conteur = conteur + 1;
            // Salaries are text with dots as thousand separators and a comma before the decimals.
            // "1.234,00" becomes "1234,00", the decimals "00" equal 0 and the value becomes
            // "1234"; "1.234,50" becomes "1234.50". A string without a comma is parsed as is, and
            // text that is not numeric makes Integer.valueOf or Float.valueOf throw.
            String salaire = o.getSalaire().replace(".","");
            String last_part[] = salaire.split(",");
            if (last_part.length == 2){
                int val = Integer.valueOf(last_part[1]);
                if (val == 0){
                    salaire = last_part[0];
                } else {
                    salaire = salaire.replace(",",".");
                }
            }
            salaire_max = salaire_max + Float.valueOf(salaire);
        }
        // The state share is 6% and the agent share 3% of the summed salary; a total of 1000 gives
        // 60 and 30.
        quota_etat_max = ((6*salaire_max)/100);
        quota_agent_max = ((3*salaire_max)/100);
        // The Italian currency format gives dot grouping and comma decimals; the euro sign is
        // stripped and " Fc" appended instead.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
        txt_total_salaire.setText("Total salaire : "+currencyFormatter.format(salaire_max).replace("€","")+" Fc");
        txt_total_quota_agent.setText("Total quote-part Etat : "+currencyFormatter.format(quota_etat_max).replace("€","")+" Fc");
        txt_total_quota_etat.setText("Total quote-part Agent : "+currencyFormatter.format(quota_agent_max).replace("€","")+" Fc");

        txt_total_mois.setText("Total mois : "+conteur);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the DIR_PAIE preference as the only request parameter. The progress dialog shown here
     * is hidden either in the success branch or by showMessage on every failure path.
     */
    private void loadData(){
        final EServeur eServeur= UtilEServeur.getServeur();
        Progress.showProgress(getActivity(),progressDialog);
        String dir_paie = Preferences.get("DIR_PAIE");
        HttpRequest.loadCotisations(getActivity(),new String[]{dir_paie},eServeur,new HttpCallbackString(){
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "result" is read as a string and parsed again as an object, and "data" is
                    // likewise a string holding a JSON array.
                    JSONObject objResulte = new JSONObject(jsonObject.getString("result"));
                    int code = objResulte.getInt("code");
                    if (code == 200) {
                        jsonArray_cotisation = new JSONArray(objResulte.getString("data"));
                        boolean b=false;
                        // The static totals are set here too, so the PDF statement reads what is
                        // shown after a server load.
                        int conteur =0; salaire_max=0;
                        // conteur counts every index, including entries whose parsing fails below,
                        // so the month total can exceed the number of listed rows.
                        for (int i = 0, index = jsonArray_cotisation.length(); i < index; i++) {
                            conteur = conteur + 1;
                            try {
                                // Each entry is stored locally before being shown, so the next
                                // resume takes the local path. An entry that fails to parse is
                                // logged and skipped without stopping the loop.
                                ECotisation o = new ECotisation(jsonArray_cotisation.getJSONObject(i));
                                CotisationDao.create(o);
                                list_items.add(o);
                                String salaire = o.getSalaire().replace(".","");
                                String last_part[] = salaire.split(",");
                                if (last_part.length == 2){
                                    int val = Integer.valueOf(last_part[1]);
                                    if (val == 0){
                                        salaire = last_part[0];
                                    } else {
                                        salaire = salaire.replace(",",".");
                                    }
                                }
                                salaire_max = salaire_max + Float.valueOf(salaire);
                                b=true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // b is true when at least one entry was parsed and added. An empty or
                        // fully unparseable array leads to the "not yet contributed" message
                        // instead of totals.
                        if (b){
                            quota_etat_max = ((6*salaire_max)/100);
                            quota_agent_max = ((3*salaire_max)/100);
                            NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
                            txt_total_salaire.setText("Total salaire : "+currencyFormatter.format(salaire_max).replace("€","")+" Fc");
                            txt_total_quota_agent.setText("Total quote-part Etat : "+currencyFormatter.format(quota_etat_max).replace("€","")+" Fc");
                            txt_total_quota_etat.setText("Total quote-part Agent : "+currencyFormatter.format(quota_agent_max).replace("€","")+" Fc");

                            txt_total_mois.setText("Total mois : "+conteur);
                            mAdapter.notifyDataSetChanged();
                            Progress.hiddenProgress(progressDialog);
                        } else {
                            showMessage("Désolé ! " +
                                    "Vous n'avez pas encore contribué au sein de l'institution CNSSAP pour l'instant." +
                                    " Merci");
                        }
                    } else {
                        showMessage("Désolé ! " +
                                "L'application n'a pas pu chargé vos cotisations." +
                                " Merci");
                    }
                } catch (JSONException e) {
                    showMessage("Désolé ! " +
                            "L'application n'a pas pu chargé vos cotisations." +
                            " Merci");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                showMessage("Désolé ! " +
                        "L'application n'a pas pu chargé vos cotisations." +
                        " Merci");
            }
        });
    }

    /**
     * Hides any progress dialog and shows an error alert whose OK button calls onBackPressed on
     * the host activity, so every failure leaves this screen.
     */
    private void showMessage(String message) {
        Progress.hiddenProgress(progressDialog);
        final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("CNSSAP")
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        getActivity().onBackPressed();
                    }
                }).show();
    }

    /**
     * A new list_items is created on every view creation, replacing the static reference that
     * other classes may hold.
     */
    void initWidget() {
        progressDialog = new ProgressDialog(getActivity());
        list_items = new ArrayList<ECotisation>();
        recycler_view = (RecyclerView) root.findViewById(R.id.detail_recyclerview);

        txt_total_salaire = (TextView)root.findViewById(R.id.txt_total_salaire);
        txt_total_quota_etat = (TextView)root.findViewById(R.id.txt_total_quota_etat);
        txt_total_quota_agent = (TextView)root.findViewById(R.id.txt_total_quota_agent);

        txt_date_end = (TextView)root.findViewById(R.id.txt_date_end);
        txt_date_debut = (TextView)root.findViewById(R.id.txt_date_debut);
        BtFind = (ImageView)root.findViewById(R.id.BtFind);
        BtCleanSearch = (ImageView)root.findViewById(R.id.BtCleanSearch);
        // The reset button stays hidden until a date search finds at least one row.
        BtCleanSearch.setVisibility(View.GONE);

        txt_total_mois = (TextView)root.findViewById(R.id.txt_total_mois);

        mAdapter = new RecylerAdapterCotisation((AppCompatActivity) getActivity(),list_items,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);
    }
    private void event() {
        // Any exception in this block, including a failed conversion when a date was never chosen,
        // lands in the catch below and is reported as a missing date.
        BtFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Long star_search = UtilTimeStampToDate.convertToTimestamp(date_start);
                    Long end_search = UtilTimeStampToDate.convertToTimestamp(date_end);
                    // A range whose end is before its start is rejected before the query; equal
                    // dates pass.
                    if (end_search < star_search){
                        final SweetAlertDialog alertDialog = new
                                SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Désolé ! La date de fin doit être supérieure à la date début. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        return;
                    }
                    // salaire_max is reset even when the search finds nothing, but the displayed
                    // totals are only rewritten when it finds rows.
                    salaire_max=0;
                    list_items_tempo = new ArrayList<ECotisation>();
                    list_items_tempo.addAll(CotisationDao.getAll(star_search,end_search));
                    boolean b=false; int conteur =0;
                    // The visible list is cleared only when the query returned rows, so an empty
                    // result leaves the previous rows on screen.
                    if (list_items_tempo.size()>0){
                        list_items.clear();
                    }
                    for (ECotisation o : list_items_tempo) {
                        conteur = conteur + 1;
                        String salaire = o.getSalaire().replace(".","");
                        String last_part[] = salaire.split(",");
                        if (last_part.length == 2){
                            int val = Integer.valueOf(last_part[1]);
                            if (val == 0){
                                salaire = last_part[0];
                            } else {
                                salaire = salaire.replace(",",".");
                            }
                        }
                        salaire_max = salaire_max + Float.valueOf(salaire);
                        list_items.add(o);
                        b=true;
                    }
                    if (b){
                        quota_etat_max = ((6*salaire_max)/100);
                        quota_agent_max = ((3*salaire_max)/100);
                        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
                        txt_total_salaire.setText("Total salaire : "+currencyFormatter.format(salaire_max).replace("€","")+" Fc");
                        txt_total_quota_agent.setText("Total quote-part Etat : "+currencyFormatter.format(quota_etat_max).replace("€","")+" Fc");
                        txt_total_quota_etat.setText("Total quote-part Agent : "+currencyFormatter.format(quota_agent_max).replace("€","")+" Fc");

                        txt_total_mois.setText("Total mois : "+conteur);

                        mAdapter.notifyDataSetChanged();
                        BtCleanSearch.setVisibility(View.VISIBLE);
                        Progress.hiddenProgress(progressDialog);
                    }else {
                        Progress.hiddenProgress(progressDialog);
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("CNSSAP")
                                .setContentText("Désolé ! Vous n'avez aucune cotisation pour cette période signalée. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                    }
                                }).show();
                    }

                } catch (Exception e){
                    // Shown for any exception in the search, not only for a missing date.
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("CNSSAP")
                            .setContentText("Désolé ! Vous n'avez pas sélectionné une date. Merci")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    alertDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        // Restores the unfiltered local rows and totals, then clears both chosen dates and resets
        // the labels to their placeholders.
        BtCleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_items.clear();
                loadAllDataInLocal();
                BtCleanSearch.setVisibility(View.GONE);
                // Clearing both dates makes the next search without new choices fall into the
                // missing-date message.
                date_start = null; date_end = null;
                txt_date_debut.setText("Date début *");
                txt_date_end.setText("Date fin *");
            }
        });

        txt_date_debut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FOCUS_DATE = "start";
                // getDate() is split as "day/month/year time": date[2] holds the year followed by
                // a space and more text, which is cut off. The month is decreased by one because
                // DatePickerDialog counts months from 0.
                String date[] = UtilTimeStampToDate.getDate().split("/");
                int year = Integer.valueOf(date[2].split(" ")[0]), month = Integer.valueOf(date[1]), day = Integer.valueOf(date[0]);
                new DatePickerDialog(getActivity(),
                        R.style.MyDialogTheme,Frag_List_Cotisations.this, year, month-1, day).show();
            }
        });

        txt_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FOCUS_DATE = "end";
                // Same parsing as the start label, so the picker opens on the current date with
                // FOCUS_DATE set to "end".
                String date[] = UtilTimeStampToDate.getDate().split("/");
                int year = Integer.valueOf(date[2].split(" ")[0]), month = Integer.valueOf(date[1]), day = Integer.valueOf(date[0]);
                new DatePickerDialog(getActivity(),
                        R.style.MyDialogTheme,Frag_List_Cotisations.this, year, month-1, day).show();
            }
        });
    }
    /**
     * Required by ItemButtonListener; a tap on a row's button does nothing here.
     */
    @Override
    public void onUpdateClickListener(int position) {

    }

    /**
     * Required by ItemButtonListener; a row tap does nothing here.
     */
    @Override
    public void onItemClickListener(int position) {

    }

    /**
     * Receives the date from whichever picker was opened and formats it two ways: the label shows
     * day, month and year, while the stored string is MM-dd-yyyy for
     * UtilTimeStampToDate.convertToTimestamp.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker reports months from 0, so March arrives as 2 and becomes 3.
        month = month+1;
        try{
            String date_mois="";
            // Month and day are zero-padded to two digits, so March 5 becomes "03" and "05".
            if (month<10){
                date_mois="0"+(month);
            } else {
                date_mois=""+(month);
            }
            String date_jour="";
            if (dayOfMonth<10){
                date_jour="0"+(dayOfMonth);
            } else {
                date_jour=""+(dayOfMonth);
            }
            // Any value of FOCUS_DATE other than "start" sets the end date.
            if (FOCUS_DATE.equals("start")){
                txt_date_debut.setText("Le "+date_jour+" / "+date_mois+" / "+year);
                // With month 3 and day 5, the label reads "Le 05 / 03 / " followed by the year,
                // and date_start becomes "03-05-" followed by the year.
                date_start = date_mois+"-"+date_jour+"-"+year;
            } else {
                txt_date_end.setText("Le "+date_jour+" / "+date_mois+" / "+year);
                date_end = date_mois+"-"+date_jour+"-"+year;
            }
        }catch (Exception e){}
    }
}
