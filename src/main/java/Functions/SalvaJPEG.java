package Functions;

import Core.Mapa;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Grab: saves a JPEG picture of a map, notes and pictures included.
 */
public class SalvaJPEG {

    /**
     * The map is painted before the save dialog opens, so the picture shows it as it stands when
     * Grab is chosen. ".jpg" is added when the chosen name lacks it; Cancel writes nothing.
     */
    public void salvaImagem(Mapa mapa) {
        // An RGB image without alpha, the form the JPEG writer takes. It has the map's current
        // size.
        BufferedImage imagem = new BufferedImage(mapa.getWidth(), mapa.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagem.createGraphics();
        // paint, rather than paintComponent, also draws the child notes and pictures.
        mapa.paint(g);
        g.dispose();

        JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
        if (chooser.showSaveDialog(mapa) == JFileChooser.APPROVE_OPTION) {
            String caminho = chooser.getSelectedFile().getPath();
            // The check ignores case, so "map.JPG" is kept as it is, while "map.jpeg" becomes
            // "map.jpeg.jpg".
            if (!caminho.toLowerCase().endsWith(".jpg")) {
                caminho += ".jpg";
            }
            try {
                ImageIO.write(imagem, "jpg", new File(caminho));
            } catch (IOException ex) {
                Logger.getLogger(SalvaJPEG.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
