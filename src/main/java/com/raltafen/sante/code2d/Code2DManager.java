/*
 * Static helpers wrap a header and message into a Code2DImpl and render a code as its header text
 * followed by its message text. An instance method parses encoded text back into a Code2D.
 */
package com.raltafen.sante.code2d;

import com.raltafen.sante.code2d.dto.Code2D;
import com.raltafen.sante.code2d.dto.Header;
import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.dto.impl.Code2DImpl;
import com.raltafen.sante.code2d.exception.Code2DException;

public class Code2DManager {

   public static String getAsC40Format(Code2D code2d) {
      return code2d.getHeaderAsString().concat(code2d.getMessageAsString());
   }

   public  static Code2D getCode2D(Header header, Message message) {
      return new Code2DImpl(header, message);
   }

   /**
    * This is an instance method, unlike the two static helpers, and any parse failure from
    * Code2DImpl.fromString reaches the caller as Code2DException.
    */
   public Code2D getFromEncoded(String encoded) throws Code2DException {
      return Code2DImpl.fromString(encoded);
   }
}
