/*
 * Main window of the map simulator. It builds a toolbar, a menu and a tabbed area of maps, and
 * sends the toolbar and menu actions to one shared PainelSimulacoes, whose current map is the one
 * those actions work on. New, Open and Recent Files entries put a map into that panel and add it
 * as the last tab. Play, Save and Open write the panel's map to a per-map snapshot file named by
 * arquivoTemp, and Rewind reads that file back into the same tab. Export and Plot read the
 * compound series, the latter through the panel's dataset, which Play fills with the series of
 * compounds marked for plotting.
 */
package Interfaces;

import Core.Composto;
import Core.Mapa;
import Core.RecentFile;
import Core.RecentFilesManager;

import Draw.DrawImagem;

import Functions.LineChartSort;
import Functions.SalvaJPEG;
import Functions.XMLFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.jdom.JDOMException;

/**
 * Open maps live as tab components, while painelSimulacoes points at the one the actions use. The
 * constructor, New and openMapFile pair setMapa with setTabEIndex for the tab they add.
 */
public class SISMAControle extends JFrame {

    /**
     * Holds the current map, the chart dataset and the animation. It is given each new map through
     * setMapa rather than being replaced, so it can be final.
     */
    private final PainelSimulacoes painelSimulacoes;
    /**
     * Tab-separated text of the last table built by criaTabela, kept so Export writes the same
     * data it shows. It is empty until the first Export.
     */
    private String table = "";
    /**
     * Suffix counter for new map names. It starts at 0 and only rises, each time New runs while a
     * tab is open, so names stay distinct even after tabs close. The first New after start gives
     * "New (1)", and the next gives "New (2)".
     */
    private int totalMapas;
    /**
     * Feeds the Recent Files submenu. A successful read adds an entry, and a file that no longer
     * exists is removed.
     */
    private final RecentFilesManager recentFilesManager;
    /**
     * The snapshot file of each map that took one, which Rewind reloads: "MapaTemp" and a number
     * that no other map's file has, in the working directory. The map Rewind reloads keeps the
     * file of the map it replaces.
     */
    private final HashMap<Mapa, String> arquivosTemp = new HashMap<>();

    /**
     * The panel and its first map are built before the widgets, but that map can only be added as
     * tab 0 after initComponents has created the tabbed pane. The frame is shown before the tab is
     * added.
     */
    public SISMAControle() throws InterruptedException {
        this.painelSimulacoes = new PainelSimulacoes();
        this.painelSimulacoes.setMapa(new Mapa("New"));          
        initComponents();       
        setLocation(50, 50);
        setVisible(true);             
        mapasJTabbedPaneWithCloseIcons.setPainel(painelSimulacoes);
        mapasJTabbedPaneWithCloseIcons.add("New", painelSimulacoes.getMapa());
        painelSimulacoes.getMapa().setTabEIndex(mapasJTabbedPaneWithCloseIcons, 0);
        // Assigned last; in this class it is read only from event handlers and openMapFile, which
        // those handlers call.
        recentFilesManager = new RecentFilesManager();    
    }
   
    /**
     * Creates every widget first and wires them afterwards, so each listener and layout call below
     * finds its component built. The content pane uses BorderLayout: toolbar on top, tabs in the
     * centre, status panel at the bottom and a separator on the right edge. pack() at the end
     * sizes the frame from the preferred sizes set here.
     */
    private void initComponents() {

        criarorexistentebuttonGroup = new ButtonGroup();
        
        AboutJFrame1 = new JFrame();
        aboutJScrollPane = new JScrollPane();
        aboutJTextPane = new JTextPane();
        jSeparator4 = new JSeparator();
        mensagemJPanel = new JPanel();
        mensagemJLabel = new JLabel();
        jToolBar1 = new JToolBar();
        newMapJButton = new JButton();
        saveMapJButton = new JButton();
        abrirMapaIconJButton = new JButton();
        jSeparator1 = new JToolBar.Separator();
        criaCompostoJButton = new JButton();
        criaViaJButton = new JButton();
        criarTextoJButton = new JButton();
        figureJButton = new JButton();
        jSeparator2 = new JToolBar.Separator();
        grabJButton = new JButton();
        exportJButton = new JButton();
        graphicJButton = new JButton();
        jSeparator3 = new JToolBar.Separator();
        playJButton = new JButton();
        restartJButton = new JButton();
        pauseJButton = new JButton();
        mapasJTabbedPaneWithCloseIcons = new JTabbedPaneWithCloseIcons();
        Menu = new JMenuBar();
        menuJMenu = new JMenu();
        newJMenuItem = new JMenuItem();
        openJMenuItem = new JMenuItem();
        recentFilesJMenuItem = new JMenu();
        grabJMenuItem = new JMenuItem();
        saveJMenuItem = new JMenuItem();        
        saveAsJMenuItem = new JMenuItem();
        closeJMenuItem = new JMenuItem();
        About = new JMenu();

        // Read-only text for the About frame, which is built here but only shown by
        // AboutMenuSelected.
        aboutJTextPane.setEditable(false);
        aboutJTextPane.setText("SISMA - Sistema de Mapas Autocatal\u00edticos v1.5\n"
                + "Devidamente Registrado no Instituto Nacional da Propriedade Industrial \u2013 INPI sob o n\u00ba 08869-3\n"
                + "Autores:\n"
                + "Ana Pereira Lima\n"
                + "Bruno Costa Ramos\n"
                + "Carla Duarte Nunes\n"
                + "Diego Faria Moreira\n"
                + "Elisa Gomes Teixeira");
        aboutJScrollPane.setViewportView(aboutJTextPane);

        // The About frame holds a scroll pane that starts 400 pixels wide and stretches with the
        // frame, while its height stays at the text's preferred size.
        GroupLayout AboutJFrame1Layout = new GroupLayout(AboutJFrame1.getContentPane());
        AboutJFrame1.getContentPane().setLayout(AboutJFrame1Layout);
        AboutJFrame1Layout.setHorizontalGroup(
                AboutJFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(AboutJFrame1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(aboutJScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                .addContainerGap())
        );
        AboutJFrame1Layout.setVerticalGroup(
                AboutJFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(AboutJFrame1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(aboutJScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Closing this window ends the program, whereas the Export table window only disposes
        // itself.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Sisma - Sistema de Mapas Autocatal\u00edticos");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        getContentPane().add(jSeparator4, BorderLayout.LINE_END);

        // Status strip at the bottom. BorderLayout gives PAGE_END its preferred height, so the 25
        // set here fixes the strip's height, and the width stretches to the frame.
        mensagemJPanel.setBorder(BorderFactory.createEtchedBorder());
        mensagemJPanel.setPreferredSize(new Dimension(712, 25));

        // The label inside is public static, so other classes can write messages to it without an
        // instance.
        mensagemJLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N

        GroupLayout mensagemJPanelLayout = new GroupLayout(mensagemJPanel);
        mensagemJPanel.setLayout(mensagemJPanelLayout);
        mensagemJPanelLayout.setHorizontalGroup(
                mensagemJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mensagemJLabel, GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)
        );
        mensagemJPanelLayout.setVerticalGroup(
                mensagemJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mensagemJLabel, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
        );
        getContentPane().add(mensagemJPanel, BorderLayout.PAGE_END);

        jToolBar1.setRollover(true);

        // Icons come from /icones on the classpath. getResource returns null for a missing file,
        // and ImageIcon cannot load from a null location, so every listed image must be packaged
        // with the program.
        newMapJButton.setIcon(new ImageIcon(getClass().getResource("/icones/document-new.png"))); // NOI18N
        newMapJButton.setToolTipText("New");
        // Each button only forwards to a handler. New, Save and Open reach the same handlers as
        // their menu items.
        newMapJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newMapJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(newMapJButton);

        saveMapJButton.setIcon(new ImageIcon(getClass().getResource("/icones/media-floppy.png"))); // NOI18N
        saveMapJButton.setToolTipText("Save");
        saveMapJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveMapJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(saveMapJButton);

        abrirMapaIconJButton.setIcon(new ImageIcon(getClass().getResource("/icones/document-open.png"))); // NOI18N
        abrirMapaIconJButton.setToolTipText("Open");
        abrirMapaIconJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirMapaIconJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(abrirMapaIconJButton);

        jSeparator1.setBackground(Color.BLACK);
        jToolBar1.add(jSeparator1);

        // The next three buttons only arm creation of an object, a path or a note by setting
        // static flags on Mapa.
        criaCompostoJButton.setFont(new Font("Tahoma", Font.PLAIN, 10));
        criaCompostoJButton.setIcon(new ImageIcon(getClass().getResource("/icones/object3.png"))); // NOI18N
        criaCompostoJButton.setToolTipText("Object");
        criaCompostoJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                criaCompostoJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(criaCompostoJButton);

        criaViaJButton.setFont(new Font("Tahoma", Font.PLAIN, 10));
        criaViaJButton.setIcon(new ImageIcon(getClass().getResource("/icones/seta2.png"))); // NOI18N
        criaViaJButton.setToolTipText("Path");
        criaViaJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                criaViaJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(criaViaJButton);

        criarTextoJButton.setFont(new Font("Tahoma", Font.PLAIN, 10));
        criarTextoJButton.setIcon(new ImageIcon(getClass().getResource("/icones/note01.png"))); // NOI18N
        criarTextoJButton.setToolTipText("Note");
        criarTextoJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                criarTextoJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(criarTextoJButton);

        figureJButton.setIcon(new ImageIcon(getClass().getResource("/icones/img.PNG")));
        figureJButton.setToolTipText("Figure");
        figureJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                figureJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(figureJButton);
        jToolBar1.add(jSeparator2);

        // Grab saves the map as an image; the Grab menu item shares this handler.
        grabJButton.setIcon(new ImageIcon(getClass().getResource("/icones/camera-photo.png")));
        grabJButton.setToolTipText("Grab");
        grabJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                grabActionPerformed(evt);
            }
        });
        jToolBar1.add(grabJButton);

        // Export opens a table window and then a save dialog for the same data as text.
        exportJButton.setIcon(new ImageIcon(getClass().getResource("/icones/accessories-text-editor.png")));
        exportJButton.setToolTipText("Export");
        exportJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportJButtonActionPerformed(evt);
            }
        });

        jToolBar1.add(exportJButton);

        graphicJButton.setIcon(new ImageIcon(getClass().getResource("/icones/x-office-spreadsheet.png"))); // NOI18N
        graphicJButton.setToolTipText("Plot");
        graphicJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                graphicJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(graphicJButton);
        jToolBar1.add(jSeparator3);

        // Play, Rewind and Pause drive the panel's animation, and Play and Rewind also write or
        // read the map's snapshot file.
        playJButton.setFont(new Font("Arial", Font.BOLD, 11));
        playJButton.setIcon(new ImageIcon(getClass().getResource("/icones/playyy.png"))); // NOI18N
        playJButton.setToolTipText("Play");
        playJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                playJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(playJButton);

        restartJButton.setFont(new Font("Arial", Font.BOLD, 11));
        restartJButton.setIcon(new ImageIcon(getClass().getResource("/icones/restarto9.png"))); // NOI18N
        restartJButton.setToolTipText("Rewind");
        restartJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                restartJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(restartJButton);

        pauseJButton.setFont(new Font("Arial", Font.BOLD, 11));
        pauseJButton.setIcon(new ImageIcon(getClass().getResource("/icones/pause01.png"))); // NOI18N
        pauseJButton.setToolTipText("Pause");
        pauseJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pauseJButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(pauseJButton);

        getContentPane().add(jToolBar1, BorderLayout.PAGE_START);

        // Scroll layout keeps all map tabs on one row with arrows instead of wrapping them into
        // more rows as maps are opened.
        mapasJTabbedPaneWithCloseIcons.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        mapasJTabbedPaneWithCloseIcons.setPreferredSize(new Dimension(712, 300));
        getContentPane().add(mapasJTabbedPaneWithCloseIcons, BorderLayout.CENTER);
        mapasJTabbedPaneWithCloseIcons.getAccessibleContext().setAccessibleName("");

        menuJMenu.setMnemonic('M');
        menuJMenu.setText("Menu");
        menuJMenu.setFont(new Font("Arial", Font.BOLD, 12));

        newJMenuItem.setText("New");
        newJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newJMenuItemActionPerformed(evt);
            }
        });
        menuJMenu.add(newJMenuItem);

        openJMenuItem.setText("Open");
        openJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openJMenuItemActionPerformed(evt);
            }
        });
        menuJMenu.add(openJMenuItem);

        recentFilesJMenuItem.setText("Recent Files");
        // Recent Files is a submenu refilled on every mouse entry rather than once, so entries
        // added during this session appear.
        recentFilesJMenuItem.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                recentFilesJMenuItemMouseEntered(evt);
            }
        });
        menuJMenu.add(recentFilesJMenuItem);

        grabJMenuItem.setText("Grab");
        grabJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                grabActionPerformed(evt);
            }
        });
        menuJMenu.add(grabJMenuItem);

        saveJMenuItem.setText("Save");
        saveJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveJMenuItemActionPerformed(evt);
            }
        });
        menuJMenu.add(saveJMenuItem);

        saveAsJMenuItem.setText("Save As");
        saveAsJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAsJMenuItemActionPerformed(evt);
            }
        });
        menuJMenu.add(saveAsJMenuItem);

        closeJMenuItem.setText("Close");
        closeJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeJMenuItemActionPerformed(evt);
            }
        });
        menuJMenu.add(closeJMenuItem);

        Menu.add(menuJMenu);

        About.setText("About");
        // About has no items; its frame opens from menuSelected, that is, each time the menu
        // itself is opened.
        About.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent evt) {
                AboutMenuSelected(evt);
            }
            public void menuDeselected(MenuEvent evt) {
            }
            public void menuCanceled(MenuEvent evt) {
            }
        });
        Menu.add(About);

        setJMenuBar(Menu);
        pack();
    }

    /**
     * Export: shows the time series of the current map as a table, then asks where to save the
     * same data as text. The table window stays open even if the save dialog is cancelled. A map
     * with no initial compound has no time column to export, and nothing happens.
     */
    private void exportJButtonActionPerformed(ActionEvent evt) {
        // Both checks come before criaTabela, which reads item 0 of the initial compounds to size
        // its rows.
        if (painelSimulacoes.ExisteMapa() && !painelSimulacoes.getMapa().getCompostosIniciais().isEmpty()) {
            JTable tabela = criaTabela();
            JScrollPane scrollPane = new JScrollPane(tabela);
            tabela.setFillsViewportHeight(true);
            tabela.createDefaultColumnsFromModel();
            // Disposing on close lets the table window go away without ending the program.
            // Undecorated plus the FRAME style gives it the look-and-feel's own title bar.
            JFrame frame = new JFrame("Table");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(scrollPane);
            frame.setUndecorated(true);
            frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
            frame.pack();
            frame.setVisible(true);

            JFileChooser chooser = new JFileChooser();
            File workingDirectory = new File(System.getProperty("user.dir"));
            chooser.setCurrentDirectory(workingDirectory);
            // The dialog is modal, so the table stays visible while the user picks a path.
            int option = chooser.showSaveDialog(this);
            if (option == JFileChooser.APPROVE_OPTION) {
                try {
                    // ".txt" is added only when the chosen path lacks it. The file is overwritten
                    // without a prompt.
                    String caminho = chooser.getSelectedFile().getPath();
                    BufferedWriter arquivotxt = new BufferedWriter(new FileWriter(caminho.endsWith(".txt") ? caminho : caminho + ".txt"));
                    // Writes the text criaTabela built alongside the model, so the file holds the
                    // same cells the window shows.
                    arquivotxt.write(table);
                    arquivotxt.newLine();
                    arquivotxt.flush();
                    arquivotxt.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Export failed: " + ex.getMessage());
                }
                // Printed after the write attempt, whether it succeeded or not.
                System.out.println(chooser.getSelectedFile().getPath());
            }
        }
    }

    /**
     * Builds one row per item of the first initial compound's series and one column per compound
     * after a Time column, and rebuilds table from the same cells as text. It needs at least one
     * initial compound. Example: compounds A and B over 3 points give a 3 by 3 array, the header
     * line "Time\tA\tB\t" and rows such as "0.0 \t5.0 \t2.0 \t".
     */
    public JTable criaTabela() {
        // A compound whose series is shorter than the first initial compound's leaves nulls at the
        // bottom of its column, which the text shows as "null".
        Object rows[][] = new Object[painelSimulacoes.getMapa().getCompostosIniciais().get(0).getSerie().getItemCount()][painelSimulacoes.getMapa().getCompostos().size() + 1];

        for (int i = 0; i < painelSimulacoes.getMapa().getCompostosIniciais().get(0).getSerie().getItemCount(); i++) {
            // Times come only from the first initial compound's X values. Other columns are filled
            // by index, so item i of each compound sits on the row of the i-th time.
            rows[i][0] = painelSimulacoes.getMapa().getCompostosIniciais().get(0).getSerie().getX(i);
        }

        int j = 1;
        // j follows the getCompostos order, the same order used for the column names below, so
        // names and values line up.
        for (Composto x : painelSimulacoes.getMapa().getCompostos()) {
            for (int i = 0; i < x.getSerie().getItemCount(); i++) {
                rows[i][j] = x.getSerie().getY(i);
            }
            j++;
        }

        String columns[] = new String[painelSimulacoes.getMapa().getCompostos().size() + 1];

        columns[0] = "Time";
        int i = 1;
        for (Composto x : painelSimulacoes.getMapa().getCompostos()) {
            columns[i] = x.getNome();
            i++;
        }

        // Reset before building, so the text holds only this call's table.
        table = "";
        for (String x : columns) {
            table = table + x + "\t";
        }
        table = table + "\n";

        for (int k = 0; k < painelSimulacoes.getMapa().getCompostosIniciais().get(0).getSerie().getItemCount(); k++) {
            for (int m = 0; m < painelSimulacoes.getMapa().getCompostos().size() + 1; m++) {
                // Each cell is followed by a space and a tab, while header names are followed by a
                // tab alone.
                table = table + rows[k][m] + " \t";
            }
            table = table + "\n";
        }

        JTable tabela = new JTable();
        tabela.setModel(new DefaultTableModel(rows, columns));

        return tabela;
    }

    /**
     * Opens a 500 by 500 chart titled with the map name over the panel's dataset, which Play fills
     * with the series of compounds marked for plotting.
     */
    private void graphicJButtonActionPerformed(ActionEvent evt) {

        if (painelSimulacoes.ExisteMapa()) {

            LineChartSort grafico = new LineChartSort(painelSimulacoes.getMapa().getNome(), painelSimulacoes.getDataset());
            grafico.setSize(500, 500);
            grafico.setVisible(true);
        }
    }

    /**
     * Turns the connector colour flag on for every compound's drawing, saves the map image, then
     * turns it off again, so the flag is on only while the image is saved.
     */
    private void grabActionPerformed(ActionEvent evt) {

        if (painelSimulacoes.ExisteMapa()) {
            for (final Composto x : painelSimulacoes.getMapa().getCompostos()) {

                x.getDesenhoComposto().setCorConectores(true);
            }

            SalvaJPEG salvarMapa = new SalvaJPEG();
            salvarMapa.salvaImagem(painelSimulacoes.getMapa());

            for (final Composto x : painelSimulacoes.getMapa().getCompostos()) {
                x.getDesenhoComposto().setCorConectores(false);
            }
        }
    }

    private void saveMapJButtonActionPerformed(ActionEvent evt) {
        saveJMenuItemActionPerformed(evt);
    }

    /**
     * Saves the current map. If it has no working path yet, a save dialog runs first. Every
     * successful save also writes the map's snapshot in the working directory. Rewind
     * reloads that snapshot, so after a save, Rewind returns to the saved state. With no map
     * left open, nothing happens.
     */
    private void saveJMenuItemActionPerformed(ActionEvent evt) {

        if (!painelSimulacoes.ExisteMapa()) {
            return;
        }
        // An empty string counts as no path, the same as null, and leads to the save dialog.
        if (painelSimulacoes.getMapa().getPathWorkingMap() == null
                || "".equals(painelSimulacoes.getMapa().getPathWorkingMap())) {

            JFileChooser chooser = new JFileChooser();
            File workingDirectory = new File(System.getProperty("user.dir"));
            chooser.setCurrentDirectory(workingDirectory);
            int option = chooser.showSaveDialog(this);
            if (option == JFileChooser.APPROVE_OPTION) {
                try {
                    // Only a name ending in lower-case ".sis" gets the replace prompt, whether or
                    // not the file exists. Any other name has ".sis" appended and is written
                    // without a prompt, so "map" becomes "map.sis" and "Map.SIS" becomes
                    // "Map.SIS.sis".
                    if (chooser.getSelectedFile().getPath().endsWith(".sis")) {
                        int op = JOptionPane.showConfirmDialog(null, " Replace the file ?");

                        if (op == JOptionPane.CANCEL_OPTION || op == JOptionPane.NO_OPTION) {
                            // No or Cancel calls this handler again. The path is still empty, so
                            // the save dialog opens again for a new choice. Closing the prompt
                            // matches neither branch, and no map file is written.
                            saveJMenuItemActionPerformed(evt);
                        } else if (op == JOptionPane.YES_OPTION) {
                            XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), chooser.getSelectedFile().getPath());
                            // Once set, the path makes later Saves skip the dialog and write
                            // straight to this file.
                            painelSimulacoes.getMapa().setPathWorkingMap(chooser.getSelectedFile().getPath());
                        }
                    } else {
                        XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), chooser.getSelectedFile().getPath() + ".sis");
                        painelSimulacoes.getMapa().setPathWorkingMap(chooser.getSelectedFile().getPath() + ".sis");
                    }
                    
                    // Runs for every approved dialog after the replace prompt is settled, and
                    // refreshes the snapshot that Rewind reads.
                    XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), arquivoTemp(painelSimulacoes.getMapa()));

                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Saving failed: " + ex.getMessage());
                }
            }
        } else {
            try {
                // With a path set, the map is written straight to it with no prompt. If this write
                // fails, the snapshot write below is skipped too.
                XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), painelSimulacoes.getMapa().getPathWorkingMap());
                XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), arquivoTemp(painelSimulacoes.getMapa()));
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Saving failed: " + ex.getMessage());
            }
        }
    }

    private void abrirMapaIconJButtonActionPerformed(ActionEvent evt) {
        openJMenuItemActionPerformed(evt);
    }

    private void newMapJButtonActionPerformed(ActionEvent evt) {
        newJMenuItemActionPerformed(evt);
    }

    /**
     * The flag is static on Mapa, so it applies to every open map rather than only the current
     * one, and nothing in this class clears it.
     */
    private void criarTextoJButtonActionPerformed(ActionEvent evt) {
        Mapa.AptoParaCriarAreaTexto = true;
    }

    /**
     * Static and shared by all maps, like the note flag; this class never clears it.
     */
    private void criaViaJButtonActionPerformed(ActionEvent evt) {
        Mapa.AptoParaCriarVia = true;
    }

    /**
     * Static and shared by all maps, like the other creation flags; this class never clears it.
     */
    private void criaCompostoJButtonActionPerformed(ActionEvent evt) {
        Mapa.AptoParaCriarComposto = true;
    }

    /**
     * Adds a blank map as the last tab, selects it and makes it the panel's map. The tab is added
     * before setTabEIndex, because the index is read from the tab count. With no tabs open the
     * name gets no number, giving "New ", and the counter is left as it is.
     */
    private void newJMenuItemActionPerformed(ActionEvent evt) {
        String num = "";
        if (mapasJTabbedPaneWithCloseIcons.getTabCount() > 0) {
            num = "(" + ++totalMapas + ")";
        }
        final Mapa mapaTemp = new Mapa("New " + num);
        mapasJTabbedPaneWithCloseIcons.add(mapaTemp.getNome(), mapaTemp);
        mapasJTabbedPaneWithCloseIcons.setSelectedIndex(mapasJTabbedPaneWithCloseIcons.getTabCount() - 1);
        painelSimulacoes.setMapa(mapaTemp);
        painelSimulacoes.getMapa().setTabEIndex(mapasJTabbedPaneWithCloseIcons, mapasJTabbedPaneWithCloseIcons.getTabCount() - 1);
    }

    private void closeJMenuItemActionPerformed(ActionEvent evt) {
        // Ends the JVM at once with status 1, with no save prompt for open maps.
        System.exit(1);
    }

    /**
     * Opens a ".sis" map chosen by the user in a new tab. It then writes the map's snapshot
     * so Rewind starts from the opened state. The filter still lists folders so the
     * user can browse into them.
     */
    private void openJMenuItemActionPerformed(ActionEvent evt) {
        File fileName;                            // name of file
        JFileChooser fileChooser = new JFileChooser();

        File workingDirectory = new File(System.getProperty("user.dir"));
        fileChooser.setCurrentDirectory(workingDirectory);

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(final File f) {
                // Lower-casing the name lets ".SIS" and ".Sis" files show as well.
                return f.getName().toLowerCase().endsWith(".sis") || f.isDirectory();
            }

            public String getDescription() {
                return "File of Map Sisma (.sis)";
            }
        });

        int result = fileChooser.showOpenDialog(this);
        // After a cancel, the null and empty checks below are what decide that nothing is opened.
        if (result == JFileChooser.CANCEL_OPTION) {
            fileChooser.cancelSelection();
        }
        fileName = fileChooser.getSelectedFile();

        if (fileName == null || fileName.getName().equals("")) {
        } else {
            // The plain name becomes the recent-list label; the full path is the one read.
            openMapFile(fileName.getName(), fileName.getPath());
            
            try {
                // Writes the panel's map after openMapFile. That is the opened map only when its
                // read succeeded; otherwise it is the map that was already current.
                XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), arquivoTemp(painelSimulacoes.getMapa()));
            } catch (IOException ex) {
                Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Reads a map file into the panel and shows it as a new last tab, keeping the recent list in
     * step. Open and the Recent Files entries both call it. On the recent-files path no snapshot
     * is written, so Rewind there reads what Play or Save last wrote.
     */
    private void openMapFile(String fileName, String path) {

        File file = new File(path);

        final RecentFile newRecentFile = new RecentFile();
        newRecentFile.setName(fileName);
        newRecentFile.setPath(path);

        if (!file.exists()) {
            JOptionPane.showMessageDialog(null, "The file does not exist anymore!");
            recentFilesManager.RemoveRecentFile(newRecentFile);
        } else {
            try {
                // The panel takes the map before CriarMapa and before the tab is added, so each
                // later call reaches the new map through getMapa.
                painelSimulacoes.setMapa(XMLFile.ReadXML(path));
                painelSimulacoes.getMapa().CriarMapa();
                mapasJTabbedPaneWithCloseIcons.add(painelSimulacoes.getMapa().getNome(), painelSimulacoes.getMapa());
                mapasJTabbedPaneWithCloseIcons.setSelectedIndex(mapasJTabbedPaneWithCloseIcons.getTabCount() - 1);
                painelSimulacoes.getMapa().setTabEIndex(mapasJTabbedPaneWithCloseIcons, mapasJTabbedPaneWithCloseIcons.getTabCount() - 1);
                // Static flag also set by Rewind; this class never resets it.
                Mapa.ArrastoInicial = true;
                // Only a successful read puts the file in the recent list and its path on the map.
                recentFilesManager.AddRecentFile(newRecentFile);

                painelSimulacoes.getMapa().setPathWorkingMap(path);
            } catch (JDOMException | IOException ex) {
                Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
                ex.printStackTrace();
            }

        }

    }

    /**
     * Rewind: reloads the snapshot of the panel's map into that map's tab and restarts the
     * animation. The working path is saved beforehand and put back afterwards, because the
     * snapshot would otherwise hand the reloaded map its own stored path. If the read fails, the
     * animation is still restarted on the current map.
     */
    private void restartJButtonActionPerformed(ActionEvent evt) {
        
        if(painelSimulacoes.getMapa() != null){
            
            try {
                String pathAtual = painelSimulacoes.getMapa().getPathWorkingMap();
                // Looked up before the swap, because the file name is keyed by the old map object.
                String arquivoTemp = arquivoTemp(painelSimulacoes.getMapa());
                // The tab position is taken before the swap so the reloaded map returns to the
                // same place among the tabs.
                int index = mapasJTabbedPaneWithCloseIcons.indexOfComponent(painelSimulacoes.getMapa());
                painelSimulacoes.setMapa(XMLFile.ReadXML(arquivoTemp));
                // Keys the reloaded map to the same file. Without this, the next arquivoTemp call
                // for it would allot a new name, and a later Rewind would look for a file that
                // Play or Save never wrote.
                arquivosTemp.put(painelSimulacoes.getMapa(), arquivoTemp);
                painelSimulacoes.getMapa().CriarMapa();                
                // Removing and then inserting at index keeps the other tabs in order. The inserted
                // tab gets no icon and no tooltip.
                mapasJTabbedPaneWithCloseIcons.remove(index);
                mapasJTabbedPaneWithCloseIcons.insertTab(painelSimulacoes.getMapa().getNome(), null, painelSimulacoes.getMapa(), null, index);                
                mapasJTabbedPaneWithCloseIcons.setSelectedIndex(index);
                painelSimulacoes.getMapa().setPathWorkingMap(pathAtual); 
            } catch (JDOMException ex) {
                Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Also runs after a failed read, so the animation restarts on whichever map the panel
            // holds.
            painelSimulacoes.restartAnimation();
            Mapa.ArrastoInicial = true;
        } 
    }

    /**
     * The snapshot file of the given map, named the first time it is asked for.
     */
    private String arquivoTemp(Mapa mapa) {
        // The number is the map's size when the name is first asked for. Entries are never removed
        // in this class, so the size only grows and numbers do not repeat. The first map gets
        // MapaTemp0.sis; after one Rewind adds a second key for that file, the next new map gets
        // MapaTemp2.sis.
        return arquivosTemp.computeIfAbsent(mapa, m -> "MapaTemp" + arquivosTemp.size() + ".sis");
    }

    /**
     * Pause only acts through the panel. Play later reads isPausado to skip the snapshot write
     * when resuming.
     */
    private void pauseJButtonActionPerformed(ActionEvent evt) {

        if (painelSimulacoes.getMapa() != null) {
            try {
                painelSimulacoes.pauseAnimation();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Play: when starting fresh (not resuming from pause), the current map is written to
     * its snapshot first, so Rewind returns to the state from before this run. Resuming skips
     * that step, so the snapshot keeps the pre-run state rather than the paused one.
     */
    private void playJButtonActionPerformed(ActionEvent evt) {

        if (painelSimulacoes.ExisteMapa()) {
            
            try {
                if (!painelSimulacoes.isPausado()) {
                    XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), arquivoTemp(painelSimulacoes.getMapa()));
                }            
            } catch (IOException ex) {
                // A failed snapshot write is only logged, and the animation still starts.
                Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // Only compounds marked for plotting have their series put in the chart dataset.
            ArrayList<Composto> compPlot = new ArrayList<>();
            for (final Composto x : painelSimulacoes.getMapa().getCompostos()) {
                if (x.getPlot()) {
                    compPlot.add(x);
                }
            }

            // ClearXYSerie runs before the series are added, so the adds below go on top of
            // whatever it leaves in the dataset.
            painelSimulacoes.ClearXYSerie();
            for (Composto x : compPlot) {
                painelSimulacoes.getDataset().addSeries(x.getSerie());
            }

            // Started last, after the snapshot write, so the snapshot holds the map from before
            // the run changes it.
            painelSimulacoes.startAnimation();

        }
    }

    /**
     * Adds a picture chosen by the user to the current map. Any file type can be chosen, and the
     * path is passed on unchanged. With no map left open, nothing happens.
     */
    private void figureJButtonActionPerformed(ActionEvent evt) {

        if (!painelSimulacoes.ExisteMapa()) {
            return;
        }
        File fileName; // name of file
        JFileChooser fileChooser = new JFileChooser();

        File workingDirectory = new File(System.getProperty("user.dir"));
        fileChooser.setCurrentDirectory(workingDirectory);

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.CANCEL_OPTION) {
            fileChooser.cancelSelection();
        }
        fileName = fileChooser.getSelectedFile();

        if (fileName == null || fileName.getName().equals("")) {
        } else {

            // The absolute path goes to DrawImagem as chosen, and the picture is added to the map
            // before both are made visible.
            final DrawImagem imagem = new DrawImagem(fileName.getAbsolutePath(), painelSimulacoes.getMapa());
            painelSimulacoes.getMapa().addImagemMapa(imagem);
            imagem.setVisible(true);
            painelSimulacoes.getMapa().setVisible(true);
        }
    }

    /**
     * Writes the current map to a new file. Unlike Save, it does not change the map's working path
     * and does not refresh the map's snapshot. Later Saves still go to the old path. With no map
     * left open, nothing happens.
     */
    private void saveAsJMenuItemActionPerformed(ActionEvent evt) {
        if (!painelSimulacoes.ExisteMapa()) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        File workingDirectory = new File(System.getProperty("user.dir"));
        chooser.setCurrentDirectory(workingDirectory);
        int option = chooser.showSaveDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            try {
                // Same replace prompt and ".sis" handling as Save: No or Cancel reopens the dialog
                // by calling this handler again, and other names have ".sis" appended without a
                // prompt.
                if (chooser.getSelectedFile().getPath().endsWith(".sis")) {
                    int op = JOptionPane.showConfirmDialog(null, " Replace the file ?");

                    if (op == JOptionPane.CANCEL_OPTION || op == JOptionPane.NO_OPTION) {
                        saveAsJMenuItemActionPerformed(evt);
                    } else if (op == JOptionPane.YES_OPTION) {
                        XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), chooser.getSelectedFile().getPath());
                    }

                } else {
                    XMLFile.CreateXMLFileV100(painelSimulacoes.getMapa(), chooser.getSelectedFile().getPath() + ".sis");
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Saving failed: " + ex.getMessage());
            }
        }
    }

    private void recentFilesJMenuItemMouseEntered(MouseEvent evt) {

        // removeAll runs first so repeated mouse entries do not stack duplicate items.
        recentFilesJMenuItem.removeAll();

        for (final RecentFile arquivoRecente : recentFilesManager.ListRecentFiles()) {
            JMenuItem menu = new JMenuItem(arquivoRecente.getName());
            recentFilesJMenuItem.add(menu);

            // Each listener captures its own RecentFile, so the item opens that entry's path
            // whatever the list holds later.
            menu.addActionListener((ActionEvent ae) -> {
                openMapFile(arquivoRecente.getName(), arquivoRecente.getPath());
            });
        }
    }

    private void AboutMenuSelected(MenuEvent evt) {
        AboutJFrame1.pack();
        // The fixed 396 by 200 size replaces the packed size, and always-on-top keeps the frame
        // above the main window.
        AboutJFrame1.setSize(396, 200);
        AboutJFrame1.setVisible(true);
        AboutJFrame1.setAlwaysOnTop(true);
    }

    public static void main(String args[]) {

        // Builds the frame on the event dispatch thread. The constructor declares
        // InterruptedException, which is only logged here.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                try {
                    final SISMAControle sisma = new SISMAControle();
                    sisma.setVisible(true);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SISMAControle.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
    // Variables declaration - do not modify
    private JMenu About;
    private JFrame AboutJFrame1;
    private JMenuBar Menu;
    private JButton abrirMapaIconJButton;
    private JMenuItem closeJMenuItem;
    private JButton criaCompostoJButton;
    private JButton criaViaJButton;
    private JButton criarTextoJButton;
    private ButtonGroup criarorexistentebuttonGroup;
    private JMenuItem grabJMenuItem;
    private JButton graphicJButton;
    private JButton figureJButton;
    private JButton exportJButton;
    private JButton grabJButton;
    private JPanel mensagemJPanel;
    private JScrollPane aboutJScrollPane;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JSeparator jSeparator4;
    private JTextPane aboutJTextPane;
    private JToolBar jToolBar1;
    /**
     * Holds each open map as a tab component. The constructor gives it the panel through
     * setPainel.
     */
    private JTabbedPaneWithCloseIcons mapasJTabbedPaneWithCloseIcons;
    /**
     * Static, so every frame would share this one label. It is assigned in initComponents, so it
     * stays null until the first frame is built.
     */
    public static JLabel mensagemJLabel;
    private JMenu menuJMenu;
    private JMenuItem newJMenuItem;
    private JButton newMapJButton;
    private JMenuItem openJMenuItem;
    private JButton pauseJButton;
    private JButton playJButton;
    private JMenu recentFilesJMenuItem;
    private JButton restartJButton;
    private JMenuItem saveAsJMenuItem;
    private JMenuItem saveJMenuItem;
    private JButton saveMapJButton;
}
