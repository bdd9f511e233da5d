/*
 * Lombok-generated bean holding one national health identifier: its number, key, OID, start and
 * end dates and type, all plain unchecked strings.
 */
package com.raltafen.sante.code2d.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Identité Nationale de Santé
 */

@AllArgsConstructor
@NoArgsConstructor
@Data
public class INS {
  private String numIdentifiant;
  private String cle;
  private String oid;
  private String dateDebut;
  private String dateFin;
  private String type;
}
