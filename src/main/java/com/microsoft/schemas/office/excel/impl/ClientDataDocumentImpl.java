/*
 * Wraps an XMLBeans store whose root element is ClientData in the
 * urn:schemas-microsoft-com:office:excel namespace. Each accessor locks the store's monitor and
 * calls check_orphaned before touching it, then works by the CLIENTDATA name. The getter reads the
 * first match, the setter reuses or creates it and copies the value in, and addNewClientData
 * appends a fresh element.
 */
package com.microsoft.schemas.office.excel.impl;

import com.microsoft.schemas.office.excel.CTClientData;
import com.microsoft.schemas.office.excel.ClientDataDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ClientDataDocumentImpl extends XmlComplexContentImpl implements ClientDataDocument {
    private static final QName CLIENTDATA = new QName("urn:schemas-microsoft-com:office:excel", "ClientData");

    public ClientDataDocumentImpl(SchemaType sType) {
        super(sType);
    }

    @Override // com.microsoft.schemas.office.excel.ClientDataDocument
    public CTClientData getClientData() {
        synchronized (monitor()) {
            check_orphaned();
            // Index 0 selects the first ClientData child; when there is none, the caller gets
            // null.
            CTClientData target = (CTClientData) get_store().find_element_user(CLIENTDATA, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    @Override // com.microsoft.schemas.office.excel.ClientDataDocument
    public void setClientData(CTClientData clientData) {
        synchronized (monitor()) {
            check_orphaned();
            CTClientData target = (CTClientData) get_store().find_element_user(CLIENTDATA, 0);
            if (target == null) {
                // With no existing element one is added first, so set always has a target;
                // otherwise the existing element is overwritten in place.
                target = (CTClientData) get_store().add_element_user(CLIENTDATA);
            }
            target.set(clientData);
        }
    }

    @Override // com.microsoft.schemas.office.excel.ClientDataDocument
    public CTClientData addNewClientData() {
        CTClientData target;
        synchronized (monitor()) {
            check_orphaned();
            // Appends a new element without looking for an existing ClientData child.
            target = (CTClientData) get_store().add_element_user(CLIENTDATA);
        }
        return target;
    }
}
