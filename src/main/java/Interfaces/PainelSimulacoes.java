package Interfaces;

import Core.Composto;
import Core.Mapa;
import Core.Via;

import java.util.ArrayList;

import javax.swing.Timer;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * The simulation shared by every tab: it runs the kinetics of the map last handed to it, one step
 * every 100 ms, and keeps the dataset that Plot shows. Nothing adds it to the window.
 */
public class PainelSimulacoes {

    /**
     * Steps per unit of time: each step is dt = 0.1 long.
     */
    private static final int PASSOS_POR_UNIDADE = 10;

    private Mapa mapa;
    private final XYSeriesCollection dataset = new XYSeriesCollection();
    /**
     * javax.swing.Timer runs passo on the event dispatch thread, the same thread as the mouse
     * handlers that change the map.
     */
    private final Timer timer = new Timer(100, e -> passo());
    private int passos;
    private boolean pausado;

    public Mapa getMapa() {
        return mapa;
    }

    public void setMapa(Mapa mapa) {
        this.mapa = mapa;
    }

    public boolean ExisteMapa() {
        return mapa != null;
    }

    public XYSeriesCollection getDataset() {
        return dataset;
    }

    public void ClearXYSerie() {
        dataset.removeAllSeries();
    }

    public boolean isPausado() {
        return pausado;
    }

    /**
     * One step: every path's flux is taken from the quantities at the start of the step, then all
     * are applied, and each compound's series gets (time, quantity).
     */
    public void passo() {
        // Needs a map to be set; ExisteMapa tells whether one is.
        ArrayList<Composto> compostos = mapa.getCompostos();
        // The changes are collected first and applied afterwards, so the order of compounds does
        // not change the result of a step.
        double[] variacao = new double[compostos.size()];
        for (int i = 0; i < compostos.size(); i++) {
            for (Via via : compostos.get(i).getVias()) {
                double fluxo = via.fluxo(1.0 / PASSOS_POR_UNIDADE);
                variacao[i] -= fluxo;
                // The destination is found by indexOf, so it must belong to this map's list.
                variacao[compostos.indexOf(via.getDestino())] += fluxo;
            }
        }
        passos++;
        for (int i = 0; i < compostos.size(); i++) {
            Composto composto = compostos.get(i);
            composto.setQuantidade(composto.getQuantidade() + variacao[i]);
            // Time is steps divided by 10, so after 25 steps the point is at t = 2.5.
            composto.getSerie().add((double) passos / PASSOS_POR_UNIDADE, composto.getQuantidade());
        }
        mapa.repaint();
    }

    /**
     * Does nothing while running. Unless resuming from pause, time restarts at 0 and each series
     * starts again from its point at 0.
     */
    public void startAnimation() {
        if (timer.isRunning()) {
            return;
        }
        if (!pausado) {
            passos = 0;
            for (Composto composto : mapa.getCompostos()) {
                composto.getSerie().clear();
                // Each series starts again from its current quantity at time 0.
                composto.getSerie().add(0.0, composto.getQuantidade());
            }
        }
        pausado = false;
        timer.start();
    }

    /**
     * Pauses a running animation, so the next start resumes it; a stopped one stays as it is.
     */
    public void pauseAnimation() throws InterruptedException {
        if (timer.isRunning()) {
            timer.stop();
            pausado = true;
        }
    }

    public void restartAnimation() {
        timer.stop();
        pausado = false;
        // The series are kept here. They are cleared by the next start, since pausado is now
        // false.
        passos = 0;
    }
}
