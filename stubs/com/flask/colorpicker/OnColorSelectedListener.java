// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves: a plain colour-choice dialog. Only the members the app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
