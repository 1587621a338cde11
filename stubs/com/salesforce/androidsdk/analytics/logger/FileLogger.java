// Stand-in for the sign-in SDK's log file (the real SDK is not available).
package com.salesforce.androidsdk.analytics.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One component's log file, a line per entry.
 */
public class FileLogger {

    private final File file;

    FileLogger(File file) {
        this.file = file;
    }

    synchronized void addLogLine(String line) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            // A multi-line message stays one entry.
            writer.write(line.replace("\n", " | "));
            writer.write("\n");
        } catch (IOException e) {
            // A line that cannot be written is lost; logging never fails the caller.
        }
    }

    /**
     * Returns every line in the file and empties it.
     */
    public synchronized List<String> readAndRemoveFileAsList() throws IOException {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        if (!file.delete()) {
            throw new IOException("Could not remove " + file);
        }
        return lines;
    }
}
