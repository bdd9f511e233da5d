/*
 * Checked exception that keeps an error code and builds its message from that code. The message is
 * the label for the code in a French resource bundle, formatted with the optional arguments, or
 * the raw code when that lookup or formatting fails.
 */
package com.raltafen.sante.code2d.exception;

import java.util.Locale;
import java.util.ResourceBundle;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Code2DException extends Exception {

	private static final long serialVersionUID = -3124091209028074302L;

    /**
     * Loaded once at class initialization; getBundle throws MissingResourceException if the bundle
     * cannot be found, so the class itself would fail to load.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.raltafen.sante.code2d.i18n.exception", Locale.FRENCH);


	public static final String MISSING_VALUE = "MISSING_VALUE"; 
    public static final String TOO_SHORT_VALUE = "TOO_SHORT_VALUE";
    public static final String INVALID_VALUE = "INVALID_VALUE";
    public static final String INVALID_LENGTH_VALUE  = "INVALID_LENGTH_VALUE";
    public static final String INVALID_DATE_FORMAT  = "INVALID_DATE_FORMAT";
	

    private final String errorCode;

	/**
	 * Constructeur
	 * @param errorCode - Code de l'erreur
	 */
    public Code2DException(String errorCode, String... args) {
		super(getErrorLabel(BUNDLE, errorCode, args));
		this.errorCode = errorCode;
	}
	
	/**
	 * Constructeur
	 * @param errorCode - Code de l'erreur
	 * @param throwable - Exception initiale
	 */
    public Code2DException(String errorCode, Throwable throwable, String... args) {
        super(getErrorLabel(BUNDLE, errorCode, args), throwable);
		this.errorCode = errorCode;
	}

    /**
     * Any failure, such as a missing key, a null bundle or a format mismatch, returns the key
     * unchanged, so the lookup never throws while an exception is being built.
     */
    public static String getErrorLabel(ResourceBundle bundle, String key, String... args) {
        try {
            return String.format(bundle.getString(key), (Object[]) args);
        } catch (Exception e) {
            return key;
        }
    }
}
