/*
 * Holds one emergency contact's name, phone and relationship, and builds indexed keys, such as
 * contactsList[2].phone, that name a contact at a given position in a list of contacts.
 */
package com.wc.model;

public class LxModel {




    private String emergencyContact;
    private String emergencyPhone;
    private String relationShip;

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }


    /**
     * For size 0 this gives contactsList[0].name; toPhone and torelationShip build the same shape
     * ending in phone and relation.
     */
    public String toName(int size){
        return "contactsList["+size+"].name";
    }

    public String toPhone(int size){
        return "contactsList["+size+"].phone";
    }

    public String torelationShip(int size){
        return "contactsList["+size+"].relation";
    }
}
