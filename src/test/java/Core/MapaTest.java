/*
 * Drives a map through synthetic mouse events and checks the compounds, notes and drag positions
 * that result. Also checks which compounds count as initial.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.Test;

public class MapaTest {

    private static void mouse(Mapa mapa, int tipo, int x, int y) {
        // dispatchEvent hands the event straight to the map's listeners with button 1 held;
        // MOUSE_DRAGGED reaches the motion listener.
        mapa.dispatchEvent(new MouseEvent(mapa, tipo, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void clicksCreateCompoundsAndNotesAndDragMovesKeepingTheGrabPoint() {
        Mapa mapa = new Mapa("m");
        mapa.setSize(400, 300);
        for (int x : new int[] {100, 300}) {
            // The flag is raised on each pass because each press lowers it again.
            Mapa.AptoParaCriarComposto = true;
            mouse(mapa, MouseEvent.MOUSE_PRESSED, x, 100);
            mouse(mapa, MouseEvent.MOUSE_RELEASED, x, 100);
        }
        assertFalse(Mapa.AptoParaCriarComposto);
        Composto c1 = mapa.getCompostos().get(0);
        assertEquals("C2", mapa.getCompostos().get(1).getNome());
        assertEquals(Arrays.asList("C1", 100, 100, 0.0), Arrays.asList(c1.getNome(), c1.getX(), c1.getY(), c1.getQuantidade()));
        assertTrue(c1.getDesenhoComposto() != null);

        Mapa.AptoParaCriarAreaTexto = true;
        mouse(mapa, MouseEvent.MOUSE_PRESSED, 200, 50);
        assertFalse(Mapa.AptoParaCriarAreaTexto);
        assertTrue(mapa.getComponent(0) instanceof JTextArea);
        assertEquals(200, mapa.getComponent(0).getX());

        // (105, 100) lies within the radius of C1, so C1 is picked; the offset of 10 is taken at
        // the first drag, not at the press.
        mouse(mapa, MouseEvent.MOUSE_PRESSED, 105, 100);
        mouse(mapa, MouseEvent.MOUSE_DRAGGED, 110, 100);
        mouse(mapa, MouseEvent.MOUSE_DRAGGED, 150, 120);
        mouse(mapa, MouseEvent.MOUSE_RELEASED, 150, 120);
        assertEquals(Arrays.asList(140, 120), Arrays.asList(c1.getX(), c1.getY()));
        assertTrue(Mapa.ArrastoInicial);
    }

    @Test
    public void initialCompoundsAreThoseAboveZeroInOrder() {
        Mapa mapa = new Mapa("m");
        Composto a = new Composto("A", 0, 0, 5);
        Composto c = new Composto("C", 0, 0, 2);
        mapa.getCompostos().addAll(Arrays.asList(a, new Composto("B", 0, 0, 0), c));
        // B is left out because its quantity is 0, and A and C keep their list order.
        assertEquals(Arrays.asList(a, c), mapa.getCompostosIniciais());
    }
}
