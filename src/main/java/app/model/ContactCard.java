/*
 * Carries one contact's name, address, phone, web and job fields, plus list filter and sort
 * settings. Two accessor pairs share storage with contact fields: getQueryValue and setQueryValue
 * read and write company, and getSortOrder and setSortOrder read and write surname. Setting a
 * query value therefore overwrites the company, and setting a surname changes the sort order.
 * hasContactDetails reports whether any of six particular fields holds a non-empty string.
 */
package app.model;

public class ContactCard {

    private String city;
    private String fax;
    private String email;
    private String phone;
    private String street;
    private String country;
    private String website;
    private String surname;
    private String company;
    private String givenName;
    private String jobTitle;
    private String nickname;
    private String postalCode;
    private String middleName;
    /**
     * filterType, sortType and position are list settings rather than contact data; position has
     * only a setter in this class.
     */
    private String filterType;
    private String sortType;
    private String position;

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public void setSurname(String surname) {
        this.surname = surname;
    }
    public String getNickname() {
        return nickname;
    }
    public String getCountry() {
        return country;
    }
    public String getPhone() {
        return phone;
    }
    public String getEmail() {
        return email;
    }
    public String getCity() {
        return city;
    }
    public String getCompany() {
        return company;
    }
    public String getWebsite() {
        return website;
    }
    public String getMiddleName() {
        return middleName;
    }
    public String getFax() {
        return fax;
    }
    public String getPostalCode() {
        return postalCode;
    }
    public String getJobTitle() {
        return jobTitle;
    }
    public String getGivenName() {
        return givenName;
    }
    public String getStreet() {
        return street;
    }
    public String getSurname() {
        return surname;
    }

    /**
     * Returns true as soon as any of surname, fax, company, nickname, middle name or phone is
     * non-null and at least one character long; given name, email, street, city, country, postal
     * code, website and job title are not consulted. For example, a card with only an email set
     * returns false, while one whose company was filled through setQueryValue returns true,
     * because both share the company field.
     */
    public boolean hasContactDetails() {
        // Each getter is called twice, once for the null check and once for length, and the ||
        // chain stops at the first non-empty field; a string of only spaces counts as non-empty.
        return (getSurname() != null && getSurname().length() > 0 ) ||
                (getFax() != null && getFax().length() > 0) ||
                (getCompany() != null && getCompany().length() > 0) ||
                (getNickname() != null && getNickname().length() > 0) ||
                (getMiddleName() != null && getMiddleName().length() > 0) ||
                (getPhone() != null && getPhone().length() > 0);

    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setWebsite(String website) {
        this.website = website;
    }
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    public void setFax(String fax) {
        this.fax = fax;
    }
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
    public String getFilterType() {
        return filterType;
    }
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
    // The query value is the company field and the sort order the surname field: the task and
    // expense lists read them back through getCompany (the ORDER BY text) and getSurname.
    public String getQueryValue() {
        return company;
    }
    public void setQueryValue(String queryValue) {
        this.company = queryValue;
    }
    public String getSortType() {
        return sortType;
    }
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
    public String getSortOrder() {
        return surname;
    }
    public void setSortOrder(String sortOrder) {
        this.surname = sortOrder;
    }
    // The menu row chosen in the task sort menu; nothing reads it back.
    public void setPosition(String position) {
        this.position = position;
    }
}
