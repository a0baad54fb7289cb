package Draw;

import Core.Composto;
import Core.Via;

import java.awt.Color;
import java.awt.Graphics;

/**
 * How one compound is painted: the arrows of the paths that leave it, then its circle with its
 * name and quantity.
 */
public class DesenhoComposto {

    /**
     * Public because Mapa takes half of it as the hit radius for the mouse.
     */
    public static final int DIAMETRO = 60;
    private static final int RAIO = DIAMETRO / 2;
    private static final int PONTA = 10;

    private final Composto composto;
    private Color corConectores = Color.BLUE;

    public DesenhoComposto(Composto composto) {
        this.composto = composto;
    }

    /**
     * Connectors are blue on screen and black in the picture that Grab saves.
     */
    public void setCorConectores(boolean paraImagem) {
        corConectores = paraImagem ? Color.BLACK : Color.BLUE;
    }

    public void desenha(Graphics g) {
        // Arrows are drawn first, so this compound's white fill covers any of its lines that cross
        // its circle.
        g.setColor(corConectores);
        for (Via via : composto.getVias()) {
            Composto destino = via.getDestino();
            double distancia = Math.hypot(destino.getX() - composto.getX(), destino.getY() - composto.getY());
            double ux = (destino.getX() - composto.getX()) / distancia;
            double uy = (destino.getY() - composto.getY()) / distancia;
            // Lines run between the circles' edges: from (0, 0) to (100, 0), they go from x 30 to
            // x 70.
            int x1 = (int) (composto.getX() + ux * RAIO);
            int y1 = (int) (composto.getY() + uy * RAIO);
            int x2 = (int) (destino.getX() - ux * RAIO);
            int y2 = (int) (destino.getY() - uy * RAIO);
            g.drawLine(x1, y1, x2, y2);
            // Arrow head: two sides at 0.5 rad either way of the line, back from its tip.
            double c = Math.cos(0.5) * PONTA;
            double s = Math.sin(0.5) * PONTA;
            g.fillPolygon(new int[] {x2, (int) (x2 - ux * c + uy * s), (int) (x2 - ux * c - uy * s)},
                    new int[] {y2, (int) (y2 - ux * s - uy * c), (int) (y2 + ux * s - uy * c)}, 3);
            g.drawString(String.valueOf(via.getTaxa()), (x1 + x2) / 2, (y1 + y2) / 2);
        }
        int x = composto.getX() - RAIO;
        int y = composto.getY() - RAIO;
        g.setColor(Color.WHITE);
        g.fillOval(x, y, DIAMETRO, DIAMETRO);
        g.setColor(Color.BLACK);
        g.drawOval(x, y, DIAMETRO, DIAMETRO);
        // The name sits 4 pixels above the centre and the quantity 14 below it. The quantity has
        // two decimals, so 3.14159 shows as 3.14.
        escreveCentrado(g, composto.getNome(), composto.getY() - 4);
        escreveCentrado(g, String.format("%.2f", composto.getQuantidade()), composto.getY() + 14);
    }

    private void escreveCentrado(Graphics g, String texto, int y) {
        // Centres the text horizontally on the compound's x, using the current font's width.
        g.drawString(texto, composto.getX() - g.getFontMetrics().stringWidth(texto) / 2, y);
    }
}
