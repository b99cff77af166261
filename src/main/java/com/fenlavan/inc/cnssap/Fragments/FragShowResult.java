/*
 * Shows a simulated pension amount in a dialog and, on request, turns the same values into a PDF
 * in the app cache and offers it through the system share chooser. newInstance stores the identity
 * lines, heading, info lines, amount and year both in static fields and in the arguments Bundle,
 * and onCreateView reloads the fields from the Bundle before anything reads them. The share button
 * hides the dialog, shows progress, runs generatePDF and, only if it returns true, calls the
 * no-argument sharing(). generatePDF splits the inputs and hands them to createtePDF, and
 * sharing() then reads the file that method wrote, so the two must agree on its folder and file
 * name.
 */
package com.fenlavan.inc.cnssap.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.MyFooter;
import com.fenlavan.inc.cnssap.Utils.Progress;
import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;

import customfonts.MyTextView_Roboto_Regular;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FragShowResult extends DialogFragment {

    /**
     * Share button; its click handler builds the PDF and starts sharing.
     */
    private ImageView Bt_sharing;

    private MyTextView_Roboto_Regular BtOk;

    private TextView    txt_detail ;

    /**
     * Created in onCreateView and shared between the click handler, which shows it, and sharing()
     * or the failure branch, which hide it.
     */
    private ProgressDialog progressDialog;

    /**
     * Values live in static fields, set by newInstance and again from the arguments Bundle when
     * the view is created, so a fragment restored after the process was killed shows its own.
     */
    private static String m_identite ;
    private static String m_entete = ""  ;
    private static String m_info = "" ;
    private static String m_value ;
    /**
     * Career length in years; createtePDF compares it with 25 to decide whether to add the note
     * about the minimum career.
     */
    private static double m_year = 0 ;

    /**
     * Creates the fragment; the values to display are kept in static fields
     *
     * @return the new fragment
     */
    public static FragShowResult newInstance( String identite , String entete , String info , String value , double year ) {

        // These assignments are overwritten from the Bundle in onCreateView, which holds the same
        // values, so the fragment shows the same data either way.
        m_identite = identite ;
        m_entete = entete  ;
        m_info = info ;
        m_value = value ;
        m_year = year ;

        Bundle args = new Bundle();
        args.putString("identite", identite);
        args.putString("entete", entete);
        args.putString("info", info);
        args.putString("value", value);
        args.putDouble("year", year);

        FragShowResult fragment = new FragShowResult();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_show_result, container, false);

        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        m_identite = getArguments().getString("identite");
        m_entete = getArguments().getString("entete");
        m_info = getArguments().getString("info");
        m_value = getArguments().getString("value");
        m_year = getArguments().getDouble("year");

        Bt_sharing = view.findViewById(R.id.Bt_sharing);
        BtOk = view.findViewById(R.id.BtOk);
        txt_detail = view.findViewById( R.id.txt_detail);

        // The amount string is inserted as given, so "150 000" displays as a bold "150 000 CDF"
        // under the sentence.
        txt_detail.setText(Html.fromHtml(
                "<p>La simulation du montant de la pension de retraite est de :  </p>" +
                        "<p><b>"+m_value +" CDF</b></p>"));

        // Tied to the current activity and created once per view, so every share attempt from this
        // view reuses the same dialog.
        progressDialog = new ProgressDialog(getActivity());

        // Builds a VmPolicy with no detections enabled and installs it process-wide, replacing any
        // VM policy active until now.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //  Boite de dialog
        Dialog dialog = getDialog();
        // requestWindowFeature only takes effect before the dialog content is shown, which is why
        // it is set while the view is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bt_sharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first; the progress shown next is hidden inside
                // sharing(), after the PDF is written on this same thread, or here when it fails.
                dismiss();
                // dismiss() commits the removal asynchronously, so getActivity() still returns the
                // host activity for the rest of this handler.
                Progress.showProgress(getActivity(), progressDialog);

                boolean bConstruct = generatePDF(m_identite, m_entete ,m_info , m_value  ) ;

                if (bConstruct){

                    sharing();


                } else {
                    Progress.hiddenProgress(progressDialog);
                    UtilsToast.showToast(getActivity(), "Désolé ! La simulation n'a pas pu être partagée. Merci", ETypeMessage.ERROR);
                }
            }
        });


        // Closing the dialog without sharing; no PDF is created on this path.
        BtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        return view;
    }

    private void sharing(String indentite , String entete , String info , String value   ){

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/mypdf/", "test1.pdf");
        Uri uri = Uri.fromFile(file);
        Intent intent1 = new Intent();
        intent1.setAction(Intent.ACTION_SEND);
        intent1.putExtra(Intent.EXTRA_STREAM, uri);
        intent1.setType(Constant.PDF_FORMAT);
        Intent shareIntent = Intent.createChooser(intent1, null);
        startActivity(shareIntent);
    }


    /**
     *  Method use to generate the PDF
     */
    private boolean generatePDF(String identite,String entete,String info,String value  ){

        // Identity and info arrive as single strings with '#' between lines, e.g. "Nom:
        // A#Matricule: 12" gives two paragraphs; a string without '#' gives one element, and
        // String.split drops trailing empty pieces. Both must be non-null, since split is called
        // on them directly.
        String stident[] = identite.split("#") ;
        String stinfo[] = info.split("#") ;

        // Returns false when any checked exception stops the PDF, true once the document has been
        // closed normally.
        boolean createPDF = createtePDF(stident, entete, stinfo, value );

        return createPDF ;
    }

    /**
     * Creation of the Pdf
     */
    private boolean createtePDF(String[] identite, String entete, String[] information , String value  )  {


        // This folder and the file name below must stay identical to those in sharing(), which
        // rebuilds the path instead of receiving it.
        String path2 = getActivity().getCacheDir().getPath() + "/mypdf/";

        File dir2 = new File(path2);
        if (!dir2.exists()) {
            dir2.mkdirs();
        }

        String filename = "Simulation pension CNSSAP.pdf";
        String path = path2 + filename;
        File newFile = new File(path);

        Document document = new Document();

        try {
            // A new FileOutputStream truncates any earlier file with this name, so each share
            // overwrites the previous PDF.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(newFile));
            // Registered before any page starts, so MyFooter runs for every page.
            MyFooter event = new MyFooter();
            // MyFooter receives iText page events from here on, so it must be set before
            // document.open().
            writer.setPageEvent(event);

            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor("CNSSAP");
            document.addCreator("Jane Doe");


            // The banner asset is decoded to a Bitmap and re-encoded to PNG bytes so iText can
            // build an Image from memory; PNG compression is lossless, so the quality value 100
            // has no effect.
            InputStream ims = getActivity().getAssets().open("simule.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = null;
            try {
                image = Image.getInstance(stream.toByteArray());
            } catch (BadElementException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Scales to exactly 670 by 147 points whatever the bitmap's own proportions are.
            image.scaleAbsolute(670, 147);
            image.setAlignment(Image.ALIGN_CENTER);
            document.add(image);

            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            //----------------Fonts Roboto - Regular ---------------------------

            BaseFont urName = null;
            try {
                // IDENTITY_H with embedding on lets the PDF carry accented French text in Roboto;
                // a font load failure returns false, and the finally block still closes the open
                // document.
                urName = BaseFont.createFont("assets/fonts/Roboto-Regular.ttf", BaseFont.IDENTITY_H, true);
            }
            catch (com.itextpdf.text.DocumentException e) {
                e.printStackTrace();
                Log.e("ERRORRRRRRRR : ", e.getMessage() );
                return false ;
            }
            catch (java.io.IOException e) {
                e.printStackTrace();
                Log.e("ERRORRRRRRRR : ", e.getMessage() );
                return false ;
            }
            //----------------------------------- End ---------------------------

            LineSeparator lineSeparator = new LineSeparator();
            // Alpha 68 of 255 makes the separator a light translucent black; only the separator
            // left after the loop is drawn, once, below the identity lines.
            lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));

            // Each identity line becomes its own left-aligned grey 16-point paragraph, in the
            // order of the split array.
            for (int i = 0 ; i < identite.length ; i++ ){


                final Font mOrderDetailsTitleFont = new Font(urName, 16.0f, Font.NORMAL, BaseColor.GRAY);
                Chunk mOrderDetailsTitleChunk = new Chunk(identite[i], mOrderDetailsTitleFont);
                Paragraph mOrderDetailsTitleParagraph = new Paragraph(mOrderDetailsTitleChunk);
                mOrderDetailsTitleParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(mOrderDetailsTitleParagraph);

                lineSeparator = new LineSeparator();
                lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));
            }



            document.add(new Paragraph("\n"));

            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph("\n"));



            // Entete
            Font mOrderDetailsEntete = new Font(urName, 16.0f, Font.NORMAL, BaseColor.GRAY);
            // The heading is centred, unlike the identity and info lines, which are left-aligned.
            Chunk mOrderDetailsTitleChunkEntete = new Chunk(entete, mOrderDetailsEntete);
            Paragraph mOrderDetailsTitleParagraphEntete = new Paragraph(mOrderDetailsTitleChunkEntete);
            mOrderDetailsTitleParagraphEntete.setAlignment(Element.ALIGN_CENTER);
            document.add(mOrderDetailsTitleParagraphEntete);


            document.add(new Paragraph("\n"));


            //*****************   ----------INFO-------*********



            for (int i = 0 ; i < information.length ; i++ ){


                // Info lines use the same grey 16-point left-aligned style as the identity lines.
                final Font mOrderDetailsTitleFont = new Font(urName, 16.0f, Font.NORMAL, BaseColor.GRAY);
                Chunk mOrderDetailsTitleChunk = new Chunk(information[i], mOrderDetailsTitleFont);
                Paragraph mOrderDetailsTitleParagraph = new Paragraph(mOrderDetailsTitleChunk);
                mOrderDetailsTitleParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(mOrderDetailsTitleParagraph);


            }


            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));


            // ------------------------MONTANT-----------------------------------

            //create a single-column PDF table
            PdfPTable table = new PdfPTable(1);
            // set the total width for the table
            table.setTotalWidth(500);
            //set the table's width to be the total width
            table.setLockedWidth(true);

            //create a cell with centered text
            Font font = new Font(urName, 16.0f, Font.BOLD);
            // The leading and trailing line breaks pad the amount vertically inside its box, e.g.
            // "150 000" becomes a bold "150 000 CDF" with a blank line above and two below.
            Phrase phr = new Phrase("\n" + value + " CDF\n\n", font);
            // Border width 1 draws a visible frame around the single cell, which spans the table's
            // one column.
            PdfPCell cell = createCell(phr, 1f, 1, Element.ALIGN_CENTER);

            //add the cell to the table
            table.addCell(cell);

            //add the table to the document
            document.add(table);




            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));

            // The note is added for any year value up to and including 25, e.g. 24.5 or 25 add it
            // and 25.5 does not.
            if(m_year <= 25 ){

                // Note
                final Font mOrderDetailsTitleFont = new Font(urName, 16.0f, Font.NORMAL, BaseColor.GRAY);
                Chunk mOrderDetailsTitleChunk = new Chunk("NB: Pour toute simulation couvrant une période allant de 0 à 24 ans, la durée de carrière considérée dans le calcul est de 25 ans.", mOrderDetailsTitleFont);
                Paragraph mOrderDetailsTitleParagraph = new Paragraph(mOrderDetailsTitleChunk);
                mOrderDetailsTitleParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(mOrderDetailsTitleParagraph);

            }


            UtilTimeStampToDate.getDate();


            // Closing the document finishes the last page and writes the PDF out, which must
            // happen before sharing() reads the file.
            document.close();


        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
            Log.e("ERRORRRRRRRR : ", e.getMessage() );
            return false ;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("ERRORRRRRRRR : ", e.getMessage() );
            return false ;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false ;
        } catch (IOException e) {
            e.printStackTrace();
            return false ;
        } finally {
            // Runs on every exit, so a failure after open() still closes the document; on success
            // it has already been closed and isOpen() is false.
            if (document.isOpen()) document.close();
        }

        // Reached only when no checked exception was caught; runtime exceptions are not caught
        // here and propagate to the click handler.
        return true ;
    }

    /**
     *   Creates a table cell holding the given phrase
     * @param phrase Text
     * @param borderWidth width of the cell border
     * @param colspan number of columns spanned
     * @param alignment horizontal alignment of the content
     * @return the cell
     */
    public static PdfPCell createCell(Phrase phrase, float borderWidth, int colspan, int alignment) {
        // Static helper with no fragment state; callers choose border, span and alignment for each
        // cell.
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorderWidth(borderWidth);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }


    /**
     *  Method use to shared the file
     */
    public void sharing(){

        // Must match the folder and file name written by createtePDF; if no PDF exists there, the
        // share target receives a URI to a missing file.
        File file = new File(getActivity().getCacheDir().getPath() + "/mypdf/", "Simulation pension CNSSAP.pdf");
        // getUriForFile throws IllegalArgumentException unless this authority matches a
        // FileProvider declared for the app whose configured paths include this cache folder.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.android.fileprovider", file);

        Intent intent1 = new Intent();
        intent1.setAction(Intent.ACTION_SEND);
        intent1.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag, the app chosen in the chooser would not get read access to the
        // content URI.
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent1.setType(Constant.PDF_FORMAT);

        // The progress is hidden before the chooser opens, so it does not stay over the chooser.
        Progress.hiddenProgress(progressDialog);

        Intent shareIntent = Intent.createChooser(intent1, null);
        startActivity(shareIntent);

    }





}
