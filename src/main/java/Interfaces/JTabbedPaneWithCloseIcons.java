package Interfaces;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import Core.Mapa;

/**
 * A tabbed pane whose every tab, however added, shows its title and a small close icon. A click
 * on the icon closes that tab; remove(int) stays plain.
 */
public class JTabbedPaneWithCloseIcons extends JTabbedPane {

    private PainelSimulacoes painel;

    public void setPainel(PainelSimulacoes painel) {
        this.painel = painel;
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // addTab and the add methods all go through insertTab, so every tab gets this close
        // button.
        super.insertTab(title, icon, component, tip, index);
        final JPanel aba = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        aba.setOpaque(false);
        aba.add(new JLabel(title, icon, JLabel.LEFT));
        JButton fechar = new JButton(new IconeFechar());
        fechar.setToolTipText("Close");
        fechar.setBorder(null);
        fechar.setContentAreaFilled(false);
        // The index is looked up at click time, because closing an earlier tab shifts the indices
        // of the later ones.
        fechar.addActionListener(e -> fecha(indexOfTabComponent(aba)));
        aba.add(fechar);
        // The tab shows this label in place of its own title, with the title and icon given at
        // insertion.
        setTabComponentAt(index, aba);
    }

    /**
     * Closing the tab of the panel's map stops its animation and hands the panel the map of the
     * tab then selected, or none when no tab is left.
     */
    private void fecha(int index) {
        // Taken before the removal, after which this index belongs to another tab.
        Component fechado = getComponentAt(index);
        remove(index);
        // With no panel set, the tab is only removed.
        if (painel != null && fechado == painel.getMapa()) {
            painel.restartAnimation();
            // Every tab is expected to hold a Mapa. When no tab is left, this passes null, and
            // ExisteMapa then returns false.
            painel.setMapa((Mapa) getSelectedComponent());
        }
    }

    /**
     * A painted cross, 10 x 10.
     */
    private static class IconeFechar implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Works on a copy of the graphics, so the colour and stroke set here do not carry over
            // to other painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.DARK_GRAY);
            g2.setStroke(new BasicStroke(2));
            g2.drawLine(x + 1, y + 1, x + 8, y + 8);
            g2.drawLine(x + 8, y + 1, x + 1, y + 8);
            g2.dispose();
        }

        public int getIconWidth() {
            return 10;
        }

        public int getIconHeight() {
            return 10;
        }
    }
}
