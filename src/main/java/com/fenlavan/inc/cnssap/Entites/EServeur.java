/*
 * Plain holder for the server's host name and port, both as text. HttpRequest builds its base URL
 * from them, and SendMailTask reuses the host for SMTP.
 */
package com.fenlavan.inc.cnssap.Entites;

/**
 * Cette classe represente l'adresse du serveur
 */
public class EServeur {

    private String HOSTNAME;
    private String PORT;

    public String getHOSTNAME() {
        return HOSTNAME;
    }

    public void setHOSTNAME(String HOSTNAME) {
        this.HOSTNAME = HOSTNAME;
    }

    public String getPORT() {
        return PORT;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }
}
