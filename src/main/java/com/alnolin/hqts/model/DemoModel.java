/*
 * Empty class with only a no-argument constructor and no data.
 */
package com.alnolin.hqts.model;

public class DemoModel {

    public DemoModel() {
    }
}
