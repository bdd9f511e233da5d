/*
 * Message describing an identity record as named fields S1 to S7. Each setter wraps its value with
 * the field's descriptor and hands it to addData, which does any further checking. The static
 * initialiser defines which descriptors are mandatory and which are optional. setOid additionally
 * accepts only the four OIDs listed here.
 */
package com.raltafen.sante.code2d.datamatrix;

import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.dto.impl.Data2DImpl;
import com.raltafen.sante.code2d.dto.impl.MessageImpl;
import com.raltafen.sante.code2d.exception.Code2DException;

import java.util.Arrays;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class DatamatrixMessage extends MessageImpl implements Message {

  public static final FieldDesc MATRICULE = new FieldDesc("S1", 15, 15, "[0-9A-Z]*");
  public static final FieldDesc OID = new FieldDesc("S2", 19, 20, "[0-9.]*");
  public static final FieldDesc FIRSTNAMES = new FieldDesc("S3", 1, 100, "[A-Z' -]*");
  public static final FieldDesc LASTNAME = new FieldDesc("S4", 1, 100, "[A-Z' -]*");
  public static final FieldDesc SEX = new FieldDesc("S5", 1, 1, "[M|F]");
  public static final FieldDesc BIRTHDATE = new FieldDesc("S6", 10, 10, "[0-9-]*");
  public static final FieldDesc BIRTH_PLACE = new FieldDesc("S7", 5, 5,  "[0-9A-Z]*");

  private static final String INS_NIR_OID="1.2.250.1.213.1.4.8";
  private static final String INS_NIR_OID_TEST="1.2.250.1.213.1.4.10";
  private static final String INS_NIR_OID_DEMO="1.2.250.1.213.1.4.11";
  private static final String INS_NIA_OID="1.2.250.1.213.1.4.9";



  static {
    // The lists come from static accessors, so loading this class resets their content. Matricule,
    // OID, first names, last name, sex and birth date become mandatory, and birth place becomes
    // the only optional field.
    getMandatoryFields().clear();
    getMandatoryFields().addAll(Arrays.asList(MATRICULE, OID, FIRSTNAMES, LASTNAME, SEX, BIRTHDATE));

    getOptionalFields().clear();
    getOptionalFields().add(BIRTH_PLACE);

  }

  /**
   * Any Code2DException for a value that does not fit its descriptor comes from addData.
   */
  public void setMatricule(String value) throws Code2DException {
    addData(new Data2DImpl(MATRICULE, value));
  }

  /**
   * Any OID other than the four constants is refused with NOT_AN_INS_OID and the rejected value. A
   * null value fails inside isValidOid with a NullPointerException.
   */
  public void setOid(String value) throws Code2DException {
    if(isValidOid(value)){
      addData(new Data2DImpl(OID, value));
    }
    else {

      throw new Code2DException("NOT_AN_INS_OID", value);
    }
  }

  public void setFirstnames(String value) throws Code2DException {
    addData(new Data2DImpl(FIRSTNAMES, value));
  }

  public void setLastname(String value) throws Code2DException {
    addData(new Data2DImpl(LASTNAME, value));
  }

  public void setSex(String value) throws Code2DException {
    addData(new Data2DImpl(SEX, value));
  }

  public void setBirthDate(String value) throws Code2DException {
    addData(new Data2DImpl(BIRTHDATE, value));
  }

  public void setBirthPlace(String value) throws Code2DException {
    addData(new Data2DImpl(BIRTH_PLACE, value));
  }

  public String toString() {
    return super.toString();
  }

  /**
   * Exact string match against the four constants; there is no prefix or pattern matching.
   */
  private boolean isValidOid(String oid) {
    return oid.equals(INS_NIA_OID) || oid.equals(INS_NIR_OID) || oid.equals(INS_NIR_OID_TEST) || oid.equals(INS_NIR_OID_DEMO);
  }
}
