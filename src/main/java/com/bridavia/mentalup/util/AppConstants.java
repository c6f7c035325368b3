package com.bridavia.mentalup.util;

public class AppConstants {

    /** Tries of one web service call before its error is shown. */
    public static final int MAX_RETRIES = 3;

    /** App version sent when the package's own version can't be read. */
    public static final String DEFAULT_APP_VERSION = "1.0";

    /** Kind of sales page the premium screens show. */
    public static final int SALES_PAGE = 1;

    /** 1 until EntryPage logs the first visit of this run. */
    public static int welcomeVisitPending = 1;
}
