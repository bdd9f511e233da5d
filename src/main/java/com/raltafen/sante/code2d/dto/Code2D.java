package com.raltafen.sante.code2d.dto;

/**
 * Permet de lire un Code2D 
 *
 */
public interface Code2D {

    /**
     * Permet de récupérer le header sous forme de chaîne de caractère
     * 
     * @return Entête sous forme de chaîne de caractère
     */
    public String getHeaderAsString();

    /**
     * Permet de récupérer le message sous forme de chaîne de caractère
     * 
     * @return Message sous forme de chaîne de caractère
     */
    public String getMessageAsString();
}
