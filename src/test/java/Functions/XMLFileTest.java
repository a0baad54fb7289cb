/*
 * Checks that a map written by CreateXMLFileV100 and read back by ReadXML keeps its name, working
 * path, compounds (position, quantity, plot flag), link and rate, text note and image. A second
 * test checks that a well-formed XML document that describes no map is refused with a
 * JDOMException.
 */
package Functions;

import static org.junit.Assert.assertEquals;

import Core.Composto;
import Core.Mapa;
import Core.Via;

import Draw.DrawImagem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.jdom.JDOMException;
import org.junit.Test;

public class XMLFileTest {

    @Test
    public void mapReadsBackAsItWasWritten() throws Exception {
        Mapa mapa = new Mapa("New (1)");
        mapa.setPathWorkingMap("/home/u/a.sis");
        Composto a = new Composto("A", 100, 80, 99);
        a.setPlot(true);
        Composto b = new Composto("B", 260, 90, 1.5);
        // The link is stored only in A's list, and the read-back check expects its destination to
        // be the very object read as the second compound.
        a.getVias().add(new Via(a, b, 0.01));
        mapa.getCompostos().addAll(Arrays.asList(a, b));
        mapa.addTexto("a note", 10, 200);
        // The image path comes from a test resource so the file exists, and the read-back compares
        // this exact string.
        String figura = getClass().getResource("/icones/img.PNG").getPath();
        DrawImagem imagem = new DrawImagem(figura, mapa);
        imagem.setLocation(300, 20);
        mapa.addImagemMapa(imagem);
        File arquivo = File.createTempFile("mapa", ".sis");
        arquivo.deleteOnExit();

        XMLFile.CreateXMLFileV100(mapa, arquivo.getPath());
        Mapa lido = XMLFile.ReadXML(arquivo.getPath());

        assertEquals(Arrays.asList("New (1)", "/home/u/a.sis"), Arrays.asList(lido.getNome(), lido.getPathWorkingMap()));
        Composto la = lido.getCompostos().get(0);
        Composto lb = lido.getCompostos().get(1);
        // The quantity 99 is passed as a number and reads back as 99.0, and B's plot flag is never
        // set, so false is expected.
        assertEquals(Arrays.asList("A", 100, 80, 99.0, true), Arrays.asList(la.getNome(), la.getX(), la.getY(), la.getQuantidade(), la.getPlot()));
        assertEquals(Arrays.asList("B", 260, 90, 1.5, false), Arrays.asList(lb.getNome(), lb.getX(), lb.getY(), lb.getQuantidade(), lb.getPlot()));
        assertEquals(1, la.getVias().size());
        assertEquals(lb, la.getVias().get(0).getDestino());
        assertEquals(0.01, la.getVias().get(0).getTaxa(), 0);
        // The note is child 0 and the image child 1 of the read map, in the order they were added.
        JTextArea nota = (JTextArea) lido.getComponent(0);
        assertEquals(Arrays.asList("a note", 10, 200), Arrays.asList(nota.getText(), nota.getX(), nota.getY()));
        DrawImagem li = (DrawImagem) lido.getComponent(1);
        assertEquals(Arrays.asList(figura, 300, 20), Arrays.asList(li.getCaminho(), li.getX(), li.getY()));
    }

    @Test(expected = JDOMException.class)
    public void xmlThatIsNoMapIsRefused() throws Exception {
        File arquivo = File.createTempFile("outro", ".sis");
        arquivo.deleteOnExit();
        // This parses as XML, so the test expects the refusal to come from the content being no
        // map.
        Files.writeString(arquivo.toPath(), "<config/>");
        XMLFile.ReadXML(arquivo.getPath());
    }
}
