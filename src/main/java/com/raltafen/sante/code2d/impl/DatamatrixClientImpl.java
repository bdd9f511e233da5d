package com.raltafen.sante.code2d.impl;

import com.raltafen.sante.code2d.Code2DManager;
import com.raltafen.sante.code2d.DatamatrixGenerator;
import com.raltafen.sante.code2d.TextOrientation;
import com.raltafen.sante.code2d.datamatrix.Datamatrix;
import com.raltafen.sante.code2d.datamatrix.DatamatrixMessage;
import com.raltafen.sante.code2d.datamatrix.EntityConverter;
import com.raltafen.sante.code2d.exception.Code2DException;
import com.raltafen.sante.code2d.model.INSData;

import java.util.Base64;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * Entry point for creating datamatrix images from beneficiary data and decoding datamatrix strings
 * back into beneficiary data.
 */
public class DatamatrixClientImpl {

    /**
     * @param person bénéficiaire à encoder
     * @return image du datamatrix
     * @throws Code2DException en cas de problème lors de l'encodage
	 * @deprecated since 3.1.0 Use {@link #createDatamatrix(INSData, Integer, Integer, TextOrientation)} instead.
     */
	@Deprecated(since = "3.1.0")
	public byte[] createDatamatrix(INSData person, Integer width, Integer height) throws Code2DException {
        return this.createDatamatrix(person, width, height, TextOrientation.HORIZONTAL);
	}

    public byte[] createDatamatrix(INSData person, Integer width, Integer height, TextOrientation textOrientation)
            throws Code2DException {
		// Construction de la donnée à afficher à partir du bénéficiaire
		// On transforme le bénéficiaire en dataMatrix
		var dto = EntityConverter.convert(person);
		
		// Création du code 2D
		var code2D = new Datamatrix(dto);

		// The data is encoded in C40 format before the image is drawn; the caption text under the
		// code is fixed.
		var message = Code2DManager.getAsC40Format(code2D);
		return new DatamatrixGenerator().generateDatamatrix(message, "INS à scanner", width, height, textOrientation);
	}

	/**
	 * Parses a JSON beneficiary and draws it with horizontal text. A JSON parsing error is not a
	 * Code2DException and reaches the caller as a Jackson exception.
	 */
	public byte[] createDatamatrixFromJSON(String jsonBeneficiary, Integer width, Integer height) throws Code2DException {

        var objectMapper = new ObjectMapper();

	    var beneficiary = objectMapper.readValue(jsonBeneficiary, INSData.class);

        return this.createDatamatrix(beneficiary, width, height, TextOrientation.HORIZONTAL);
    }

    /**
	 * Décode les informations du Bénéficaire à partir du Datamatrix
	 * @return bénéficiaire
	 * @throws Code2DException en cas de problème lors du décodage
	 */
	public INSData decodeDatamatrix(String stringDatamatrix) throws Code2DException {

		var data = Datamatrix.fromString(stringDatamatrix);

		// Récupération du message du datamatrix
		var datamatrixMessage = (DatamatrixMessage) data.getMessage();

		return EntityConverter.convert(datamatrixMessage);
	}

    public String decodeDatamatrixToJSON(String stringDatamatrix) throws Code2DException, JacksonException {

		var beneficiary = this.decodeDatamatrix(stringDatamatrix);

        var objectMapper = new ObjectMapper();

	    return objectMapper.writeValueAsString(beneficiary);
	}

	/**
	 * Returns the image bytes as standard Base64 text; despite the name, nothing is decoded here.
	 */
	public String decodeByteArray(byte[] barCodeData) {
		return Base64.getEncoder().encodeToString(barCodeData);
	}
}
