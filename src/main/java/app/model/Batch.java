/*
 * Holds one batch's settings and identity as a serializable bean: strings for alias, email, name,
 * mode, host and path, integer limits and positions, and a list of tags. Every method is a
 * one-line getter or setter over its own field. No method validates, copies or derives anything,
 * so calls may come in any order.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are package-private, so other classes in app.model can read and write them directly,
 * bypassing the setters. Serial and total have setters but no getters.
 */
public class Batch implements Serializable {

    String alias;
    String email;
    String name;
    int serial;
    int limit;
    int total;
    int version;
    String mode;
    /**
     * pageSize, limit and index read 0 until set, and nothing here checks that they are positive
     * or that index lies below limit.
     */
    int pageSize;
    String host;
    /**
     * setTags stores the caller's list itself and getTags returns that same reference, so adding
     * to the returned list changes this batch; an unset list reads back as null.
     */
    ArrayList<String> tags;
    int index;
    String path;

    public String getAlias() {
        return alias;
    }
    public String getEmail() {
        return email;
    }
    public String getName() {
        return name;
    }
    public ArrayList<String> getTags() {
        return tags;
    }
    public int getPageSize() {
        return pageSize;
    }
    public String getHost() {
        return host;
    }
    public String getPath() {
        return path;
    }
    public int getLimit() {
        return limit;
    }
    public int getIndex() {
        return index;
    }
    public String getMode() {
        return mode;
    }
    public int getVersion() {
        return version;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setSerial(int serial) {
        this.serial = serial;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
}
