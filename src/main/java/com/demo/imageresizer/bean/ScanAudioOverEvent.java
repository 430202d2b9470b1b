/*
 * Event carrying a String type, set once in the constructor and only read afterward.
 */
package com.demo.imageresizer.bean;

public class ScanAudioOverEvent {
    public ScanAudioOverEvent(String type) {
        this.type = type;
    }

    private String type;

    public String getType() {
        return type;
    }
}
