/*
 * Turns mouse events into edits of its compound list and paints that list. A press creates a
 * compound, places an empty note or picks the compound under the pointer. A drag moves the picked
 * compound. A release may link the picked compound to the one under the pointer, then clears the
 * pick, lowers AptoParaCriarVia and raises ArrastoInicial. A double-click opens the editor.
 * Compounds are painted only once CriarMapa has given them drawings, and Swing paints the child
 * notes and pictures over them.
 */
package Core;

import Draw.DesenhoComposto;
import Draw.DrawImagem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One map, shown in one tab: its compounds are painted on it, notes and pictures are its
 * children. The mouse creates, links, moves and edits compounds as the toolbar's flags say.
 */
public class Mapa extends JPanel {

    /**
     * Raised by the toolbar; the map that uses one on its next mouse action lowers it.
     */
    public static boolean AptoParaCriarComposto, AptoParaCriarVia, AptoParaCriarAreaTexto;
    /**
     * While raised, the next drag takes the grab offset; a release raises it again.
     */
    public static boolean ArrastoInicial = true;

    /**
     * Hit radius for compostoEm, half the painted circle's diameter, so a press anywhere on the
     * circle or its edge picks the compound.
     */
    private static final int RAIO = DesenhoComposto.DIAMETRO / 2;

    private final String nome;
    private String pathWorkingMap;
    /**
     * List order matters: compostoEm returns the first match, and XMLFile saves each path's
     * destination as an index into this list.
     */
    private final ArrayList<Composto> compostos = new ArrayList<>();
    private JTabbedPane tab;
    private int index;
    /**
     * The compound under the last press, or null; every release clears it.
     */
    private Composto selecionado;
    /**
     * Pointer minus centre, taken at the first drag, so the compound keeps its place under the
     * pointer instead of jumping its centre to it.
     */
    private int difX, difY;

    public Mapa(String nome) {
        this.nome = nome;
        // With no layout manager, notes and pictures keep exactly the bounds set on them.
        setLayout(null);
        setBackground(Color.WHITE);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pressionado(e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                arrastado(e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                solto(e.getX(), e.getY());
            }

            public void mouseClicked(MouseEvent e) {
                // The release has already cleared selecionado by the time the click arrives, so
                // the compound is looked up again here.
                Composto composto = compostoEm(e.getX(), e.getY());
                if (e.getClickCount() == 2 && composto != null) {
                    edita(composto);
                }
            }
        };
        // One adapter serves both kinds of listener, because drags arrive only through the motion
        // listener.
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public String getNome() {
        return nome;
    }

    public String getPathWorkingMap() {
        return pathWorkingMap;
    }

    public void setPathWorkingMap(String pathWorkingMap) {
        this.pathWorkingMap = pathWorkingMap;
    }

    public ArrayList<Composto> getCompostos() {
        return compostos;
    }

    /**
     * The compounds whose quantity is above zero, in getCompostos() order.
     */
    public ArrayList<Composto> getCompostosIniciais() {
        ArrayList<Composto> iniciais = new ArrayList<>();
        for (Composto composto : compostos) {
            // Strictly above zero: a compound at 0 or below is left out.
            if (composto.getQuantidade() > 0) {
                iniciais.add(composto);
            }
        }
        return iniciais;
    }

    /**
     * Records the pane and the index this map sits at.
     */
    public void setTabEIndex(JTabbedPane tab, int index) {
        this.tab = tab;
        this.index = index;
    }

    /**
     * Gives every compound that has no drawing yet its DesenhoComposto, then repaints.
     */
    public void CriarMapa() {
        for (Composto composto : compostos) {
            // Existing drawings are kept, so calling this again after adding compounds only draws
            // the new ones.
            if (composto.getDesenhoComposto() == null) {
                composto.setDesenhoComposto(new DesenhoComposto(composto));
            }
        }
        repaint();
    }

    public void addImagemMapa(DrawImagem imagem) {
        add(imagem);
        repaint();
    }

    /**
     * Adds an editable note at (x, y).
     */
    public void addTexto(String texto, int x, int y) {
        JTextArea nota = new JTextArea(texto);
        // Fixed size of 150 x 60; under the null layout a note with no bounds would not show.
        nota.setBounds(x, y, 150, 60);
        nota.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        add(nota);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Composto composto : compostos) {
            if (composto.getDesenhoComposto() != null) {
                // Compounds without a drawing are skipped.
                composto.getDesenhoComposto().desenha(g);
            }
        }
    }

    private void pressionado(int x, int y) {
        if (AptoParaCriarComposto) {
            // New compounds start at quantity 0, so they are not in getCompostosIniciais until
            // edited.
            compostos.add(new Composto(proximoNome(), x, y, 0));
            CriarMapa();
            AptoParaCriarComposto = false;
        } else if (AptoParaCriarAreaTexto) {
            addTexto("", x, y);
            AptoParaCriarAreaTexto = false;
        } else {
            // Any other press, including one that starts a path, picks the compound under the
            // pointer or null.
            selecionado = compostoEm(x, y);
        }
    }

    private void arrastado(int x, int y) {
        // While a path is being drawn, the pressed compound stays where it is.
        if (selecionado == null || AptoParaCriarVia) {
            return;
        }
        if (ArrastoInicial) {
            // Example: centre at (100, 100) and first drag at (110, 100) give difX 10 and difY 0;
            // a later drag at (150, 120) puts the centre at (140, 120).
            difX = x - selecionado.getX();
            difY = y - selecionado.getY();
            ArrastoInicial = false;
        }
        selecionado.setPosicao(x - difX, y - difY);
        repaint();
    }

    /**
     * With AptoParaCriarVia, a release on another compound than the pressed one asks the rate of
     * the path between them.
     */
    private void solto(int x, int y) {
        Composto destino = compostoEm(x, y);
        if (AptoParaCriarVia && selecionado != null && destino != null && destino != selecionado) {
            String taxa = JOptionPane.showInputDialog(this, "Rate:");
            // Cancel returns null and adds nothing; the path goes on the origin's list, which is
            // where it is painted and simulated from.
            if (taxa != null) {
                try {
                    selecionado.getVias().add(new Via(selecionado, destino, Double.parseDouble(taxa)));
                    repaint();
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(this, "The rate must be a number!");
                }
            }
        }
        // These run whatever the outcome, so any release uses up a path attempt, even one on empty
        // space or with a bad rate.
        AptoParaCriarVia = false;
        ArrastoInicial = true;
        selecionado = null;
    }

    private void edita(Composto composto) {
        JTextField nomeField = new JTextField(composto.getNome());
        JTextField quantidadeField = new JTextField(String.valueOf(composto.getQuantidade()));
        JCheckBox plotCheckBox = new JCheckBox("Plot", composto.getPlot());
        Object[] campos = {"Name", nomeField, "Quantity", quantidadeField, plotCheckBox};
        if (JOptionPane.showConfirmDialog(this, campos, composto.getNome(), JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION) {
            try {
                // The quantity is parsed first, so a non-number throws before setNome and leaves
                // the name and the Plot mark unchanged.
                composto.setQuantidade(Double.parseDouble(quantidadeField.getText()));
                composto.setNome(nomeField.getText());
                composto.setPlot(plotCheckBox.isSelected());
                repaint();
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "The quantity must be a number!");
            }
        }
    }

    private Composto compostoEm(int x, int y) {
        for (Composto composto : compostos) {
            // The test is inclusive and takes the first match in list order: a point exactly 30
            // from a centre still hits, and where circles overlap the earlier compound wins.
            if (Math.hypot(x - composto.getX(), y - composto.getY()) <= RAIO) {
                return composto;
            }
        }
        return null;
    }

    /**
     * "C" followed by the lowest number no compound's name uses.
     */
    private String proximoNome() {
        // Example: with C1 and C3 present, n = 1 is taken and n = 2 is free, giving "C2"; the loop
        // ends because only finitely many names can match.
        for (int n = 1;; n++) {
            boolean usado = false;
            for (Composto composto : compostos) {
                usado |= composto.getNome().equals("C" + n);
            }
            if (!usado) {
                return "C" + n;
            }
        }
    }
}
