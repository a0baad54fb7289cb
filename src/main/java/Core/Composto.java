package Core;

import Draw.DesenhoComposto;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

/**
 * One compound of a map: its name, the centre of its circle, its quantity, the paths that leave
 * it and the time series the simulation fills. Its drawing is given later by Mapa.CriarMapa.
 */
public class Composto {

    private String nome;
    private int x;
    private int y;
    private double quantidade;
    private boolean plot;
    /**
     * Only the paths that leave this compound. getVias returns this list itself, and Mapa and
     * XMLFile add to it directly.
     */
    private final ArrayList<Via> vias = new ArrayList<>();
    private final XYSeries serie;
    /**
     * Stays null until Mapa.CriarMapa sets it. Mapa.paintComponent skips a compound whose drawing
     * is null.
     */
    private DesenhoComposto desenhoComposto;

    public Composto(String nome, int x, int y, double quantidade) {
        this.nome = nome;
        this.x = x;
        this.y = y;
        this.quantidade = quantidade;
        // The series is keyed by the name given here, and setNome keeps that key in step with
        // later renames.
        this.serie = new XYSeries(nome);
    }

    public String getNome() {
        return nome;
    }

    /**
     * Also renames the series, so the Plot legend shows the new name.
     */
    public void setNome(String nome) {
        this.nome = nome;
        serie.setKey(nome);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosicao(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public boolean getPlot() {
        return plot;
    }

    public void setPlot(boolean plot) {
        this.plot = plot;
    }

    public ArrayList<Via> getVias() {
        return vias;
    }

    public XYSeries getSerie() {
        return serie;
    }

    public DesenhoComposto getDesenhoComposto() {
        return desenhoComposto;
    }

    public void setDesenhoComposto(DesenhoComposto desenhoComposto) {
        this.desenhoComposto = desenhoComposto;
    }
}
