package com.fenlavan.inc.cnssap.Utils;

/**
 * Type de message à afficher
 */
public enum ETypeMessage {
    /**
     * SUCCES is spelled this way, and code refers to it by that name.
     */
    ERROR,SUCCES,WARNING;
}
