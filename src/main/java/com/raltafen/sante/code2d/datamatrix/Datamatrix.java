/*
 * A Code2DImpl that always carries a DatamatrixHeader. Building one wraps a message under that
 * fixed header. fromString lets the header consume its part of the encoded text and then parses
 * the rest as a DatamatrixMessage.
 */
package com.raltafen.sante.code2d.datamatrix;

import com.raltafen.sante.code2d.dto.Code2D;
import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.dto.impl.Code2DImpl;
import com.raltafen.sante.code2d.exception.Code2DException;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class Datamatrix extends Code2DImpl implements Code2D{

  public Datamatrix(Message message) {
    super(new DatamatrixHeader(), message);
  }

  public static Datamatrix fromString(String encoded) throws Code2DException {
    // The header loads itself from the front of the text and returns the remainder, which becomes
    // the message input.
    String encodedMessage = new DatamatrixHeader().loadFromString(encoded);
    Message message = new DatamatrixMessage();
    message.loadFromString(encodedMessage);

    return new Datamatrix(message);
  }

}
