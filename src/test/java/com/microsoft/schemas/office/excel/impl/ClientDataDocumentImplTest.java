/*
 * Checks that the document factory creates ClientDataDocumentImpl loaded from the build's
 * target/classes folder, that setClientData keeps a single ClientData child holding the last value
 * set, that addNewClientData appends a second child, and that parsing a ClientData element also
 * yields this class with its ObjectType read.
 */
package com.microsoft.schemas.office.excel.impl;

import com.microsoft.schemas.office.excel.CTClientData;
import com.microsoft.schemas.office.excel.ClientDataDocument;
import com.microsoft.schemas.office.excel.STObjectType;

import org.junit.Test;

import javax.xml.namespace.QName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClientDataDocumentImplTest {
    /**
     * Qualified name of the element that selectChildren counts; its namespace must match the x
     * prefix in the parsed sample.
     */
    private static final QName CLIENT_DATA = new QName("urn:schemas-microsoft-com:office:excel", "ClientData");

    @Test
    public void factoryGivesThisClassWhichSetsOnceAndAppendsOnAddNew() throws Exception {
        ClientDataDocument doc = ClientDataDocument.Factory.newInstance();
        assertEquals(ClientDataDocumentImpl.class, doc.getClass());
        // Fails if the class comes from a jar, so the test runs against the freshly compiled
        // class.
        assertTrue(doc.getClass().getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("/target/classes/"));

        CTClientData note = CTClientData.Factory.newInstance();
        note.setObjectType(STObjectType.NOTE);
        CTClientData button = CTClientData.Factory.newInstance();
        button.setObjectType(STObjectType.BUTTON);
        doc.setClientData(note);
        doc.setClientData(button);
        // After two calls there is still one child, and its type is BUTTON, so the second set
        // replaced the first.
        assertEquals(1, doc.selectChildren(CLIENT_DATA).length);
        assertEquals(STObjectType.BUTTON, doc.getClientData().getObjectType());

        doc.addNewClientData();
        assertEquals(2, doc.selectChildren(CLIENT_DATA).length);

        ClientDataDocument parsed = ClientDataDocument.Factory.parse(
                "<x:ClientData xmlns:x=\"urn:schemas-microsoft-com:office:excel\" ObjectType=\"Note\"/>");
        assertEquals(ClientDataDocumentImpl.class, parsed.getClass());
        assertEquals(STObjectType.NOTE, parsed.getClientData().getObjectType());
    }
}
