// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer;

import java.util.Map;
import java.util.Set;

public interface LinkOsPrinter {
    Set<String> getAvailableSettings();

    String getSettingRange(String setting);

    Map<String, String> getAllSettingValues();
}
