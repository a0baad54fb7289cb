/*
 * Checks the Recent Files order and its repeat rule, and checks that the list survives in the file
 * for a new manager.
 */
package Core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RecentFilesManagerTest {

    private static RecentFile recente(String name, String path) {
        RecentFile recentFile = new RecentFile();
        recentFile.setName(name);
        recentFile.setPath(path);
        return recentFile;
    }

    private static List<String> caminhos(RecentFilesManager manager) {
        List<String> caminhos = new ArrayList<>();
        for (RecentFile recentFile : manager.ListRecentFiles()) {
            caminhos.add(recentFile.getPath());
        }
        return caminhos;
    }

    @Test
    public void newestFirstWithoutRepeatsAndKeptInTheFile() {
        // Deleting the file first makes the manager start empty.
        new File("RecentFiles.txt").delete();
        RecentFilesManager manager = new RecentFilesManager();
        manager.AddRecentFile(recente("a.sis", "/a.sis"));
        manager.AddRecentFile(recente("b.sis", "/b.sis"));
        manager.AddRecentFile(recente("c.sis", "/c.sis"));
        manager.AddRecentFile(recente("a.sis", "/a.sis"));
        // Equality goes by path, so this removes b despite its other label: a, b, c, a leaves [a,
        // c, b], then [a, c].
        manager.RemoveRecentFile(recente("other label", "/b.sis"));
        assertEquals(List.of("/a.sis", "/c.sis"), caminhos(manager));
        // A fresh manager reads the file back, so the same order proves each change was written.
        assertEquals(List.of("/a.sis", "/c.sis"), caminhos(new RecentFilesManager()));
    }
}
