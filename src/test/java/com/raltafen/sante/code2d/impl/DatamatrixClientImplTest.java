/*
 * Tests the client end to end. PNGs made from an INSData object or from its JSON are scanned with
 * ZXing and must carry ENCODED. The label's side is found by looking for black pixels in strips
 * along the image edges, and the printed size is read from the PNG pixel-size metadata. Decoding
 * ENCODED, either directly or through JSON, must give back PERSON.
 */
package com.raltafen.sante.code2d.impl;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.sante.code2d.TextOrientation;
import com.raltafen.sante.code2d.model.INS;
import com.raltafen.sante.code2d.model.INSData;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.jupiter.api.Test;

import tools.jackson.databind.ObjectMapper;

class DatamatrixClientImplTest {

    /** The 2D-Doc string of src/test/resources/beneficiaire.json; \u001D is the group separator. */
    static final String ENCODED = "IS01" + "0".repeat(22) + "S1280017512345642S21.2.250.1.213.1.4.10"
            + "S4MARTIN\u001DS3MARIE CLAIRE\u001DS605-03-1980S5FS775056";

    /**
     * The 13-character number and the 2-character key appear joined as the S1 value in ENCODED.
     * The dd-MM-yyyy birth date becomes S6, and the last field becomes S7.
     */
    static final INSData PERSON = new INSData(new INS("2800175123456", "42", "1.2.250.1.213.1.4.10", null, null, null),
            "MARTIN", "MARIE CLAIRE", "F", "05-03-1980", "75056");

    private final DatamatrixClientImpl client = new DatamatrixClientImpl();

    @Test
    void createDatamatrixPutsTheLabelBelow() throws Exception {
        var png = client.createDatamatrix(PERSON, 100, 100, TextOrientation.HORIZONTAL);
        var image = read(png);
        assertEquals(ENCODED, scan(image));
        int w = image.getWidth(), h = image.getHeight();
        // The bottom 20 rows contain black and the rightmost 10 columns contain none, which puts
        // the label under the code.
        assertTrue(hasInk(image, 0, h - 20, w, h));
        assertFalse(hasInk(image, w - 10, 0, w, h));
        // The 100 passed as width and height comes back as about 100 mm on each axis, within half
        // a millimetre to allow for rounding.
        assertEquals(100, printedMm(png, "HorizontalPixelSize", w), 0.5);
        assertEquals(100, printedMm(png, "VerticalPixelSize", h), 0.5);
    }

    @Test
    void createDatamatrixPutsTheLabelAtTheRight() throws Exception {
        var image = read(client.createDatamatrix(PERSON, 100, 100, TextOrientation.VERTICAL));
        assertEquals(ENCODED, scan(image));
        int w = image.getWidth(), h = image.getHeight();
        // This mirrors the horizontal case: ink appears in the rightmost 20 columns and none in
        // the bottom 10 rows.
        assertTrue(hasInk(image, w - 20, 0, w, h));
        assertFalse(hasInk(image, 0, h - 10, w, h));
    }

    @Test
    void createDatamatrixFromJSON() throws Exception {
        var json = Files.readString(Path.of("src/test/resources/beneficiaire.json"));
        var png = client.createDatamatrixFromJSON(json, 100, 100);
        assertEquals(ENCODED, scan(read(png)));
        // decodeByteArray returns Base64 text of the same PNG, shown by decoding it back to an
        // identical byte array.
        assertArrayEquals(png, Base64.getDecoder().decode(client.decodeByteArray(png)));
    }

    @Test
    void decodeDatamatrix() throws Exception {
        assertEquals(PERSON, client.decodeDatamatrix(ENCODED));
    }

    @Test
    void decodeDatamatrixToJSON() throws Exception {
        assertEquals(PERSON, new ObjectMapper().readValue(client.decodeDatamatrixToJSON(ENCODED), INSData.class));
    }

    @Test
    void decodeRefusesATooShortString() {
        // Seven characters cannot hold the four-character mark and version plus the 22-character
        // extension, so decoding fails on the header.
        assertRefused("HEADER_TOO_SHORT", "Entête du code 2D trop court", () -> client.decodeDatamatrix("IS01000"));
    }

    private static BufferedImage read(byte[] png) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(png));
    }

    /** The printed size in mm along one axis, from the PNG's pixel size. */
    private static double printedMm(byte[] png, String pixelSize, int pixels) throws Exception {
        // The javax_imageio_1.0 standard metadata tree stores HorizontalPixelSize and
        // VerticalPixelSize as millimetres per pixel.
        var reader = ImageIO.getImageReadersByFormatName("png").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(png)));
        var tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
        // Multiplying by the pixel count gives millimetres; for example, 1000 pixels at 0.1 mm per
        // pixel gives 100.
        return pixels * Double.parseDouble(((IIOMetadataNode) tree.getElementsByTagName(pixelSize).item(0)).getAttribute("value"));
    }

    /** Reads the code as a scanner does, on a white margin around the printed image. */
    static String scan(BufferedImage image) throws Exception {
        // Adds a 10-pixel white border on every side (hence +20), giving the reader a light quiet
        // zone even where the symbol touches the image edge.
        var printed = new BufferedImage(image.getWidth() + 20, image.getHeight() + 20, BufferedImage.TYPE_INT_RGB);
        var g = printed.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, printed.getWidth(), printed.getHeight());
        g.drawImage(image, 10, 10, null);
        g.dispose();
        // HybridBinarizer turns the image's luminance into black and white before DataMatrixReader
        // looks for the symbol.
        var bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(printed)));
        return new DataMatrixReader().decode(bitmap).getText();
    }

    private static boolean hasInk(BufferedImage image, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Masking off the alpha byte leaves only the RGB value, so only pure black counts
                // as ink and grey pixels do not.
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0) {
                    return true;
                }
            }
        }
        // This is also the result when the region is empty, that is, when x0 >= x1 or y0 >= y1.
        return false;
    }
}
