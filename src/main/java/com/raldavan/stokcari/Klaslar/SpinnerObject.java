package com.raldavan.stokcari.Klaslar;

/**
 * An id with the name a Spinner shows for it.
 */
public class SpinnerObject {

    private int id;
    private String name;

    public SpinnerObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
