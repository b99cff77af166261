package com.fenlavan.inc.cnssap.Utils;

/**
 * Code use in intent
 */
public class RequestCode {

    /**
     * code to start the scan flow
     */
     public static final int REQUEST_CODE_QR_SCAN = 101;

     /**
      * Request codes must differ from one another so that results can be told apart.
      */
     public static  final int DECODE_CODE=200;

}
