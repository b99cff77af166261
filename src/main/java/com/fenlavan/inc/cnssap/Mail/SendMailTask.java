/*
 * Background task that sends one plain-text mail. It reads the configured server, opens an SMTP
 * session to that host on Constant.SMTP_PORT, builds a UTF-8 MimeMessage and returns true only if
 * Transport.send completes.
 */
package com.fenlavan.inc.cnssap.Mail;

import android.os.AsyncTask;

import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail by SMTP, through the mail server on the host of the configured server.
 * Parameters of execute : subject, body, from, to.
 */
public class SendMailTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... values) {
        EServeur eServeur = UtilEServeur.getServeur();
        // With no configured server there is no host to contact, so the task reports failure
        // without trying.
        if (eServeur == null) {
            return false;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", eServeur.getHOSTNAME());
        props.put("mail.smtp.port", String.valueOf(Constant.SMTP_PORT));
        // Both values are milliseconds, so connecting and each read give up after 10 seconds
        // instead of blocking the background thread indefinitely.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(values[2]));
            // parse accepts a comma-separated list, so values[3] may name several recipients. A
            // malformed address throws AddressException, which is a MessagingException, and the
            // task returns false.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(values[3]));
            message.setSubject(values[0], "UTF-8");
            message.setText(values[1], "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }
}
