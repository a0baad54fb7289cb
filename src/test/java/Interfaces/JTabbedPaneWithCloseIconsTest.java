/*
 * Checks that closing tabs through their close buttons keeps the simulation panel's map in step
 * with the tabs. Closing another map's tab leaves the panel alone, closing the panel's own map's
 * tab gives it the newly selected map, and closing the last tab leaves it null.
 */
package Interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Core.Mapa;

import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

public class JTabbedPaneWithCloseIconsTest {

    /**
     * The close icon is reached by clicking every button inside the custom tab component at that
     * index.
     */
    private static void fechaAba(JTabbedPaneWithCloseIcons abas, int index) {
        for (java.awt.Component filho : ((Container) abas.getTabComponentAt(index)).getComponents()) {
            if (filho instanceof JButton) {
                ((JButton) filho).doClick();
            }
        }
    }

    @Test
    public void closingTheCurrentMapsTabHandsThePanelTheSelectedMapOrNone() {
        PainelSimulacoes painel = new PainelSimulacoes();
        JTabbedPaneWithCloseIcons abas = new JTabbedPaneWithCloseIcons();
        abas.setPainel(painel);
        Mapa um = new Mapa("1");
        Mapa dois = new Mapa("2");
        Mapa tres = new Mapa("3");
        abas.add("1", um);
        abas.add("2", dois);
        abas.insertTab("3", null, tres, null, 2);
        abas.setSelectedIndex(2);
        painel.setMapa(tres);

        // Tabs are 1, 2, 3, with 3 selected. Closing 1 keeps 3, then index 1 is map 3, so closing
        // it hands the panel map 2.
        fechaAba(abas, 0);
        assertSame(tres, painel.getMapa());
        fechaAba(abas, 1);
        assertEquals(1, abas.getTabCount());
        assertSame(dois, painel.getMapa());
        fechaAba(abas, 0);
        assertNull(painel.getMapa());
    }
}
