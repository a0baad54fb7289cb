package Core;

/**
 * An autocatalytic path: the destination catalyses its own formation from the origin
 * (A + B -> 2B).
 */
public class Via {

    private final Composto origem;
    private final Composto destino;
    private final double taxa;

    public Via(Composto origem, Composto destino, double taxa) {
        this.origem = origem;
        this.destino = destino;
        this.taxa = taxa;
    }

    public Composto getDestino() {
        return destino;
    }

    public double getTaxa() {
        return taxa;
    }

    /**
     * The quantity this path moves from origin to destination in a step of length dt, from the
     * current quantities: taxa * q(origem) * q(destino) * dt, never more than the origin holds.
     */
    public double fluxo(double dt) {
        // With taxa 0.5, quantities 4 and 2, and dt 0.1, the flux is 0.4. If the origin held only
        // 0.3, the flux would be 0.3.
        return Math.min(taxa * origem.getQuantidade() * destino.getQuantidade() * dt, origem.getQuantidade());
    }
}
