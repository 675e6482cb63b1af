/*
 * Holds one postal and contact address as plain strings, stored and returned exactly as given with
 * no validation. It is Serializable, so every field travels with the object. All fields are
 * package-private, so classes in app.model can read or assign them without accessors.
 */
package app.model;

import java.io.Serializable;

public class Address2 implements Serializable {

    String mobile;
    String line1;
    String line2;
    String street;
    String city;
    String state;
    String website;
    String zip;
    String fax;
    String country;
    String email;
    String note;

    /**
     * Street, zip and email have getters but no setters, so outside app.model they stay null
     * unless filled by deserialization.
     */
    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getLine1() {
        return line1;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Note, fax, line2 and mobile can be set here but have no public getter.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
