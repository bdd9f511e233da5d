/*
 * Holds the decoded fields of a message and parses them from a string. Field descriptions sit in
 * static lists shared by every instance; loadFromString looks each two-character id up there and
 * rejects it with UNSUPPORTED_FIELD if it is absent, so those lists must be filled before any
 * parse. Each parsed value goes through addData, which files it as mandatory or optional by id and
 * keeps one entry per id. toString then rebuilds the text, and isComplete checks the mandatory
 * count.
 */
package com.raltafen.sante.code2d.dto.impl;

import com.raltafen.sante.code2d.dto.Data2D;
import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.exception.Code2DException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
@Getter
@EqualsAndHashCode
public class MessageImpl implements Message {

    /** Liste des Data2D du message */
    private final List<Data2D> mandatoryData2DS = new ArrayList<>();
    /**
     * Takes every value whose id is not a mandatory field name, including ids that no FieldDesc
     * describes when added directly through addData.
     */
    private final List<Data2D> optionalData2DS = new ArrayList<>();

    /** Liste des FieldDesc du message */
    @Getter
    static final List<FieldDesc> mandatoryFields = new ArrayList<>();
    /**
     * Like mandatoryFields, this list is static, so a change made here affects the lookups of all
     * instances.
     */
    @Getter
    static final List<FieldDesc> optionalFields = new ArrayList<>();

    /**
     * Case-insensitive search, mandatory list first; returns null when nothing matches, and also
     * for a null id, since equalsIgnoreCase(null) is false.
     */
    public static FieldDesc getFieldDesc(String id) {
        Optional<FieldDesc> fieldDesc = mandatoryFields.stream().filter(currentFieldDesc -> currentFieldDesc.getName().equalsIgnoreCase(id)).findFirst();
        if (fieldDesc.isPresent()) {
            return fieldDesc.get();
        }
        fieldDesc = optionalFields.stream().filter(currentFieldDesc -> currentFieldDesc.getName().equalsIgnoreCase(id)).findFirst();
        if (fieldDesc.isPresent()) {
            return fieldDesc.get();
        }
        return null;
    }

    @Override
    public void addData(Data2D data) {
        // Recherche si la donnée existe dans les contrôles obligatoires
        var isMandatory = mandatoryFields.stream().anyMatch(fieldDesc -> fieldDesc.getName().equalsIgnoreCase(data.getId()));
        if (isMandatory) {
            // Removing any entry with the same id (ignoring case) before adding makes a repeated
            // id replace the older value, moved to the end of the list; isComplete depends on this
            // one-per-id rule.
            this.mandatoryData2DS.removeIf(data2D -> data2D.getId().equalsIgnoreCase(data.getId()));
            this.mandatoryData2DS.add(data);
        } else {
            // Sinon on l'ajoute dans la liste des données sans contrôle
            this.optionalData2DS.removeIf(data2D -> data2D.getId().equalsIgnoreCase(data.getId()));
            this.optionalData2DS.add(data);
        }
    }

    @Override
    public Data2D getData(String id) {
        // A blank or null id returns null at once and is never compared with the stored ids.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        var element = this.mandatoryData2DS.stream().filter(data2D -> data2D.getId().equalsIgnoreCase(id)).findFirst();
        if (element.isPresent()) {
            return element.get();
        }
        element = this.optionalData2DS.stream().filter(data2D -> data2D.getId().equalsIgnoreCase(id)).findFirst();
        if (element.isPresent()) {
            return element.get();
        }
        return null;
    }

    /**
     * Vérifie que le nombre de données est égal au nombre de champs obligatoires
     * @return true - Message complet
     *      ou false - il manque au moins un champ obligatoire
     */
    public boolean isComplete() {
        // Only ids found in mandatoryFields enter mandatoryData2DS, one per id, so equal sizes
        // means every mandatory field is present, provided the field names are distinct.
        return mandatoryFields.size() == this.mandatoryData2DS.size();
    }

    /**
     * Concaténation des différentes données du message
     */
    @Override
    public String toString() {

        var message = new StringBuilder();
        // Output order is all mandatory values, then all optional ones, each in insertion order; a
        // value whose getAsString fails is only logged at debug and left out, so the result can be
        // silently shorter.
        this.mandatoryData2DS.forEach(data -> {
            try {
                message.append(data.getAsString());
            } catch (Code2DException e) {
                log.debug("failed to get As String : {}", data);
            }
        }); 
        this.optionalData2DS.forEach(data -> {
            try {
                message.append(data.getAsString());
            } catch (Code2DException e) {
                log.debug("failed to get As String : {}", data);
            }
        }); 

        return message.toString();
    }


    @Override
    public void loadFromString(String decodedMessage) throws Code2DException {
        // Example with a fixed field AB of size 3 and a variable field CD of max 10: "ABxyzCDab"
        // plus END_LINE plus "EF…" gives AB=xyz, then CD=ab, then resumes at EF.
        while (!decodedMessage.isEmpty()) {
            var fieldName = getFieldName(decodedMessage);
            var fieldDesc = MessageImpl.getFieldDesc(fieldName);
            if (fieldDesc == null) {
                // getFieldName returns null when fewer than two characters are left, which also
                // ends up here with a null field name.
                throw new Code2DException("UNSUPPORTED_FIELD", fieldName);
            }
            decodedMessage = decodedMessage.substring(2);

            if (fieldDesc.getMax() == fieldDesc.getMin()) {// si fixed size
                // Fixed size: if fewer than max characters remain, substring throws
                // StringIndexOutOfBoundsException rather than a Code2DException.
                var value = decodedMessage.substring(0, fieldDesc.getMax()); 
                decodedMessage = decodedMessage.substring(fieldDesc.getMax());
                this.addData(new Data2DImpl(fieldDesc, value));
            } else {// sinon c'est une variable size avec un cacactere de fin
                // Capping the window at the remaining length lets the last variable field end the
                // string without END_LINE.
                var max = Math.min(fieldDesc.getMax(), decodedMessage.length());

                var value = decodedMessage.substring(0, max);
                if (value.contains(Data2DImpl.END_LINE)) {
                    // On déplace l'index sur le ^ (END_LINE)
                    var endIndex = value.indexOf(Data2DImpl.END_LINE);
                    // On peut extraire la valeur sans le ^
                    value = value.substring(0, endIndex);
                    // On reprend après le ^
                    decodedMessage = decodedMessage.substring(endIndex + 1);
                } else {
                    // No END_LINE within the window: the whole window is the value, and parsing
                    // continues right after it.
                    decodedMessage = decodedMessage.substring(max);
                }

                this.addData(new Data2DImpl(fieldDesc, value));
            }
        }

    }

    /**
     * Null for a blank string or one shorter than two characters.
     */
    private String getFieldName(String decodedMessage) {
        if (!StringUtils.isBlank(decodedMessage) && decodedMessage.length() >= 2) {
            return decodedMessage.substring(0, 2);
        }
        return null;
    }
}
