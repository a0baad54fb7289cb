package Functions;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The Plot window: quantity against time, one line a series, with a legend. Closing it disposes
 * only this window.
 */
public class LineChartSort extends JFrame {

    public LineChartSort(String titulo, XYSeriesCollection dataset) {
        super(titulo);
        // The three flags turn on the legend and tooltips and leave URLs off.
        setContentPane(new ChartPanel(ChartFactory.createXYLineChart(titulo, "Time", "Quantity", dataset,
                PlotOrientation.VERTICAL, true, true, false)));
        // Closing the chart disposes only this window, not the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
