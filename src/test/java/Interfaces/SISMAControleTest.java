/*
 * Drives the main SISMAControle window through toolbar buttons found by tooltip text and through
 * its menus, with a fresh window built and disposed on the event dispatch thread for each test. It
 * checks New's numbered tab, that Rewind restores only the played map, and that Export's table has
 * one row per series point. It also checks a recent file that is no map and a Save that cannot
 * write.
 */
package Interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Core.Composto;
import Core.Mapa;
import Core.RecentFile;
import Core.RecentFilesManager;
import Core.Via;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SISMAControleTest {

    private SISMAControle janela;

    @Before
    public void abre() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The constructor declares InterruptedException, which the lambda must wrap.
                janela = new SISMAControle();
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    @After
    public void fecha() throws Exception {
        SwingUtilities.invokeAndWait(() -> janela.dispose());
    }

    /**
     * Depth-first search returning the first matching component or null. A JMenu's items live in
     * its popup, so they are reached through getMenuComponents rather than getComponents.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T acha(Container raiz, Class<T> tipo, Predicate<T> condicao) {
        for (Component filho : raiz instanceof JMenu ? ((JMenu) raiz).getMenuComponents() : raiz.getComponents()) {
            if (tipo.isInstance(filho) && condicao.test((T) filho)) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T achado = acha((Container) filho, tipo, condicao);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    private AbstractButton botao(String dica) {
        return acha(janela.getContentPane(), AbstractButton.class, b -> dica.equals(b.getToolTipText()));
    }

    private void clica(String dica) throws Exception {
        // The button is looked up on the test thread, then clicked on the event dispatch thread,
        // and the call waits for the click to finish.
        SwingUtilities.invokeAndWait(botao(dica)::doClick);
    }

    private JTabbedPaneWithCloseIcons abas() {
        return acha(janela.getContentPane(), JTabbedPaneWithCloseIcons.class, a -> true);
    }

    @Test
    public void newButtonAddsNumberedTab() throws Exception {
        clica("New");
        // The window starts with one tab, so New makes a second, titled "New (1)".
        assertEquals(2, abas().getTabCount());
        assertEquals("New (1)", abas().getTitleAt(1));
    }

    /**
     * Tests re-read the tab's component after each action instead of keeping a reference.
     */
    private Mapa mapaNaAba(int index) {
        return (Mapa) abas().getComponentAt(index);
    }

    @Test
    public void rewindReloadsOnlyThePanelsMapFromItsOwnSnapshot() throws Exception {
        mapaNaAba(0).getCompostos().add(new Composto("A", 50, 50, 1));
        clica("Play");
        clica("Pause");
        clica("New");
        mapaNaAba(1).getCompostos().add(new Composto("B", 50, 50, 1));
        // Rewind here must leave tab 1 holding B and not load tab 0's played state into it.
        clica("Rewind");
        assertEquals("B", mapaNaAba(1).getCompostos().get(0).getNome());
        clica("Play");
        clica("Pause");
        SwingUtilities.invokeAndWait(() -> abas().setSelectedIndex(0));
        clica("Rewind");
        // After playing tab 1 and selecting tab 0, Rewind restores A in tab 0 while tab 1 still
        // holds B.
        assertEquals("A", mapaNaAba(0).getCompostos().get(0).getNome());
        assertEquals("B", mapaNaAba(1).getCompostos().get(0).getNome());
    }

    @Test
    public void exportTableHoldsOneRowPerPointOfThePlayedRun() throws Exception {
        clica("Export");
        Mapa mapa = mapaNaAba(0);
        Composto a = new Composto("A", 50, 50, 99);
        Composto b = new Composto("B", 200, 50, 1);
        a.getVias().add(new Via(a, b, 0.01));
        mapa.getCompostos().addAll(Arrays.asList(a, b));
        clica("Play");
        // Play runs asynchronously, so this polls every 50 ms, for at most 5 s, until A has four
        // points.
        for (int i = 0; i < 100 && a.getSerie().getItemCount() < 4; i++) {
            Thread.sleep(50);
        }
        clica("Pause");
        JTable tabela = janela.criaTabela();
        assertEquals("Time", tabela.getColumnName(0));
        assertEquals("B", tabela.getColumnName(2));
        assertTrue(tabela.getRowCount() >= 4);
        // Column 0 is time and compounds follow in map order, so B is column 2, with one row per
        // point of A's series.
        assertEquals(a.getSerie().getItemCount(), tabela.getRowCount());
    }

    @Test
    public void recentFileThatIsNoMapKeepsItsPlaceAndIsNotTheMapsPath() throws Exception {
        File ruim = File.createTempFile("ruim", ".sis");
        ruim.deleteOnExit();
        Files.writeString(ruim.toPath(), "no map");
        // The list is read back later through a new manager, so it is kept outside the instance.
        RecentFilesManager recentes = new RecentFilesManager();
        for (String caminho : new String[] {ruim.getPath(), "/outro.sis"}) {
            RecentFile recente = new RecentFile();
            recente.setName(new File(caminho).getName());
            recente.setPath(caminho);
            recentes.AddRecentFile(recente);
        }
        // Reopening the window builds its menu from the list just stored.
        fecha();
        abre();
        JMenu menu = acha(janela.getJMenuBar(), JMenu.class, m -> "Recent Files".equals(m.getText()));
        // The Recent Files items are searched only after a mouse-entered event reaches the menu.
        SwingUtilities.invokeAndWait(() -> menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        JMenuItem item = acha(menu, JMenuItem.class, m -> ruim.getName().equals(m.getText()));
        SwingUtilities.invokeAndWait(item::doClick);
        // Clicking the unreadable file leaves "/outro.sis" at the head of the list, and the map
        // gets no path.
        assertEquals("/outro.sis", new RecentFilesManager().ListRecentFiles().get(0).getPath());
        assertNull(mapaNaAba(0).getPathWorkingMap());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndSaveWithNoMapDoesNothing() throws Exception {
        // A relative directory that is expected not to exist, so the write fails.
        mapaNaAba(0).setPathWorkingMap(new File("naoexiste", "mapa.sis").getPath());
        // invokeLater is used because the error dialog is modal and would block invokeAndWait. The
        // loop then waits up to 5 s for a showing dialog.
        SwingUtilities.invokeLater(botao("Save")::doClick);
        Window aviso = null;
        for (int i = 0; i < 100 && aviso == null; i++) {
            Thread.sleep(50);
            aviso = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
        }
        assertNotNull(aviso);
        SwingUtilities.invokeAndWait(aviso::dispose);
        Container aba = (Container) abas().getTabComponentAt(0);
        // The only button in tab 0's tab component is its close button. With no tab left, Save
        // must return, since clica waits for the click to finish.
        SwingUtilities.invokeAndWait(acha(aba, AbstractButton.class, b -> true)::doClick);
        clica("Save");
    }
}
