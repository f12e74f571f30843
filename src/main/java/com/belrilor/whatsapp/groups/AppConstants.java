/*
 * Shared string constants: key names, a link prefix, the FAVORITE tag that GroupAdapter compares
 * to choose list-specific behaviour, and readable labels for network connection states.
 */
package com.belrilor.whatsapp.groups;

public interface AppConstants {
    String GROUP_TITLE = "GROUP_TITLE";
    String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";
    String GROUP_CATEGORY = "GROUP_CATEGORY";
    String CATEGORIES = "CATEGORIES";
    String IS_APPROVED = "IS_APPROVED";
    String GROUP_LINK = "GROUP_LINK";
    String DEFAULT_LINK = "https://chat.whatsapp.com/";
    String RECENT = "RECENT";
    String FAVORITE = "FAVORITE";
    String TYPE = "TYPE";
    String TYPE_WIFI = "Wifi enabled";
    String TYPE_MOBILE = "Mobile data enabled";
    String TYPE_NOT_CONNECTED = "Not connected to Internet";
}
