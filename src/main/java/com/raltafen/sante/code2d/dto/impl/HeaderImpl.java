package com.raltafen.sante.code2d.dto.impl;

import com.raltafen.sante.code2d.dto.Header;
import com.raltafen.sante.code2d.exception.Code2DException;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Header of a 2D code: a two-character mark, a two-character version, then an extension whose
 * length depends on the mark and the version.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class HeaderImpl implements Header {

    /** Sauvegarde du repère du header */
    private String mark;

    private String version;
    private String extension;

    /**
     * Transformation en chaîne de caractère
     * @return concaténation des attributs du header
     */
    @Override
    public String toString() {
        // Throws NullPointerException if any part is still null, such as after the no-argument
        // constructor.
        return getMark().concat(getVersion()).concat(getExtension());
    }


    /**
     * Reconstruction du header à partir d'une chaîne de caractère
     * @param scannedHeader chaîne de caractère
     * @return Chaîne restante après découpage du header
     * @throws Code2DException si la chaîne est trop courte
     */
    @Override
    public String loadFromString(String scannedHeader) throws Code2DException {
        // Order matters: the extension length depends on the mark and version, so those two must
        // be read first.
        return getExtensionFromString(getVersionFromString(getMarkFromString(scannedHeader)));
    }

    /**
     * Reconstitution du repère
     * @param scannedHeader chaîne à découper
     * @return Chaîne restante après découpage de la chaîne en repère
     * @throws Code2DException si la chaîne est trop courte
     */
    private String getMarkFromString(String scannedHeader) throws Code2DException {
        // Blank input is rejected too, so a header that starts with whitespace fails here even
        // when it is long enough.
        if (!StringUtils.isBlank(scannedHeader) && scannedHeader.length() >= 2) {
            this.mark = scannedHeader.substring(0, 2);
            return scannedHeader.substring(2);
        }
        throw new Code2DException(HEADER_TOO_SHORT);
    }

    /**
     * Reconstitution de la version
     * @param scannedHeader chaîne à découper
     * @return Chaîne restante après découpage de la chaîne en version
     * @throws Code2DException si la chaîne est trop courte
     */
    private String getVersionFromString(String scannedHeader) throws Code2DException {
        if (!StringUtils.isBlank(scannedHeader) && scannedHeader.length() >= 2) {
            this.version = scannedHeader.substring(0, 2);
            return scannedHeader.substring(2);
        }
        throw new Code2DException(HEADER_TOO_SHORT);
    }

    /**
     * Reconstitution de l'extension
     * @param scannedHeader chaîne à découper
     * @return Chaîne restante après découpage de la chaîne en extension
     * @throws Code2DException si la chaîne est trop courte
     */
    private String getExtensionFromString(String scannedHeader) throws Code2DException {
        // The default extension length is 18, used when the mark is not "IS" and the version is
        // neither "03" nor "04".
        var length = 18;

        // Détection de la longueur de l'extension en fonction du repère
        if ("IS".equalsIgnoreCase(this.mark)) {
            length = 22;
        } else {
            // Détection de la longueur de l'extension en fonction de la version
            if ("03".equalsIgnoreCase(this.version)) {
                length = 20;
            }
            if ("04".equalsIgnoreCase(this.version)) {
                length = 22;
            }
        }

        // For example, mark "AB" and version "03" need at least 20 more characters; whatever
        // follows is returned as the message.
        if (!StringUtils.isBlank(scannedHeader) && scannedHeader.length() >= length) {
            this.extension = scannedHeader.substring(0, length);
            return scannedHeader.substring(length);
        }
        throw new Code2DException(HEADER_TOO_SHORT);
    }
}
