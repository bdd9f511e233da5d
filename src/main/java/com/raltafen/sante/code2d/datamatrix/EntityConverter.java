/*
 * Maps between the INSData model and DatamatrixMessage in both directions. The forward direction
 * validates the model first, then fills each field through the message setters, joining identifier
 * and key into one matricule. The reverse direction reads the fields back by descriptor name and
 * splits the matricule again. Birth place is written only when non-blank and read only when
 * present.
 */
package com.raltafen.sante.code2d.datamatrix;

import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.BIRTHDATE;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.BIRTH_PLACE;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.FIRSTNAMES;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.LASTNAME;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.MATRICULE;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.OID;
import static com.raltafen.sante.code2d.datamatrix.DatamatrixMessage.SEX;

import com.raltafen.sante.code2d.exception.Code2DException;
import com.raltafen.sante.code2d.model.INS;
import com.raltafen.sante.code2d.model.INSData;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class EntityConverter {
  public static DatamatrixMessage convert(INSData insData) throws Code2DException {
    // Runs first so invalid model data fails before a message is built.
    insData.checkParameter();

    DatamatrixMessage msg = new DatamatrixMessage();

    // The key is appended after the identifier; convert(DatamatrixMessage) relies on this order
    // when it takes the last two characters as the key.
    msg.setMatricule(insData.getIns().getNumIdentifiant().concat(insData.getIns().getCle()));
    msg.setOid(insData.getIns().getOid());
    msg.setLastname(insData.getNomNaissance());
    msg.setFirstnames(insData.getPrenomsNaissance());
    msg.setBirthDate(insData.getDateNaissance());
    msg.setSex(insData.getSexe());
    // A null or blank birth place is left out, so the optional field stays absent from the
    // message.
    if(StringUtils.isNotBlank(insData.getLieuNaissance())){
      msg.setBirthPlace(insData.getLieuNaissance());
    }

    return msg;
  }

  public static INSData convert(DatamatrixMessage dmMessage) {
    INSData insData = new INSData();


    // Last name, first names, sex, birth date and OID are read without a null check, so a message
    // missing any of them throws a NullPointerException.
    insData.setNomNaissance(dmMessage.getData(LASTNAME.getName()).getValue());
    insData.setPrenomsNaissance(dmMessage.getData(FIRSTNAMES.getName()).getValue());
    insData.setSexe(dmMessage.getData(SEX.getName()).getValue());
    insData.setDateNaissance(dmMessage.getData(BIRTHDATE.getName()).getValue());
    if (dmMessage.getData(BIRTH_PLACE.getName()) != null) {
      insData.setLieuNaissance(dmMessage.getData(BIRTH_PLACE.getName()).getValue());
    }

    INS ins = new INS();
    ins.setOid(dmMessage.getData(OID.getName()).getValue());
    if(dmMessage.getData(MATRICULE.getName())!=null) {
      String matricule = dmMessage.getData(MATRICULE.getName()).getValue();
      // Example: "123456789012345" gives key "45" and identifier "1234567890123". A matricule of
      // two characters or fewer leaves both unset.
      if (StringUtils.isNotBlank(matricule) && matricule.length() > 2) {
        ins.setCle(matricule.substring(matricule.length() - 2));
        ins.setNumIdentifiant(matricule.substring(0, matricule.length() - 2));
      }
    }
    insData.setIns(ins);

    return insData;
  }
}
