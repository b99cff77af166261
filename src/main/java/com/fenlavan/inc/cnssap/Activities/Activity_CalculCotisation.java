/*
 * Simulates a retirement pension amount from a chosen grade, a base salary and two career dates,
 * and shows the result in a FragShowResult dialog. Widgets are bound and the grade list loaded
 * first, then the listeners are attached. The date handlers record in FOCUS_DATE which date is
 * being edited, so the shared onDateSet callback writes into the right field. The calculate button
 * validates the inputs, loads the current user's identity, and either uses a fixed amount for two
 * special grades or derives one from salary and years of service. A mail link and a dial action
 * guarded by a CALL_PHONE permission request complete the screen.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Fragments.FragShowResult;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import customfonts.MyTextView_Roboto_Regular;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the OnDateSetListener for every date picker it opens, so one callback serves both the
 * admission and retirement dates.
 */
public class Activity_CalculCotisation extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    ImageView bt_back;
    private SearchableSpinner spinner_grade;
    private EditText edit_salaire;
    private RelativeLayout contenaire_salaire,relative1DateRetarite, relative1calend;
    private TextView txt_tel, txt_mail;
    TextView txt_date_retraite, txt_date_admi;
    private MyTextView_Roboto_Regular BtCalcul;
    /**
     * Admission date stored by onDateSet as yyyy/MM/dd; stays empty until a date is picked, which
     * the calculate button checks through the displayed text before reading it.
     */
    String date_admin = "";
    /**
     * Retirement date in the same yyyy/MM/dd form; null until a date is picked.
     */
    String date_retaite;
    ImageButton bt_date_admi, bt_date_retraite;
    private int mPosition;
    /**
     * Set to "admi" or "retraite" just before a picker opens; onDateSet treats any value other
     * than "retraite" as the admission date.
     */
    private String FOCUS_DATE = "";
    /**
     * Text of the selected grade; empty until the spinner reports a selection, and the calculate
     * button refuses to run while it is empty.
     */
    private String grade_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calcul_cotisation);
        // initialiseWidget must run first, because actionFocus attaches listeners to the views it
        // looks up.
        initialiseWidget();
        actionFocus();

    }


    public void actionFocus() {

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_CalculCotisation.this.onBackPressed();
            }
        });

        BtCalcul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read before the grade branches but only checked in the computed branch, since
                // the fixed-amount grades hide the salary field.
                String simulation_salaire = edit_salaire.getText().toString().trim();


                // The grade is checked first because it decides whether dates and salary are
                // needed at all.
                if( grade_value.equals("") ){

                    final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_CalculCotisation.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Info")
                            .setContentText("Vous devez sélectionner un grade avant de calculer votre similation. Merci")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();

                    return;
                }

                // Les grades à montant fixe ne demandent pas de dates
                if( !grade_value.equals("Secrétaire Général Emérite") &&
                        !grade_value.equals("Secrétaire Général Honoraire ( SGH )")){

                    // A picked date is recognised by the slash that onDateSet writes into the
                    // displayed text.
                    if( !txt_date_admi.getText().toString().contains("/")){

                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_CalculCotisation.this, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Vous devez sélectionner la date d’admission sous statut. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();

                        return;
                    }


                    if( !txt_date_retraite.getText().toString().contains("/")){

                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_CalculCotisation.this, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Vous devez sélectionner la date de mise à la retraite. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        return;
                    }

                    // date admi
                    long datStart = UtilTimeStampToDate.convertToTimestamp(date_admin.replace("/","-"), "yyyy-MM-dd");
                    // date_retaite
                    long datEnd = UtilTimeStampToDate.convertToTimestamp(date_retaite.replace("/","-"), "yyyy-MM-dd");

                    // Both stored dates have their slashes turned into dashes to match the
                    // yyyy-MM-dd pattern; equal dates pass, and only a retirement date strictly
                    // before admission is rejected.
                    if( datEnd < datStart ){

                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_CalculCotisation.this, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Désolé ! La date de mise à la retraite doit être supérieure à la date d’admission sous statut. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();

                        return;
                    }
                }


                // The identity block comes from the user saved under the name kept in Preferences,
                // with its parts separated by '#'.
                String pseudo = Preferences.get("USER_NAME");
                EUser eUser = UserDao.get(pseudo);
                String identite = "Nom : " + eUser.getAgent_nom_txt() + "#Prénom : " + eUser.getAgent_prenom_txt() + "#Institution : " + eUser.getInstitution() + "#";

                // For fixed grades the amount shown is the constant itself, formatted with Italian
                // grouping and the euro sign stripped so CDF can be appended, and 26.0 is passed
                // as the year value.
                if( grade_value.equals("Secrétaire Général Emérite")){

                    NumberFormat currencyFormatter;
                    currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
                    String sal = "" + currencyFormatter.format(Float.valueOf("1406290")).replace("€","");
                    String info = "Dernier grade : " + grade_value + "#" +
                                  "Dernier salaire : " + sal + " CDF" ;
                    String entete = "La simulation du montant de la pension de retraite, suivantes les informations ci-dessous, se fixe à : \n\n  ";
                    showResult(identite, "" + entete, info, "1406290", 26.0);

                }else if( grade_value.equals("Secrétaire Général Honoraire ( SGH )")){

                    NumberFormat currencyFormatter;
                    currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
                    String sal = "" + currencyFormatter.format(Float.valueOf("702000")).replace("€","");
                    String info = "Dernier grade : " + grade_value + "#" +
                                   "Dernier salaire : " + sal + " CDF" ;
                    String entete = "La simulation du montant de la pension de retraite, suivantes les informations ci-dessous, se fixe à : \n\n  ";
                    showResult(identite, "" + entete, info, "702000", 26.0);

                }else {

                    // Salary is required only in this branch; an empty value marks the field with
                    // an error instead of opening a dialog.
                    if( simulation_salaire.equals("")){
                        edit_salaire.setError("Indiquez le salaire de base");
                        return;
                    }

                    // Days between the dates are the absolute millisecond difference divided by
                    // 86,400,000 and rounded up; e.g. 10,957 days gives 10957 / 365 = 30.019…,
                    // which is formatted as "30.02".
                    Date date1 = new Date(date_admin);
                    Date date2 = new Date(date_retaite);
                    double timeDiff = Math.abs(date2.getTime() - date1.getTime());
                    double count_day = Math.ceil(timeDiff / (1000 * 60 * 60 * 24));
                    double count_moth = Math.ceil(count_day / 30);

                    double yearNumber =  count_day / 365;
                    DecimalFormat rang = new DecimalFormat();
                    rang.setMaximumFractionDigits(2);
                    rang.setMinimumFractionDigits(2);
                    rang.setDecimalSeparatorAlwaysShown(true);
                    // Two decimals are forced, and any comma is replaced by a dot so that
                    // Double.valueOf can parse the text in locales that use a comma as the decimal
                    // separator.
                    String yearNumber_arrond = rang.format(yearNumber).replace(",", ".");


                    // Au minimum 25 années sont prises en compte
                    if (Double.valueOf(yearNumber_arrond) > 25) {
                        // A value of exactly 25.00 falls to the else branch, which gives the same
                        // 25.
                        yearNumber = Double.valueOf(yearNumber_arrond);
                    } else {
                        yearNumber = 25;
                    }

                    // Pension = 133 × years × salary / 10000; e.g. 30.02 years and a salary of
                    // 100000 give 133 × 30.02 × 100000 / 10000 = 39926.6. Salary text that is not
                    // a number makes Double.valueOf throw NumberFormatException.
                    double siumaltion_value = 133 * yearNumber * Double.valueOf(simulation_salaire) / 10000;
                    NumberFormat currencyFormatter;
                    currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
                    currencyFormatter.setMaximumFractionDigits(3);
                    currencyFormatter.setMinimumFractionDigits(3);
                    currencyFormatter.setRoundingMode(RoundingMode.HALF_UP);

                    // The salary line uses the same Italian formatting with three decimals, and
                    // the career duration from getMasualite ends the info text.
                    String sal = "" + currencyFormatter.format(Float.valueOf(simulation_salaire)).replace("€","");
                    String info = "Dernier grade : " + grade_value + "#Dernier salaire : " + sal + " CDF"
                                  + "#Date d’admission  : " + txt_date_admi.getText().toString() + "#" +
                            "Date de mise à la retraite  : " + txt_date_retraite.getText().toString() + "#" +
                            getMasualite();

                    String entete = "La simulation du montant de la pension de retraite, suivantes les informations ci-dessous, se fixe à : \n\n  ";
                    // The raw double is passed as text for showResult to reformat; yearNumber here
                    // is the value after the 25-year floor.
                    showResult(identite, "" + entete, info, "" + siumaltion_value, yearNumber);
                }
            }
        });

        bt_date_admi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 FOCUS_DATE = "admi";
                // The picker opens on today's date, parsed from getDate as day/month/year with the
                // year followed by a space; the month is lowered by one because DatePickerDialog
                // counts months from 0.
                String[] separated = UtilTimeStampToDate.getDate().split("/");
                String[] year_tab = separated[2].split(" ");
                int year = Integer.valueOf(year_tab[0]);
                int month = Integer.valueOf(separated[1]);
                int day = Integer.valueOf(separated[0]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        Activity_CalculCotisation.this,  R.style.MyDialogTheme, Activity_CalculCotisation.this, year, month - 1, day);
                datePickerDialog.show();
            }
        });
        // Tapping the date text opens the same picker as the button beside it.
        txt_date_admi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FOCUS_DATE = "admi";
                // Same parsing as the admission button; FOCUS_DATE is the only thing that differs
                // between the four date handlers.
                String[] separated = UtilTimeStampToDate.getDate().split("/");
                String[] year_tab = separated[2].split(" ");
                int year = Integer.valueOf(year_tab[0]);
                int month = Integer.valueOf(separated[1]);
                int day = Integer.valueOf(separated[0]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                    Activity_CalculCotisation.this,  R.style.MyDialogTheme,Activity_CalculCotisation.this, year, month - 1, day);
                datePickerDialog.show();
            }
        });

        bt_date_retraite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 FOCUS_DATE = "retraite";

                // Switching FOCUS_DATE to "retraite" makes onDateSet fill the retirement field
                // instead.
                String[] separated = UtilTimeStampToDate.getDate().split("/");
                String[] year_tab = separated[2].split(" ");
                int year = Integer.valueOf(year_tab[0]);
                int month = Integer.valueOf(separated[1]);
                int day = Integer.valueOf(separated[0]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        Activity_CalculCotisation.this,  R.style.MyDialogTheme,Activity_CalculCotisation.this, year, month - 1, day);
                datePickerDialog.show();
            }
        });

        txt_date_retraite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FOCUS_DATE = "retraite";

                String[] separated = UtilTimeStampToDate.getDate().split("/");
                String[] year_tab = separated[2].split(" ");
                int year = Integer.valueOf(year_tab[0]);
                int month = Integer.valueOf(separated[1]);
                int day = Integer.valueOf(separated[0]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        Activity_CalculCotisation.this,  R.style.MyDialogTheme,Activity_CalculCotisation.this, year, month - 1, day);
                datePickerDialog.show();
            }
        });

        spinner_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Fixed-amount grades hide the salary field and both date containers, since their
                // result needs neither; any other grade shows them again.
                grade_value = spinner_grade.getSelectedItem().toString();
                mPosition = position;
                if( grade_value.equals("Secrétaire Général Emérite") ||
                        grade_value.equals("Secrétaire Général Honoraire ( SGH )")){

                    contenaire_salaire.setVisibility(View.GONE);
                    relative1DateRetarite.setVisibility(View.GONE);
                    relative1calend.setVisibility(View.GONE);

                }else {
                    contenaire_salaire.setVisibility(View.VISIBLE);
                    relative1DateRetarite.setVisibility(View.VISIBLE);
                    relative1calend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String to = "support@mail.example";
                String subject = "";
                String body = "";
                // Builds a mailto URI whose subject and body are empty and URI-encoded.
                String mailTo = "mailto:" + to +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode(body);
                Uri uri = Uri.parse(mailTo);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                // The resolveActivity check skips the chooser when no installed app can handle
                // ACTION_SENDTO.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, "Envoi email"));
                }
            }
        });

        txt_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBtnClick();
            }
        });
    }

    /**
     * Builds the "Durée carrière" line from the same day count as the calculation: months are days
     * / 30 rounded up, then split into whole years and remaining months. E.g. 400 days gives 14
     * months, 1 year and 2 months, shown as "1  an 2 mois".
     */
    private String getMasualite() {

        Date date1 = new Date(date_admin);
        Date date2 = new Date(date_retaite);
        double timeDiff = Math.abs(date2.getTime() - date1.getTime());
        double  count_day = Math.ceil(timeDiff / (1000 * 60 * 60 * 24));
        double count_moth = Math.ceil(count_day / 30);
        // The month count is converted to years as text. The '.' is replaced by ',' before
        // splitting because split takes a regex and "." would match every character. For example,
        // 18 months gives "1.5", which shows as 1 an and 18 - 12 = 6 mois.
        String year_string = ((count_moth) / 12) + "";
        String y = year_string.replace(".", ",");
        String count_year_string = y.split(",")[0];
        int count_year = Integer.valueOf(count_year_string);
        String affiche_mentualite;
        if( count_year > 0){
            // Months left after the whole years; zero drops the month part, and exactly one year
            // uses the singular "an".
            double moth = count_moth - count_year * 12;
            if( count_year == 1){
                if( moth == 0){
                    affiche_mentualite = "Durée carrière  : " + 1 + "  an#";
                }else {
                    affiche_mentualite = "Durée carrière  : " + 1 + "  an "+Math.round(moth)+" mois#";
                }
            }else {
                if( moth == 0){
                    affiche_mentualite = "Durée carrière  : " + count_year + " ans#";
                }else {
                    affiche_mentualite = "Durée carrière  : " + count_year + " ans "+Math.round(moth)+" mois#";
                }
            }
        }else {
            // Under one year the months are recomputed from the year fraction and rounded up; zero
            // months, as with two equal dates, is shown as 1 mois.
            double moth = Math.ceil(Double.valueOf(year_string) * 12);
            if( moth == 0){
                affiche_mentualite = "Durée carrière  : " + 1 + " mois #";
            }else {
                affiche_mentualite = "Durée carrière  : " + Math.round(moth) + " mois #" ;
            }
        }

        return affiche_mentualite;
    }

    /**
     * Parses the amount text back to a double and formats it with three decimals, half-up
     * rounding, Italian grouping and no euro sign. All parts are then handed to FragShowResult,
     * shown as a dialog tagged "show".
     */
    private void showResult(String identite, String entete, String info, String value, double year) {
        NumberFormat currencyFormatter;
        currencyFormatter = NumberFormat.getCurrencyInstance(Locale.ITALY);
        currencyFormatter.setMaximumFractionDigits(3);
        currencyFormatter.setMinimumFractionDigits(3);
        currencyFormatter.setRoundingMode(RoundingMode.HALF_UP);
        String sal = "" + currencyFormatter.format(Double.valueOf(value)).replace("€","");

        FragmentManager fmf;
        fmf = getSupportFragmentManager();
        FragShowResult.newInstance(identite, entete, info, sal, year).show(fmf, "show");
    }


    /**
     * Clears the text of every EditText or TextView in the array and ignores other objects;
     * EditText is tested first, though both branches do the same thing.
     */
    private void initialiseFields(Object[] objects) {

        for (Object ed : objects) {
            if (ed instanceof EditText)
                ((EditText) ed).setText("");
            else if (ed instanceof TextView)
                ((TextView) ed).setText("");
        }

    }

    /**
     * Returns true when at least one EditText is blank after trimming, marking every blank one
     * with an error rather than stopping at the first. Non-EditText entries are ignored, and an
     * empty array gives false.
     */
    private boolean verifierFields(Object[] objects) {
        boolean b = false;
        for (Object ed : objects) {
            if (ed instanceof EditText) {
                String n = ((EditText) ed).getText().toString().trim();
                if (n.isEmpty()) {
                    ((EditText) ed).setError("Cet champ est obligatoire");
                    b = true;
                }

            }
        }
        return b;
    }

    /**
     * Looks up every widget and fills the grade spinner in list order. The last two entries are
     * the fixed-amount grades, compared by exact text in the listeners, so renaming them changes
     * which branch runs.
     */
    public void initialiseWidget() {
        bt_back = (ImageView) findViewById(R.id.bt_back);
        spinner_grade = (SearchableSpinner) findViewById(R.id.spinner_grade);
        spinner_grade.setTitle("Grades");
        edit_salaire = (EditText) findViewById(R.id.edit_salaire);
        contenaire_salaire = (RelativeLayout) findViewById(R.id.contenaire_salaire);
        relative1DateRetarite = (RelativeLayout) findViewById(R.id.relative1DateRetarite);
        relative1calend = (RelativeLayout) findViewById(R.id.relative1calend);
        txt_mail = (TextView) findViewById(R.id.txt_mail);
        txt_tel = (TextView) findViewById(R.id.txt_tel);
        txt_date_admi = (TextView) findViewById(R.id.txt_date_admi);
        txt_date_retraite = (TextView) findViewById(R.id.txt_date_retraite);
        BtCalcul = (MyTextView_Roboto_Regular) findViewById(R.id.BtCalcul);
        bt_date_admi = (ImageButton) findViewById(R.id.bt_date_admi);
        bt_date_retraite = (ImageButton) findViewById(R.id.bt_date_retraite);
        List<String> grade = new ArrayList<>();
        grade.add("Agent Auxiliaire de 1ère classe ( AA1 )");
        grade.add("Agent Auxiliaire de 2ème classe ( AA2 )");
        grade.add("Agent d’Administration de 1ère classe ( AGA 1 )");
        grade.add("Agent d’Administration de 2ème classe ( AGA 2 )");
        grade.add("Attaché d’Administration de 1ère classe ( ATA 1 )");
        grade.add("Attaché d’Administration de 2ème classe ( ATA 2 )");
        grade.add("Chef de Bureau (CB )");
        grade.add("Chef de Division ( CD )");
        grade.add("Directeur");
        grade.add("Huissier");
        grade.add("Secrétaire Général");
        grade.add("Secrétaire Général Emérite");
        grade.add("Secrétaire Général Honoraire ( SGH )");

        refreshGrade(grade);
    }


    /**
     * The month arrives 0-based and is shifted by one; month and day are padded to two digits.
     * E.g. 5 March 2010 shows as "05 / 03 / 2010" and is stored as "2010/03/05". The background
     * change marks the field as filled.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        int i = month + 1;

        String j, m;
        try {
            if ((i < 10))
                m = "0" + (month + 1);
            else
                m = (month + 1) + "";


            if (dayOfMonth < 10)
                j = "0" + dayOfMonth;
            else
                j = dayOfMonth + "";


            if( FOCUS_DATE.equals("retraite")){

                txt_date_retraite.setText(j + " / " + m + " / " + year);
                date_retaite = year + "/" + m + "/" + j;
                txt_date_retraite.setBackgroundResource(R.drawable.square_background);
            }else {
                txt_date_admi.setText(j + " / " + m + " / " + year);
                date_admin = year + "/" + m + "/" + j;
                txt_date_admi.setBackgroundResource(R.drawable.square_background);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Binds the list with a one-line dropdown layout; calling this again replaces the adapter and
     * its items.
     */
    private void refreshGrade(List<String> list) {
        ArrayAdapter<String> adp =
                new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, list);
        spinner_grade.setAdapter(adp);

    }


    /**
     * Below API 23 permissions are granted at install time, so the dial starts at once. Otherwise
     * it runs only if CALL_PHONE is already granted; if not, a request with code 9 is sent and
     * answered in onRequestPermissionsResult.
     */
    private void onCallBtnClick() {
        if (Build.VERSION.SDK_INT < 23) {
            phoneCall();
        } else {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                phoneCall();
            } else {
                final String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE};
                //Asking request Permissions
                ActivityCompat.requestPermissions(this, PERMISSIONS_CALL_PHONE, 9);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The dial starts only for request code 9 with a first result of granted. An empty result
        // array, as when the request is interrupted, or any other code shows the error toast
        // instead.
        boolean permissionGranted = false;

        switch (requestCode) {
            case 9:
                permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        if (permissionGranted) {
            phoneCall();
        } else {
            UtilsToast.showToast(this, "Vous devez autoriser au système la permission de passer un appel", ETypeMessage.ERROR);

        }

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call.
     */
    private void phoneCall() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+15550100000"));
        startActivity(intent);
    }
}
