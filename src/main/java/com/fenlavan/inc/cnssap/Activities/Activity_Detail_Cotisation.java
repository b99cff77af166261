/*
 * Builds a PDF statement of the contributions shown by Frag_List_Cotisations and shares it. The
 * activity hosts that fragment and puts it back in place each time it resumes. The share menu item
 * reads the logged-in user through UserDao, joins identity lines and a computed duration into one
 * '#'-separated string, and passes it to generatePDF. generatePDF splits the string and calls
 * createtePDF, which writes the file. The writer reads the fragment's static list and total fields
 * directly, so they must already be filled. On success sharing() sends that same cache file
 * through a chooser, and the progress dialog is hidden on every path that shows it.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Fragments.Frag_List_Cotisations;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.MyFooter;
import com.fenlavan.inc.cnssap.Utils.Progress;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Locale;

public class Activity_Detail_Cotisation extends AppCompatActivity {

    /**
     * Reassigned by loadFocus on every resume; public and static, so it is shared by all instances
     * rather than held per screen.
     */
    public static FragmentTransaction transaction;
    /**
     * Scratch values written only by getMasualite, as "year/month/01" strings for the two records
     * that bound the period.
     */
    String date_start;
    String date_end="";
    private  ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patern_other);
        setTitle("Mes cotisations");
        initialiseWidgets();
        boxEvent();
        // Installs a VM policy built with no detections enabled, which replaces whatever VM policy
        // was active for the process.
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void initialiseWidgets() {
        progressDialog = new ProgressDialog(this);
    }

    private void boxEvent() {

    }

    private void loadFocus() {
        // replace() swaps out any fragment already in the container, so repeated calls never stack
        // fragments.
        transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.ConteneurBase, Frag_List_Cotisations.newInstance());
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the fragment swap here rather than in onCreate rebuilds the list each time the
        // user comes back to the screen.
        loadFocus();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sharing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.act_sharing)
        {
            try
            {
                String generatePDF;
                boolean FLAG;
                // getMasualite reads the first and last list entries, so the empty case must be
                // handled before it runs; it gets an alert instead of a PDF.
                if (Frag_List_Cotisations.list_items.size()>0)
                {
                    // The progress dialog is hidden in sharing(), or here when the PDF fails.
                    Progress.showProgress(Activity_Detail_Cotisation.this, progressDialog);
                    String pseudo = Preferences.get("USER_NAME");
                    EUser eUser = UserDao.get(pseudo);
                    // Fields are joined with '#' because generatePDF splits on it to make one PDF
                    // line per field; a '#' inside any user value would split that value into
                    // extra lines.
                    generatePDF="Nom : "+eUser.getAgent_nom_txt()+"#"+"Prénom : "+eUser.getAgent_prenom_txt()+
                            "#"+"Grade : "+eUser.getGrade_libelle()+
                            "#"+"Institution : "+eUser.getInstitution()+"#"+getMasualite();
                    // A false result means createtePDF caught an error; nothing is shared and the
                    // dialog shown above is hidden here.
                    FLAG = generatePDF(generatePDF);
                    if (FLAG)
                    {
                        sharing();
                    }
                    else
                    {
                        Progress.hiddenProgress(progressDialog);
                        UtilsToast.showToast(this, "Désolé ! Le relevé de vos cotisations n'a pas pu être créé. Merci", ETypeMessage.ERROR);
                    }
                }
                else
                {
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("CNSSAP")
                            .setContentText("Désolé ! Vous ne pouvez pas partager car il vous avez aucune cotisation pour l'instant. Merci")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    alertDialog.dismiss();
                                }
                            }).show();
                }
            }catch (Exception e)
            {
                // Covers failures before or during generation and sharing, such as a failed user
                // lookup or a missing share target, so the dialog never stays on screen.
                Progress.hiddenProgress(progressDialog);
                final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("CNSSAP")
                        .setContentText("Désolé ! Le relevé de vos cotisations n'a pas pu être partagé. Merci")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                alertDialog.dismiss();
                            }
                        }).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private boolean generatePDF(String generatePDF) {
        String[] str;
        // String.split drops trailing empty strings, so the '#' that getMasualite puts at the end
        // adds no blank line; "Nom : A#Grade : B#" gives two entries.
        str=generatePDF.split("#");
        boolean FLAG=createtePDF(str);
        return FLAG;
    }

    /**
     * Writes to a fixed file in the app's own cache, overwritten on each run; sharing() rebuilds the
     * same path, so the two must stay in step.
     */
    private boolean createtePDF(String[] generatePDF) {
        // The folder is created on demand, and the file name is fixed, so each run overwrites the
        // previous statement.
        String DEST1 = getCacheDir().getPath() + "/mypdf/";
        File dir = new File(DEST1);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean FLAG=false;
        String RESULT_PATH = DEST1 + "Cotisations CNSSAP.pdf";
        File directory_path = new File(RESULT_PATH);
        Document document = new Document();
        try{
            // getInstance binds the writer to the stream; document.close() later flushes and
            // closes that file.
            PdfWriter writer = PdfWriter.getInstance(document,new FileOutputStream(directory_path));
            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor("CNSSAP");
            document.addCreator("Sample.Author");
            Image image = null;

            // The header image is decoded from the app's assets and re-encoded to PNG bytes,
            // because iText's Image is built from a byte array here.
            InputStream ims = getAssets().open("releve.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
            try {
                image = Image.getInstance(stream.toByteArray());
            } catch (BadElementException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            image.scaleAbsolute(670f, 147f);
            image.setAlignment(Image.ALIGN_CENTER);

            document.add(image);
            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));

            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            try {
                // IDENTITY_H with an embedded font lets accented labels such as "Année" render in
                // the PDF.
                BaseFont urName = BaseFont.createFont("assets/fonts/Roboto-Regular.ttf",BaseFont.IDENTITY_H,true);
                // Each header field becomes its own left-aligned gray 16pt paragraph in the
                // embedded font, in the order they were joined.
                for (int i=0; i<generatePDF.length;i++)
                {
                    com.itextpdf.text.Font mOrderDetailsTitleFont = new com.itextpdf.text.Font(urName, 16.0f, com.itextpdf.text.Font.NORMAL, BaseColor.GRAY);
                    Chunk mOrderDetailsTitleChunk = new Chunk(generatePDF[i], mOrderDetailsTitleFont);
                    Paragraph mOrderDetailsTitleParagraph = new Paragraph(mOrderDetailsTitleChunk);
                    mOrderDetailsTitleParagraph.setAlignment(Element.ALIGN_LEFT);
                    document.add(mOrderDetailsTitleParagraph);
                    LineSeparator lineSeparator = new LineSeparator();
                    lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));
                }
                document.add(new Paragraph("\n"));
                document.add(new Paragraph("\n"));


                // Every row must fill all 7 columns: the header and each record add 7 cells, and
                // each total row adds a 4-column label plus a 3-column value.
                PdfPTable table = new PdfPTable(7);

                // Set table width
                table.setTotalWidth(500f);
                table.setLockedWidth(true);
                table.addCell(createCell("\nN°\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nAnnée\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nMois\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nSalaire (Fc)\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nQuote part Etat\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nQuote part Agent\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                table.addCell(createCell("\nTotal (Fc)\n\n",1f,(1),Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);

                // Row numbers start at 1 and follow list order, not any year or month value.
                int j=1;
                for(ECotisation eCotisation : Frag_List_Cotisations.list_items){
                    table.addCell(createCell("\n"+(j)+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getYear()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getMonth()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getSalaire()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getContribEtat()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getContribAgent()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    table.addCell(createCell("\n"+eCotisation.getMontantTotal()+"\n\n",1f,(1),Element.ALIGN_CENTER));
                    j++;
                    MyFooter myFooter = new MyFooter();
                    writer.setPageEvent(myFooter);
                }

                // The Italian currency format groups thousands with '.' and uses ',' for decimals;
                // the euro sign is then removed and "Fc" appended, so 1234567.5 shows roughly as
                // "1.234.567,50 Fc".
                java.text.NumberFormat format = java.text.NumberFormat.getCurrencyInstance(Locale.ITALY);
                // Totals come from the fragment's precomputed static fields, not from summing the
                // rows added above.
                table.addCell(createCell("\n\t  Total salaire : \n\n",1f,4,Element.ALIGN_LEFT)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                com.itextpdf.text.Font mOrderDetailsTitleFont_S = new com.itextpdf.text.Font(urName, 16.0f, com.itextpdf.text.Font.BOLD);
                Phrase phrase = new Phrase("\n"+ (format.format(Frag_List_Cotisations.salaire_max).replace("€", "")+" Fc "+"\t  "),mOrderDetailsTitleFont_S);
                table.addCell(createCell(phrase,1f,3,Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);

                //Quote part
                table.addCell(createCell("\n\t  Total quote-part Agent : \n\n",1f,4,Element.ALIGN_LEFT)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                com.itextpdf.text.Font mOrderDetailsTitleFont_Q_A = new com.itextpdf.text.Font(urName, 16.0f, com.itextpdf.text.Font.BOLD);
                Phrase phrase_Q_A = new Phrase("\n"+ (format.format(Frag_List_Cotisations.quota_agent_max).replace("€", "")+" Fc "+"\t  "),mOrderDetailsTitleFont_Q_A);
                table.addCell(createCell(phrase_Q_A,1f,3,Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);

                table.addCell(createCell("\n\t  Total quote-part etat :\n\n",1f,4,Element.ALIGN_LEFT)).setBackgroundColor(BaseColor.LIGHT_GRAY);
                com.itextpdf.text.Font mOrderDetailsTitleFont_Q_E = new com.itextpdf.text.Font(urName, 16.0f, com.itextpdf.text.Font.BOLD);
                Phrase phrase_Q_E = new Phrase("\n"+ (format.format(Frag_List_Cotisations.quota_etat_max).replace("€", "")+" Fc "+"\t  "),mOrderDetailsTitleFont_Q_E);
                table.addCell(createCell(phrase_Q_E,1f,3,Element.ALIGN_CENTER)).setBackgroundColor(BaseColor.LIGHT_GRAY);

                document.add(table);
                MyFooter myFooter = new MyFooter();
                writer.setPageEvent(myFooter);
                document.close();
                // The flag becomes true only after close() succeeds, so a file that was only
                // partly written is reported as a failure.
                FLAG =true;
            }catch (DocumentException e) {
                e.printStackTrace();
                FLAG=false;
                Log.e("ERRORRRRRRRR : ",e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                FLAG=false;
                Log.e("ERRORRRRRRRR : ",e.getMessage());
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            FLAG=false;
            Log.e("ERRORRRRRRRR : ",e.getMessage());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FLAG=false;
            Log.e("ERRORRRRRRRR : ",e.getMessage());
        }catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On any error path the document may still be open; closing it here also releases the
            // output file.
            if (document.isOpen()) document.close();
        }
        return FLAG;
    }

    public void sharing()
    {
        // Must name the exact folder and file that createtePDF writes, or the share would point at
        // a stale or missing file.
        File file = new File(getCacheDir().getPath() + "/mypdf/","Cotisations CNSSAP.pdf");
        // The authority string must match a FileProvider declared in the app manifest whose paths
        // include the cache "mypdf" folder, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.example.android.fileprovider", file);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI, since the file lives
        // in private cache storage.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType(Constant.PDF_FORMAT);
        // The dialog is hidden before the chooser opens, so it is not left showing behind the
        // share sheet.
        Progress.hiddenProgress(progressDialog);
        Intent chooser = Intent.createChooser(share, null);
        startActivity(chooser);
    }

    /**
     * Creates a PdfPCell based on a String and some specific styles.
     *
     * @param content     the content of the cell
     * @param borderWidth the width of the border
     * @param colspan     the number of columns this cell needs to span
     * @param alignment   the horizontal alignment of the content
     * @return the PdfPCell result
     */
    public static PdfPCell createCell(String content, float borderWidth, int colspan, int alignment) {
        // new Phrase(String) uses iText's default font, not the embedded Roboto, so only cells
        // built from a Phrase get the bold embedded font.
        PdfPCell cell = new PdfPCell(new Phrase(content));
        cell.setBorderWidth(borderWidth);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Creates a PdfPCell based on a Phrase and some specific styles.
     *
     * @param content     the content of the cell
     * @param borderWidth the width of the border
     * @param colspan     the number of columns this cell needs to span
     * @param alignment   the horizontal alignment of the content
     * @return the PdfPCell result
     */
    public static PdfPCell createCell(Phrase content, float borderWidth, int colspan, int alignment) {
        // The Phrase keeps whatever font it was created with; this overload only sets border, span
        // and alignment.
        PdfPCell cell = new PdfPCell(content);
        cell.setBorderWidth(borderWidth);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private String getMasualite()
    {
        String affiche_mentualite;
        // The last list entry is taken as the start and the first as the end; Math.abs below makes
        // the result the same if the list order is reversed.
        int count_item = Frag_List_Cotisations.list_items.size();
        ECotisation eCotisation = Frag_List_Cotisations.list_items.get(count_item-1);
        date_start = eCotisation.getYear()+"/"+eCotisation.getMonth_num()+"/"+"01";
        eCotisation = Frag_List_Cotisations.list_items.get(0);
        date_end = eCotisation.getYear()+"/"+eCotisation.getMonth_num()+"/"+"01";

        // Both strings are parsed in the device's local time zone, so the difference covers whole
        // days apart from any clock-change hours.
        Date date1 = new Date(date_start);
        Date date2 = new Date(date_end);
        double count_day=Math.abs(date2.getTime() - date1.getTime());
        Double test =count_day / (1000 * 60 * 60 * 24);
        // Rounding partial days up absorbs an hour lost to a clock change, such as 424.96 days
        // becoming 425.
        double tt = Math.ceil(test);
        // Both dates are the first of a month, so dividing by the mean month (365.25 / 12 days)
        // and rounding gives the whole months between them: 28 to 31 days all count as 1 month.
        double count_moth = Math.round(tt / 30.4375);
        String dd=""+(count_moth / 12);
        // The integer part is taken from the text of count_moth / 12. Example: Jan 2020 to Mar
        // 2021 is 425 days, 425 / 30.4375 ≈ 13.96, rounded to 14 months; "1.1666…" gives 1 year,
        // and 14 − 12 leaves 2 months, shown as "1 an 2 mois".
        int count_year = Integer.valueOf(dd.replace(".",",").split(",")[0]);

        // Exactly one year uses the singular "an" and more than one uses "ans"; a zero month
        // remainder leaves out the month part.
        if (count_year>0)
        {
            double moth = count_moth - count_year * 12;
            if (count_year==1){
                if (moth==0){
                    affiche_mentualite = "Nombre de mensualité  : "+1+"  an"+"#";
                }else {
                    affiche_mentualite = "Nombre de mensualité  : "+1+"  an "+Math.round(moth)+" mois"+"#";
                }
            }else {
                if (moth==0){
                    affiche_mentualite = "Nombre de mensualité  : "+count_year+" ans"+"#";
                }else {
                    affiche_mentualite = "Nombre de mensualité  : "+count_year+" ans "+Math.round(moth)+" mois"+"#";
                }
            }
        }else {
            // Under a year, the month count comes back from the yearly fraction; 0 means first and
            // last records fall in the same month, which is shown as 1 month rather than 0.
            double moth = Math.ceil((Double.valueOf(dd)*12));
            if (moth==0){
                affiche_mentualite = "Nombre de mensualité  : 1 mois "+"#";
            }else {
                affiche_mentualite = "Nombre de mensualité  : "+Math.round(moth)+" mois #";
            }

        }
        return affiche_mentualite;
    }
}
