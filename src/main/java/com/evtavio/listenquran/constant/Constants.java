package com.evtavio.listenquran.constant;

/**
 * statusMessage stays null until the first status is set.
 */
public class Constants {

    /**
     * The last status message, set through ConnectionManager.setStatusMsg.
     */
    public static String statusMessage;
}
