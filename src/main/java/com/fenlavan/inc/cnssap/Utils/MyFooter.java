/*
 * Draws a footer at the end of every PDF page. iText calls onEndPage, which builds a one-column
 * table holding a top-bordered empty cell that serves as a separator line, followed by a centered
 * cell of fixed contact text. The table is written straight onto the page canvas at a fixed
 * position and is marked as an artifact, so tagged PDFs keep it out of the document's logical
 * content.
 */
package com.fenlavan.inc.cnssap.Utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class MyFooter extends PdfPageEventHelper {

        /**
         * Font used for the footer text: 5 pt italic, undefined family.
         */
        Font ffont = new Font(Font.FontFamily.UNDEFINED, 5, Font.ITALIC);
        Phrase p=null;
        String value ="";

        private PdfPTable footer = new PdfPTable(1);
    @Override
    public void onEndPage(PdfWriter writer, Document document) {

        //code for footer
        addFooter(writer);

    }

    private Phrase footer(String value) {

        Font ffont = new Font(Font.FontFamily.UNDEFINED, 10, Font.NORMAL);
        Phrase p = new Phrase(value+"\n\n",ffont);
        return p;
    }


    public void footerValue(String value){

        this.value=value;

    }


    private void addFooter(PdfWriter writer) {
        // A fresh table is built for every page, so rows never pile up from one page to the next.
        PdfPTable footer = new PdfPTable(1);
        try {
            // set defaults
            footer.setTotalWidth(527);
            // add separator
            PdfPCell separator = new PdfPCell();
            separator.setBorder(Rectangle.TOP);
            separator.setHorizontalAlignment(Element.ALIGN_CENTER);
            footer.addCell(separator);

                String footer_text= "\nRue Exemple 1, 2ième étage, Bâtiment Exemple Ville / Quartier \n"+
            "\n"+
            "www.footer.example / contact@footer.example / +000000000000";
            // add text
            PdfPCell cell1 = new PdfPCell(new Phrase(footer_text, ffont));
            cell1.setBorder(Rectangle.NO_BORDER);
            cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
            footer.addCell(cell1);


            // write page
            PdfContentByte canvas = writer.getDirectContent();
            // This must be matched by endMarkedContentSequence below, or the content stream's
            // marked sections stay unbalanced.
            canvas.beginMarkedContentSequence(PdfName.ARTIFACT);

            // Rows 0 to -1 means all rows. The table's top-left corner is placed at x=34, y=50
            // points from the page's bottom-left, which needs the total width of 527 set first.
            footer.writeSelectedRows(0, -1, 34, 50, canvas);

            canvas.endMarkedContentSequence();

        } catch(Exception de) {
            // onEndPage cannot throw checked exceptions, so any failure is rethrown unchecked.
            throw new ExceptionConverter(de);
        }
    }


}
