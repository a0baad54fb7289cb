/*
 * Tests one simulation step of PainelSimulacoes. Each link moves rate × origin quantity ×
 * destination quantity × 0.1 from origin to destination, using quantities from the start of the
 * step and never more than the origin holds. Each step adds one series point with time advancing
 * by 0.1. Pausing keeps the time, and restarting begins the series again at 0.
 */
package Interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Core.Composto;
import Core.Mapa;
import Core.Via;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PainelSimulacoesTest {

    /**
     * JUnit builds a new instance per test, so each test gets a fresh panel.
     */
    private final PainelSimulacoes painel = new PainelSimulacoes();

    /**
     * The map is created on first use, so all compounds of one test share it.
     */
    private Composto composto(String nome, double quantidade) {
        if (painel.getMapa() == null) {
            painel.setMapa(new Mapa("m"));
        }
        Composto composto = new Composto(nome, 0, 0, quantidade);
        painel.getMapa().getCompostos().add(composto);
        return composto;
    }

    private static void via(Composto origem, Composto destino, double taxa) {
        origem.getVias().add(new Via(origem, destino, taxa));
    }

    @Test
    public void stepMovesRateTimesBothQuantitiesTimesDtKeepingTheTotal() {
        Composto a = composto("A", 99);
        Composto b = composto("B", 1);
        via(a, b, 0.01);
        // 0.01 × 99 × 1 × 0.1 = 0.099 moves from A to B.
        painel.passo();
        assertEquals(99 - 0.099, a.getQuantidade(), 1e-9);
        for (int i = 0; i < 20; i++) {
            painel.passo();
        }
        assertTrue(b.getQuantidade() > 1.099 && a.getQuantidade() < 98.901);
        assertEquals(100, a.getQuantidade() + b.getQuantidade(), 1e-9);
        // Without startAnimation there is no time-0 point, so 21 steps give points at 0.1 through
        // 2.1.
        assertEquals(21, b.getSerie().getItemCount());
        assertEquals(2.1, b.getSerie().getX(20).doubleValue(), 1e-9);
    }

    @Test
    public void fluxesComeFromTheStartOfTheStepAndNeverExceedTheOrigin() {
        Composto a = composto("A", 10);
        Composto b = composto("B", 10);
        Composto c = composto("C", 10);
        Composto d = composto("D", 1);
        Composto e = composto("E", 1);
        via(a, b, 0.1);
        via(b, c, 0.1);
        via(d, e, 1000);
        // A→B and B→C are each 0.1 × 10 × 10 × 0.1 = 1, so B stays at 10 and C reaches 11. D→E
        // would be 1000 × 1 × 1 × 0.1 = 100 but is capped at D's 1.
        painel.passo();
        assertEquals(10, b.getQuantidade(), 1e-9);
        assertEquals(11, c.getQuantidade(), 1e-9);
        assertEquals(0, d.getQuantidade(), 1e-9);
        assertEquals(2, e.getQuantidade(), 1e-9);
    }

    @Test
    public void pauseKeepsTimeAndRestartResetsIt() throws Exception {
        Composto a = composto("A", 99);
        via(a, composto("B", 1), 0.01);
        // The panel calls run on the event dispatch thread, and the lambda wraps
        // InterruptedException because it cannot throw it.
        SwingUtilities.invokeAndWait(() -> {
            try {
                painel.startAnimation();
                painel.passo();
                painel.passo();
                painel.pauseAnimation();
                assertTrue(painel.isPausado());
                painel.startAnimation();
                painel.pauseAnimation();
                painel.passo();
                // The first start adds the point at 0, two steps add 0.1 and 0.2, resuming adds
                // none, and the next step adds 0.3.
                assertEquals(4, a.getSerie().getItemCount());
                assertEquals(0.3, a.getSerie().getX(3).doubleValue(), 1e-9);

                painel.restartAnimation();
                assertFalse(painel.isPausado());
                painel.startAnimation();
                assertEquals(1, a.getSerie().getItemCount());
                assertEquals(0.0, a.getSerie().getX(0).doubleValue(), 0);
                painel.passo();
                assertEquals(0.1, a.getSerie().getX(1).doubleValue(), 1e-9);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            } finally {
                // Restarting in finally leaves the panel reset even when an assertion fails.
                painel.restartAnimation();
            }
        });
    }
}
