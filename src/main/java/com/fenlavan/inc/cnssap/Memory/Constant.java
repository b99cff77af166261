package com.fenlavan.inc.cnssap.Memory;

public class Constant {

    public static final String HTTP = "http://";

    /**
     * Value of "status" in a good reply of the server.
     */
    public static final String SUCCESS = "success";

    public static final String PDF_FORMAT = "application/pdf";

    /**
     * Port of the mail server, on the host of the configured server.
     */
    public static final int SMTP_PORT = 3025;
}
