package Core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Recent Files list, newest first and without repeats. It is kept in "RecentFiles.txt" in the
 * working directory, one "name TAB path" a line, and rewritten on every change.
 */
public class RecentFilesManager {

    /**
     * A relative name, resolved against the working directory when it is read or written.
     */
    private static final File ARQUIVO = new File("RecentFiles.txt");

    private final ArrayList<RecentFile> recentFiles = new ArrayList<>();

    public RecentFilesManager() {
        if (!ARQUIVO.exists()) {
            return;
        }
        try {
            for (String linha : Files.readAllLines(ARQUIVO.toPath(), StandardCharsets.UTF_8)) {
                // The limit of 2 splits at the first tab only, so a path may itself hold tabs. A
                // line without a tab is skipped.
                String[] campos = linha.split("\t", 2);
                if (campos.length == 2) {
                    RecentFile recentFile = new RecentFile();
                    recentFile.setName(campos[0]);
                    recentFile.setPath(campos[1]);
                    recentFiles.add(recentFile);
                }
            }
        } catch (IOException ex) {
            // If the read fails, the error is logged and the list starts empty.
            Logger.getLogger(RecentFilesManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public ArrayList<RecentFile> ListRecentFiles() {
        // Returns a copy, so callers can change the list only through the methods that rewrite the
        // file.
        return new ArrayList<>(recentFiles);
    }

    /**
     * Puts the file first; an equal entry already listed is moved, not repeated.
     */
    public void AddRecentFile(RecentFile recentFile) {
        // The removal matches by path, so re-adding a file moves it to the front with the new
        // label.
        recentFiles.remove(recentFile);
        recentFiles.add(0, recentFile);
        grava();
    }

    public void RemoveRecentFile(RecentFile recentFile) {
        recentFiles.remove(recentFile);
        grava();
    }

    private void grava() {
        ArrayList<String> linhas = new ArrayList<>();
        for (RecentFile recentFile : recentFiles) {
            linhas.add(recentFile.getName() + "\t" + recentFile.getPath());
        }
        try {
            // This replaces the whole file. If the write fails, the error is logged and the list
            // in memory stays changed.
            Files.write(ARQUIVO.toPath(), linhas, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Logger.getLogger(RecentFilesManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
