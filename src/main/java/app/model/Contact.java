/*
 * Holds one contact's name, phone numbers, address, age, priority and group, and defines identity
 * by the number field alone. equals and hashCode both read only number, so collections treat
 * contacts with the same number as one entry whatever their other fields hold.
 */
package app.model;

public class Contact {

    private int kind;
    private int number;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private int age;
    private String state;
    private String website;
    private String street;
    private String fax;
    private String country;
    private String city;
    private int priority;
    /**
     * note and tag can be set but have no getter here.
     */
    private String note;
    private String tag;
    /**
     * Held as an int, so any leading zeros of a postal code are not kept.
     */
    private int zip;
    private String phone;
    private AttendanceSnapshot group;
    /**
     * Fixed at "ContactVO" for every instance; no method here reads or changes it.
     */
    private String typeName = "ContactVO";

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public int getKind() {
        return kind;
    }

    public int getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public AttendanceSnapshot getGroup() {
        return group;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public int getAge() {
        return age;
    }

    public String getWebsite() {
        return website;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFax() {
        return fax;
    }

    public int getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public int getPriority() {
        return priority;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Changing number changes equals and hashCode, so a contact must not be renumbered while it
     * sits in a HashSet or serves as a HashMap key.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroup(AttendanceSnapshot group) {
        this.group = group;
    }

    @Override
    public boolean equals(Object anObject) {

        // Null and objects that are not Contact instances return false; subclasses of Contact pass
        // the instanceof check.
        if (anObject == null) {
            return false;
        }

        if (!(anObject instanceof Contact)) {
            return false;
        }

        Contact other = (Contact) anObject;

        // Example: two contacts with number 42 but different names are equal, so a HashSet keeps
        // only the first one added.
        return this.number == other.number;
    }

    @Override
    public int hashCode() {
        // Returns number itself, so equal contacts always share a hash code, as hash-based
        // collections require.
        return number;
    }

}
