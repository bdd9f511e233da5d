package com.raltafen.sante.code2d.example;

import com.raltafen.sante.code2d.Code2DManager;
import com.raltafen.sante.code2d.TextOrientation;
import com.raltafen.sante.code2d.datamatrix.Datamatrix;
import com.raltafen.sante.code2d.datamatrix.EntityConverter;
import com.raltafen.sante.code2d.impl.DatamatrixClientImpl;
import com.raltafen.sante.code2d.model.INSData;

import java.nio.file.Files;
import java.nio.file.Path;

import tools.jackson.databind.ObjectMapper;

/**
 * Example: reads a beneficiary JSON file, writes its datamatrix PNG, then prints the 2D-Doc string
 * that the image carries and that string decoded back to JSON.
 * Usage: DatamatrixExample beneficiary.json out.png [VERTICAL]
 */
public class DatamatrixExample {

    public static void main(String[] args) throws Exception {
        var person = new ObjectMapper().readValue(Files.readString(Path.of(args[0])), INSData.class);
        // The optional third argument must match a TextOrientation constant name exactly, such as
        // VERTICAL. Any other value makes valueOf throw.
        var orientation = args.length > 2 ? TextOrientation.valueOf(args[2]) : TextOrientation.HORIZONTAL;

        var client = new DatamatrixClientImpl();
        // The client tests read 100, 100 as the printed width and height in millimetres.
        Files.write(Path.of(args[1]), client.createDatamatrix(person, 100, 100, orientation));

        // This builds the 2D-Doc string again from the person rather than by scanning the PNG.
        var encoded = Code2DManager.getAsC40Format(new Datamatrix(EntityConverter.convert(person)));
        System.out.println(encoded);
        System.out.println(client.decodeDatamatrixToJSON(encoded));
    }
}
