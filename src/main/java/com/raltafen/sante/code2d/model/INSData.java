/*
 * Pairs an INS with birth identity fields and validates them through checkParameter, which throws
 * Code2DException on the first rule that fails. Lombok supplies accessors and both constructors,
 * so the object can be filled field by field before validation is called.
 */
package com.raltafen.sante.code2d.model;

import com.raltafen.sante.code2d.exception.Code2DException;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class INSData {
  private INS ins;
  private String nomNaissance;
  private String prenomsNaissance;
  private String sexe;
  private String dateNaissance;
  private String lieuNaissance;

  private static final int LENGTH_CLE_INS = 2;
  private static final int LENGTH_NUM_IDENTIFIANT_INS = 13;

  /**
   * Null checks come before length checks so length() never runs on null; e.g. a 13-character
   * number with key "7" fails on the key rule first.
   */
  public void checkParameter() throws Code2DException {
    if (ins == null) {
      throw new Code2DException(Code2DException.MISSING_VALUE, "ins");
    }
    if (ins.getCle() == null) {
      throw new Code2DException(Code2DException.MISSING_VALUE, "cle");
    }
    if (ins.getNumIdentifiant() == null) {
      throw new Code2DException(Code2DException.MISSING_VALUE, "numIdentifiant");
    }
    if (ins.getCle().length() != LENGTH_CLE_INS) {
      throw new Code2DException(Code2DException.INVALID_LENGTH_VALUE, "ins cle",
              Integer.toString(LENGTH_CLE_INS));
    }
    if (ins.getNumIdentifiant().length() != LENGTH_NUM_IDENTIFIANT_INS) {
      throw new Code2DException(Code2DException.INVALID_LENGTH_VALUE, "ins num identifiant",
              Integer.toString(LENGTH_NUM_IDENTIFIANT_INS));
    }

    // Birth date is optional; when present only parse success matters, e.g. "05-03-1990" passes,
    // "1990-03-05" throws.
    if (dateNaissance != null) {
      try {
        LocalDate.parse(dateNaissance, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
      } catch (DateTimeException e) {
        throw new Code2DException(Code2DException.INVALID_DATE_FORMAT, " dd-MM-yyyy");
      }
    }
  }
}
