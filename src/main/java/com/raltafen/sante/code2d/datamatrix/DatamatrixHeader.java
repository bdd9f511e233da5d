/*
 * Header with mark IS, version 01 and an all-zero extension, passed unchanged to HeaderImpl for
 * every Datamatrix.
 */
package com.raltafen.sante.code2d.datamatrix;

import com.raltafen.sante.code2d.dto.Header;
import com.raltafen.sante.code2d.dto.impl.HeaderImpl;

public class DatamatrixHeader extends HeaderImpl implements Header {

   private static final String MARK = "IS";
   private static final String VERSION = "01";
   private static final String EXTENSION = "0000000000000000000000";

   public DatamatrixHeader() {
      super(MARK, VERSION, EXTENSION);
   }
}
