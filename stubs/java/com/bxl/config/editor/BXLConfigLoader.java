// Stand-in for the Bixolon SDK (served by no registry): only what the Bixolon plug-in calls.
package com.bxl.config.editor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The devices a POSPrinter can open by logical name, kept in a plain file in the app's files dir. */
public class BXLConfigLoader {
    public static class Entry {
        private final String[] fields;

        Entry(String... fields) {
            this.fields = fields;
        }

        public String getLogicalName() {
            return fields[0];
        }

        public String getProductName() {
            return fields[2];
        }

        public int getInterfaceType() {
            return Integer.parseInt(fields[3]);
        }

        public String getAddress() {
            return fields[4];
        }
    }

    private final File file;
    private List<Entry> entries = new ArrayList<>();

    public BXLConfigLoader(Context context) {
        file = new File(context.getFilesDir(), "bxl-config.tsv");
    }

    /** Reads the saved devices; throws when nothing was saved yet. */
    public void openFile() throws IOException {
        List<Entry> read = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            read.add(new Entry(line.split("\t", -1)));
        }
        entries = read;
    }

    public void newFile() {
        entries = new ArrayList<>();
    }

    public List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    public Entry getEntry(String logicalName) {
        for (Entry entry : entries) {
            if (entry.getLogicalName().equals(logicalName)) return entry;
        }
        return null;
    }

    public void removeEntry(String logicalName) {
        entries.removeIf(entry -> entry.getLogicalName().equals(logicalName));
    }

    public void addEntry(String logicalName, int deviceCategory, String productName, int interfaceType, String address) {
        entries.add(new Entry(logicalName, String.valueOf(deviceCategory), productName, String.valueOf(interfaceType), address));
    }

    public void saveFile() throws IOException {
        List<String> lines = new ArrayList<>();
        for (Entry entry : entries) {
            lines.add(String.join("\t", entry.fields));
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }
}
