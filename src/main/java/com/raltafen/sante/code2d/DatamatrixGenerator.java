/*
 * Turns a text into a PNG of a square Data Matrix symbol with a printed label. generateDatamatrix
 * rejects long input and converts the requested millimetre size, less the quiet zone, into pixels
 * at 34 pixels per inch. It encodes with ZXing in C40 and writes the BitMatrix to an in-memory
 * PNG. It reads that PNG back and enlarges the canvas so the label fits below the symbol or
 * rotated along its right side. The final PNG is written with pixel-size metadata derived from the
 * requested millimetre size. Each call also switches ImageIO's JVM-wide disk cache on or off,
 * depending on the temporary directory.
 */
package com.raltafen.sante.code2d;

import com.raltafen.sante.code2d.exception.Code2DException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatamatrixGenerator {

    private static final Logger logger = LogManager.getLogger(DatamatrixGenerator.class);

    /**
     * Error code given to Code2DException when writing or reading the image fails with an
     * IOException.
     */
    private static final String PR_C_AUT = "PR_C_AUT";
    public static final String IMAGE_FORMAT = "png";
    /**
     * Used three ways: as millimetres removed from each side of the requested size, as the ZXing
     * MARGIN hint, and as a pixel offset when placing small labels.
     */
    public static final int QUIET_ZONE_SIZE = 4;
    public static final double INCH_2_CM = 2.54;

    /**
     * Longest input accepted; longer text is rejected before any encoding work.
     */
    public static final int EPU_MAX_SIZE = 331;

    /**
     * Generate Datamatrix
     *
     * @param code  content to code
     * @param label Optional label
     * @param width  in mm
     * @param height in mm
     * @return byte array representing generated png file
     * @throws Code2DException if something goes wrong
     */
    @Deprecated(since = "3.2.0")
    public byte[] generateDatamatrix(String code, String label,  Integer width, Integer height) throws  Code2DException {
      // Keeps the old signature by delegating with the label placed horizontally under the symbol.
      return this.generateDatamatrix(code, label, width, height, TextOrientation.HORIZONTAL);
    }

    /**
     * Generate Datamatrix
     *
     * @param code        String containing data to code
     * @param label       Optional label, if not provided use an empty string
     * @param width       in mm
     * @param height      in mm
     * @param orientation used to set the orientation of labelised datamatrix (horizontal or vertical)
     * @return byte array representing generated png file
     * @throws Code2DException if something goes wrong
     */
    public byte[]  generateDatamatrix(String code, String label,  Integer width, Integer height, TextOrientation orientation) throws Code2DException {

        // A null code fails here with a NullPointerException, before the size checks.
        if (code.length() > EPU_MAX_SIZE) {
            throw new Code2DException("PR_C_MAX");
        }

        // 1. Calcul des dimensions du Datamatrix
        int dataMatrixWidth = width - QUIET_ZONE_SIZE*2;
        // Example: width 30 mm gives 30 - 8 = 22 mm, which calculateValue turns into (int)(748 /
        // 25.4) = 29 pixels. Null width or height fails on unboxing.
        int dataMatrixHeight = height - QUIET_ZONE_SIZE*2;
        // The two pixel values become the width and height hints passed to the ZXing encoder.
        Integer[] size = calculateSize(dataMatrixWidth, dataMatrixHeight);

        // 2. Generate Datamatrix to a BitMatrix
        BitMatrix bitMatrix = generateMatrix(code, size[0], size[1]);

        // 3. Write BitMatrix to a "temp" image
        try (ByteArrayOutputStream baosDM = new ByteArrayOutputStream()) {
            // Must run before the ImageIO calls below, because it decides whether they buffer
            // through temporary files or memory.
            checkTemporaryDirectory();

            MatrixToImageWriter.writeToStream(bitMatrix, IMAGE_FORMAT, baosDM);

            // 4. Read "temp" image and  add a margin in order to allow label to be printed
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); ByteArrayInputStream inputStream = new ByteArrayInputStream(baosDM.toByteArray())) {
                // The margin is 15.6% of the requested width in millimetres, truncated and then
                // converted to pixels. Example: width 30 gives (int)4.68 = 4 mm, which becomes
                // (int)(136 / 25.4) = 5 pixels.
                BufferedImage image = addLabelAndMargin(ImageIO.read(inputStream), label, (int) (width * 0.156), orientation);
                // 5. Embedded information into png (sample DPI metadata)
                setMetadata(image, outputStream, width, height);
                // Holds whatever setMetadata wrote. When no PNG writer met its conditions, nothing
                // was written and the array is empty.
                return outputStream.toByteArray();
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new Code2DException(PR_C_AUT, e.getMessage());
        }
    }

    /**
     * Grows both dimensions by the same margin on a white canvas of the source image type, then
     * sets black paint so the label text is drawn in black. The symbol is drawn before the label,
     * so the label is painted over it.
     */
    private BufferedImage addLabelAndMargin(BufferedImage image, String label, int delta, TextOrientation orientation) {
        int deltaSize = calculateValue(delta);
        int width = image.getWidth() + deltaSize;
        int height =  image.getHeight() + deltaSize;
        BufferedImage imageWithMarginAndLabel = new BufferedImage(width, height, image.getType());
        Graphics2D g = imageWithMarginAndLabel.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, width, height);
        g.setPaint(Color.BLACK);
        drawImage(g, image, deltaSize, orientation);
        drawLabel(g, label, width, height, deltaSize, orientation);
        g.dispose();
        return imageWithMarginAndLabel;
    }

    /**
     * Horizontal: the symbol is shifted right by half the margin and the full margin stays free at
     * the bottom for the label. Vertical: it is shifted down by half the margin and the margin
     * stays free at the right. Example: margin 5 gives an offset of round(2.5) = 3.
     */
    private void drawImage(Graphics2D g, BufferedImage image, int deltaSize, TextOrientation orientation) {
        if(TextOrientation.VERTICAL == orientation) {
            g.drawImage(image, 0, Math.round(deltaSize / 2f), null);
        }else{
            g.drawImage(image, Math.round(deltaSize / 2f), 0, null);
        }
    }

    private void drawLabel(Graphics2D g, String label, int width, int height, int deltaSize, TextOrientation orientation) {
        // Narrow images under 150 pixels use 85% of the margin as font size. Example: margin 5
        // gives (int)4.25 = 4 instead of 5.
        if (width < 150.0) {
            g.setFont(new Font("Calibri", Font.PLAIN, (int) (deltaSize * 0.85)));
        } else {
            g.setFont(new Font("Calibri", Font.PLAIN, deltaSize));
        }
        if(TextOrientation.VERTICAL == orientation){
            drawLabelVertical(g, label, width, height);
        }else{
            drawLabelHorizontal(g, label, width, height, deltaSize);
        }
    }

    /**
     * The label starts at half the margin. Images under 300 pixels wide add the quiet-zone offset,
     * and those under 150 add it again. The baseline sits at height / 1.08 for narrow images and
     * height / 1.03 otherwise, e.g. 92.6 or 97.1 for a height of 100.
     */
    private void drawLabelHorizontal(Graphics2D g, String label, int width, int height, int deltaSize) {
        float x;
        if(width < 300) {
            x = (deltaSize / 2f) + QUIET_ZONE_SIZE;
        }else{
            x = deltaSize / 2f;
        }

        if (width < 150.0) {
            g.drawString(label, x + QUIET_ZONE_SIZE, (float) (height / 1.08));
        } else {
            g.drawString(label, x, (float) (height / 1.03));
        }
    }

    /**
     * Moves the origin to the right edge minus the font ascent, vertically centred on the label
     * width. It then rotates a quarter turn so the text runs downward. The saved transform is
     * restored so later drawing is not rotated.
     */
    private void drawLabelVertical(Graphics2D g, String label, int width, int height) {
        AffineTransform originalTransform = g.getTransform();
        int labelWidth = g.getFontMetrics().stringWidth(label);
        g.translate(width - g.getFontMetrics().getAscent(), (height/2f)-(labelWidth/2f));
        g.rotate(Math.PI / 2);
        g.drawString(label, 0, 0);
        g.setTransform(originalTransform);

    }

    /**
     * Check for working directory
     */
    private void checkTemporaryDirectory() {
        // ImageIO.setUseCache is a JVM-wide static setting, so each call here affects every
        // ImageIO user in the process. The disk cache is chosen only when the temporary directory
        // exists, is a directory, and is readable and writable.
        if (logger.isDebugEnabled()) {
            logger.debug("temporary dir : {}", System.getProperty("java.io.tmpdir"));
        }

        File dir = new File(System.getProperty("java.io.tmpdir"));

        if (dir.exists() && dir.isDirectory() && dir.canRead() && dir.canWrite()) {
            logger.debug("using temporary file cache");
            ImageIO.setUseCache(true);
        } else {
            logger.debug("using memory cache");
            ImageIO.setUseCache(false);
        }
    }

    /**
     * Returns the pixel width at index 0 and the pixel height at index 1.
     */
    private Integer[] calculateSize(Integer width, Integer height) {
        Integer[] size = new Integer[2];
        size[0] = calculateValue(width);
        size[1] = calculateValue(height);
        return size;
    }

    // millimetres to pixels at 34 pixels per inch
    private Integer calculateValue(Integer value) {
        // The product is computed in int before the division by a double, then truncated. Example:
        // 22 gives (int)29.45 = 29.
        return (int) (34 * value / 25.4);
    }

    /**
     * Hints request ISO-8859-1 text, a square symbol, a quiet-zone margin and forced C40 encoding.
     * The width and height are size hints for the encoder.
     */
    private static BitMatrix generateMatrix(String code, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        hints.put(EncodeHintType.MARGIN, QUIET_ZONE_SIZE);
        hints.put(EncodeHintType.FORCE_C40,true);
        DataMatrixWriter dataMatrixWriter = new DataMatrixWriter();
        return dataMatrixWriter.encode(code, BarcodeFormat.DATA_MATRIX, width, height, hints);
    }

    private  void setMetadata(final BufferedImage image, ByteArrayOutputStream outputStream, final Integer widthInMm, final Integer heightInMm) throws IOException {
        // Tries each registered PNG writer in turn. It uses the first whose default metadata,
        // built for TYPE_INT_RGB, is writable and supports the standard metadata format, and stops
        // after that single write.
        final Iterator<ImageWriter> iterator = ImageIO.getImageWritersByFormatName(IMAGE_FORMAT);

        while (iterator.hasNext()) {
            final ImageWriter imageWriter = iterator.next();
            final ImageWriteParam imageWriteParam = imageWriter.getDefaultWriteParam();

            final IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB), imageWriteParam);

            if (!imageMetaData.isReadOnly() && imageMetaData.isStandardMetadataFormatSupported()) {
                setDPI(imageMetaData, image, widthInMm, heightInMm);
                try (final ImageOutputStream stream = ImageIO.createImageOutputStream(outputStream)) {
                    imageWriter.setOutput(stream);
                    imageWriter.write(imageMetaData, new IIOImage(image, null, imageMetaData), imageWriteParam);
                }
                break;
            }
        }
    }

    private void setDPI(final IIOMetadata imageMetaData, final BufferedImage image, final Integer widthInMm, final Integer heightInMm) throws IIOInvalidTreeException {
        // ImageIO's PNG writer stores this value times 1000 as pixels per metre, so it is given in
        // pixels per mm: the image then prints at the requested width and height.
        final double horizontalPixelSize = 1.0 * image.getWidth() / widthInMm;
        // Example: an image 120 pixels wide requested at 30 mm stores a value of 4.0.
        final double verticalPixelSize = 1.0 * image.getHeight() / heightInMm;

        final IIOMetadataNode horizontalPixel = new IIOMetadataNode("HorizontalPixelSize");
        horizontalPixel.setAttribute("value", Double.toString(horizontalPixelSize));

        final IIOMetadataNode verticalPixel = new IIOMetadataNode("VerticalPixelSize");
        verticalPixel.setAttribute("value", Double.toString(verticalPixelSize));

        final IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
        dimension.appendChild(horizontalPixel);
        dimension.appendChild(verticalPixel);

        // Merging under the standard format name lets the format-neutral Dimension nodes apply to
        // any writer. The writer rejects an invalid tree with IIOInvalidTreeException.
        final IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
        root.appendChild(dimension);
        imageMetaData.mergeTree("javax_imageio_1.0", root);
    }

}
