/*
 * Shows the image file at caminho as a label. Its bounds come from the label's preferred size,
 * which the map's null layout needs before it will show it. The path is kept so XMLFile can save
 * it. A drag moves the label by the distance the pointer has travelled since the press.
 */
package Draw;

import Core.Mapa;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A picture on a map, sized to its image and placed at (10, 10). It can be dragged within the map.
 */
public class DrawImagem extends JLabel {

    private final String caminho;
    /**
     * The press point in the label's own coordinates.
     */
    private int pegaX, pegaY;

    public DrawImagem(String caminho, final Mapa mapa) {
        super(new ImageIcon(caminho));
        this.caminho = caminho;
        setBounds(10, 10, getPreferredSize().width, getPreferredSize().height);
        MouseAdapter arrasto = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pegaX = e.getX();
                pegaY = e.getY();
            }

            public void mouseDragged(MouseEvent e) {
                // Example: at x 10, pressed at 5 and dragged to 25 gives 30. Each axis is clamped
                // to 0 through map size minus label size, and to 0 when the map is smaller than
                // the label.
                setLocation(Math.max(0, Math.min(mapa.getWidth() - getWidth(), getX() + e.getX() - pegaX)),
                        Math.max(0, Math.min(mapa.getHeight() - getHeight(), getY() + e.getY() - pegaY)));
            }
        };
        addMouseListener(arrasto);
        addMouseMotionListener(arrasto);
    }

    public String getCaminho() {
        return caminho;
    }
}
