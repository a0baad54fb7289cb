/*
 * CreateXMLFileV100 walks the map's compound list and its child components into a JDOM tree and
 * writes that tree out. ReadXML rebuilds a Mapa from such a tree in passes: compounds first, paths
 * second, then notes and pictures. Both methods depend on compound order, because a path's destino
 * is a position in getCompostos. That position holds only because reading appends the compounds,
 * in file order, to a fresh, empty list.
 */
package Functions;

import Core.Composto;
import Core.Mapa;
import Core.Via;

import Draw.DrawImagem;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The ".sis" file of a map, version 1.00: the map's name and working path; its compounds with
 * their position, current quantity, Plot mark and paths (by the destination's index and rate);
 * its notes and its pictures. Series are not saved.
 */
public class XMLFile {

    public static void CreateXMLFileV100(Mapa mapa, String caminho) throws IOException {
        Element raiz = new Element("mapa");
        raiz.setAttribute("versao", "1.00");
        raiz.setAttribute("nome", mapa.getNome());
        // A missing working path is written as an empty string, so it reads back as "" rather than
        // null.
        raiz.setAttribute("caminho", mapa.getPathWorkingMap() == null ? "" : mapa.getPathWorkingMap());

        ArrayList<Composto> compostos = mapa.getCompostos();
        for (Composto composto : compostos) {
            Element elemento = new Element("composto");
            elemento.setAttribute("nome", composto.getNome());
            elemento.setAttribute("x", String.valueOf(composto.getX()));
            elemento.setAttribute("y", String.valueOf(composto.getY()));
            // The current quantity is saved, so a file saved after a run reopens with the
            // quantities the simulation left.
            elemento.setAttribute("quantidade", String.valueOf(composto.getQuantidade()));
            elemento.setAttribute("plot", String.valueOf(composto.getPlot()));
            for (Via via : composto.getVias()) {
                elemento.addContent(new Element("via")
                        .setAttribute("destino", String.valueOf(compostos.indexOf(via.getDestino())))
                        .setAttribute("taxa", String.valueOf(via.getTaxa())));
            }
            raiz.addContent(elemento);
        }

        // Only notes and pictures are saved, by position alone; on reading, notes get 150 x 60 and
        // pictures take their image's own size.
        for (Component filho : mapa.getComponents()) {
            Element elemento;
            if (filho instanceof JTextArea) {
                elemento = new Element("texto").setText(((JTextArea) filho).getText());
            } else if (filho instanceof DrawImagem) {
                elemento = new Element("imagem").setAttribute("caminho", ((DrawImagem) filho).getCaminho());
            } else {
                continue;
            }
            elemento.setAttribute("x", String.valueOf(filho.getX()));
            elemento.setAttribute("y", String.valueOf(filho.getY()));
            raiz.addContent(elemento);
        }

        // The stream is closed even when writing fails; the IOException still reaches the caller.
        try (OutputStream saida = new FileOutputStream(caminho)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(raiz), saida);
        }
    }

    /**
     * Reads a map. Its compounds come without drawings: the caller gives them with CriarMapa.
     */
    public static Mapa ReadXML(String caminho) throws JDOMException, IOException {
        Element raiz = new SAXBuilder().build(new File(caminho)).getRootElement();
        // Any other root is rejected as a JDOMException, the same type the parser raises.
        if (!raiz.getName().equals("mapa")) {
            throw new JDOMException("Not a map file: " + caminho);
        }
        Mapa mapa = new Mapa(raiz.getAttributeValue("nome"));
        mapa.setPathWorkingMap(raiz.getAttributeValue("caminho"));

        List<?> elementos = raiz.getChildren("composto");
        // A new Mapa's list is empty, so the i-th composto element becomes compostos.get(i), which
        // the path pass relies on.
        ArrayList<Composto> compostos = mapa.getCompostos();
        for (Object o : elementos) {
            Element elemento = (Element) o;
            Composto composto = new Composto(elemento.getAttributeValue("nome"),
                    elemento.getAttribute("x").getIntValue(), elemento.getAttribute("y").getIntValue(),
                    elemento.getAttribute("quantidade").getDoubleValue());
            composto.setPlot(elemento.getAttribute("plot").getBooleanValue());
            compostos.add(composto);
        }
        // Paths name their destination by index, so they are read once every compound exists.
        for (int i = 0; i < elementos.size(); i++) {
            for (Object o : ((Element) elementos.get(i)).getChildren("via")) {
                Element via = (Element) o;
                // Each path goes on its origin's list, as it does when Mapa creates one with the
                // mouse.
                compostos.get(i).getVias().add(new Via(compostos.get(i),
                        compostos.get(via.getAttribute("destino").getIntValue()), via.getAttribute("taxa").getDoubleValue()));
            }
        }

        for (Object o : raiz.getChildren("texto")) {
            Element texto = (Element) o;
            // Notes go through addTexto, so they get its fixed size and border.
            mapa.addTexto(texto.getText(), texto.getAttribute("x").getIntValue(), texto.getAttribute("y").getIntValue());
        }
        for (Object o : raiz.getChildren("imagem")) {
            Element elemento = (Element) o;
            DrawImagem imagem = new DrawImagem(elemento.getAttributeValue("caminho"), mapa);
            // The constructor places the picture at (10, 10); the saved location replaces that
            // before the picture is added.
            imagem.setLocation(elemento.getAttribute("x").getIntValue(), elemento.getAttribute("y").getIntValue());
            mapa.addImagemMapa(imagem);
        }
        return mapa;
    }
}
